/*
 * Each instance reads its base URL once, at construction, and builds a single Retrofit with Gson
 * conversion; getService then makes typed API interfaces from it.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import android.content.pm.PackageManager;

import com.sohu.kuaizhan.wrapper.KZApplication;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/** Makes the Retrofit services of one server, whose base URL is the manifest's meta-data baseUrlKey. */
public class HttpClient {
    private final Retrofit mRetrofit;

    HttpClient(String baseUrlKey) {
        KZApplication app = KZApplication.getInstance();
        String baseUrl;
        try {
            baseUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(baseUrlKey);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this failure is wrapped as unchecked rather
            // than declared.
            throw new IllegalStateException(e);
        }
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
