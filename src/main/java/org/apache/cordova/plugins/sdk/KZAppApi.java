/*
 * Lists the actions a page may call; KZAppApiPlugin invokes them by name on the activity, which
 * must implement this interface.
 */
package org.apache.cordova.plugins.sdk;

import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;

import org.apache.cordova.CallbackContext;

import java.util.List;

/** The methods the JSApi calls, by name, with the page's arguments in this order. */
public interface KZAppApi {
    void setActionBarTitle(String title);

    void setActionBarColor(String color);

    /**
     * CallbackContext comes last everywhere, so page arguments keep their positions; it is filled
     * from the call, not from args.
     */
    void setBackClick(boolean show, CallbackContext callbackContext);

    void setWebPopMenu(List<KZPopMenuItem> popMenuItems, CallbackContext callbackContext);

    void setActionMoreClick(boolean show, CallbackContext callbackContext);

    void setNewMessage(boolean show, CallbackContext callbackContext);

    void setPageType(int type);

    void setLeftDrawerMenu(List<KZDrawerMenuItem> items, CallbackContext callbackContext);

    void wxLogin(String appId, String redirect);

    void logout(String url);

    /**
     * The page sends title, desc, logo, link, in that order.
     */
    void share(String title, String desc, String logo, String link, boolean trigger);

    void exit();

    void reset();

    void disableRefresh();
}
