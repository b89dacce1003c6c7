/*
 * Retrofit endpoints, resolved against the base URL of the HttpClient that builds them.
 */
package com.sohu.kuaizhan.wrapper.sdk.service;

import com.google.gson.JsonObject;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.UserInfo;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ApplicationService {
    @GET("site/{siteId}")
    Call<SiteInfo> getSiteInfo(@Path("siteId") String siteId);

    @GET("user/{accessToken}")
    Call<UserInfo> getUserId(@Path("accessToken") String accessToken);

    /**
     * Kept as a raw JsonObject, so any shape is accepted and can be stored as text.
     */
    @GET("loading/{siteId}")
    Call<JsonObject> getLoadingInfo(@Path("siteId") String siteId);
}
