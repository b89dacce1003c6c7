package com.sohu.kuaizhan.wrapper.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import apiserver.ApiServer;
import com.sohu.kuaizhan.wrapper.KZApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android would, with the stand-in API server, and prints what the screen holds (not a test). */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.appView.getView();
        // The host's part: the web view reports the page it loads.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        for (int i = 0; i < 50 && KZApplication.getInstance().getSiteName() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("toolbar title: " + ((android.widget.TextView) activity.mKZToolbar.getChildAt(1)).getText());
        System.out.println("web view URL:  " + webView.getUrl());
        System.out.println("site name:     " + KZApplication.getInstance().getSiteName());
    }
}
