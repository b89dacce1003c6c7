/*
 * Runs WeChat login: createWXLogin keeps the app id and wraps an IWXAPI, login records the page's
 * redirect URL and sends the authorisation request, and the reply reaches onWXAuthResult or,
 * through handleIntent, getWXAuthResp. Shared results sit in static fields, so login must run
 * before onWXAuthResult reads the redirect.
 */
package com.sohu.kuaizhan.wrapper.plugins.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CordovaWebView;

/** 微信登录：请求授权，收到授权码后带着它打开页面给的跳转地址 */
public class WeiXin {
    public static String mAppId;
    /**
     * Static so the reply handler, which gets no instance, can find the URL the last login gave.
     */
    private static String mRedirect;
    private static SendAuth.Resp mAuthResp;
    private final IWXAPI mApi;

    private WeiXin(IWXAPI api) {
        mApi = api;
    }

    public static WeiXin createWXLogin(String appId, Context context) {
        mAppId = appId;
        return new WeiXin(WXAPIFactory.createWXAPI(context, appId));
    }

    public void login(String redirect) {
        mRedirect = redirect;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "kz_wx_login";
        mApi.sendReq(req);
    }

    public void handleIntent(Intent intent) {
        mApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onResp(SendAuth.Resp resp) {
                // Overwrites any earlier reply not yet taken by getWXAuthResp.
                mAuthResp = resp;
            }
        });
    }

    /** 取出微信的授权结果，只取一次 */
    public static SendAuth.Resp getWXAuthResp() {
        SendAuth.Resp resp = mAuthResp;
        mAuthResp = null;
        return resp;
    }

    public static void onWXAuthResult(CordovaWebView appView, Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        // errCode 0: the user agreed; a refusal or a cancel loads nothing
        if (resp.errCode == 0) {
            // Example: a redirect of /cb with code c1 and state kz_wx_login loads
            // /cb?code=c1&state=kz_wx_login; query parameters already in the redirect are kept.
            appView.loadUrl(Uri.parse(mRedirect).buildUpon().appendQueryParameter("code", resp.code)
                    .appendQueryParameter("state", resp.state).build().toString());
        }
    }

    public static void logout(CordovaWebView appView, String url) {
        appView.getCookieManager().clearCookies();
        appView.loadUrl(url);
    }
}
