/*
 * Hosts a Cordova web view inside a pull-to-refresh container, together with a toolbar with a side
 * drawer, a share helper, a loading dialog and a network-error view. onCreate must run loadConfig,
 * then createViews, then init: init reads the parsed preferences and plugin entries and adds the
 * new web view to mSwipe. Page events reach onMessage through the Cordova interface. They drive
 * the loading dialog, the refresh state, the title, a JavaScript query for the page type and
 * push-user registration from the page cookie. The KZAppApi methods that plugins call are
 * forwarded to the toolbar and share helper. Back presses are resolved against mSource, the
 * toolbar page type and the web history before an exit dialog is offered.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.login.WeiXin;
import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.share.KZShare;
import com.sohu.kuaizhan.wrapper.plugins.toolbar.KZToolBar;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.ClubApi;
import com.sohu.kuaizhan.wrapper.sdk.model.UserInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.LoadingUtils;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.utils.ViewUtils;
import com.sohu.kuaizhan.wrapper.widget.SwipeRefresh;
import com.sohu.kzpush.api.KzPush;
import com.sohu.kzpush.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.plugins.sdk.KZAppApi;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

/**
 * Receives toolbar events (back, pop-menu clicks) and the KZAppApi calls that web-page plugins
 * make, so both the native bar and page script steer this one activity.
 */
public class KZWebActivity extends BaseActivity implements
        KZToolBar.KZToolBarEventHandler, KZAppApi{
    /**
     * Log tag shared by the push user registration and unregistration messages in registerUserId.
     */
    public static final String PUSH_TAG = "mqtt";
    public static String TAG = KZWebActivity.class.getSimpleName();
    protected CordovaWebView appView;

    /**
     * Only SOURCE_NORMAL is compared against. Any other value of mSource makes the next back press
     * load the home page instead of walking the web history.
     */
    protected static final int SOURCE_PUSH = 0;
    protected static final int SOURCE_AD = 1;
    protected static final int SOURCE_NORMAL = 2;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    View mNetErrorBackView;
    SwipeRefresh mSwipe;
    protected int mSource = SOURCE_NORMAL;
    /** 加载提示2s后自动消失 */
    private static final long LOADING_DURATION = 2000;
    /**
     * Tick interval for the countdown; onTick is empty, so only the 2000 ms finish matters.
     */
    private static final long ONE_SECOND = 1000;
    protected FrameLayout contentFrame;
    //顶栏
    KZToolBar mKZToolbar;
    //自定义分享
    KZShare mKZShare;
    //侧栏
    DrawerLayout mDrawer;
    //侧栏内容
    ListView mDrawerMenuList;
    private Dialog mLoadingDialog;
    CountDownTimer mCountDownTimer;
    /**
     * Main-looper handler. showLoading, dismissLoading and showNetErrorBack post through it, so
     * calls made off the UI thread still touch views on it.
     */
    static Handler mMainHander = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.i(TAG, "Apache Cordova native platform version 4.1.1 is starting");

        setContentView(R.layout.kz_sdk_activity_kzweb);
        // Must precede init, which needs preferences and pluginEntries to set up the web view.
        loadConfig();

        //初始化CordovaInterface
        cordovaInterface = makeCordovaInterface();
        // Restores Cordova's saved state, such as a pending activity-result request, when the
        // activity is recreated.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // Must precede init, because init adds the web view to mSwipe, which is found here.
        createViews();
        // init webView
        init();

       // Fallback timer started by showLoading and reload. If no dismissLoading cancels it within
       // 2000 ms, it hides the dialog and ends pull-to-refresh as a success, so a page that never
       // reports finishing still clears its indicators.
       mCountDownTimer = new CountDownTimer(LOADING_DURATION,ONE_SECOND){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissLoading();
                closeSwipeRefresh(true);
            }
        };
    }

    /** 初始化一个WebView */
    protected void init() {
        // 如果已经存在webView，清除之
        if (appView != null) {
            // Destroys and detaches the old view first, so mSwipe holds a single web view and its
            // back history is dropped along with it.
            appView.handleDestroy();
            mSwipe.removeView(appView.getView());
            appView = null;
        }
        appView = makeWebView();
        // Initialises only a fresh view. A view from an overridden makeWebView that is already
        // initialised keeps its own setup.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // enable swipe to refresh on the web view
        mSwipe.setTarget(appView.getView());
        // The view is both the swipe target and its child, so pulling down while the page is at
        // the top starts a refresh.
        mSwipe.addView(appView.getView());
        //初始化分享
        mKZShare = KZShare.create(appView, this);
        // Start up the plugins that have onload specified
        cordovaInterface.onCordovaInit(appView.getPluginManager());

        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // Matched case-insensitively, so "Media" also routes the volume keys to the music stream.
        // The empty default leaves the stream unchanged.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /** 加载配置文件 */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // Intent extras are attached as the preference bundle, so values passed by the launching
        // intent sit alongside those from config.xml.
        preferences.setPreferencesBundle(getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        // Publishes the parser through the static Config.parser.
        Config.parser = parser;
    }

    protected void createViews() {
        contentFrame = (FrameLayout)findViewById(R.id.content_frame);

        mDrawer = (DrawerLayout)findViewById(R.id.left_drawer);
        mDrawerMenuList = (ListView)findViewById(R.id.drawer_menu_list);
        mKZToolbar = (KZToolBar)findViewById(R.id.kz_bar);
        mKZToolbar.init(this);
        mKZToolbar.initDrawer(mDrawer, mDrawerMenuList);

        // Full-size error view stacked in contentFrame; tapping it retries through reload.
        mNetErrorBackView = NetworkUtils.getNetUnavilableView(this,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        contentFrame.addView(mNetErrorBackView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog = LoadingUtils.createRefreshDialog(this, true);
        mSwipe = (SwipeRefresh)findViewById(R.id.swipe_refresh);
        // A pull gesture reloads the current page; closeSwipeRefresh or the countdown later ends
        // the spinner.
        mSwipe.setOnRefreshListener(new SwipeRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
               reload();
            }
        });

    }

    /**
     * Factory hooks that subclasses can override. goBack casts the result to CordovaWebViewImpl,
     * so an override must still return that type.
     */
    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(this, preferences);
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        // Routes every Cordova message to this activity's onMessage, which is how page events
        // reach the UI code.
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return KZWebActivity.this.onMessage(id, data);
            }
        };
    }

    /**
     * Refreshed from the "KeepRunning" preference (default true) on each loadUrl and reload, and
     * passed to the web view's pause and resume handling.
     */
    boolean keepRunning = true;

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");

        if (this.appView != null) {
            // keep WebView Javascript timers running while waiting for an activity result
            boolean keepRunning = this.keepRunning || this.cordovaInterface.activityResultCallback != null;
            this.appView.handlePause(keepRunning);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");
        if (this.appView == null) {
            return;
        }
        // Force window to have focus, so application always
        // receive user input.
          getWindow().getDecorView().requestFocus();
          appView.handleResume(keepRunning);
        // check weixin auth resp
        SendAuth.Resp wxResp = WeiXin.getWXAuthResp();
        if (wxResp != null) {
            LogUtils.d("        //wx auth resp su");
            Bundle bundle = new Bundle();
            wxResp.toBundle(bundle);
            WeiXin.onWXAuthResult(appView, bundle);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");
        if (this.appView == null) {
            return;
        }
        this.appView.handleStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");
        if (this.appView == null) {
            return;
        }
        this.appView.handleStart();
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (this.appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Records the request code with the Cordova interface so that onActivityResult can pass
        // the result to the plugin that asked.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /** 加载应用的首页 */
    public void loadHomePage(){
        // Passes clear=true, so going home rebuilds the web view and discards the back history.
        loadUrl(KZApplication.getInstance().getHomePage(),true);
    }

    /**
     * Load the url into the webview.
     *
     * @param url to load
     */
    public void loadUrl(String url,boolean clear) {
        // Clears any network-error screen and re-enables pull-to-refresh before the new load.
        hideNetErrorBack();
        keepRunning = preferences.getBoolean("KeepRunning", true);
        //清空导航栈时重新初始化WebView
        if ( clear ) {
            // A rebuilt view has no history, so back from the new page cannot return to earlier
            // ones.
            init();
        }
        this.appView.loadUrl(url);
    }

    public void loadUrl(String url){ loadUrl(url,false);
    }
        /** 刷新当前页面 */
    public void reload(){
        hideNetErrorBack();
       // Recreates the web view if none exists, so the reload below always has a target.
       if(this.appView == null){
            init();
       }
       this.appView.reload();
        // Arms the 2 s fallback so the pull-to-refresh spinner stops even if the page never
        // finishes.
        mCountDownTimer.start();
        keepRunning = preferences.getBoolean("KeepRunning", true);
    }
    /** 响应内部消息 */
    public Object onMessage(String id, Object data) {
       // While a pull-to-refresh is running, its spinner already shows progress, so the dialog is
       // skipped. The page type is queried here and again when the page finishes.
       if ("onPageStarted".equals(id)){
           if(!mSwipe.isRefreshing()){
               showLoading();
           }
           getPageType();
       }
        if("onReceivedTitle".equals(id)){
            // For the title and error events, data is cast to JSONObject. A missing key is only
            // printed, and for errors it also stops handling.
            JSONObject jsonObject = (JSONObject)data;
            try {
                setActionBarTitle(jsonObject.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (id.equals("onReceivedError")) {
            JSONObject jsonObject = (JSONObject) data;
            try {
                int errorCode = jsonObject.getInt("errorCode");
                // An unsupported-scheme error leaves the page and refresh state as they are
                // instead of showing the network-error screen.
                if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // Ends the refresh as a failure, then swaps in the error view, which also disables
            // pulling.
            closeSwipeRefresh(false);
            showNetErrorBack();
        } else if ("onPageFinished".equals(id)){
            setActionBarTitle(appView.getTitle());
            closeSwipeRefresh(true);
            dismissLoading();
            setActionBarTitle(appView.getTitle());
            // Each finished page rechecks the cookie for a login or logout to mirror into push
            // registration.
            registerUserId();
            getPageType();
        }
        if(id.equals("onNavigationAttempt")){

            showLoading();
        }
        // Every id gets null back, including the ones handled above.
        return null;
    }

    /** 显示无网络界面 */
    private void showNetErrorBack(){
        mMainHander.post(new Runnable() {
            @Override
            public void run() {
        // Pulling is disabled while the error view is up, so only a tap on that view retries.
        if(mSwipe != null && mSwipe.isEnabled())
            mSwipe.setEnabled(false);
        if(!ViewUtils.getVisible(mNetErrorBackView))
            ViewUtils.setVisible(mNetErrorBackView,true);
            }
        });
    }

    /** 隐藏无网络界面 */
    private void hideNetErrorBack(){
        // Runs directly instead of through mMainHander, so the view is already hidden and pulling
        // enabled when loadUrl or reload goes on to load.
        if(mSwipe != null && !mSwipe.isEnabled())
            mSwipe.setEnabled(true);
        if(ViewUtils.getVisible(mNetErrorBackView))
            ViewUtils.setVisible(mNetErrorBackView,false);
    }

    /** 显示LoadingDialog */
    private void showLoading(){

        mMainHander.post(new Runnable() {
            @Override
            public void run() {
                if (mCountDownTimer != null) {
                    // Each show restarts the 2 s countdown, so the dialog's automatic dismissal is
                    // timed from the latest navigation.
                    mCountDownTimer.start();
                }
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    /** 隐藏LoadingDialog */
    private void dismissLoading(){
        mMainHander.post(new Runnable() {
            @Override
            public void run() {
                if(mCountDownTimer != null){
                    // Cancelling stops the pending countdown from ending a later pull-to-refresh
                    // on its own.
                    mCountDownTimer.cancel();
                }
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /** 关闭下拉刷新 */
    private void closeSwipeRefresh(boolean success){
        if( mSwipe != null && mSwipe.isRefreshing()){
            // Only an active refresh is completed; the flag tells the widget whether the refresh
            // succeeded.
            mSwipe.onRefreshingComplete(success);
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cordova's state is written to the bundle first, so onCreate can restore it with
        // restoreInstanceState.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the system when the device configuration changes.
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.appView == null) {
            return;
        }

        // Forward to plugins
        PluginManager pm = this.appView.getPluginManager();
        if (pm != null) {
            // Plugins get the new configuration; an open pop menu is closed after a screen
            // rotation.
            pm.onConfigurationChanged(newConfig);
        }
        //横竖屏切换时 消失菜单
        if(mKZToolbar != null)
            mKZToolbar.dissmissPopMenu();
    }

    /**
     * <p>以下是JSApi接口的所需调用的方法</p>
     */

    //设置标题
    @Override
    public void setActionBarTitle(String title) {
        LogUtils.d("setTitle:"+title);
        mKZToolbar.setTitle(title);
    }

    @Override
    public void setActionBarColor(String color) {
        mKZToolbar.setToolbarColor(color);
    }

    @Override
    public void setBackClick(boolean show, CallbackContext callbackContext) {
        mKZToolbar.setBackClick(show, callbackContext);
    }

    @Override
    public void setWebPopMenu(List<KZPopMenuItem> popMenuItems,CallbackContext callbackContext) {
        mKZToolbar.setWebPopMenu(popMenuItems, callbackContext);
    }

    @Override
    public void setActionMoreClick(boolean show, CallbackContext callbackContext) {
        mKZToolbar.setMore(show, callbackContext);
    }

    @Override
    public void setNewMessage(boolean show, CallbackContext callbackContext) {
        mKZToolbar.setNewMsg(show,callbackContext);
    }

    public void setLeftType(KZToolBar.LeftType type) {
            mKZToolbar.setLeftType(type);
    }
    @Override
    public void setPageType(int type) {
        // Maps the page's integer: 0 home, 1 top, 2 sub, and any other value such as 5 or -1 to
        // PAGE_LEVEL_EXT. The initial home value is always overwritten by the switch.
        KZToolBar.PageType pageType = KZToolBar.PageType.PAGE_TYPE_HOME;
        switch (type){
            case 0:pageType = KZToolBar.PageType.PAGE_TYPE_HOME;break;
            case 1:pageType = KZToolBar.PageType.PAGE_TYPE_TOP;break;
            case 2:pageType= KZToolBar.PageType.PAGE_TYPE_SUB;break;
            default:pageType = KZToolBar.PageType.PAGE_LEVEL_EXT;
        }
        mKZToolbar.setPageType(pageType);
    }

    @Override
    public void setLeftDrawerMenu(List<KZDrawerMenuItem> items, CallbackContext callbackContext) {
        mKZToolbar.setDrawerMenu(items, callbackContext);
    }

    @Override
    public void wxLogin(String appId,String redirect) {
        // A login is started only when both the app id and the redirect are non-empty; otherwise
        // the call does nothing.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(redirect))
            WeiXin.createWXLogin(appId,this).login(redirect);
    }

    @Override
    public void logout(String url) {
        if (appView != null && !TextUtils.isEmpty(url)) // null check
            WeiXin.logout(appView, url);
    }

    /** 分享当前页面 */
    public void share(){
        mKZShare.share();
    }

    /** 分享为自定义UI */
    @Override
    public void share(String title,String desc,String logo,String link,boolean trigger) {
        // Arguments are passed to the share helper in a different order, with logo first.
        mKZShare.shareFromSdk(logo,title,desc,link,trigger);
    }

    /** 退出activity */
    @Override
    public void exit() {
        finish();
    }

    /** reset toolbar, sdk share and refresh state */
    @Override
    public void reset() {
        // Also re-enables pull-to-refresh, undoing disableRefresh and the disabling done by
        // showNetErrorBack.
        this.mKZToolbar.reset();
        this.mKZShare.resetSdkShare();
        if(mSwipe != null){
            mSwipe.setEnabled(true);
        }
    }

    @Override
    public void disableRefresh() {
        if(mSwipe != null){
            // Completes any refresh in progress as a success before disabling, so the spinner does
            // not stay on screen.
            mSwipe.onRefreshingComplete(true);
            mSwipe.setEnabled(false);
        }
    }

    /** go back when sdk is running */
    public void goBack(){
        // Sends a synthetic back key through the engine client so the web view and its plugins can
        // handle it as a hardware back press. The cast relies on makeWebView returning a
        // CordovaWebViewImpl.
        CordovaWebViewImpl webViewImpl = (CordovaWebViewImpl) appView;
        CordovaWebViewEngine.Client engineClient = webViewImpl.getEngineClient();

        if(engineClient == null) return;

        // back key down
        KeyEvent backKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        engineClient.onDispatchKeyEvent(backKeyDown);

        // back key up
        KeyEvent backKeyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Only the key-up result counts: true means the web side consumed it. Null or false falls
        // through to onBackPressed.
        Boolean ret = engineClient.onDispatchKeyEvent(backKeyUp);
        if(ret == null || !ret){
            // webView did not handle the back key
            this.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.appView != null) {
            // New intents are forwarded to the web view so its plugins can see them.
            this.appView.onNewIntent(intent);
        }
    }

    /**
     * Called by the system when the activity receives a reasult.
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes the result to the Cordova interface, which uses the code recorded in
        // startActivityForResult.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

      @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
            // The menu key is consumed and opens the exit dialog instead of any options menu.
            if (keycode == KeyEvent.KEYCODE_MENU ) {
                // Menu clicked
                showExitDialog();
                return true;
            }
        return super.onKeyDown(keycode, event);
    }

    /** The exit dialog; a public static class, so that the system can recreate it with the screen. */
    public static class ExitDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button finishes the hosting activity; the negative button has no
            // listener and only closes the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setTitle("离开"+ KZApplication.getInstance().getAppname())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }


    @Override
    public void onActionBack() {
        goBack();
    }

    @Override
    public void onNativePopMenuItemClicked(KZPopMenuItem item) {
 }

    @Override
    public void onBackPressed() {
        LogUtils.d("back");
        // Checks run in order: a non-normal source first returns to the home page (clearing
        // history); then the home page asks to exit; otherwise the web history is walked back. For
        // example, on a page opened from a push, the first back loads home and the next one shows
        // the exit dialog.
        if(mSource != SOURCE_NORMAL){
            mSource = SOURCE_NORMAL;
            loadHomePage();
        }else{
            if( mKZToolbar.getPageType() == KZToolBar.PageType.PAGE_TYPE_HOME ){
                showExitDialog();
            }else{
                if(this.appView.getEngine().canGoBack()){
                    //重置工具栏与分享状态
                    reset();
                    this.appView.getEngine().goBack();
                }
                else{
                    showExitDialog();
                }
            }
        }
    }

    private void showExitDialog() {
        // The fragment is shown with an empty tag.
        new ExitDialogFragment().show(getFragmentManager(), "");
    }

    /** 获取当前页面的类型 */
    private void getPageType(){
        // evaluateJavascript passes the script result as JSON text, and the string "null" when the
        // script returns nothing, which is treated as not home.
        appView.getEngine().evaluateJavascript("SOHUZ.api.page_info()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if( value != null && !value.equalsIgnoreCase("null")){
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        LogUtils.d(value);
                        // A missing is_index_page or a value that is not a JSON object throws and
                        // falls to PAGE_TYPE_TOP; a false value resets the toolbar.
                        boolean isHome = jsonObject.getBoolean("is_index_page");
                        if(isHome){
                            mKZToolbar.setPageType(KZToolBar.PageType.PAGE_TYPE_HOME);
                        }else{
                            reset();
                        }
                    } catch (JSONException exception) {
                        mKZToolbar.setPageType(KZToolBar.PageType.PAGE_TYPE_TOP);
                    }
                }else{
                    reset();
                }
            }
        });
    }

    private void registerUserId(){
        // The cookie arrives as a JSON-encoded string; an empty result, for example when the page
        // has no cookie, ends the check.
        appView.getEngine().evaluateJavascript("document.cookie", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String cookie) {
                if (StringUtil.isEmpty(cookie)) {
                    return;
                }
                Log.d(PUSH_TAG, "Get from cookie");
                String accessToken = null;
                // Takes the value after access_token= up to the next semicolon, or the closing quote
                // of the JSON string that evaluateJavascript returns; a cookie without that key
                // leaves accessToken null.
                Pattern p = Pattern.compile("access_token=([^;\"]*)");
                Matcher m = p.matcher(cookie);
                if (m.find()) {
                    accessToken = m.group(1);
                }
                String accessTokenInStore = SharedPreferencesUtils.getString(KZWebActivity.this,
                        "access_token", "");
                // Logout case: the cookie has no token but one is stored. The stored token is
                // cleared and the stored user id is unregistered from push; user_id itself is left
                // in preferences.
                if (StringUtil.isEmpty(accessToken) && !StringUtil.isEmpty(accessTokenInStore)) {
                    // logout
                    SharedPreferencesUtils.putString(KZWebActivity.this, "access_token", "");
                    String user_id = SharedPreferencesUtils.getString(KZWebActivity.this, "user_id", "");
                    try {
                        KzPush.unregisterUser(user_id);
                    } catch (Exception e) {
                        Log.e(PUSH_TAG, String.format("Unregister user id error: %s", e));
                    }
                } else if (!StringUtil.isEmpty(accessToken) && !accessToken.equals(accessTokenInStore)) {
                    // register user
                    final String token = accessToken;
                    Call<UserInfo> register = ClubApi.getHttpClient().getService(ApplicationService.class).getUserId(accessToken);
                    // The request is queued asynchronously, and only the success path is handled
                    // here.
                    register.enqueue(new ResultCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // The token and user id are saved only after push registration returns
                            // without an exception, so a failed request is tried again on a later load.
                            if (data != null && data.userDetail != null && data.userDetail.userId != null) {
                                Log.d(PUSH_TAG, String.format("Get user_id=%s from server", data.userDetail.userId));
                                try {
                                    KzPush.registerUser(data.userDetail.userId);
                                    SharedPreferencesUtils.putString(KZWebActivity.this, "access_token", token);
                                    SharedPreferencesUtils.putString(KZWebActivity.this,
                                            "user_id", data.userDetail.userId);
                                } catch (Exception e) {
                                    Log.e(PUSH_TAG, String.format("Register user id error: %s", e));
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
