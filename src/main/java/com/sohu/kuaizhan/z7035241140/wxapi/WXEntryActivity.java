/*
 * Receives WeChat callback intents, on first launch and on reuse, and forwards them to the WeiXin
 * login plugin when an app id is set.
 */
package com.sohu.kuaizhan.z7035241140.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.kuaizhan.wrapper.plugins.login.WeiXin;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWXResp(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWXResp(intent);
    }

    // Hands the WeChat callback to the login plugin, then closes this screen.
    private void handleWXResp(Intent intent) {
        // With a null or empty app id, the intent is ignored, but the activity still finishes.
        if (!TextUtils.isEmpty(WeiXin.mAppId)) {
            WeiXin.createWXLogin(WeiXin.mAppId, WXEntryActivity.this).handleIntent(intent);
        }
        // Runs on both paths so this screen never stays open.
        finish();
    }
}
