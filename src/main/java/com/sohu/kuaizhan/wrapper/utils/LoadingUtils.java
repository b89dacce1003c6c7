/*
 * Loading helpers: one fetches loading-page data in the background and stores it for a later
 * start, the other makes a plain progress dialog.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

public class LoadingUtils {
    /** 获取启动页信息，保存到下次启动时使用 */
    public static void fetchLoadingInfo() {
        final KZApplication app = KZApplication.getInstance();
        // enqueue runs asynchronously; failures reach ResultCallback's empty hooks and leave any
        // saved data untouched.
        FSApi.getHttpClient().getService(ApplicationService.class).getLoadingInfo(app.getSiteId())
                .enqueue(new ResultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Stored as JSON text under loading_info, replacing earlier data.
                        SharedPreferencesUtils.putString(app, "loading_info", data.toString());
                    }
                });
    }

    public static Dialog createRefreshDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Cancelable lets back dismiss it.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
