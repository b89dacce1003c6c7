/*
 * Drives the KZAppApi Cordova plugin as the page would: each action goes through ScreenTest.exec
 * with its callback id and JSON argument array, then the main looper is idled so posted UI work
 * has run. The tests then check the toolbar, drawer list, swipe layout and activity state, and
 * read the page's callbacks from the messages Cordova has queued.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupMenu;

import com.sohu.kuaizhan.wrapper.plugins.toolbar.KZToolBar.PageType;
import com.sohu.kuaizhan.wrapper.utils.ViewUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class KZAppApiPluginTest extends ScreenTest {
    @Test
    public void pageSetsTheTitleAndTheColour() {
        exec("setActionBarTitle", "t", "[\"Hi\"]");
        exec("setActionBarColor", "c", "[\"#ff0000\"]");
        // An unreadable colour follows a valid one, and the assertion below still expects red, so
        // a bad colour must leave the background as it was.
        exec("setActionBarColor", "c", "[\"reddish\"]");
        // Toolbar child 1 holds the title; these tests use child 0 as the back button, 2 as the
        // new-message mark and 3 as the more button.
        assertEquals("Hi", toolbarView(1).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) activity.mKZToolbar.getBackground()).getColor());
    }

    @Test
    public void pageTakesOverTheBackButton() {
        // Code 2 maps to PAGE_TYPE_SUB, as pageSetsThePageType shows.
        exec("setPageType", "p", "[2]");
        exec("setBackClick", "back", "[true]");
        toolbarView(0).performClick();
        // Once the page has claimed the back button, the click is answered with an S11 entry for
        // callback id back instead of being handled natively.
        assertTrue(messages().contains("S11 back"));
    }

    @Test
    public void menuChoicesAndClicksReachThePage() {
        exec("setWebPopMenu", "pop", "[[{\"title\":\"A\",\"value\":\"a\"}]]");
        toolbarView(3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // reset comes between the popup choice and the more click; the assertions below show that
        // both callbacks still arrive, and that the chosen value a is sent with id pop as sa.
        exec("reset", "r", "[]");
        exec("setActionMoreClick", "more", "[true]");
        toolbarView(3).performClick();
        exec("setLeftDrawerMenu", "drawer", "[[{\"title\":\"D\",\"value\":\"d\"}]]");
        // Position 0 picks the single drawer entry, whose value d is sent to the page under
        // callback id drawer.
        activity.mDrawerMenuList.performItemClick(null, 0, 0);
        String messages = messages();
        assertTrue(messages.contains("S11 pop sa"));
        assertTrue(messages.contains("S11 more"));
        assertTrue(messages.contains("S11 drawer sd"));
    }

    @Test
    public void pageShowsAndHidesTheNewMessageMark() {
        exec("setNewMessage", "m", "[true]");
        assertTrue(ViewUtils.getVisible(toolbarView(2)));
        exec("setNewMessage", "m", "[false]");
        assertFalse(ViewUtils.getVisible(toolbarView(2)));
    }

    @Test
    public void pageSetsThePageType() {
        PageType[] types = {PageType.PAGE_TYPE_HOME, PageType.PAGE_TYPE_TOP, PageType.PAGE_TYPE_SUB, PageType.PAGE_LEVEL_EXT};
        // Codes pair index by index with the types above, so -3 is expected to give
        // PAGE_LEVEL_EXT.
        int[] codes = {0, 1, 2, -3};
        for (int i = 0; i < codes.length; i++) {
            exec("setPageType", "p", "[" + codes[i] + "]");
            assertEquals(types[i], activity.mKZToolbar.getPageType());
        }
    }

    @Test
    public void disableRefreshEndsAndStopsPullingUntilReset() {
        pull();
        exec("disableRefresh", "d", "[]");
        assertFalse(activity.mSwipe.isRefreshing());
        pull();
        assertFalse(activity.mSwipe.isRefreshing());
        exec("reset", "r", "[]");
        pull();
        assertTrue(activity.mSwipe.isRefreshing());
    }

    @Test
    public void pageClosesTheScreen() {
        exec("exit", "e", "[]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownActionIsAnsweredWithAnError() {
        exec("fly", "f", "[]");
        // An unknown action is answered with an F07 entry under its callback id, so the page is
        // not left without a reply.
        assertTrue(messages().contains("F07 f"));
    }
}
