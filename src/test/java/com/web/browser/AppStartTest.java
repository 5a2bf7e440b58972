/*
 * Runs the app under Robolectric as a launcher start would, and checks three start paths. The
 * first start shows the home grid, reports launch and refocus, then reopens on the tab left open.
 * An install-referrer broadcast is reported only once it carries a referrer extra. An older
 * version 1 database is upgraded before its two saved tabs are offered. OlderInstall writes that
 * database and the tabs' state files before handing over to App.onCreate, so the app's own start
 * finds them already in place.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.db.BrowsingDBHelper;
import com.web.browser.db.DBStorage;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.managers.SessionManager;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.TabDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/** J1 app start, J33 install referrer, J34 migration of an older install. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void j1_startsOnHomeGridTracksRefocusAndReopensOnLastTab() throws Exception {
        // The application's onCreate has run before the test body, so the component graph exists
        // and the start has been logged.
        App app = App.getInstance();
        assertNotNull(app.appComponent);
        assertTrue(logged("Started for com.internet.webbrowser"));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // this same activity can later be paused and destroyed.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        HomeActivity home = first.get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_empty_page);
        // The grid's adapter fills asynchronously, so the looper runs until the grid holds at
        // least one item.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(sentToSdk("app_launch", "app_launch"));

        // Signalling that the UI is hidden before the pause and resume makes the resume a return
        // from the background. The next assertion expects that return to be logged as app_refocus.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        first.pause().resume();
        assertTrue(logged("Analytics Event: app_launch.app_refocus"));

        typeAddress(home, "news.example");
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.container_tab);
        waitFor(() -> tabs.getChildCount() > 0);
        playPageLoad((WebView) tabs.getChildAt(0), "News");
        // Destroying the first activity fully means the next launch builds a fresh HomeActivity,
        // which has to restore the tab from storage.
        first.pause().stop().destroy();

        HomeActivity again = launch();
        ViewGroup tabsAgain = (ViewGroup) again.findViewById(R.id.container_tab);
        waitFor(() -> tabsAgain.getChildCount() > 0);
        // With a tab restored, the home grid is expected to be hidden.
        assertEquals(View.INVISIBLE, ((View) again.findViewById(R.id.home_empty_page)).getVisibility());
        assertEquals("http://news.example", again.getAddressText());
    }

    @Test
    public void j33_installReferrerBroadcastReachesReceiverAndIsReported() {
        // This broadcast has no "referrer" extra. idle() lets the receiver run before the check,
        // and nothing is expected to be reported.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        idle();
        assertFalse(sentToSdk("install", "install_referrer"));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        idle();
        assertTrue(sentToSdk("install", "install_referrer"));
    }

    /** A version 1 database (no bookmarks, ad-block or images tables) with a session of two tabs and its files. */
    public static class OlderInstall extends App {
        @Override
        public void onCreate() {
            // Written under the name the app opens and before super.onCreate, so the app's start
            // finds a version 1 file and upgrades it.
            File dbFile = getDatabasePath("WEB_BROWSER.db");
            dbFile.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            db.execSQL("CREATE TABLE browsing_history_urls (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,time_visited LONG,visit_count INTEGER)");
            db.execSQL("CREATE TABLE browsing_history (_id INTEGER PRIMARY KEY,pattern TEXT,subtitle TEXT,time LONG)");
            db.execSQL("CREATE TABLE browsing_history_domains (_id INTEGER PRIMARY KEY,domain TEXT,url TEXT,frequency INTEGER,type INTEGER,displayable_type INTEGER)");
            db.execSQL("CREATE TABLE browsing_tabs (_id INTEGER PRIMARY KEY,session_id LONG,title TEXT,url TEXT,create_time LONG,update_time LONG)");
            db.execSQL("CREATE TABLE browsing_session (_id INTEGER PRIMARY KEY,create_time LONG)");
            // The upgrade is expected to drop this domain row: j34 checks that no tile points at
            // old.example.
            db.execSQL("INSERT INTO browsing_history_domains VALUES (1,'old.example','http://old.example/',30,1,0)");
            db.execSQL("INSERT INTO browsing_session VALUES (1,1000)");
            // Tab 1's url carries a q parameter. After the restore, the test expects it as
            // ".../search?p=2".
            db.execSQL("INSERT INTO browsing_tabs VALUES (1,1,'Cats','http://c.browser-host.example/search?q=cats&p=2',1000,1000)");
            db.execSQL("INSERT INTO browsing_tabs VALUES (2,1,'News','http://news.example/',1000,1000)");
            db.setVersion(1);
            db.close();
            // One state file per tab, named by tab id, so the test can see which file is removed
            // and which is kept.
            for (int tab = 1; tab <= 2; tab++) {
                try {
                    new File(getFilesDir(), "browser.webview." + tab).createNewFile();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = OlderInstall.class)
    public void j34_upgradesOlderInstallDatabaseAndOffersItsTabs() throws Exception {
        HomeActivity home = launch();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_empty_page);
        DBStorage db = graph("provideDBStorageProvider");
        List<ComplexDomainDataItem> tiles = new ArrayList<>();
        // addAll returns true only when the query gave at least one tile. The wait therefore stops
        // at the first non-empty read, and the list is filled once.
        waitFor(() -> tiles.addAll(db.getComplexDomains().toBlocking().first()));
        assertEquals("http://news.example/", tiles.get(0).domainData.url);
        assertTrue(new File(Uri.parse(tiles.get(0).thumbUri).getPath()).exists());
        for (ComplexDomainDataItem tile : tiles) {
            assertFalse(tile.domainData.url.contains("old.example"));
        }
        // The bookmarks and ad-block tables did not exist at version 1, so ids above zero show
        // that the upgrade created them.
        assertTrue(db.insertBookmark(new Bookmark("News", "http://news.example/", 1)).toBlocking().first().id > 0);
        assertTrue(((BrowsingDBHelper) db).insertDomain(new AdBlockDomainItem("news.example", 1, 1)).toBlocking().first() > 0);

        TextView offer = findText(home.getWindow().getDecorView(), "You have 2 tabs from the last session");
        assertNotNull(offer);
        findText(home.getWindow().getDecorView(), "Restore").performClick();
        SessionManager sessions = graph("provideSessionManagerProvider");
        waitFor(() -> sessions.getCurrentSession().tabs.size() == 2);
        List<String> urls = new ArrayList<>();
        for (TabDataItem tab : sessions.getCurrentSession().tabs) {
            urls.add(tab.url);
        }
        // The list's text is the failure message, so a mismatch shows every restored url.
        assertTrue(urls.toString(), urls.contains("http://c.browser-host.example/search?p=2"));
        assertTrue(urls.contains("http://news.example/"));
        // The state file of the tab whose url changed is expected to go, while the other tab's
        // file stays.
        waitFor(() -> !new File(home.getFilesDir(), "browser.webview.1").exists());
        assertTrue(new File(home.getFilesDir(), "browser.webview.2").exists());
    }
}
