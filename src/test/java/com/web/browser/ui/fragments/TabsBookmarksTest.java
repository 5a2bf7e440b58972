/*
 * Robolectric tests that launch the home screen, open the tabs and bookmarks screens from the
 * intents it starts for a result, and act on their rows, menus, dialogs and snackbars. Each
 * screen's result is then handed back to the home screen. The field started holds the intent
 * captured when a screen opens, so back() must follow the tabsScreen() or bookmarksScreen() call
 * for that same screen. Lists are read by forcing a tall layout on the RecyclerView. Database
 * writes, delayed deletes and image loads are awaited by polling and by moving the main looper's
 * clock forward.
 */
package com.web.browser.ui.fragments;

import static com.web.browser.ui.activity.MenuTest.menu;
import static com.web.browser.ui.activity.MenuTest.open;
import static com.web.browser.ui.activity.MenuTest.pick;
import static com.web.browser.ui.activity.MenuTest.tabsCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.AppTest;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.TabsManager;
import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.MenuTest;
import com.web.browser.ui.activity.TabsActivity;
import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.utils.BitmapUtils;
import com.web.browser.utils.BitmapAndFileUtils;
import com.web.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tabs and bookmarks screens' jobs J19-J21, played from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.ShadowTitledWebView.class)
public class TabsBookmarksTest extends AppTest {
    /**
     * Last activity the home screen started for a result; back() replays its intent with the
     * closed screen's result code and data.
     */
    private IntentForResult started;

    @Test
    public void j19_tabsScreenListsSwitchesClosesOneWithUndoAndClosesAll() {
        // Three tabs are opened in the order News, Shop, Mail, with a return home before each new
        // one, so Mail ends up current.
        HomeActivity home = launch();
        open(home, "news.example", "News");
        home.showHome();
        WebView shop = open(home, "shop.example", "Shop");
        home.showHome();
        open(home, "mail.example", "Mail");
        TabsManager tabsManager = graph();
        // The host draws no page, so the screenshot the app takes of it is put in place here.
        BitmapAndFileUtils.saveAsJpeg(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                FileUtils.getTabScreenshotFile(tabsManager.currentItem.id, "http://mail.example"));

        // The tabs list shows the newest tab first, so row 0 is Mail and row 1 is Shop.
        TabsActivity tabs = tabsScreen(home);
        ImageView screenshot = (ImageView) rows(tabs).get(0).findViewById(R.id.row_tab_screenshot);
        // later() always returns true, so each poll moves the clock 250 ms ahead until the image
        // loader has set the screenshot.
        waitFor(() -> later(Duration.ofMillis(250)) && screenshot.getDrawable() != null);
        assertEquals("[Mail, Shop, News]", titles(tabs).toString());
        // Clicking a row finishes the tabs screen; only after back() does the home screen switch
        // to that tab.
        rows(tabs).get(1).performClick();
        back(home, tabs);
        assertEquals(shop, tab(home));
        assertEquals("http://shop.example", home.getAddressText());

        tabs = tabsScreen(home);
        // The switched-to tab has moved to the top, giving [Shop, Mail, News], so row 2 here is
        // News.
        rows(tabs).get(2).findViewById(R.id.row_tab_close).performClick();
        assertEquals("[Shop, Mail]", titles(tabs).toString());
        snackbarAction(tabs, R.string.tab_removed_snackbar).performClick();
        assertEquals("[Shop, Mail, News]", titles(tabs).toString());
        // Closes Shop, the current tab, so the home screen must fall back to one of the others.
        rows(tabs).get(0).findViewById(R.id.row_tab_close).performClick();
        assertEquals("[Mail, News]", titles(tabs).toString());
        // Stored tabs follow the list only after asynchronous writes, hence the wait.
        waitFor(() -> storedTabs(tabsManager).size() == 2);
        assertEquals("[Mail, News]", storedTabs(tabsManager).toString());
        tabs.onBackPressed();
        back(home, tabs);
        assertEquals("2", tabsCount(home));
        assertTrue(tab(home) != null && tab(home) != shop);

        tabs = tabsScreen(home);
        // Close-all first asks for confirmation; cancelling closes the dialog and leaves the
        // screen open.
        pick(menu(tabs.findViewById(R.id.toolbar_menu)), TabsSubMenuAdapter.Type.CLOSE_ALL);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_cancel).performClick();
        assertFalse(confirm.isShowing() || tabs.isFinishing());
        pick(menu(tabs.findViewById(R.id.toolbar_menu)), TabsSubMenuAdapter.Type.CLOSE_ALL);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        back(home, tabs);
        waitFor(() -> storedTabs(tabsManager).isEmpty());
        assertEquals(null, tab(home));
        // With no tabs the toolbar count shows an empty string, not "0".
        assertEquals("", tabsCount(home));
    }

    @Test
    public void j19_tabsBeyondTheMemoryBudgetLeaveTheCacheAndComeBackFromTheirFiles() {
        HomeActivity home = launch();
        TabsManager tabsManager = graph();
        // Opens four tabs A to D, the same way as the first test.
        open(home, "a.example", "A");
        for (String site : new String[] {"b", "c", "d"}) {
            home.showHome();
            open(home, site + ".example", site.toUpperCase());
        }
        waitFor(() -> storedTabs(tabsManager).size() == 4);
        // The view cache holds fewer than four tabs, so at least one exists only as a stored row.
        assertTrue(tabsManager.tabViewCache.snapshot().size() < 4);
        TabsActivity tabs = tabsScreen(home);
        // Row 3 is A, the oldest tab; it must be rebuilt by reloading its stored URL.
        rows(tabs).get(3).performClick();
        back(home, tabs);
        waitFor(() -> tab(home) != null && "http://a.example".equals(shadowOf(tab(home)).getLastLoadedUrl()));
        assertEquals("http://a.example", home.getAddressText());

        // a white screenshot with something drawn on it is kept, a blank one is not
        Bitmap shot = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // A 2x1 all-white bitmap counts as one colour; setting its second pixel red makes it two.
        shot.eraseColor(Color.WHITE);
        assertTrue(BitmapUtils.isSingleColor(shot));
        shot.setPixel(1, 0, Color.RED);
        assertFalse(BitmapUtils.isSingleColor(shot));
    }

    @Test
    public void j20_lastSessionOfferedAtStartRestoresFromSnackbar() {
        // Seeded before launch so the home screen finds the session when it starts.
        lastSession();
        HomeActivity home = launch();
        // The message is filled with the tab count "2" and the word for tabs.
        assertEquals(home.getString(R.string.you_have_tabs_from_last_session, "2", home.getString(R.string.tabs_session)),
                snackbarText(home));
        snackbarAction(home, R.string.you_have_tabs_from_last_session).performClick();
        waitFor(() -> "2".equals(tabsCount(home)));
        // The next activity started for a result is built as a tabs screen to read the restored
        // order.
        started = shadowOf(home).getNextStartedActivityForResult();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, started.intent).setup().get();
        // Newest first: Old shop (stamp 1002) comes before Old news (1001).
        assertEquals("[Old shop, Old news]", titles(tabs).toString());
    }

    @Test
    public void j20_lastSessionRestoresFromHomeMenuAfterSnackbarHint() {
        lastSession();
        HomeActivity home = launch();
        // Eight seconds lets the restore snackbar time out, which leads to a toast pointing to the
        // menu.
        later(Duration.ofSeconds(8));
        waitFor(() -> home.getString(R.string.restore_available_from_menu).equals(ShadowToast.getTextOfLatestToast()));
        pick(menu(home.findViewById(R.id.home_menu_button)), HomeSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION);
        waitFor(() -> "2".equals(tabsCount(home)));
    }

    @Test
    public void j20_lastSessionRestoresFromTabsMenu() {
        lastSession();
        HomeActivity home = launch();
        TabsActivity tabs = tabsScreen(home);
        // No tab is open yet, so the empty-list view shows.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabs_empty).getVisibility());
        pick(menu(tabs.findViewById(R.id.toolbar_menu)), TabsSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION);
        waitFor(() -> titles(tabs).size() == 2);
        assertEquals(View.GONE, tabs.findViewById(R.id.tabs_empty).getVisibility());
        tabs.onBackPressed();
        back(home, tabs);
        assertEquals("2", tabsCount(home));

        TabsActivity again = tabsScreen(home); // closing the last tab shows "No open tabs"
        // Closing row 0 twice closes both tabs, since the second row moves up after the first
        // close.
        rows(again).get(0).findViewById(R.id.row_tab_close).performClick();
        rows(again).get(0).findViewById(R.id.row_tab_close).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tabs_empty).getVisibility());
        // the delayed deletes end here, not in a later test's files
        waitFor(() -> logged("tabId:1 and favorite Icon are deleted") && logged("tabId:2 and favorite Icon are deleted"));
    }

    @Test
    public void j21_bookmarksScreenListsOpensDeletesWithUndoCopiesAndMenusAct() {
        DBStorage db = graph().dbStorage;
        // Blocking on first() makes both bookmarks stored before the home screen launches.
        db.insertBookmark(new Bookmark("News", "http://news.example", 1L)).toBlocking().first();
        db.insertBookmark(new Bookmark("Shop", "http://shop.example", 2L)).toBlocking().first();
        HomeActivity home = launch();

        BookmarksActivity marks = bookmarksScreen(home);
        assertEquals("[News, Shop]", titles(marks).toString());
        // Clicking a bookmark finishes the screen and opens its URL in a tab.
        rows(marks).get(0).performClick();
        back(home, marks);
        waitFor(() -> tab(home) != null);
        assertEquals("http://news.example", shadowOf(tab(home)).getLastLoadedUrl());

        marks = bookmarksScreen(home);
        // A long click opens a dialog menu; Copy puts the bookmark's URL on the clipboard.
        rows(marks).get(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_menu_copy).performClick();
        assertEquals("http://shop.example", ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        rows(marks).get(1).performLongClick();
        // Delete removes the row at once, and the snackbar's undo puts it back.
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_menu_delete).performClick();
        assertEquals("[News]", titles(marks).toString());
        snackbarAction(marks, R.string.bookmark_deleted).performClick();
        assertEquals("[News, Shop]", titles(marks).toString());

        pick(menu(rows(marks).get(0).findViewById(R.id.row_bookmark_menu)), BookmarkSubMenuAdapter.Type.DELETE);
        assertEquals("[Shop]", titles(marks).toString());
        // Five seconds lets the undo snackbar time out, so the delete reaches the database.
        later(Duration.ofSeconds(5));
        waitFor(() -> db.getBookmarks().toBlocking().first().size() == 1);
        assertEquals("Shop", db.getBookmarks().toBlocking().first().get(0).name);

        // Open in new tab finishes the screen; the home screen then shows the bookmark's address.
        pick(menu(rows(marks).get(0).findViewById(R.id.row_bookmark_menu)), BookmarkSubMenuAdapter.Type.OPEN_IN_NEW_TAB);
        back(home, marks);
        waitFor(() -> "http://shop.example".equals(home.getAddressText()));
    }

    /** Lets the clock of the app's loopers go on (snackbars time out, the image loader delivers). */
    private static boolean later(Duration time) {
        // Returns true so it can sit inside a waitFor condition and move the clock ahead on every
        // poll.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return true;
    }

    /** The app's tabs manager, taken from its graph. */
    private static TabsManager graph() {
        // The fragment is never attached; it serves only as an injection target for reaching the
        // app's tabs manager.
        TabsFragment graph = new TabsFragment();
        App.getInstance().appComponent.inject(graph);
        return graph.tabsManager;
    }

    /**
     * Titles of the tabs in the stored last session, in the order the database returns them.
     */
    private static List<String> storedTabs(TabsManager tabsManager) {
        List<String> titles = new ArrayList<>();
        for (TabDataItem tab : tabsManager.dbStorage.getLastSession().toBlocking().first().tabs) {
            titles.add(tab.title);
        }
        return titles;
    }

    /** Leaves in the database a session of an earlier run with two tabs. */
    private static void lastSession() {
        // Session stamped 1000 with tabs stamped 1001 and 1002; each insert blocks until stored.
        DBStorage db = graph().dbStorage;
        Session session = db.insertSession(new Session(1000L)).toBlocking().first();
        db.insertTab(new TabDataItem(session.id, "http://news.example", "Old news", 1001L, 1001L)).toBlocking().first();
        db.insertTab(new TabDataItem(session.id, "http://shop.example", "Old shop", 1002L, 1002L)).toBlocking().first();
    }

    /**
     * The current tab is the first child of the tab container; this is null when the container is
     * empty.
     */
    private static WebView tab(HomeActivity home) {
        return (WebView) ((ViewGroup) home.findViewById(R.id.container_tab)).getChildAt(0);
    }

    /**
     * Opens the tabs screen from the toolbar icon and checks it was started with request code 222.
     */
    private TabsActivity tabsScreen(HomeActivity home) {
        home.findViewById(R.id.toolbar_tabs_icon).performClick();
        started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(222, started.requestCode);
        return Robolectric.buildActivity(TabsActivity.class, started.intent).setup().get();
    }

    /**
     * Opens bookmarks from the home menu, started with request code 224.
     */
    private BookmarksActivity bookmarksScreen(HomeActivity home) {
        pick(menu(home.findViewById(R.id.home_menu_button)), HomeSubMenuAdapter.Type.BOOKMARKS);
        started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(224, started.requestCode);
        BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class, started.intent).setup().get();
        // The condition holds only once at least one row is shown.
        waitFor(() -> !rows(screen).isEmpty()); // the list is read off the main thread
        return screen;
    }

    /** The screen has closed: its result goes back to the home screen. */
    private void back(HomeActivity home, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The list's rows, laid out tall enough for all (the host lays out only the first screenful). */
    private static List<View> rows(Activity screen) {
        idle();
        RecyclerView list = (RecyclerView) screen.findViewById(screen instanceof TabsActivity ? R.id.base_recycler_list : R.id.bookmark_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getViewTreeObserver().dispatchOnPreDraw();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * The title view id depends on which screen is given, as in rows().
     */
    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(screen)) {
            titles.add(((TextView) row.findViewById(screen instanceof TabsActivity ? R.id.row_tab_title : R.id.row_bookmark_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Reads the text of the snackbar currently in the screen's decor view.
     */
    private static String snackbarText(Activity screen) {
        idle();
        return ((TextView) screen.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    /**
     * Only the first eight characters are compared, because the shown text has its placeholders
     * filled in; a string shorter than eight characters makes substring throw.
     */
    private static View snackbarAction(Activity screen, int text) {
        assertTrue(snackbarText(screen).startsWith(screen.getString(text).substring(0, 8)));
        return screen.getWindow().getDecorView().findViewById(R.id.snackbar_action);
    }
}
