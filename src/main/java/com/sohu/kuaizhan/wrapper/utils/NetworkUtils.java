/*
 * Network helpers: a Wi-Fi check against the active connection, and a full-screen retry view built
 * in code, which the caller adds to a layout and shows.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NetworkUtils {
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null means no active network; mobile data or any other type also gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 无网络界面：提示与重试按钮，默认隐藏 */
    public static View getNetUnavilableView(Context context, View.OnClickListener onClickListener) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // Children are centered both ways in the full view.
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // Takes the touches, so the page below cannot be used while this is shown.
        view.setClickable(true);
        TextView message = new TextView(context);
        message.setText("网络不可用");
        view.addView(message);
        Button retry = new Button(context);
        retry.setText("重试");
        // The caller's listener does the retry; the view does not hide itself on a tap.
        retry.setOnClickListener(onClickListener);
        view.addView(retry);
        view.setVisibility(View.GONE);
        return view;
    }
}
