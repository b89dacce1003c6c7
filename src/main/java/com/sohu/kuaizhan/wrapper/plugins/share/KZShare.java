/*
 * Shares text through Android's chooser: shareFromSdk stores a page-supplied title and text, and
 * share falls back to the web view's title and URL for whichever is unset.
 */
package com.sohu.kuaizhan.wrapper.plugins.share;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CordovaWebView;

/** 分享当前页面，或页面自己给出的分享内容 */
public class KZShare {
    private final CordovaWebView mAppView;
    private final Activity mActivity;
    private String mTitle;
    private String mText;

    private KZShare(CordovaWebView appView, Activity activity) {
        mAppView = appView;
        mActivity = activity;
    }

    public static KZShare create(CordovaWebView appView, Activity activity) {
        return new KZShare(appView, activity);
    }

    public void share() {
        // The title serves both as the subject and as the chooser heading.
        String title = mTitle != null ? mTitle : mAppView.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, mText != null ? mText : mAppView.getUrl());
        mActivity.startActivity(Intent.createChooser(intent, title));
    }

    public void shareFromSdk(String logo, String title, String desc, String link, boolean trigger) {
        mTitle = title;
        // Example: desc Hello and link /p give the text "Hello /p".
        mText = desc + " " + link;
        if (trigger) {
            share();
        }
    }

    public void resetSdkShare() {
        // After this, share again uses the page's own title and URL.
        mTitle = null;
        mText = null;
    }
}
