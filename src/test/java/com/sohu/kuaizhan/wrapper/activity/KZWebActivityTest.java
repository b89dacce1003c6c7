/*
 * Exercises the launcher screen's web handling, with the test standing in for the web view. It
 * calls the WebViewClient hooks directly and answers evaluateJavascript callbacks through the
 * Robolectric shadow. It idles the main looper so that posted dialogs and delayed tasks run. Each
 * test starts from the screen that ScreenTest.launch built, with the home page already loaded.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.toolbar.KZToolBar.PageType;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.utils.ViewUtils;
import com.sohu.kzpush.api.KzPush;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class KZWebActivityTest extends ScreenTest {
    /**
     * Local address served by the stub API server; the launcher is expected to load it as its home
     * page.
     */
    private static final String HOME = "http://127.0.0.1:18080/index.html";

    @Test
    public void launcherLoadsTheHomePageWithTheApplicationOfTheManifest() {
        assertTrue(activity.getApplication() instanceof KZApplication);
        assertEquals(HOME, webView.getUrl());
    }

    @Test
    public void pageLoadShowsLoadingAsksThePageTypeAndSetsTheTitle() {
        // false means the web view loads the link itself; the loading dialog this starts shows
        // only after idle().
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/next"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed here so the next assertion proves that onPageStarted shows the dialog again.
        ShadowDialog.getLatestDialog().dismiss();
        client.onPageStarted(webView, HOME, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onPageStarted asks the page for its info by evaluating this script.
        assertEquals("SOHUZ.api.page_info()", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("Page", toolbarView(1).getText().toString());

        // Once the page finishes, the title becomes the URL that was passed in, replacing the
        // title the chrome client reported.
        client.onPageFinished(webView, HOME);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HOME, toolbarView(1).getText().toString());
    }

    @Test
    public void loadingEndsAfterTwoSecondsWhenThePageNeverFinishes() {
        client.onPageStarted(webView, HOME, null);
        idle();
        // Only two seconds of looper time pass with no onPageFinished, so a delayed task, not the
        // page, closes the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorShowsTheNetworkViewWhoseRetryReloads() throws Exception {
        client.onPageStarted(webView, HOME, null);
        // Error -10 (unsupported scheme), even followed by an onReceivedError message, is expected
        // to leave the error view hidden; error -2 (host lookup) below shows it.
        client.onReceivedError(webView, -10, "unsupported scheme", HOME);
        activity.onMessage("onReceivedError", new JSONObject());
        idle();
        assertFalse(ViewUtils.getVisible(activity.mNetErrorBackView));

        client.onPageStarted(webView, HOME, null);
        client.onReceivedError(webView, -2, "host lookup", HOME);
        idle();
        assertTrue(ViewUtils.getVisible(activity.mNetErrorBackView));
        // Pull to refresh is switched off while the error view shows.
        assertFalse(activity.mSwipe.isEnabled());
        ((ViewGroup) activity.mNetErrorBackView).getChildAt(1).performClick();
        // The retry button is the error view's second child; clicking it hides the view and
        // reloads exactly once.
        assertFalse(ViewUtils.getVisible(activity.mNetErrorBackView));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void pullToRefreshReloadsUntilThePageFinishes() {
        // pull() moves the touch from y 10 to y 500, a drag of 490 pixels, which starts a refresh
        // and one reload.
        pull();
        assertTrue(activity.mSwipe.isRefreshing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, HOME, null);
        client.onPageFinished(webView, HOME);
        // Refreshing stops on onPageFinished.
        assertFalse(activity.mSwipe.isRefreshing());
    }

    @Test
    public void toolbarBackGoesBackInTheWebViewOrAsksToLeave() {
        // Type 2 is the sub page, where toolbar child 0 acts as back.
        activity.setPageType(2);
        shadowOf(webView).setCanGoBack(true);
        toolbarView(0).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        // With no history left, the click opens an exit dialog, and its positive button finishes
        // the activity.
        toolbarView(0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backRulesForPushPagesAndTheHomePage() {
        String home = KZApplication.getInstance().getHomePage();
        // For a screen opened from a push, back on a page other than home loads the home page.
        activity.mSource = KZWebActivity.SOURCE_PUSH;
        webView.loadUrl("http://127.0.0.1:18080/news");
        activity.onBackPressed();
        assertEquals(home, ((android.webkit.WebView) activity.appView.getView()).getUrl());

        // On the home page, back shows a dialog even though the web view could go back.
        shadowOf((android.webkit.WebView) activity.appView.getView()).setCanGoBack(true);
        activity.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The menu key also brings up a dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both exit dialogs come back when the screen is recreated.
        controller.recreate();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageInfoSetsThePageType() {
        client.onPageStarted(webView, HOME, null);
        // The page-info answer sets the type: is_index_page false gives SUB, true gives HOME, and
        // text that is not JSON gives TOP.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"is_index_page\":false}");
        assertEquals(PageType.PAGE_TYPE_SUB, activity.mKZToolbar.getPageType());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"is_index_page\":true}");
        assertEquals(PageType.PAGE_TYPE_HOME, activity.mKZToolbar.getPageType());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("not json");
        assertEquals(PageType.PAGE_TYPE_TOP, activity.mKZToolbar.getPageType());
    }

    @Test
    public void loginCookieRegistersThePushUserAndLogoutUnregistersIt() throws Exception {
        // registerUserId is private, so it is called by reflection; it reads the cookies through
        // evaluateJavascript, and the test answers with a quoted cookie string.
        Method registerUserId = KZWebActivity.class.getDeclaredMethod("registerUserId");
        registerUserId.setAccessible(true);
        registerUserId.invoke(activity);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"a=1; access_token=token1\"");
        // Registration finishes off the test thread, so await polls until the stub KzPush holds
        // 10086, the id the test expects for token1.
        await(() -> "10086".equals(KzPush.user));
        assertEquals("10086", SharedPreferencesUtils.getString(activity, "user_id"));

        registerUserId.invoke(activity);
        // With no access_token cookie, the user is unregistered and the stored token becomes an
        // empty string.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"a=1\"");
        assertNull(KzPush.user);
        assertEquals("", SharedPreferencesUtils.getString(activity, "access_token"));
    }

    @Test
    public void lifecycleConfigurationResultsAndStateReachCordova() {
        final List<String> calls = new ArrayList<>();
        // Records each Cordova callback by name so the delivery order can be compared at the end.
        CordovaPlugin spy = new CordovaPlugin() {
            @Override
            public void onPause(boolean multitasking) {
                calls.add("pause");
            }

            @Override
            public void onResume(boolean multitasking) {
                calls.add("resume");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onNewIntent(Intent intent) {
                calls.add("intent");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                calls.add("configuration");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                calls.add("result");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        };
        // Being registered as service Spy and as the result callback is why the saved state below
        // names Spy as callbackService.
        activity.appView.getPluginManager().addService(new PluginEntry("Spy", spy));
        activity.cordovaInterface.setActivityResultCallback(spy);
        // Even an empty menu lets the more button open a popup, which destroy is expected to
        // close.
        activity.setWebPopMenu(new ArrayList<KZPopMenuItem>(), null);
        toolbarView(3).performClick();
        Bundle state = new Bundle();
        // Each controller step reaches the plugin in this order; saveInstanceState writes the
        // pending result callback's service into state.
        controller.pause().stop().saveInstanceState(state).start().resume().newIntent(new Intent())
                .configurationChange(new Configuration());
        // Called directly so the result goes to the callback set above.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        controller.destroy();
        assertFalse(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        assertEquals("Spy", state.getString("callbackService"));
        assertEquals("[pause, stop, start, resume, intent, configuration, result, destroy]", calls.toString());
    }
}
