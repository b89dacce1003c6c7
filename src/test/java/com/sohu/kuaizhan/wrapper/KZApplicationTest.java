/*
 * Checks the application's start-up against the local test server: manifest values and the
 * services it starts, the Wi-Fi-only runtime download, the home page moving to the fetched site
 * URL and persisting, site-info validation, ResultCallback's failure sorting and crash logging.
 * Asynchronous results are waited for with await.
 */
package com.sohu.kuaizhan.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.avos.avoscloud.AVAnalytics;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.statistics.CrashHandler;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.xwalk.XWalkLoader;
import com.sohu.kzpush.api.KzPush;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class KZApplicationTest extends AppTest {
    private final KZApplication app = KZApplication.getInstance();

    @Test
    public void startUpReadsTheManifestAndStartsItsServices() throws Exception {
        assertEquals("7035241140", app.getSiteId());
        assertEquals("20151101", app.getRequestToken());
        assertEquals("2.1", app.getJsVersion());
        assertEquals(1001, KzPush.pushId);
        assertEquals("kzpushkey", KzPush.pushKey);
        // app_create in the recorded events shows the analytics call ran at start-up.
        assertTrue(AVAnalytics.events.contains("app_create"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The fetch is asynchronous; await retries up to 100 times at 50 ms, about 5 s.
        await(() -> SharedPreferencesUtils.getString(app, "loading_info") != null);
        // The stored text is the server's JSON, checked only for the image name.
        assertTrue(SharedPreferencesUtils.getString(app, "loading_info").contains("loading.png"));
    }

    @Test
    public void runtimeIsDownloadedOnWifiOnly() throws Exception {
        // Gives a download started at launch 300 ms to appear, so the next check shows none ran
        // off Wi-Fi.
        Thread.sleep(300);
        assertFalse(XWalkLoader.isXwalkActived(app));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network Wi-Fi; calling onCreate again reruns the start-up check.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.onCreate();
        await(() -> XWalkLoader.isXwalkActived(app));
    }

    @Test
    public void homePageComesFromTheSiteInfoFromTheNextStartOn() throws Exception {
        // Before site info arrives, the default home page is used.
        assertEquals("http://127.0.0.1:18080/index.html", app.getHomePage());
        await(() -> app.getSiteName() != null);
        assertEquals("示例站点", app.getSiteName());
        // Once it arrives, the site URL becomes the home page and is saved as home_url.
        assertEquals("http://127.0.0.1:18080/site/7035241140", app.getHomePage());
        assertEquals(app.getHomePage(), SharedPreferencesUtils.getString(app, "home_url"));

        // A saved home_url takes precedence on the next start, shown by rerunning onCreate.
        SharedPreferencesUtils.putString(app, "home_url", "http://127.0.0.1:18080/saved");
        app.onCreate();
        assertEquals("http://127.0.0.1:18080/saved", app.getHomePage());
    }

    @Test
    public void siteInfoPrefersThePrivateUrlAndIgnoresAnIncompleteAnswer() {
        SiteInfo info = new SiteInfo();
        info.siteUrl = "http://site";
        info.logo = "http://logo";
        info.siteName = "name";
        // With both URLs set, the private one is stored.
        info.privateSiteUrl = "http://private";
        app.setSiteInfo(info);
        assertEquals("http://private", SharedPreferencesUtils.getString(app, "home_url"));

        // Lacking logo and private URL, this answer must change neither the name nor the stored
        // URL.
        SiteInfo incomplete = new SiteInfo();
        incomplete.siteUrl = "http://other";
        incomplete.siteName = "other";
        app.setSiteInfo(incomplete);
        assertEquals("name", app.getSiteName());
        assertEquals("http://private", SharedPreferencesUtils.getString(app, "home_url"));
    }

    @Test
    public void resultCallbackSortsHttpErrorsAndUnreadableBodies() throws Exception {
        // Slot 0 gets the HTTP code, slot 1 the interface failure; an array lets the anonymous
        // callbacks write results.
        final Object[] failures = new Object[2];
        ApplicationService service = FSApi.getHttpClient().getService(ApplicationService.class);
        // The server answers this id with an HTTP error, routed to onRequestFailure.
        service.getSiteInfo("unknown").enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
            }

            @Override
            protected void onRequestFailure(RequestFailure failure) {
                failures[0] = failure.code;
            }
        });
        // This id expects a 2xx body Gson cannot read, which reaches onInterfaceFailure via
        // onFailure.
        service.getSiteInfo("broken").enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure failure) {
                failures[1] = failure;
            }
        });
        await(() -> failures[0] != null && failures[1] != null);
        assertEquals(404, failures[0]);
    }

    @Test
    public void crashIsLoggedToTheAppFiles() throws Exception {
        // Calls the installed handler directly, as the runtime would on a crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: boom"));
    }
}
