/*
 * Drives storage, remote config, search url building, history and analytics through a launched
 * HomeActivity and through the app's own objects, fetched by graph(). Tests that change the shared
 * server's answers write server.config or server.topSites before launch. restoreServer puts both
 * assets back afterwards because the server object is static. ManySessions fills the database
 * before App.onCreate runs. startAsDevice fixes the A/B number and the providers' url placeholders
 * before launch. search, page and tile read results back from the first web view's last loaded url
 * and from the domain tiles.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.internet.webbrowser.R;
import com.web.browser.db.BrowsingDBHelper;
import com.web.browser.db.DBStorage;
import com.web.browser.db.SessionDBHelper;
import com.web.browser.db.TabsDBHelper;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.utils.UrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebViewDatabase;

import java.io.File;
import java.util.List;


/** J26 storage, J27 remote config, J28 search URLs, J29 history, J35 analytics. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTest {

    /**
     * The server is static and shared by every test, so any changed config or top-sites answer is
     * reset here before the next test runs.
     */
    @After
    public void restoreServer() throws Exception {
        server.config = asset("default_config.enc");
        server.topSites = asset("top_sites.enc");
    }

    @Test
    public void j26_lastSessionTabsAreFoundAndRestored() throws Exception {
        DBStorage db = graph("provideDBStorageProvider");
        // A session made a minute ago, with one tab, is written before launch so the start finds
        // it as the last session.
        Session last = db.insertSession(new Session(System.currentTimeMillis() - 60000)).toBlocking().first();
        db.insertTab(new TabDataItem(last.id, "http://news.example/", "News", last.createTime, last.createTime)).toBlocking().first();
        HomeActivity home = launch();
        View root = home.getWindow().getDecorView();
        assertNotNull(findText(root, "You have 1 tab from the last session"));
        findText(root, "Restore").performClick();
        SessionManager sessions = graph("provideSessionManagerProvider");
        waitFor(() -> sessions.getCurrentSession().tabs.size() == 1);
        assertEquals("http://news.example/", sessions.getCurrentSession().tabs.get(0).url);
        // Restoring copies the tab into a new session rather than reopening the old one, so the
        // current id is higher.
        assertTrue(sessions.getCurrentSession().id > last.id);
    }

    /** An install whose database holds 16 sessions of one tab each, with the tabs' state files. */
    public static class ManySessions extends App {
        @Override
        public void onCreate() {
            // The tables come from the helpers' own createTable calls and are marked version 5
            // before super.onCreate runs.
            File dbFile = getDatabasePath("WEB_BROWSER.db");
            dbFile.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            SessionDBHelper.createTable(db);
            TabsDBHelper.createTable(db);
            // Session i has create time i * 1000 and one tab with id i, so the lowest ids are also
            // the oldest.
            for (int i = 1; i <= 16; i++) {
                db.execSQL("INSERT INTO browsing_session VALUES (?,?)", new Object[] {i, i * 1000});
                db.execSQL("INSERT INTO browsing_tabs VALUES (?,?,'News','http://news.example/',?,?)", new Object[] {i, i, i, i});
                try {
                    new File(getFilesDir(), "browser.webview." + i).createNewFile();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            db.setVersion(5);
            db.close();
            super.onCreate();
        }
    }

    @Test
    @Config(application = ManySessions.class)
    public void j26_startTrimsSessionsAboveFourteenWithTheirTabsAndFiles() throws Exception {
        File files = App.getInstance().getFilesDir();
        // Trimming runs in the background, and the removal of session 6's state file is the sign
        // that it has finished.
        waitFor(() -> !new File(files, "browser.webview.6").exists());
        for (int i = 1; i <= 16; i++) {
            // Of the 16 sessions, the 6 oldest (1 to 6) go along with their tabs and files,
            // leaving 10. Files 7 to 16 stay.
            assertEquals("tab " + i, i > 6, new File(files, "browser.webview." + i).exists());
        }
        DBStorage db = graph("provideDBStorageProvider");
        assertEquals(Integer.valueOf(10), db.getSessionCount().toBlocking().first());
        // Sessions 1 and 6 have no tabs left, while session 7 still has its one.
        assertEquals(0, db.findTabIdsBySessions(new String[] {"1", "6"}).toBlocking().first().length);
        assertEquals(1, db.findTabIdsBySessions(new String[] {"7"}).toBlocking().first().length);
    }

    @Test
    public void j26_bookmarksAndAdBlockListsAreStoredAndRemoved() throws Exception {
        DBStorage db = graph("provideDBStorageProvider");
        Bookmark saved = db.insertBookmark(new Bookmark("News", "http://news.example/", 1234L)).toBlocking().first();
        Bookmark read = db.getBookmarks().toBlocking().first().get(0);
        assertEquals("News http://news.example/ 1234", read.name + " " + read.url + " " + read.createTime);
        assertEquals(0, db.searchBookmarks("http://news.example").toBlocking().first().size());
        assertEquals(1, db.searchBookmarks("http://news.example/").toBlocking().first().size());
        db.deleteBookmark(saved).toBlocking().first();
        assertTrue(db.getBookmarks().toBlocking().first().isEmpty());

        BrowsingDBHelper lists = (BrowsingDBHelper) db;
        // The same domain goes on two lists. Deleting with list type 2 removes one row and leaves
        // the list 1 entry, with create time 5.
        lists.insertDomain(new AdBlockDomainItem("news.example", 5L, 1)).toBlocking().first();
        lists.insertDomain(new AdBlockDomainItem("news.example", 6L, 2)).toBlocking().first();
        assertEquals(Integer.valueOf(1), lists.deleteDomain("news.example", 2).toBlocking().first());
        List<AdBlockDomainItem> left = lists.getDomains().toBlocking().first();
        assertEquals(1, left.size());
        assertEquals("news.example 1 5", left.get(0).domain + " " + left.get(0).listType + " " + left.get(0).createTime);
    }

    @Test
    public void j27_appliesFetchedConfigAndKeepsItWhenAFetchFails() throws Exception {
        // The asset is plain JSON, so it can be edited here and served back as the fetched config.
        JsonObject config = config();
        JsonObject settings = config.getAsJsonObject("settings");
        // Changes the second provider's url, turns off problem reports and raises topSitesVersion
        // to 2. The test then expects the one-site list below to be fetched.
        settings.getAsJsonArray("searchProviders").get(1).getAsJsonObject().addProperty("url", "http://search-b.example/find?q={query}");
        settings.addProperty("allowReportProblem", false);
        config.getAsJsonObject("homepage").addProperty("topSitesVersion", 2);
        server.config = config.toString();
        JsonObject site = new JsonParser().parse(asset("top_sites.enc")).getAsJsonArray().get(0).getAsJsonObject();
        site.addProperty("id", "top_fresh");
        site.addProperty("url", "http://fresh.example/");
        server.topSites = "[" + site + "]";

        SearchManager search = graph("provideSearchManagerProvider");
        // Before start, the search manager still builds urls from the config it already holds, so
        // the fetched /find url does not show yet.
        assertEquals("http://search-b.example/search?q=cats&src=web_browser", search.getSearchUrl("cats"));
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        Preferences prefs = graph("providePreferencesProvider");
        LogsHolder logs = graph("provideLogManagerProvider");
        DBStorage db = graph("provideDBStorageProvider");
        // topSitesVersion reaching 2 is the sign that the fetched config has been applied.
        waitFor(() -> prefs.getTopSitesVersion() == 2);
        assertTrue(requests("/conf/internet_update.enc?pkg=com.internet.webbrowser&v=3.4.12&pv=1&params=") >= 1);
        assertTrue(requests("/top_sites.enc") >= 1);
        // both came over TLS: the plain proxy would have been asked for the whole http address
        assertEquals(0, requests("http://update.example"));
        assertEquals("http://fresh.example/", db.getComplexDomains().toBlocking().first().get(0).domainData.url);
        // The log count is taken just before a search, because the test expects the search to add
        // no entries to the logs holder.
        int kept = logs.getLogs().size();
        assertEquals("http://search-b.example/find?q=dogs&src=web_browser", search(home, "dogs"));
        assertEquals(kept, logs.getLogs().size());

        String applied = prefs.getRemoteConfig();
        // An empty answer and a zero last update time make the next resume fetch again, and that
        // fetch fails.
        server.config = "";
        prefs.setLastUpdateTime(0);
        controller.pause().resume();
        waitFor(() -> logged("Analytics Event: misc.remote_config_failed"));
        // At least five config requests are expected. The stored config and the search url both
        // stay as they were before the failure.
        assertTrue(requests("/conf/internet_update.enc") >= 5);
        assertEquals(applied, prefs.getRemoteConfig());
        assertEquals("http://search-b.example/find?q=owls&src=web_browser", search(home, "owls"));
    }

    @Test
    public void j28_controlGroupSearchesWithMainProviderAndFillsPlaceholders() throws Exception {
        // Percent 50 is expected to give the main provider with lang, ud and an aflt value ending
        // in _b. Here ud is the url-encoded session id.
        String url = search(startAsDevice(50), "red cats");
        SessionManager sessions = graph("provideSessionManagerProvider");
        assertTrue(url, url.matches("http://search\\.example/search\\?q=red\\+cats&lang=en&ud="
                + UrlUtils.encode(sessions.getSessionId()) + "&aflt=mbl_aur_\\d{1,2}_\\d\\d_b"));
    }

    @Test
    public void j28_abGroupSearchesWithAbProviderUntilAnotherIsChosen() throws Exception {
        HomeActivity home = startAsDevice(5);
        String url = search(home, "red cats");
        // Percent 5 gives provider example_b, with aflt ending in _a, until
        // setCurrentProvider("example") switches to the main provider.
        assertTrue(url, url.matches("http://search-b\\.example/search\\?q=red\\+cats&src=web_browser&aflt=mbl_aur_\\d{1,2}_\\d\\d_a"));
        SearchManager search = graph("provideSearchManagerProvider");
        search.setCurrentProvider("example");
        assertTrue(search(home, "owls").startsWith("http://search.example/search?q=owls&lang=en&ud="));
    }

    @Test
    public void j28_anotherProviderChosenBesideAnUnknownAbProviderGetsNoGroupLabel() throws Exception {
        // "gone" names no provider. Choosing example_b by hand then gives an aflt value with no
        // group suffix.
        HomeActivity home = startAsDevice(5, "gone");
        SearchManager search = graph("provideSearchManagerProvider");
        search.setCurrentProvider("example_b");
        String url = search(home, "owls");
        assertTrue(url, url.matches("http://search-b\\.example/search\\?q=owls&src=web_browser&aflt=mbl_aur_\\d{1,2}_\\d\\d"));
    }

    @Test
    public void j29_recordsVisitedPagesAndSearchedTextUnlessHistoryIsOff() throws Exception {
        HomeActivity home = launch();
        DBStorage db = graph("provideDBStorageProvider");
        playPageLoad(page(home, search(home, "red cats")), "Cats");
        typeAddress(home, "news.example");
        playPageLoad(page(home, "http://news.example"), "News");
        waitFor(() -> db.getUrlHistory("news.example").toBlocking().first().size() == 1);
        List<UrlHistoryItem> visits = db.getUrlHistory("example").toBlocking().first();
        // The search page's url contains "example" yet is not counted, so only the typed address
        // is expected in url history.
        assertEquals(1, visits.size());
        // Typed addresses are saved as loaded, without a trailing slash.
        assertEquals("http://news.example", visits.get(0).url);
        List<HistoryItem> searches = db.getHistoryByUrl("").toBlocking().first();
        assertEquals(1, searches.size());
        assertEquals("red cats", searches.get(0).url);
        // The news.example tile's frequency is expected to reach 31 after this one visit.
        waitFor(() -> tile(db, "news.example").domainData.frequency == 31);
        typeAddress(home, "other.example/a");
        playPageLoad(page(home, "http://other.example/a"), "Other");
        waitFor(() -> db.getUrlHistory("other.example").toBlocking().first().size() == 1);
        // A domain that had no tile gets one for the page visited: its full url, frequency 1 and
        // type 0.
        assertEquals("http://other.example/a 1 0", tile(db, "other.example").domainData.url + " "
                + tile(db, "other.example").domainData.frequency + " " + tile(db, "other.example").domainData.type);

        // Writes the history switch straight into the preferences file the app reads. commit()
        // makes it take effect before the next loads.
        App.getInstance().getSharedPreferences("browser_preferences", 0).edit().putBoolean("key_no_browsing_history", true).commit();
        playPageLoad(page(home, search(home, "blue dogs")), "Dogs");
        typeAddress(home, "mail.example");
        playPageLoad(page(home, "http://mail.example"), "Mail");
        idle();
        // With history off, neither the second search nor the mail.example visit is saved.
        assertEquals(1, db.getHistoryByUrl("").toBlocking().first().size());
        assertTrue(db.getUrlHistory("mail.example").toBlocking().first().isEmpty());
    }

    @Test
    public void j29_trimsHistoryAboveHundredRowsAtStart() throws Exception {
        DBStorage db = graph("provideDBStorageProvider");
        // Each table gets 131 rows with times 1000 to 1130, so index order matches time order.
        for (int i = 0; i < 131; i++) {
            db.insertHistory(new HistoryItem("query " + i, 1000L + i)).toBlocking().first();
            db.insertUrlHistory(new UrlHistoryItem("Page", "http://page.example/" + i, 1000L + i)).toBlocking().first();
        }
        launch();
        // The start leaves 70 of the 131 rows: the 61 oldest, indexes 0 to 60, go.
        waitFor(() -> db.getHistoryCount().toBlocking().first() == 70 && db.getUrlHistoryCount().toBlocking().first() == 70);
        assertTrue(db.getHistoryByUrl("query 60").toBlocking().first().isEmpty());
        assertEquals(1, db.getHistoryByUrl("query 61").toBlocking().first().size());
        assertTrue(db.getUrlHistory("example/60").toBlocking().first().isEmpty());
        assertEquals(1, db.getUrlHistory("example/61").toBlocking().first().size());
    }

    @Test
    public void j29_clearingBrowsingDataKeepsOnlyTopSites() throws Exception {
        HomeActivity home = launch();
        DBStorage db = graph("provideDBStorageProvider");
        typeAddress(home, "news.example");
        playPageLoad(page(home, "http://news.example"), "News");
        waitFor(() -> db.getUrlHistory("news").toBlocking().first().size() == 1);
        CookieManager.getInstance().setCookie("http://news.example", "id=1");
        File file = new File(home.getFilesDir(), "browser.webview.9");
        assertTrue(file.createNewFile());
        HistoryManager history = graph("provideHistoryManagerProvider");
        // A one-slot array lets the anonymous subscriber hand back its result. null means the
        // subscriber has not been called yet.
        Boolean[] result = new Boolean[1];
        history.clearBrowsingData(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean done) {
                result[0] = done;
            }
        });
        waitFor(() -> result[0] != null);
        assertTrue(result[0]);
        assertEquals(null, CookieManager.getInstance().getCookie("http://news.example"));
        assertFalse(file.exists());
        // Robolectric's shadow records whether clearFormData was called on the web view database.
        assertTrue(((ShadowWebViewDatabase) Shadow.extract(WebViewDatabase.getInstance(home))).wasClearFormDataCalled());
        assertTrue(db.getUrlHistory("").toBlocking().first().isEmpty());
        assertTrue(db.getHistoryByUrl("").toBlocking().first().isEmpty());
        List<ComplexDomainDataItem> tiles = db.getComplexDomains().toBlocking().first();
        // Only three tiles, all of type 1, are expected to remain.
        assertEquals(3, tiles.size());
        for (ComplexDomainDataItem item : tiles) {
            assertEquals(1, item.domainData.type);
        }
    }

    @Test
    public void j35_eventsReachPushSdkOnlyUpToReactionLevel() throws Exception {
        JsonObject config = config();
        // At reaction level 2 the update event is only logged, while app_launch,
        // remote_config_loaded and addr_open_url reach the push SDK.
        config.getAsJsonObject("settings").addProperty("reactionLevel", 2);
        server.config = config.toString();
        Preferences prefs = graph("providePreferencesProvider");
        // A stored version older than the running app makes the start report an update from
        // 3.4.11.
        prefs.setStoredVersion("3.4.11");
        HomeActivity home = launch();
        assertTrue(logged("Analytics Event: install.update_v3.4.11"));
        assertFalse(sentToSdk("install", "update_v3.4.11"));
        assertTrue(sentToSdk("app_launch", "app_launch"));
        waitFor(() -> logged("Analytics Event: misc.remote_config_loaded"));
        assertTrue(sentToSdk("misc", "remote_config_loaded"));
        typeAddress(home, "mail.example");
        assertTrue(sentToSdk("addressbar", "addr_open_url"));
    }

    /** Starts the app on a device whose A/B number is already drawn, with all placeholders in the providers' urls. */
    private HomeActivity startAsDevice(int percent) throws Exception {
        return startAsDevice(percent, "example_b");
    }

    private HomeActivity startAsDevice(int percent, String abProviderId) throws Exception {
        JsonObject config = config();
        config.getAsJsonObject("settings").addProperty("searchABProviderId", abProviderId);
        JsonArray providers = config.getAsJsonObject("settings").getAsJsonArray("searchProviders");
        // Puts placeholders in both providers' params so the tests can see each one filled.
        providers.get(0).getAsJsonObject().addProperty("urlParams", "lang={lang}&ud={ud}&aflt={aflt}");
        providers.get(1).getAsJsonObject().addProperty("urlParams", "src={brw_code}&aflt={aflt}");
        server.config = config.toString();
        Preferences prefs = graph("providePreferencesProvider");
        // The percent is stored before launch, so the app finds it already drawn.
        prefs.setRandomDevicePercent(percent);
        SessionManager sessions = graph("provideSessionManagerProvider");
        HomeActivity home = launch();
        // Waits until the fetched config is stored and a session id exists, because the ud value
        // comes from that id.
        waitFor(() -> prefs.getRemoteConfig() != null && sessions.getSessionId() != null);
        return home;
    }

    /**
     * Unlike launch, this returns the controller, so a test can pause and resume the same
     * activity.
     */
    private static ActivityController<HomeActivity> start() {
        App app = App.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Types the text into the bar and returns the address the page's web view is then sent to. */
    private static String search(HomeActivity home, String text) {
        // The url from before typing is kept so the wait ends only on a new load. Text that leads
        // to the same url would time out.
        String before = page(home) == null ? null : shadowOf(page(home)).getLastLoadedUrl();
        typeAddress(home, text);
        waitFor(() -> page(home) != null && shadowOf(page(home)).getLastLoadedUrl() != null
                && !shadowOf(page(home)).getLastLoadedUrl().equals(before));
        return shadowOf(page(home)).getLastLoadedUrl();
    }

    private static WebView page(HomeActivity home) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.container_tab);
        // Only the first tab's web view is read.
        return tabs.getChildCount() == 0 ? null : (WebView) tabs.getChildAt(0);
    }

    private static WebView page(HomeActivity home, String url) {
        // Waits until the first tab has been sent to exactly this url.
        waitFor(() -> page(home) != null && url.equals(shadowOf(page(home)).getLastLoadedUrl()));
        return page(home);
    }

    private static ComplexDomainDataItem tile(DBStorage db, String domain) {
        for (ComplexDomainDataItem item : db.getComplexDomains().toBlocking().first()) {
            if (domain.equals(item.domainData.domain)) {
                return item;
            }
        }
        // When thrown inside waitFor, this error ends the wait at once instead of retrying.
        throw new AssertionError("no tile " + domain);
    }

    private static JsonObject config() throws Exception {
        // The asset is parsed as JSON straight from the file.
        return new JsonParser().parse(asset("default_config.enc")).getAsJsonObject();
    }

    private static int requests(String part) {
        int count = 0;
        for (String request : server.received) {
            // Counts every received request that contains the part, so a shared prefix can match
            // several requests.
            count += request.contains(part) ? 1 : 0;
        }
        return count;
    }
}
