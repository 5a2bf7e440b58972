/*
 * Covers the browser screen's further jobs with Robolectric: the home tile grid, view intents, the
 * long-press menu on links and images, downloads, file choosing, full-screen video, certificate
 * warnings and the error screen. Pages are opened by typing an address and then playing a load. A
 * long press sets a hit-test result on the WebView shadow plus the static href and title that
 * ShadowEngineWebView returns for requestFocusNodeHref, fires the app's touch listener, and runs
 * the main looper for a second. Dialogs, popups and snackbars are found through Robolectric's
 * trackers or by walking the view tree, and installApp registers an activity so view and
 * get-content intents resolve.
 */
package com.web.browser.ui.activity;

import static android.webkit.WebView.HitTestResult.IMAGE_TYPE;
import static android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.AppTest;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.adapters.HomeViewRecyclerAdapter.Mode;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The browser screen's jobs J9-J15, played from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenTest.ShadowEngineWebView.class)
public class HomeScreenTest extends AppTest {

    /** The web engine's answer to requestFocusNodeHref: the pressed node's link and title. */
    @Implements(WebView.class)
    public static class ShadowEngineWebView extends ShadowWebView {
        /**
         * Static, so longPress can set them without reaching the shadow instance; every WebView in
         * the test answers with the same values until the next longPress overwrites them.
         */
        static String href, title;

        /**
         * Puts the pressed node's link under "url" and its title under "title" in the message's
         * data, then sends the message to the Handler the caller attached.
         */
        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            msg.getData().putString("url", href);
            msg.getData().putString("title", title);
            msg.sendToTarget();
        }
    }

    /**
     * The grid shows news.example from the start and, in a new tab, a site just visited. Tapping a
     * tile opens it in a new tab with a trailing "/". A long press enters edit mode, a tap on
     * another tile only leaves it, and the remove button shown in edit mode deletes that tile
     * while others stay.
     */
    @Test
    public void j9_homeGridShowsTopAndMostVisitedSitesOpensEditsAndDeletesTiles() {
        HomeActivity home = launch();
        waitFor(() -> tile(home, "news.example") != null);
        WebView page = openPage(home, "shop.example");
        menu(home, R.string.menu_new_tab);
        waitFor(() -> tile(home, "shop.example") != null);

        tile(home, "news.example").performClick();
        // The tile's page must be a different WebView from the one that showed shop.example.
        waitFor(() -> tabView(home) != null && tabView(home) != page);
        assertEquals("http://news.example/", shadowOf(tabView(home)).getLastLoadedUrl());

        menu(home, R.string.menu_new_tab);
        waitFor(() -> tile(home, "mail.example") != null);
        tile(home, "mail.example").performLongClick();
        assertEquals(Mode.EDIT_MODE, home.homeViewAdapter.mode);
        tile(home, "news.example").performClick();
        idle();
        assertEquals(Mode.NORMAL_MODE, home.homeViewAdapter.mode);
        assertEquals(VISIBLE, home.homeView.getVisibility());

        tile(home, "mail.example").performLongClick();
        idle();
        // The remove button is looked up again after the second long press, since edit mode is
        // entered anew.
        View remove = tile(home, "mail.example").findViewById(R.id.row_home_tile_remove);
        assertEquals(VISIBLE, remove.getVisibility());
        remove.performClick();
        waitFor(() -> tile(home, "mail.example") == null);
        assertTrue(tile(home, "video.example") != null);
    }

    /**
     * The manifest must resolve a browsable view intent to HomeActivity. The first link opens a
     * tab, a new link opens a second tab, and repeating the first link switches back to the tab
     * showing it without a third tab.
     */
    @Test
    public void j10_viewIntentOpensItsLinkInANewTabOrInTheTabShowingIt() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/a"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, view).setup();
        HomeActivity home = controller.get();
        waitFor(() -> tabView(home) != null);
        WebView a = tabView(home);
        // playPageLoad must report link a for this tab.
        assertEquals("http://link.example/a", playPageLoad(a, "A"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/b")));
        waitFor(() -> tabView(home) != a);
        assertEquals("http://link.example/b", shadowOf(tabView(home)).getLastLoadedUrl());
        assertEquals("2", tabsCount(home));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/a")));
        waitFor(() -> tabView(home) == a);
        assertEquals("2", tabsCount(home));
        assertEquals("http://link.example/a", home.getAddressText());
    }

    /**
     * For a link the menu's title is the link and image saving is hidden. Copy puts the link on
     * the clipboard. Open-in-new-tab keeps the current tab until the snackbar's action switches to
     * the new one, Open loads in the same tab, and Share starts a chooser whose inner intent
     * carries the link as text.
     */
    @Test
    public void j11_longPressOnALinkOpensCopiesOpensInNewTabAndShares() {
        HomeActivity home = launch();
        WebView page = openPage(home, "page.example");
        String link = "http://link.example/next";
        Dialog menu = longPress(page, SRC_ANCHOR_TYPE, link, link);
        assertEquals(link, ((TextView) menu.findViewById(R.id.context_menu_webview_title)).getText().toString());
        assertEquals(GONE, menu.findViewById(R.id.context_menu_webview_save_image).getVisibility());
        click(menu, R.id.context_menu_webview_copy);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(longPress(page, SRC_ANCHOR_TYPE, link, link), R.id.context_menu_webview_open_new_tab);
        waitFor(() -> "2".equals(tabsCount(home)));
        assertEquals(page, tabView(home));
        snackbarAction(home, home.getString(R.string.new_tab_opened)).performClick();
        waitFor(() -> tabView(home) != page);
        WebView next = tabView(home);
        assertEquals(link, shadowOf(next).getLastLoadedUrl());

        click(longPress(next, SRC_ANCHOR_TYPE, link + "/more", link + "/more"), R.id.context_menu_webview_open);
        assertEquals(link + "/more", shadowOf(next).getLastLoadedUrl());

        click(longPress(next, SRC_ANCHOR_TYPE, link, link), R.id.context_menu_webview_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Saving an image asks for storage permission with request code 223. When denied, nothing is
     * started and no toast shows. When granted, the download service starts with the image link
     * and a download-started toast shows. An address without a path gets a file name matching
     * img_….jpg.
     */
    @Test
    public void j11_savingAnImageWaitsForTheStoragePermission() {
        HomeActivity home = launch();
        WebView page = openPage(home, "page.example");
        String image = "http://img.example/cat.png";
        Dialog menu = longPress(page, IMAGE_TYPE, image, null);
        assertEquals(GONE, menu.findViewById(R.id.context_menu_webview_open).getVisibility());
        click(menu, R.id.context_menu_webview_save_image);
        assertEquals(223, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        home.onRequestPermissionsResult(223, storage, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        // peekNextStartedService leaves the queue unchanged; getNextStartedService below takes the
        // intent off it.
        assertNull(app().peekNextStartedService());
        assertNull(ShadowToast.getTextOfLatestToast());

        click(longPress(page, IMAGE_TYPE, image, null), R.id.context_menu_webview_save_image);
        app().grantPermissions(storage);
        home.onRequestPermissionsResult(223, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> app().peekNextStartedService() != null);
        assertEquals(image, app().getNextStartedService().getStringExtra("download_link"));
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(home.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        // an image address without a path gets a made-up name
        click(longPress(page, IMAGE_TYPE, "http://img.example", null), R.id.context_menu_webview_save_image);
        waitFor(() -> app().peekNextStartedService() != null);
        assertTrue(app().getNextStartedService().getStringExtra("download_file_name").matches("img_.+\\.jpg"));
    }

    /**
     * A data-URI image can't be shared, so Share is hidden. Saving writes a non-empty .png into
     * the downloads folder and shows a snackbar naming it, and its action opens the system's
     * downloads list.
     */
    @Test
    public void j11_savingAnEmbeddedImageWritesItAndOpenFallsBackToDownloads() {
        HomeActivity home = launch();
        WebView page = openPage(home, "page.example");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog menu = longPress(page, IMAGE_TYPE, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwk"
                + "pAAAAEElEQVR4nGM4oaEBRwzEcQDRQxGBSNLB6wAAAABJRU5ErkJggg==", null);
        assertEquals(GONE, menu.findViewById(R.id.context_menu_webview_share).getVisibility());
        click(menu, R.id.context_menu_webview_save_image);
        // Removing "%s" from the format leaves the fixed text; for a format like "%s is
        // downloaded", the snackbar "x.png is downloaded" then yields "x.png" below.
        String downloaded = home.getString(R.string.file_is_downloaded_format).replace("%s", "");
        waitFor(() -> snackbar(home.getWindow().getDecorView(), downloaded) != null);
        String name = snackbar(home.getWindow().getDecorView(), downloaded).getText().toString().replace(downloaded, "");
        File file = new File(FileUtils.getDownloadsDirectory(), name);
        assertTrue(name.endsWith(".png") && file.length() > 0);
        snackbarAction(home, downloaded).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, app().getNextStartedActivity().getAction());
    }

    /**
     * A page download starts DownloadService, built here by hand. The saved name comes from the
     * Content-Disposition header, list.txt rather than hosts.txt, and the file holds the served
     * data. With a viewer installed, the snackbar action starts a chooser whose inner intent
     * carries the file's Uri.
     */
    @Test
    public void j12_pageDownloadRunsTheServiceAndOpenOpensTheFile() throws Exception {
        HomeActivity home = launch();
        WebView page = openPage(home, "files.example");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(page).getDownloadListener().onDownloadStart("http://files.example/hosts.txt", "agent",
                "attachment; filename=\"list.txt\"", "text/plain", 28);
        Intent start = app().getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        waitFor(() -> snackbar(home.getWindow().getDecorView(), "list.txt") != null);
        File file = new File(start.getStringExtra("download_file_path"), "list.txt");
        assertEquals(server.adBlockData, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        installApp(home, Intent.ACTION_VIEW);
        snackbarAction(home, "list.txt").performClick();
        assertEquals(Uri.fromFile(file), ((Intent) app().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /**
     * With no app for get-content, onShowFileChooser returns false and starts nothing. With one
     * installed it returns true and starts request 225. An OK result passes the chosen Uri in a
     * one-element array, and a cancelled one passes null.
     */
    @Test
    public void j13_fileInputOpensTheChooserAndTheChosenFileReachesThePage() throws Exception {
        HomeActivity home = launch();
        WebView page = openPage(home, "form.example");
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // A one-element array lets the lambdas store the value they are handed.
        Uri[][] chosen = {null};
        assertFalse(chrome.onShowFileChooser(page, value -> chosen[0] = value, null));
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        installApp(home, Intent.ACTION_GET_CONTENT);
        assertTrue(chrome.onShowFileChooser(page, value -> chosen[0] = value, null));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(225, request.requestCode);
        Uri photo = Uri.parse("content://files.example/photo.jpg");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, chosen[0]);

        chrome.onShowFileChooser(page, value -> chosen[0] = value, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    /**
     * Showing a custom view puts it in the full-screen container, hides the main content and sets
     * the decor view's system UI visibility to 5894. A second show while one is up is turned away
     * by calling its own callback, leaving one child. Hiding restores everything, sets visibility
     * back to 0 and calls the first view's callback.
     */
    @Test
    public void j14_fullScreenVideoEntersAndLeavesFullScreen() {
        HomeActivity home = launch();
        WebChromeClient chrome = shadowOf(openPage(home, "video.example")).getWebChromeClient();
        View video = new View(home);
        boolean[] hidden = {false, false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup container = (ViewGroup) home.findViewById(R.id.full_screen_video_container);
        assertEquals(VISIBLE, container.getVisibility());
        assertEquals(video, container.getChildAt(0));
        assertEquals(INVISIBLE, home.findViewById(R.id.main_content).getVisibility());
        assertEquals(5894, home.getWindow().getDecorView().getSystemUiVisibility());
        chrome.onShowCustomView(new View(home), () -> hidden[1] = true);
        assertTrue(hidden[1] && container.getChildCount() == 1);

        chrome.onHideCustomView();
        assertEquals(GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(VISIBLE, home.findViewById(R.id.main_content).getVisibility());
        assertEquals(0, home.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(hidden[0]);
    }

    /**
     * The warning dialog names the untrusted certificate and answers nothing until a button is
     * pressed. The positive button proceeds once and shows the remember-not-secure snackbar. On a
     * second error the negative button cancels once, and proceed stays at 1.
     */
    @Test
    public void j15_certificateWarningAsksBeforeGoingOn() {
        HomeActivity home = launch();
        WebView page = openPage(home, "bank.example");
        int[] answers = {0, 0};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers[0]++; }
            @Override public void cancel() { answers[1]++; }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("bank.example", "ca.example", new Date(), new Date()), "https://bank.example/");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains(home.getString(R.string.certificate_untrusted)));
        assertEquals(0, answers[0] + answers[1]);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(home.getWindow().getDecorView(), home.getString(R.string.remember_not_secure)) != null);
        assertEquals(1, answers[0]);

        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, answers[1]);
        assertEquals(1, answers[0]);
    }

    /**
     * A main-frame error between start and finish shows the error view the app added as the
     * WebView's first child, and a later successful load hides it. An error for a request that is
     * not the main frame leaves it hidden.
     */
    @Test
    public void j15_failedSearchShowsTheErrorScreenUntilALoadSucceedsButNotForAFailedPart() {
        HomeActivity home = launch();
        typeAddress(home, "cheap flights");
        waitFor(() -> tabView(home) != null);
        WebView page = tabView(home);
        View errorView = page.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, Failure.request(url, true), Failure.error());
        client.onPageFinished(page, url);
        assertEquals(VISIBLE, errorView.getVisibility());

        playPageLoad(page, "Flights");
        assertEquals(GONE, errorView.getVisibility());
        client.onReceivedError(page, Failure.request("http://cdn.example/ad.js", false), Failure.error());
        assertEquals(GONE, errorView.getVisibility());
    }

    /** API 23 types, kept out of the test class so that it loads outside the sandbox. */
    static class Failure {
        /**
         * A host-lookup failure with a matching description.
         */
        static WebResourceError error() {
            return new WebResourceError() {
                @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
            };
        }

        /**
         * A GET request for the URL with no headers, no redirect and no gesture; mainFrame decides
         * whether it counts as the page itself.
         */
        static WebResourceRequest request(String url, boolean mainFrame) {
            return new WebResourceRequest() {
                @Override public Uri getUrl() { return Uri.parse(url); }
                @Override public boolean isForMainFrame() { return mainFrame; }
                @Override public boolean isRedirect() { return false; }
                @Override public boolean hasGesture() { return false; }
                @Override public String getMethod() { return "GET"; }
                @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            };
        }
    }

    /**
     * Robolectric's view of the application, used for started services and activities, popups and
     * granted permissions.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans the grid's children for the tile whose label equals the given text, or returns null if
     * there is none; contentEquals compares against any CharSequence.
     */
    private static View tile(HomeActivity home, String label) {
        for (int i = 0; i < home.homeView.getChildCount(); i++) {
            View tile = home.homeView.getChildAt(i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.row_home_tile_label)).getText())) {
                return tile;
            }
        }
        return null;
    }

    /**
     * First child of the tab container, or null while no tab is shown.
     */
    private static WebView tabView(HomeActivity home) {
        ViewGroup container = (ViewGroup) home.findViewById(R.id.container_tab);
        return container.getChildCount() > 0 ? (WebView) container.getChildAt(0) : null;
    }

    private static String tabsCount(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_tabs_icon)).getText().toString();
    }

    /**
     * Types the address, then waits until a tab exists and, if one was already shown before, until
     * a URL has been loaded into it. It then plays the load, with the address as playPageLoad's
     * second argument, and returns the current tab.
     */
    private static WebView openPage(HomeActivity home, String address) {
        WebView before = tabView(home);
        typeAddress(home, address);
        waitFor(() -> tabView(home) != null && (before == null || shadowOf(tabView(home)).getLastLoadedUrl() != null));
        playPageLoad(tabView(home), address);
        return tabView(home);
    }

    /**
     * Opens the submenu and clicks the first label item whose text equals the given string
     * resource, by position with a null view; if none matches it throws an AssertionError naming
     * the label.
     */
    private static void menu(HomeActivity home, int label) {
        home.addressBarContainer.getMenuBtn().performClick();
        waitFor(() -> home.subMenu != null && home.subMenu.isShowing());
        ListView list = (ListView) app().getLatestPopupWindow().getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BaseAdapterLabelItem && home.getString(label).equals(String.valueOf(((BaseAdapterLabelItem) item).label))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + home.getString(label));
    }

    /** Long-presses the page where the engine finds the given node, and returns the menu shown. */
    private static Dialog longPress(WebView page, int type, String extra, String href) {
        // Sets what the engine reports at the press point, plus the href and title answer. A
        // touch-down stamped with the current uptime, followed by a second of looper time, exceeds
        // the long-press timeout. The menu is then the latest dialog shown.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ShadowEngineWebView.href = href;
        ShadowEngineWebView.title = "Title";
        long now = SystemClock.uptimeMillis();
        shadowOf(page).getOnTouchListener().onTouch(page, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view in the dialog, then lets the looper run what the click posted.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Registers an activity with a filter for the action, the OPENABLE category and any MIME type,
     * so intents the screen resolves for that action find a handler; before this, j13 shows the
     * chooser is not offered.
     */
    private static void installApp(HomeActivity home, String action) throws Exception {
        ComponentName app = new ComponentName("app.example", "app.example.Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * The snackbar's action button shares a parent with its text view, so it is found through that
     * parent.
     */
    private static View snackbarAction(HomeActivity home, String text) {
        return ((View) snackbar(home.getWindow().getDecorView(), text).getParent()).findViewById(R.id.snackbar_action);
    }

    /**
     * Depth-first search for the snackbar text view whose text contains the given text, so a
     * partial text is enough; it returns null when no such view exists.
     */
    private static TextView snackbar(View view, String text) {
        if (view.getId() == R.id.snackbar_text && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = snackbar(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
