package com.sohu.kuaizhan.wrapper.activity;

import com.sohu.kuaizhan.wrapper.KZApplication;

import org.junit.Test;

/** Starts the launcher with the stand-in API server and prints what the screen holds; run by the README, not a test. */
public class Start extends ScreenTest {
    @Test
    public void run() throws Exception {
        // The host's part: the web view reports the page that it loads.
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onPageFinished(webView, webView.getUrl());
        // The site name is set asynchronously, so the run waits for it before printing.
        await(() -> KZApplication.getInstance().getSiteName() != null);
        System.out.println("toolbar title: " + toolbarView(1).getText());
        System.out.println("web view URL:  " + webView.getUrl());
        System.out.println("site name:     " + KZApplication.getInstance().getSiteName());
    }
}
