/*
 * Lazily creates one shared HttpClient for the clubApi base URL; synchronized so racing first
 * calls share it.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

public class ClubApi {
    private static HttpClient sClient;

    public static synchronized HttpClient getHttpClient() {
        if (sClient == null) {
            sClient = new HttpClient("clubApi");
        }
        return sClient;
    }
}
