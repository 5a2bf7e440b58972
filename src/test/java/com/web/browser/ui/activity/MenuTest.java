/*
 * Drives the home screen's main menu through Robolectric. Each test launches the app and opens
 * pages with open, which waits until the tab's web view is asked to load the typed address and
 * then plays a finished load with a title. The popup menu is opened either from its button or with
 * the hardware menu key. menu and menuBy wait for a new popup to show, position finds an item by
 * its adapter item's data, and pick or nav click it. A shadow web view counts loadUrl calls and
 * answers getTitle, so tests can count reloads and check shared titles.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.internet.webbrowser.R;
import com.web.browser.AppTest;
import com.web.browser.ui.adapters.HomeSubMenuAdapter.Type;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.List;

/** The main menu's jobs J16-J18, J22, J23, played from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.ShadowTitledWebView.class)
public class MenuTest extends AppTest {

    /** The web engine: it reports the page's title and counts the loads asked of it. */
    @Implements(WebView.class)
    public static class ShadowTitledWebView extends ShadowWebView {
        /**
         * Title that getTitle reports; it stays null until open sets it, which happens before the
         * page load is played.
         */
        String title;
        /**
         * Count of loadUrl calls on this web view; j22 compares it before and after each
         * desktop-mode switch to prove that exactly one reload follows each switch.
         */
        int loads;

        @Implementation
        protected void loadUrl(String url) {
            // Counts first, then hands on to ShadowWebView so that getLastLoadedUrl still records
            // the address.
            loads++;
            super.loadUrl(url);
        }

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    @After
    public void restoreConfig() throws IOException {
        // j23 serves a config with a changed latest version; putting the bundled asset back means
        // later tests start from the stock config.
        server.config = asset("default_config.enc");
    }

    @Test
    public void j16_menuOpensFromButtonAndMenuKeyAndNavigatesCurrentTab() {
        HomeActivity home = launch();
        // Both pages open in the same current tab, and open pushes one history entry per call, so
        // this engine ends with two entries and can go back.
        WebView page = open(home, "news.example", "News");
        open(home, "shop.example", "Shop");
        ShadowWebView engine = shadowOf(page);

        ListView menu = menu(home.findViewById(R.id.home_menu_button));
        View back = nav(menu, R.id.menu_item_navigation_back);
        // An activated arrow is one that can act: back can, and forward can't because nothing has
        // been gone back from yet.
        assertTrue(back.isActivated());
        assertFalse(nav(menu, R.id.menu_item_navigation_forward).isActivated());
        back.performClick();
        assertEquals(1, engine.getGoBackInvocations());
        // Tapping a navigation item also closes the popup.
        assertFalse(popup().isShowing());

        // The menu key must open the same popup; menuBy only accepts a popup other than the last
        // one, so the popup closed by the back tap can't pass.
        menu = menuBy(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        nav(menu, R.id.menu_item_navigation_forward).performClick();
        assertEquals(1, engine.getGoForwardInvocations());

        // Refresh is reached from a freshly opened menu and also closes the popup.
        nav(menu(home.findViewById(R.id.home_menu_button)), R.id.menu_item_navigation_refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());
        assertFalse(popup().isShowing());
    }

    @Test
    public void j17_starBookmarksCurrentPageAndRemovesIt() {
        HomeActivity home = launch();
        open(home, "news.example", "News");

        // The star is inactive while the page isn't saved.
        View star = nav(menu(home.findViewById(R.id.home_menu_button)), R.id.menu_item_navigation_bookmark);
        assertFalse(star.isActivated());
        star.performClick();
        // The test waits for the confirmation toast before it reads the store.
        waitFor(() -> home.getString(R.string.bookmark_added).equals(ShadowToast.getTextOfLatestToast()));
        List<Bookmark> saved = home.dbStorage.getBookmarks().toBlocking().first();
        assertEquals(1, saved.size());
        // The bookmark takes the engine's title and the http address that open awaited.
        assertEquals("News", saved.get(0).name);
        assertEquals("http://news.example", saved.get(0).url);

        // A new menu is built so that the star reads the saved state.
        star = nav(menu(home.findViewById(R.id.home_menu_button)), R.id.menu_item_navigation_bookmark);
        assertTrue(star.isActivated());
        star.performClick();
        waitFor(() -> home.getString(R.string.bookmark_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.dbStorage.getBookmarks().toBlocking().first().isEmpty());
    }

    @Test
    public void j18_newTabFromMenuAndTabsScreenButtonAndFloatingButton() {
        HomeActivity home = launch();
        open(home, "news.example", "News");
        pick(menu(home.findViewById(R.id.home_menu_button)), Type.NEW_TAB);
        // A new tab leaves the blank home view showing, and no dialog pops up.
        assertShowsHome(home);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ListView menu = menu(home.findViewById(R.id.home_menu_button));
        // On the blank home view the menu drops the navigation row and share, so position finds
        // neither.
        assertEquals(-1, position(menu, Type.NAVIGATE));
        assertEquals(-1, position(menu, Type.SHARE));
        popup().dismiss();
        open(home, "shop.example", "Shop");
        // Opening a page from the blank home view gives a second tab, as the toolbar counter
        // shows.
        assertEquals("2", tabsCount(home));

        // Tries the toolbar's new-tab button and the tabs screen's add button, each on a freshly
        // built tabs screen; each must finish that screen and bring back the blank home view, and
        // the count stays at 2.
        for (int button : new int[] {R.id.toolbar_new_tab, R.id.tabs_add_new_tab_btn}) {
            home.findViewById(R.id.toolbar_tabs_icon).performClick();
            IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            // The tabs screen must be started for a result with request code 222.
            assertEquals(222, started.requestCode);
            TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, started.intent).setup().get();
            tabs.findViewById(button).performClick();
            assertTrue(tabs.isFinishing());
            // The result is handed to home by hand from the tabs screen's shadow, then idle runs
            // the posted work.
            shadowOf(home).receiveResult(started.intent, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
            idle();
            assertShowsHome(home);
            assertEquals("2", tabsCount(home));
        }
    }

    @Test
    public void j22_shareSendsAddressAndTitle_desktopSiteAndBack() {
        HomeActivity home = launch();
        WebView page = open(home, "news.example", "News");
        // Shadow.extract returns the titled shadow that the class's Config registers for WebView.
        ShadowTitledWebView engine = Shadow.extract(page);

        pick(menu(home.findViewById(R.id.home_menu_button)), Type.SHARE);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://news.example", send.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is the title that open set on the engine.
        assertEquals("News", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Records the mobile agent and the load count before the switch.
        String mobileAgent = page.getSettings().getUserAgentString();
        int loads = engine.loads;
        pick(menu(home.findViewById(R.id.home_menu_button)), Type.DESKTOP_MODE);
        // Desktop mode uses the agent named in the remote config and reloads the same address
        // once.
        assertEquals(home.sessionManager.getRemoteConfig().getString("settings/desktopUserAgent"),
                page.getSettings().getUserAgentString());
        assertEquals(loads + 1, engine.loads);
        assertEquals("http://news.example", engine.getLastLoadedUrl());

        ListView menu = menu(home.findViewById(R.id.home_menu_button));
        View desktop = menu.getAdapter().getView(position(menu, Type.DESKTOP_MODE), null, menu);
        // The desktop row's check image is activated while desktop mode is on.
        assertTrue(desktop.findViewById(R.id.menu_item_check_image).isActivated());
        // Picking desktop mode again turns it off, restores the mobile agent and reloads once
        // more.
        pick(menu, Type.DESKTOP_MODE);
        assertEquals(mobileAgent, page.getSettings().getUserAgentString());
        assertEquals(loads + 2, engine.loads);
    }

    @Test
    public void j23_updateDialogWhenConfigNamesNewerVersion_aboutShowsVersion() throws IOException {
        // Parses the bundled config, gives its app section a latest version code 304013 and name
        // 3.5.0, and serves it before launch.
        JsonObject config = new JsonParser().parse(asset("default_config.enc")).getAsJsonObject();
        config.getAsJsonObject("app").addProperty("latestVerCode", 304013);
        config.getAsJsonObject("app").addProperty("latestVerName", "3.5.0");
        server.config = config.toString();
        HomeActivity home = launch();
        // The config arrives after launch, so the test waits until the app holds the new code.
        waitFor(() -> home.sessionManager.getRemoteConfig().getInteger("app/latestVerCode") == 304013);
        open(home, "news.example", "News");

        // Picking a new tab shows the update dialog, titled with the latest version name.
        pick(menu(home.findViewById(R.id.home_menu_button)), Type.NEW_TAB);
        ShadowAlertDialog update = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(home.getString(R.string.update_application, "3.5.0"), update.getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        pick(menu(home.findViewById(R.id.home_menu_button)), Type.ABOUT);
        // About shows the app's own version name, 3.4.12, not the served one.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3.4.12"));
    }

    /** Opens the address in the current tab (a new one when none) and plays the engine's page load. */
    public static WebView open(HomeActivity home, String address, String title) {
        typeAddress(home, address);
        ViewGroup box = home.tabContainerView;
        waitFor(() -> box.getChildCount() > 0 && ("http://" + address).equals(shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl()));
        WebView page = (WebView) box.getChildAt(0);
        ShadowTitledWebView engine = Shadow.extract(page);
        // Pushing the loaded address into the shadow's history lets the back and forward state
        // follow the pages opened.
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        // The title is set before the load is played, so that code running on load reads it
        // through getTitle.
        engine.title = title;
        playPageLoad(page, title);
        return page;
    }

    public static String tabsCount(HomeActivity home) {
        // The tabs icon shows the tab count as its text.
        return ((TextView) home.findViewById(R.id.toolbar_tabs_icon)).getText().toString();
    }

    public static PopupWindow popup() {
        // The last popup the application shadow saw; it may be one that was closed earlier.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a popup menu with its button and returns its list once shown. */
    public static ListView menu(View button) {
        return menuBy(button::performClick);
    }

    static ListView menuBy(Runnable opener) {
        PopupWindow before = popup();
        opener.run();
        // The popup is compared by reference with the one seen before the opener ran, so a
        // leftover popup never counts as the new one.
        waitFor(() -> popup() != before && popup().isShowing());
        return (ListView) popup().getContentView().findViewById(R.id.submenu_list);
    }

    static int position(ListView menu, Object type) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares each item's data by identity with the wanted type and returns the first
            // match, or -1 when the menu lacks it.
            if (((BaseAdapterLabelItem<?>) menu.getAdapter().getItem(i)).data == type) {
                return i;
            }
        }
        return -1;
    }

    public static void pick(ListView menu, Object type) {
        int i = position(menu, type);
        // Fails with the type named when the menu has no such item.
        assertTrue("menu item " + type, i >= 0);
        // Clicks a newly built row with position and id both i; idle then runs what the click
        // posted.
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        idle();
    }

    private static View nav(ListView menu, int id) {
        // back, forward, refresh and the star are views inside the single navigation row, built
        // fresh from the adapter on each call.
        return menu.getAdapter().getView(position(menu, Type.NAVIGATE), null, menu).findViewById(id);
    }

    private static void assertShowsHome(HomeActivity home) {
        // The blank home view: home shown, no web view in the tab container, an empty address and
        // no current tab.
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        assertEquals(0, home.tabContainerView.getChildCount());
        assertEquals("", home.getAddressText());
        assertNull(home.tabsManager.currentTab);
    }
}
