/*
 * Covers WeChat login, logout and sharing as the page triggers them through KZAppApi. The stub
 * IWXAPI keeps the login request. answer() plays the WeChat app: it starts WXEntryActivity with
 * the result in its extras, then pauses and resumes the screen so the screen can act on that
 * result.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.sohu.kuaizhan.wrapper.plugins.login.WeiXin;
import com.sohu.kuaizhan.z7035241140.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginShareTest extends ScreenTest {
    private static final String HOME = "http://127.0.0.1:18080/index.html";

    /** WeChat's answer to the login request, sent to WXEntryActivity in the WeChat app's place. */
    private void answer(int errCode) {
        // The state repeats the request's own state, which the redirect URL then carries back.
        Intent intent = new Intent().putExtra("errCode", errCode).putExtra("code", "C1")
                .putExtra("state", IWXAPI.sentReq.state);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
        // The redirect loads only when the screen resumes, so the screen is paused and resumed
        // here.
        controller.pause().resume();
    }

    @Test
    public void wxLoginLoadsTheRedirectWithTheCodeOnceTheScreenResumes() {
        exec("wxLogin", "w", "[\"wx123\",\"http://127.0.0.1:18080/login\"]");
        assertEquals("snsapi_userinfo", IWXAPI.sentReq.scope);
        answer(0);
        assertEquals("http://127.0.0.1:18080/login?code=C1&state=" + IWXAPI.sentReq.state, webView.getUrl());
    }

    @Test
    public void refusedLoginLoadsNothingAndWXEntryClosesWithoutAnAppId() {
        exec("wxLogin", "w", "[\"wx123\",\"http://127.0.0.1:18080/login\"]");
        // errCode -4 is a refused login, so nothing loads.
        answer(-4);
        assertEquals(HOME, webView.getUrl());
        // Without an app id, WXEntryActivity still closes but loads no redirect, even for success
        // code 0.
        WeiXin.mAppId = null;
        answer(0);
        assertEquals(HOME, webView.getUrl());
    }

    @Test
    public void logoutClearsTheCookiesAndLoadsThePage() {
        CookieManager.getInstance().setCookie(HOME, "access_token=t1");
        exec("logout", "l", "[\"http://127.0.0.1:18080/bye\"]");
        assertNull(CookieManager.getInstance().getCookie(HOME));
        assertEquals("http://127.0.0.1:18080/bye", webView.getUrl());
    }

    private String shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser intent wraps the share intent, and the text is read from the inner one.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pageShareContentIsSharedUntilReset() {
        // A final argument of true shares at once; false only stores the content for a later
        // share(). The shared text is the description, a space, then the link.
        exec("share", "s", "[\"T\",\"D\",\"http://logo\",\"http://link\",true]");
        assertEquals("D http://link", shared());
        exec("share", "s", "[\"T\",\"E\",\"http://logo\",\"http://link\",false]");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.share();
        assertEquals("E http://link", shared());
        exec("reset", "r", "[]");
        // After reset, the shared text falls back to the home page URL.
        activity.share();
        assertEquals(HOME, shared());
    }
}
