// Stand-in for the WeChat SDK's API object: sendReq keeps the request in place of the WeChat app,
// whose answer comes back as an intent to WXEntryActivity with the SendAuth.Resp in its extras.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * A class here; in the WeChat SDK, an interface.
 */
public class IWXAPI {
    public static SendAuth.Req sentReq;
    public final String appId;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    public boolean sendReq(SendAuth.Req req) {
        sentReq = req;
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.getExtras() == null) {
            return false;
        }
        handler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
    }
}
