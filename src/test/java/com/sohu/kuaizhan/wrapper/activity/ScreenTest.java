package com.sohu.kuaizhan.wrapper.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.AppTest;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher's screen; the test plays the web view's part (its client's calls and the page's answers). */
public abstract class ScreenTest extends AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;
    WebViewClient client;
    NativeToJsMessageQueue queue;

    @Before
    public void launch() throws Exception {
        // setup() runs create, start and resume, so the screen has loaded the home page before
        // each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.appView.getView();
        client = shadowOf(webView).getWebViewClient();
        // The page's cordova.js turns the bridge on.
        Field field = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(activity.appView);
        queue.setBridgeMode(0);
    }

    static void idle() {
        // Runs the tasks posted to the main looper. Plugin answers and dialogs appear only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's cordova.exec("KZAppApi", action, args), as the bridge hands it to Cordova. */
    void exec(String action, String callbackId, String args) {
        activity.appView.getPluginManager().exec("KZAppApi", action, callbackId, args);
        idle();
    }

    /** What Cordova has queued for the page's callbacks. */
    String messages() {
        // Cordova's encoding: "S11 back" is a success with keepCallback and status OK for callback
        // "back". A string payload follows with an "s" prefix.
        return queue.popAndEncode(false);
    }

    TextView toolbarView(int index) {
        // Toolbar children: 0 is back, 1 the title, 2 the new-message mark, 3 the more button.
        return (TextView) activity.mKZToolbar.getChildAt(index);
    }

    void pull() {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 10, two moves to y 500 and up. The 490-pixel drag is far enough to start a
            // refresh.
            activity.mSwipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 500, 0));
        }
    }
}
