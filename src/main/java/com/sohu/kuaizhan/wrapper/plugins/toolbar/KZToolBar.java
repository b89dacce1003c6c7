/*
 * Builds a native toolbar in code that the page drives through Cordova callbacks. Left-button taps
 * open the drawer, answer the page's back callback, or fall back to the handler's native back; the
 * more button either shows a native pop menu from the page's items or notifies the page. Page type
 * picks the left button, and reset clears per-page settings while the drawer menu survives. init
 * must run before the buttons are used, and initDrawer before setDrawerMenu.
 */
package com.sohu.kuaizhan.wrapper.plugins.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.utils.ViewUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

import java.util.List;

/** 顶栏：左侧按钮、标题、新消息标记与“更多”按钮 */
public class KZToolBar extends LinearLayout {

    /**
     * Only PAGE_TYPE_HOME is treated specially; every other value gives a back button.
     */
    public enum PageType {PAGE_TYPE_HOME, PAGE_TYPE_TOP, PAGE_TYPE_SUB, PAGE_LEVEL_EXT}

    /** 左侧按钮：隐藏、打开侧栏或返回 */
    public enum LeftType {NONE, DRAWER, BACK}

    public interface KZToolBarEventHandler {
        void onActionBack();

        void onNativePopMenuItemClicked(KZPopMenuItem item);
    }

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mNewMsg;
    private final TextView mMore;
    /**
     * Set by init; the left button falls back to it when the page registers no back callback.
     */
    private KZToolBarEventHandler mHandler;
    private DrawerLayout mDrawer;
    private ListView mDrawerList;
    private PageType mPageType;
    private LeftType mLeftType;
    /**
     * Page callbacks; each stays open so one registration receives every later click.
     */
    private CallbackContext mBackCallback;
    private CallbackContext mMoreCallback;
    private CallbackContext mDrawerCallback;
    /**
     * Non-null means the more button shows a native menu instead of calling the page.
     */
    private List<KZPopMenuItem> mPopMenuItems;
    private List<KZDrawerMenuItem> mDrawerMenuItems;
    private PopupMenu mPopMenu;

    public KZToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        // Views are added left to right in this order: left button, title, new-message mark, more
        // button.
        mLeft = addText(0);
        // Weight 1 lets the title take the spare width, pushing the last two views to the right
        // edge.
        mTitle = addText(1);
        mNewMsg = addText(0);
        mNewMsg.setText("新");
        mNewMsg.setTextColor(Color.rgb(0xFF, 0xCC, 0x00));
        mMore = addText(0);
        mMore.setText("更多");
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: drawer mode wins even if the page set a back callback.
                if (mLeftType == LeftType.DRAWER) {
                    mDrawer.openDrawer(mDrawerList);
                } else if (mBackCallback != null) {
                    send(mBackCallback, null);
                } else {
                    mHandler.onActionBack();
                }
            }
        });
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopMenuItems != null) {
                    showPopMenu();
                } else {
                    send(mMoreCallback, null);
                }
            }
        });
        // reset hides the optional views and clears page settings; switching to HOME afterwards
        // hides the left button, since no drawer menu exists yet.
        reset();
        setPageType(PageType.PAGE_TYPE_HOME);
    }

    private TextView addText(float weight) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setPadding(24, 0, 24, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** 回传给页面，回调保持打开以接收后续点击 */
    private static void send(CallbackContext callback, String value) {
        if (callback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, value);
            // Without this Cordova would drop the callback after the first result.
            result.setKeepCallback(true);
            callback.sendPluginResult(result);
        }
    }

    public void init(KZToolBarEventHandler handler) {
        mHandler = handler;
    }

    public void initDrawer(DrawerLayout drawer, ListView listView) {
        mDrawer = drawer;
        mDrawerList = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list given to setDrawerMenu, as the adapter shows that list
                // in order.
                mDrawer.closeDrawer(mDrawerList);
                send(mDrawerCallback, mDrawerMenuItems.get(position).value);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setToolbarColor(String color) {
        try {
            // Accepts forms such as #336699 or #80336699; anything else throws
            // IllegalArgumentException.
            setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour: the toolbar keeps its colour
        }
    }

    public void setPageType(PageType type) {
        mPageType = type;
        if (type != PageType.PAGE_TYPE_HOME) {
            setLeftType(LeftType.BACK);
        } else {
            // Example: on the home page with drawer items the left button opens the drawer;
            // without them it is hidden.
            setLeftType(mDrawerMenuItems != null ? LeftType.DRAWER : LeftType.NONE);
        }
    }

    public PageType getPageType() {
        return mPageType;
    }

    public void setLeftType(LeftType type) {
        mLeftType = type;
        mLeft.setText(type == LeftType.DRAWER ? "菜单" : "返回");
        ViewUtils.setVisible(mLeft, type != LeftType.NONE);
    }

    /** 新页面：恢复为普通页面，清除页面所做的设置（侧栏菜单除外） */
    public void reset() {
        // SUB makes the left button a back button; mDrawerMenuItems and mDrawerCallback are left
        // in place.
        setPageType(PageType.PAGE_TYPE_SUB);
        mBackCallback = null;
        mMoreCallback = null;
        mPopMenuItems = null;
        dissmissPopMenu();
        ViewUtils.setVisible(mMore, false);
        ViewUtils.setVisible(mNewMsg, false);
    }

    public void dissmissPopMenu() {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
    }

    private void showPopMenu() {
        mPopMenu = new PopupMenu(getContext(), mMore);
        for (int i = 0; i < mPopMenuItems.size(); i++) {
            // Item id and order are the list index, which the click listener maps back to the
            // item.
            mPopMenu.getMenu().add(0, i, i, mPopMenuItems.get(i).title);
        }
        mPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                KZPopMenuItem item = mPopMenuItems.get(menuItem.getItemId());
                // Both the native handler and the page's more callback hear the same choice.
                mHandler.onNativePopMenuItemClicked(item);
                send(mMoreCallback, item.value);
                return true;
            }
        });
        mPopMenu.show();
    }

    public void setBackClick(boolean show, CallbackContext callbackContext) {
        // show false clears it, so taps go back to the handler.
        mBackCallback = show ? callbackContext : null;
    }

    public void setMore(boolean show, CallbackContext callbackContext) {
        // The callback is kept even when show is false.
        mMoreCallback = callbackContext;
        ViewUtils.setVisible(mMore, show);
    }

    public void setWebPopMenu(List<KZPopMenuItem> items, CallbackContext callbackContext) {
        mPopMenuItems = items;
        mMoreCallback = callbackContext;
        ViewUtils.setVisible(mMore, true);
    }

    public void setNewMsg(boolean show, CallbackContext callbackContext) {
        ViewUtils.setVisible(mNewMsg, show);
    }

    public void setDrawerMenu(List<KZDrawerMenuItem> items, CallbackContext callbackContext) {
        mDrawerMenuItems = items;
        mDrawerCallback = callbackContext;
        // initDrawer must have run, since this uses the drawer list.
        mDrawerList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // Re-applying the page type lets the home page pick up drawer mode.
        setPageType(mPageType);
    }
}
