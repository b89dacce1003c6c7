/*
 * Sets up the app process: at start it reads site, push and encryption settings from the manifest
 * metadata, starts push, cloud analytics, crash handling and statistics, fetches loading info and
 * may download the web runtime, then serves these settings to other code through a static
 * instance. The home page comes first from a saved preference, then from metadata, and is
 * refreshed when getHomePage's background site-info request reaches setSiteInfo, which saves it
 * again. Any getter called before onCreate returns null or zero, and getInstance returns null
 * until onCreate has run.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.statistics.CrashHandler;
import com.sohu.kuaizhan.wrapper.statistics.StatisticsHelper;
import com.sohu.kuaizhan.wrapper.utils.LoadingUtils;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.xwalk.XWalkLoader;
import com.sohu.kzpush.api.KzPush;
import com.sohu.kzpush.exception.KzPushException;

import retrofit.Call;

public class KZApplication extends Application {
    private static final String TAG = "KZApplicion";
    /**
     * Assigned in onCreate and never cleared, so it stays null until the framework has created the
     * application.
     */
    private static KZApplication mInstance;
    private SiteInfo mSiteInfo;
    private String mHomePage;
    private String mSiteId;
    private String mMasterPushChannel;
    private String mAppname;
    private String mCodeVersion;
    private String mJsVersion;
    private String mAespwd;
    private String mRequestToken;
    private long pushId;
    private String pushKey;
    private StatisticsHelper mStatisticsHelper;
    XWalkLoader mXWalkLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code reached from the init calls below can already use
        // getInstance.
        mInstance = this;

        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A saved home URL, written by setSiteInfo, takes priority over the manifest homeUrl.
            mHomePage = SharedPreferencesUtils.getString(this, "home_url");
            if(mHomePage == null) mHomePage = appInfo.metaData.getString("homeUrl");
            // Each of these keys must be present, because substring on a missing value throws, and
            // only NameNotFoundException is caught here; the first character of each value is
            // dropped.
            mSiteId = appInfo.metaData.getString("siteId").substring(1);
            mMasterPushChannel = appInfo.metaData.getString("masterPushChannel").substring(1);
            mAespwd = appInfo.metaData.getString("aesPwd");
            mRequestToken = appInfo.metaData.getString("requestToken").substring(1);
            mAppname = appInfo.metaData.getString("appName");
            mCodeVersion = appInfo.metaData.getString("codeVersion");
            // Stored as text, so a metadata float of 1.5 gives "1.5", and a missing key gives
            // "0.0".
            mJsVersion = String.valueOf(appInfo.metaData.getFloat("jsVersion"));
            // After its first character is removed, the rest must parse as a long, or onCreate
            // throws NumberFormatException.
            pushId = Long.valueOf(appInfo.metaData.getString("pushId").substring(1));
            pushKey = appInfo.metaData.getString("pushKey");
            Log.d(TAG, "PushId:" + pushId);
            // Push failures are only printed, so the remaining setup still runs.
            try {
                KzPush.enableDebug(BuildConfig.DEBUG);
                KzPush.initialize(this, pushId, pushKey);
            } catch (KzPushException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("error for retrieve appInfo.");
        }

        AVOSCloud.initialize(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        AVOSCloud.setDebugLogEnabled(true);

        AVAnalytics.enableCrashReport(this, false);
        // The custom crash handler is turned on only in non-debug builds.
        CrashHandler.getInstance(this).enableCrashHanlder(!BuildConfig.DEBUG);

        mStatisticsHelper = new StatisticsHelper();
        mStatisticsHelper.onApplicationCreate();

        LoadingUtils.fetchLoadingInfo();

        // The web runtime is fetched only over Wi-Fi and only when it isn't already active.
        if(NetworkUtils.isWifi(this) && !XWalkLoader.isXwalkActived(this)) {
            XWalkLoader.loadFromRemote(this);
        }
    }

    /**
     * Data missing siteUrl, logo or siteName is ignored, which keeps the previous site info and
     * home page.
     */
    public void setSiteInfo(SiteInfo data) {
        if (data != null && !TextUtils.isEmpty(data.siteUrl) && !TextUtils.isEmpty(data.logo) &&
                !TextUtils.isEmpty(data.siteName)) {
            mSiteInfo = data;
            // A private site URL wins over the public one, and the chosen URL is saved for the
            // next launch.
            if (!TextUtils.isEmpty(mSiteInfo.privateSiteUrl)) {
                mHomePage = data.privateSiteUrl;
            } else {
                mHomePage = mSiteInfo.siteUrl;
            }
            SharedPreferencesUtils.putString(this, "home_url", mHomePage);
        }
    }

    public static KZApplication getInstance() {
        return mInstance;
    }

    public String getSiteName() {
        return mSiteInfo != null ? mSiteInfo.siteName : null;
    }

    /**
     * Returns the current home page right away. The site-info request runs in the background, so
     * its result only changes what later calls return, and a failed request leaves the home page
     * unchanged.
     */
    public String getHomePage() {
        Call<SiteInfo> siteInfoCall = FSApi.getHttpClient().getService(ApplicationService.class).
                getSiteInfo(KZApplication.getInstance().getSiteId());
        siteInfoCall.enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
                setSiteInfo(data);
            }

            @Override
            protected void onNetworkFailure(NetworkFailure failure) {
            }

            @Override
            protected void onRequestFailure(RequestFailure failure) {
            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure failure) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });

        return mHomePage;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getMasterPushChannel() {
        return mMasterPushChannel;
    }

    public String getAppname() {
        return mAppname;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public String getJsVersion() {
        return mJsVersion;
    }

    public String getVersionName() {
        // If the package lookup fails, this default version name is returned.
        String version = "0.0.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //disposed by default
        }
        return version;
    }

    public int getVersionCode() {
        // If the package lookup fails, -1 is returned.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //disposed by default
        }
        return versionCode;
    }

    public String getAespwd() {return mAespwd;}

    public String getRequestToken() {
        return mRequestToken;
    }

    public String getAccontRequestToken() {
        // Read from preferences on every call, and null if no token has been saved.
        return SharedPreferencesUtils.getString(this, "access_token", null);
    }

    public long getPushId() {
        return pushId;
    }

    /**
     * Only replaces the stored value; it doesn't initialize push again with the new id.
     */
    public void setPushId(long pid){
        pushId = pid;
    }
}
