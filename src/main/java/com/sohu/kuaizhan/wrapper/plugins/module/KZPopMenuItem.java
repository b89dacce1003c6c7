/*
 * Reads one menu entry from JSON.
 */
package com.sohu.kuaizhan.wrapper.plugins.module;

import org.json.JSONObject;

/** 页面传来的菜单项：标题，以及选中时回传给页面的值 */
public class KZPopMenuItem {
    public final String title;
    public final String value;

    public KZPopMenuItem(JSONObject json) {
        // A missing key yields an empty string, not null.
        title = json.optString("title");
        value = json.optString("value");
    }

    @Override
    public String toString() {
        // List adapters show items by toString, hence the title.
        return title;
    }
}
