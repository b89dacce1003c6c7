/*
 * A side-drawer menu entry, read from JSON like a pop-menu item.
 */
package com.sohu.kuaizhan.wrapper.plugins.module;

import org.json.JSONObject;

public class KZDrawerMenuItem extends KZPopMenuItem {
    public KZDrawerMenuItem(JSONObject json) {
        super(json);
    }
}
