/*
 * Runs the app under Robolectric and drives the ad blocker end to end: per-site and global
 * switching from the main menu, the off offer after repeated reloads, a download the user asks
 * for, and timed updates that wait for Wi-Fi and are checked against a SHA-256 signature. Page
 * requests go straight to the web view's client through intercept, and loads are played through
 * playPageLoad, so no real engine runs. Tests that seed data write adblock.db and the
 * browser_preferences keys before launch. The update tests also swap RxJava's computation
 * scheduler for a TestScheduler moved by hand, and restore undoes the hook and the served data
 * after each test.
 */
package com.web.browser.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.AppTest;
import com.web.browser.db.DBAdBlockStorage;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdBlockTest.ShadowLoadedWebView.class)
public class AdBlockTest extends AppTest {
    /** The web engine's progress, which the host's web view lacks: the played page load has finished. */
    @Implements(WebView.class)
    public static class ShadowLoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            // With 100 returned here, any getProgress read reports a complete load, whatever point
            // the played load has reached.
            return 100;
        }
    }

    private static final String DATA = "ads.example\ntracker.example\n";

    @After
    public void restore() {
        // Some j31 tests change the served data, so it is put back before the next test.
        server.adBlockData = DATA;
        RxJavaPlugins.getInstance().reset();
        // The reset clears the cached scheduler instances, so later tests build RxJava's real
        // schedulers again and not the test clock.
        Schedulers.reset();
    }

    @Test
    public void j30_blocksListedHostsPerSiteAndGloballyAndOffersOffAfterReloads() throws Exception {
        // data from an earlier run: the file, its signature and blocking switched on
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "adblock.db").toPath(),
                DATA.getBytes(StandardCharsets.UTF_8));
        // The stored signature is the SHA-256 of the seeded file's text, so the app takes the file
        // as valid data on launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_preferences", 0).edit()
                .putString("key_adblock_data_signature", StandInServer.sha256(DATA))
                .putBoolean("key_enable_adblock", true).commit();
        HomeActivity home = launch();
        WebView page = openPage(home, "news.example");
        AdBlockerImp adBlocker = (AdBlockerImp) ((UpdateTaskManagerWithAdBlock) field(home, "updateTaskManager")).adBlocker;
        // Waits until the seeded data is in effect, so the intercepts below test blocking and not
        // load timing.
        waitFor(() -> adBlocker.shouldBlockUrl("http://ads.example/"));
        WebResourceResponse blocked = intercept(page, "http://ads.example/banner.js");
        assertNotNull(blocked);
        // A blocked request gets a response with an empty body, where the first read returns -1
        // (end of stream); an unlisted host gets null, so the request is not intercepted.
        assertEquals(-1, blocked.getData().read());
        assertNotNull(intercept(page, "https://www.tracker.example/t.gif?id=1"));
        assertNull(intercept(page, "http://cdn.example/app.js"));

        // this site off: its requests pass, and the choice is stored
        AdBlockerConfigBottomDialog config = (AdBlockerConfigBottomDialog) menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER);
        assertEquals("Would you like to turn the ad blocker off?",
                ((TextView) config.findViewById(R.id.adblock_config_message)).getText().toString());
        config.findViewById(R.id.adblock_config_this).performClick();
        playPageLoad(page, "News");
        assertNull(intercept(page, "http://ads.example/banner.js"));
        DBAdBlockStorage storage = field(home, "dbStorage");
        // The site is written to the database asynchronously, hence the wait; listType 1 is what
        // is stored for a site with blocking switched off.
        waitFor(() -> storage.getDomains().toBlocking().first().size() == 1);
        AdBlockDomainItem item = storage.getDomains().toBlocking().first().get(0);
        assertEquals("news.example", item.domain);
        assertEquals(1, item.listType);
        // and on again: taken off the list, in memory and in the database
        menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER).findViewById(R.id.adblock_config_this).performClick();
        playPageLoad(page, "News");
        assertNotNull(intercept(page, "http://ads.example/banner.js"));
        // Removal from the database is asynchronous too, so the test polls until the list is
        // empty.
        waitFor(() -> storage.getDomains().toBlocking().first().isEmpty());

        // global switch off and on
        menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER).findViewById(R.id.adblock_config_general).performClick();
        playPageLoad(page, "News");
        assertNull(intercept(page, "http://ads.example/banner.js"));
        // The general switch is kept in Preferences, not in the database.
        assertFalse(((Preferences) field(home, "preferences")).isEnableAdblock());
        menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER).findViewById(R.id.adblock_config_general).performClick();
        playPageLoad(page, "News");
        assertNotNull(intercept(page, "http://ads.example/banner.js"));

        // the third reload within 30 s offers to switch blocking off
        ShadowDialog.reset();
        for (int i = 0; i < 3; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            home.findViewById(R.id.loading_status_button).performClick();
            idle();
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AdBlockerDisableBottomDialog);
        // Choosing off in the offer switches blocking off for requests after the next load.
        offer.findViewById(R.id.home_bottom_sheet_adblock_off_item).performClick();
        playPageLoad(page, "News");
        assertNull(intercept(page, "http://ads.example/banner.js"));
    }

    @Test
    public void j31_downloadNowDialogFetchesChecksStoresAndLoadsData() throws Exception {
        HomeActivity home = launch();
        openPage(home, "news.example");
        AdBlocker adBlocker = ((UpdateTaskManagerWithAdBlock) field(home, "updateTaskManager")).adBlocker;
        // No data is seeded in this test, so the blocker starts unloaded and the ad-blocker menu
        // item shows the download prompt.
        assertFalse(adBlocker.isDataLoaded());
        ShadowToast.reset();
        menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER).findViewById(R.id.download_adblock_ok).performClick();
        waitFor(adBlocker::isDataLoaded);
        // The server records each request as method and URL, so this proves the data came from the
        // hosts.txt address.
        assertTrue(server.received.contains("GET http://adblock.example/hosts.txt"));
        assertEquals(DATA, read("adblock.db"));
        assertTrue(adBlocker.shouldBlockUrl("http://tracker.example/pixel"));
        // data asked for by the user switches blocking on and says so
        assertTrue(adBlocker.isEnabled());
        assertEquals("Ad blocker data is ready", ShadowToast.getTextOfLatestToast());
        // Once data is loaded, the same menu item opens the config dialog and not the download
        // prompt.
        assertTrue(menuItem(home, HomeSubMenuAdapter.Type.AD_BLOCKER) instanceof AdBlockerConfigBottomDialog);
    }

    @Test
    public void j31_updateWaitsForWifiAndRefusesDataOfAnotherSignature() throws Exception {
        HomeActivity home = startWithOldData(false);
        UpdateTaskManagerWithAdBlock updates = field(home, "updateTaskManager");
        Preferences preferences = field(home, "preferences");
        network(ConnectivityManager.TYPE_MOBILE);
        refreshConfig(home);
        // On a mobile network the refresh schedules no download: updateSubscription stays null.
        assertNull(updates.updateSubscription);

        network(ConnectivityManager.TYPE_WIFI);
        refreshConfig(home);
        // Changing the served data after the Wi-Fi refresh makes the download differ from the
        // expected signature.
        server.adBlockData = "evil.example\n";
        // The download runs on the computation scheduler, which here is the test clock; five
        // minutes of clock time is enough for it to fire.
        advance(5, TimeUnit.MINUTES);
        // The refusal is seen only in the log, as a logged throwable whose cause is
        // AdBlockDownloadedFileBrokenException.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.throwable != null
                && l.throwable.getCause() instanceof AdBlockDownloadedFileBrokenException));
        // One refused download adds one to the error counter, while the old file and its rules
        // stay in force.
        assertEquals(1, preferences.getErrorAdblockDataCounter());
        assertEquals(OLD, read("adblock.db"));
        assertFalse(updates.adBlocker.shouldBlockUrl("http://evil.example/"));
        assertTrue(updates.adBlocker.shouldBlockUrl("http://old.example/"));
    }

    @Test
    public void j31_updateReplacesDataAndNotifiesOnlyWhenAsked() throws Exception {
        HomeActivity home = startWithOldData(true);
        UpdateTaskManagerWithAdBlock updates = field(home, "updateTaskManager");
        network(ConnectivityManager.TYPE_WIFI);
        ShadowToast.reset();
        refreshConfig(home);
        advance(5, TimeUnit.MINUTES);
        // The update counts as done once the blocker's signature equals the SHA-256 of the new
        // data.
        waitFor(() -> StandInServer.sha256(DATA).equals(updates.adBlocker.getDataSignature()));
        assertEquals(DATA, read("adblock.db"));
        assertTrue(updates.adBlocker.shouldBlockUrl("http://ads.example/"));
        // The new data replaces the old rather than adding to it: old.example is no longer
        // blocked.
        assertFalse(updates.adBlocker.shouldBlockUrl("http://old.example/"));
        assertEquals("Ad blocker data is ready", ShadowToast.getTextOfLatestToast());

        // With key_notify_on_update turned off, serving OLD again still updates the data but shows
        // no toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_preferences", 0).edit()
                .putBoolean("key_notify_on_update", false).commit();
        ShadowToast.reset();
        server.adBlockData = OLD;
        refreshConfig(home);
        advance(5, TimeUnit.MINUTES);
        waitFor(() -> StandInServer.sha256(OLD).equals(updates.adBlocker.getDataSignature()));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static final String OLD = "old.example\n";
    /**
     * Static, so the hook and advance share one clock; an action left on it can carry over to the
     * next test that starts it.
     */
    private static final TestScheduler clock = new TestScheduler();

    /** Data of an earlier run (blocking on), and a clock of its own for the app's delays. */
    private static HomeActivity startWithOldData(boolean notify) throws Exception {
        RxJavaSchedulersHook hook = new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                // Every delay the app puts on the computation scheduler now runs only when advance
                // moves this clock.
                return clock;
            }
        };
        // a thread left from an earlier start may take the default hook between reset and register
        while (true) {
            RxJavaPlugins.getInstance().reset();
            try {
                // registerSchedulersHook throws IllegalStateException once any hook is set,
                // including the default one a thread installs by reading it, so the loop resets
                // and retries until this hook is the one registered.
                RxJavaPlugins.getInstance().registerSchedulersHook(hook);
                break;
            } catch (IllegalStateException taken) {
                // reset again
            }
        }
        // Makes the computation scheduler be rebuilt from the hook just registered.
        Schedulers.reset();
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "adblock.db").toPath(),
                OLD.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_preferences", 0).edit()
                .putString("key_adblock_data_signature", StandInServer.sha256(OLD))
                .putBoolean("key_enable_adblock", true).putBoolean("key_notify_on_update", notify).commit();
        HomeActivity home = launch();
        SessionManager sessions = field(home, "sessionManager");
        // A current session shows the home screen has finished starting, so later refreshes act on
        // a running app.
        waitFor(() -> sessions.getCurrentSession() != null);
        return home;
    }

    /** Lets the config refresh that the home screen starts run now, and waits until it is applied. */
    private static void refreshConfig(HomeActivity home) throws Exception {
        Preferences preferences = field(home, "preferences");
        // Set to 0 so the wait below can tell when the refresh has stored a new update time.
        preferences.setLastUpdateTime(0);
        ((UpdateTaskManager) field(home, "updateTaskManager")).refreshConfig();
        // Runs whatever the refresh scheduled on the test clock within the next second.
        advance(1, TimeUnit.SECONDS);
        waitFor(() -> preferences.getLastUpdateTime() > 0);
    }

    /** Moves the app's clock on, off the main thread as the app's delays run. */
    private static void advance(long time, TimeUnit unit) throws InterruptedException {
        Thread worker = new Thread(() -> clock.advanceTimeBy(time, unit));
        worker.start();
        // TestScheduler runs due actions inside advanceTimeBy, so join returns only after every
        // action due in the interval has run.
        worker.join();
    }

    private static void network(int type) {
        // The network is reported as connected and of the given type, mobile or Wi-Fi, which is
        // what the update check depends on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()),
                StandardCharsets.UTF_8);
    }

    static WebView openPage(HomeActivity home, String address) {
        typeAddress(home, address);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.container_tab);
        waitFor(() -> tabs.getChildCount() > 0);
        WebView page = (WebView) tabs.getChildAt(0);
        // Each opened page gets one played load titled "News" before it is returned.
        playPageLoad(page, "News");
        return page;
    }

    static WebResourceResponse intercept(WebView page, String url) {
        return Engine.intercept(page, url);
    }

    /** Kept apart so that test scanning outside the sandbox never loads WebResourceRequest (API 21). */
    static class Engine {
        /** Asks the page's client for a resource, as the web engine does for each request of the page. */
        static WebResourceResponse intercept(WebView page, String url) {
            // The request is built as a GET for a subresource, not the main frame, with no
            // headers; the client's answer is returned as is, and null means not intercepted.
            return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return null; }
            });
        }
    }

    /** Opens the main menu and picks the item of the given type; returns the dialog it shows. */
    static Dialog menuItem(HomeActivity home, HomeSubMenuAdapter.Type type) {
        // Clears earlier dialogs so that the dialog returned, or null, comes from this pick.
        ShadowDialog.reset();
        home.findViewById(R.id.home_menu_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by the type held in their data field, not by their label text.
            if (((BaseAdapterLabelItem<?>) list.getAdapter().getItem(i)).data == type) {
                shadowOf(list).performItemClick(i);
                idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reached when no item carries the type, such as when the menu does not offer it.
        throw new AssertionError("no menu item " + type);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the runtime class itself are found; a missing name throws
        // NoSuchFieldException, and a wrong T fails with ClassCastException where the caller
        // assigns the result.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}

