/*
 * Gson fills these fields from JSON keys of the same names.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class SiteInfo {
    public String siteUrl;
    public String logo;
    public String siteName;
    public String privateSiteUrl;
}
