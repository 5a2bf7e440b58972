/*
 * Exercises the home screen's address bar and page browsing with Robolectric: addresses and search
 * phrases, history and server suggestions, the long-press menu, edit mode, the stop and reload
 * button, progress, favicon, title, hiding the bar while scrolling, and back and forward. The web
 * engine is played by hand. ShadowEngine adds load progress and a stop count to Robolectric's
 * WebView shadow, while play() and progress() call the WebViewClient and WebChromeClient that the
 * app registered, in the order of a real load. after() advances main-looper time where the screen
 * acts on delayed work, and waitFor polls for results that don't appear at once.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.AppTest;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** J2-J8: the address bar and page browsing on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeBrowseTest.ShadowEngine.class)
public class HomeBrowseTest extends AppTest {

    /** The web engine's load progress and stop, which the host's web view lacks. */
    @Implements(WebView.class)
    public static class ShadowEngine extends ShadowWebView {
        /**
         * Value returned by getProgress; progress() sets it before calling the chrome client, so
         * the app reads the same percentage it was told.
         */
        int progress;
        /**
         * Counts stopLoading calls, so j6 can check that the stop button reached the engine once
         * and that reload didn't stop it.
         */
        int stops;

        @Implementation
        protected int getProgress() {
            return progress;
        }

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    @Test
    public void j2_addressOpensInCurrentTabAndPhraseOpensProviderSearch() {
        HomeActivity home = launch();
        home.searchManager.setCurrentProvider("example");
        typeAddress(home, "news.example");
        WebView page = page(home);
        assertEquals("http://news.example", shadowOf(page).getLastLoadedUrl());
        // Finishes the first load, so the bar leaves its loading state before the next input.
        play(page, "http://news.example");

        AddressSearchView bar = bar(home);
        bar.requestFocus();
        bar.setText("cute cats");
        // The go button's visibility is only checked after 200 ms of looper time, giving the
        // screen's delayed work time to run after the text changes.
        after(200);
        View go = home.findViewById(R.id.go_image_button);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        idle();
        assertSame(page, page(home));
        assertEquals("1", tabsCount(home));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://search.example/search?q=cute+cats&lang="));
        waitFor(() -> !history(home, "cute cats").isEmpty());
        assertTrue(history(home, "news").isEmpty());
    }

    /**
     * With the no-browsing-history setting committed before typing, a search still loads but
     * stores nothing.
     */
    @Test
    public void j2_noBrowsingHistorySettingKeepsNoSearches() {
        HomeActivity home = launch();
        prefs(home).edit().putBoolean(home.getString(R.string.key_no_browsing_history), true).commit();
        typeAddress(home, "cute cats");
        assertTrue(shadowOf(page(home)).getLastLoadedUrl().contains("q=cute+cats"));
        assertTrue(history(home, "cute").isEmpty());
    }

    /**
     * Suggestions list history matches first, then the server's in the order served. An address is
     * never sent to the suggestion server. The arrow on a row copies its text into the bar without
     * leaving edit mode or opening a tab, and picking the history row searches it and refreshes
     * its visit time.
     */
    @Test
    public void j3_suggestionsFromHistoryAndServerPickOneOrCopyIt() {
        HomeActivity home = launch();
        home.searchManager.setCurrentProvider("example");
        home.dbStorage.insertHistory(new HistoryItem("cat videos", 1000)).toBlocking().first();
        AddressSearchView bar = bar(home);
        bar.requestFocus();
        bar.setText("cat");
        ListAdapter list = bar.getAdapter();
        waitFor(() -> texts(list).equals("[cat videos, cat one, cat two, cat three]"));
        assertTrue(server.received.contains("GET http://search.example/suggest?q=cat"));

        bar.setText("shop.example/item?id=7"); // an address is never fetched as a suggestion
        // The log line shows the input was handled, so the check below can't pass just because the
        // app hasn't acted yet.
        waitFor(() -> logged("Suggestion url is empty"));
        assertFalse(server.received.stream().anyMatch(request -> request.contains("shop.example")));
        bar.setText("cat");
        waitFor(() -> texts(list).equals("[cat videos, cat one, cat two, cat three]"));
        // Row 2 is "cat two"; its arrow fills the bar and keeps edit mode, and no tab exists yet.
        list.getView(2, null, (ViewGroup) bar.getParent()).findViewById(R.id.row_suggestion_arrow).performClick();
        assertEquals("cat two", bar.getText().toString());
        assertEquals(Mode.EDIT_MODE, home.addressBarContainer.mode);
        assertEquals(0, home.tabContainerView.getChildCount());

        bar.setText("cat");
        waitFor(() -> texts(list).equals("[cat videos, cat one, cat two, cat three]"));
        bar.showDropDown(); // the host's window counts as hidden, so the drop-down doesn't show on its own
        // performItemClick needs the drop-down's own ListView, which is read from
        // AutoCompleteTextView's mPopup field.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(bar, "mPopup")).getListView();
        rows.performItemClick(list.getView(0, null, rows), 0, 0);
        WebView page = page(home);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://search.example/search?q=cat+videos&"));
        // "cat videos" was stored with visit time 1000; picking it must store a newer time.
        waitFor(() -> history(home, "cat videos").get(0).visitTime > 1000);
    }

    /**
     * Turning search history off leaves only server rows. Turning history back on and suggestions
     * off leaves only the history row, and no suggest request is made for "ca".
     */
    @Test
    public void j3_historyAndSuggestionSwitchesLeaveTheirPartOut() {
        HomeActivity home = launch();
        home.searchManager.setCurrentProvider("example");
        home.dbStorage.insertHistory(new HistoryItem("cat videos", 1000)).toBlocking().first();
        prefs(home).edit().putBoolean(home.getString(R.string.key_search_history), false).commit();
        AddressSearchView bar = bar(home);
        bar.requestFocus();
        bar.setText("cat");
        ListAdapter list = bar.getAdapter();
        waitFor(() -> texts(list).equals("[cat one, cat two, cat three]"));

        prefs(home).edit().putBoolean(home.getString(R.string.key_search_history), true)
                .putBoolean(home.getString(R.string.key_search_suggestions), false).commit();
        bar.setText("ca");
        // Waiting on the prefix and then asserting the exact list checks that no server rows
        // follow the history row.
        waitFor(() -> texts(list).startsWith("[cat videos"));
        assertEquals("[cat videos]", texts(list));
        assertFalse(server.received.stream().anyMatch(request -> request.endsWith("suggest?q=ca")));
    }

    /**
     * By position, the long-press menu offers paste-and-go (0), paste (1) and copy (2).
     * Paste-and-go with an empty clipboard gives the nothing-to-paste toast, paste only fills the
     * bar, paste-and-go loads the address, and copy puts the page URL over the clipboard's
     * "other".
     */
    @Test
    public void j4_longPressMenuPastesGoesAndCopies() {
        HomeActivity home = launch();
        AddressSearchView bar = bar(home);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        menuItem(bar, 0);
        assertEquals(home.getString(R.string.nothing_to_paste), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "news.example"));
        menuItem(bar, 1);
        assertEquals("news.example", bar.getText().toString());
        assertEquals(0, home.tabContainerView.getChildCount());
        menuItem(bar, 0);
        WebView page = page(home);
        assertEquals("http://news.example", shadowOf(page).getLastLoadedUrl());
        play(page, "http://news.example");

        clipboard.setPrimaryClip(ClipData.newPlainText("", "other"));
        menuItem(bar, 2);
        assertEquals("http://news.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The clear button empties the text and stays in edit mode; a second click on an empty bar
     * leaves edit mode and hides it. The back key, sent before the IME as a keyboard's back press
     * would be, and a tap on the page area both end edit mode.
     */
    @Test
    public void j5_editModeClearTextBackKeyAndTapOutside() {
        HomeActivity home = launch();
        AddressSearchView bar = bar(home);
        View clear = home.findViewById(R.id.remove_all_text);
        bar.requestFocus();
        assertEquals(Mode.EDIT_MODE, home.addressBarContainer.mode);
        assertEquals(View.VISIBLE, clear.getVisibility());
        bar.setText("abc");
        clear.performClick();
        assertEquals("", bar.getText().toString());
        assertEquals(Mode.EDIT_MODE, home.addressBarContainer.mode);
        clear.performClick();
        assertEquals(Mode.NORMAL_MODE, home.addressBarContainer.mode);
        assertEquals(View.GONE, clear.getVisibility());

        bar.requestFocus();
        bar.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Mode.NORMAL_MODE, home.addressBarContainer.mode);

        bar.requestFocus();
        assertEquals(Mode.EDIT_MODE, home.addressBarContainer.mode);
        // A touch-down at (10, 300) on the container below the bar counts as a tap outside it, and
        // it also clears the bar's focus.
        home.homeViewContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals(Mode.NORMAL_MODE, home.addressBarContainer.mode);
        assertFalse(bar.hasFocus());
    }

    /**
     * An Enter press sends both a down and an up event; one tab and the loaded address show the
     * pair submitted once, after 300 ms of looper time in which a second submit could have acted.
     */
    @Test
    public void j5_hardwareEnterSubmitsOnce() {
        HomeActivity home = launch();
        AddressSearchView bar = bar(home);
        bar.requestFocus();
        bar.setText("news.example");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        WebView page = page(home);
        after(300);
        assertEquals("1", tabsCount(home));
        assertEquals("http://news.example", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * While loading (started, 30%) the button shows the stop icon; a click stops the engine once
     * and hides the progress bar. After a full load it shows refresh, a click reloads once, and
     * the stop count stays 1.
     */
    @Test
    public void j6_stopWhileLoadingAndReloadWhenLoaded() {
        HomeActivity home = launch();
        typeAddress(home, "news.example");
        WebView page = page(home);
        ImageView button = home.addressBarContainer.loadStateButton;
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://news.example", null);
        progress(page, 30);
        assertEquals(R.drawable.ic_stop_x, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(1, ((ShadowEngine) Shadow.extract(page)).stops);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progress_bar).getVisibility());

        play(page, "http://news.example");
        assertEquals(R.drawable.ic_refresh, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(1, ((ShadowEngine) Shadow.extract(page)).stops);
    }

    /**
     * The bar shows the started URL with the earth icon, and the progress bar width is the parent
     * width times percent over 100. A received icon is scaled to the address_favorite_icon size
     * and the title reaches the current tab item. At 100% the bar hides only after a delay.
     * Scrolling moves the address bar only in full-screen mode.
     */
    @Test
    public void j7_progressFaviconTitleAddressAndBarHidingOnScroll() {
        HomeActivity home = launch();
        typeAddress(home, "news.example");
        WebView page = page(home);
        String url = "http://news.example";
        ImageView favIcon = home.addressBarContainer.favIcon;
        View progressBar = home.findViewById(R.id.progress_bar);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        idle();
        assertEquals(url, bar(home).getText().toString());
        assertEquals(R.drawable.ic_earth, shadowOf(favIcon.getDrawable()).getCreatedFromResId());
        progress(page, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Integer arithmetic: with a parent 720 px wide, 40% gives 720 * 40 / 100 = 288 px.
        assertEquals(((View) progressBar.getParent()).getWidth() * 40 / 100, progressBar.getLayoutParams().width);
        assertTrue(progressBar.getLayoutParams().width > 0);
        shadowOf(page).getWebChromeClient().onReceivedIcon(page, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        waitFor(() -> favIcon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) favIcon.getDrawable()).getBitmap().getWidth()
                == home.getResources().getDimensionPixelSize(R.dimen.address_favorite_icon));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "News");
        waitFor(() -> "News".equals(home.tabsManager.currentItem.title));
        progress(page, 100);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // 500 ms of looper time lets the delayed hide of the completed progress bar run.
        after(500);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();

        View bar = home.addressBarContainer;
        // With full screen off, a 50 px scroll leaves the top margin at 0; with it on, a 100 px
        // scroll sets the margin to minus the bar's height, moving it out of view above.
        prefs(home).edit().putBoolean(home.getString(R.string.key_full_screen), false).commit();
        scroll(page, 50);
        assertEquals(0, ((LinearLayout.LayoutParams) bar.getLayoutParams()).topMargin);
        prefs(home).edit().putBoolean(home.getString(R.string.key_full_screen), true).commit();
        scroll(page, 100);
        assertTrue(bar.getHeight() > 0);
        assertEquals(-bar.getHeight(), ((LinearLayout.LayoutParams) bar.getLayoutParams()).topMargin);
    }

    /**
     * Back calls goBack once and the bar follows the engine's URL; forward from the submenu
     * returns to the later page. On the first page, one back press only shows the press-again
     * toast, and a second press shortly after finishes the activity.
     */
    @Test
    public void j8_backForwardAndDoubleBackToExit() throws InterruptedException {
        HomeActivity home = launch();
        typeAddress(home, "news.example");
        WebView page = page(home);
        play(page, "http://news.example");
        typeAddress(home, "sport.example");
        play(page, "http://sport.example");
        assertEquals("http://sport.example", bar(home).getText().toString());

        home.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // page.getUrl() now reports the entry the shadow moved to, so replaying it updates the bar
        // without adding a history entry.
        play(page, page.getUrl());
        assertEquals("http://news.example", bar(home).getText().toString());

        home.addressBarContainer.getMenuBtn().performClick();
        waitFor(() -> home.subMenu != null && home.subMenu.isShowing());
        PopupWindow popup = ReflectionHelpers.getField(home.subMenu, "popupWindow");
        waitFor(() -> popup.getContentView().findViewById(R.id.menu_item_navigation_forward) != null);
        popup.getContentView().findViewById(R.id.menu_item_navigation_forward).performClick();
        play(page, page.getUrl());
        assertEquals("http://sport.example", bar(home).getText().toString());

        home.onBackPressed();
        play(page, page.getUrl());
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A few milliseconds pass between the two presses, as a user's second press would.
        Thread.sleep(5);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static AddressSearchView bar(HomeActivity home) {
        return home.addressBarContainer.getAddressSearchView();
    }

    /**
     * Waits until a tab is shown, then returns the tab container's first child, the current page's
     * WebView.
     */
    private static WebView page(HomeActivity home) {
        waitFor(() -> home.tabContainerView.getChildCount() > 0);
        return (WebView) home.tabContainerView.getChildAt(0);
    }

    /**
     * Text of the tab counter in the toolbar, such as "1".
     */
    private static String tabsCount(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_tabs_icon)).getText().toString();
    }

    private static android.content.SharedPreferences prefs(HomeActivity home) {
        return home.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Blocks for the first result of the history lookup that matches the pattern.
     */
    private static List<HistoryItem> history(HomeActivity home, String pattern) {
        return home.dbStorage.getHistoryByUrl(pattern).toBlocking().first();
    }

    /**
     * Formats the adapter's display texts as "[a, b]", like List.toString, so tests compare whole
     * lists as strings.
     */
    private static String texts(ListAdapter list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            all.append(i == 0 ? "" : ", ").append(((SearchItem) list.getItem(i)).getDisplayText());
        }
        return "[" + all + "]";
    }

    /**
     * Advances the main looper's clock by the given time, running every task due within it.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The long press must be handled (performLongClick returns true), and it shows a dialog whose
     * item is clicked by position.
     */
    private static void menuItem(AddressSearchView bar, int item) {
        assertTrue(bar.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Plays the engine reporting load progress. */
    private static void progress(WebView page, int percent) {
        ((ShadowEngine) Shadow.extract(page)).progress = percent;
        // getProgress is set first, then the chrome client is told, as a real engine would do.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, percent);
        idle();
    }

    /** Plays the engine loading the page at url: start, full progress, finish, and an entry in its history. */
    private static void play(WebView page, String url) {
        // Pushes a history entry only when the URL differs from the current one, so replaying the
        // current page after back or forward doesn't add a duplicate that would change later back
        // and forward steps.
        WebHistoryItem current = page.copyBackForwardList().getCurrentItem();
        if (current == null || !url.equals(current.getUrl())) {
            shadowOf(page).pushEntryToHistory(url);
        }
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        progress(page, 100);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // 500 ms of looper time lets the screen's delayed work after a finished load run, such as
        // hiding the progress bar.
        after(500);
    }

    /** A finger drags the page up by dy pixels and the engine scrolls it. */
    private static void scroll(WebView page, int dy) {
        // The touches give the screen the drag gesture, and scrollTo sets the WebView's scroll
        // position by dy, since the shadow doesn't scroll from touches.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        page.scrollTo(0, page.getScrollY() + dy);
        idle();
    }
}
