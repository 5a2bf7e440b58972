/*
 * Exercises the settings screen reached from the main and tabs menus, and the problem-report
 * screen, which mails through a local SMTPS server. Tests start either from launch or from start,
 * which serves a changed copy of the bundled config and then pauses and resumes home so the app
 * fetches it again. Screens launched for a result are built by hand from the recorded intent, and
 * back hands their result to the caller. The started field keeps the last recorded launch, so back
 * must follow the settings or tabsScreen call that opened the screen. graph injects a fresh
 * fragment to reach the app's singletons.
 */
package com.web.browser.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.AppTest;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Preferences;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.activity.TabsActivity;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.widgets.AddressSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/** J24 settings screen, J25 report screen. Conscrypt off: the mail server's TLS setup asks for suites it refuses. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsReportTest extends AppTest {
    /**
     * Every key the settings list must show, categories included; j24 checks that the adapter's
     * item count equals these 17 entries, so adding or removing a setting means editing this
     * array.
     */
    private static final int[] KEYS = {R.string.key_general, R.string.key_tabs_order, R.string.key_full_screen,
            R.string.key_language, R.string.key_search, R.string.key_search_provider, R.string.key_search_history,
            R.string.key_search_suggestions, R.string.key_privacy, R.string.key_clear_browsing_data,
            R.string.key_no_browsing_history, R.string.key_cookies, R.string.key_adblock, R.string.key_enable_adblock,
            R.string.key_update_on_wi_fi_only, R.string.key_notify_on_update, R.string.key_about};

    @Test
    public void j24_settingsFromMainMenuShowEveryItemAndEachSwitchReachesItsReader() {
        HomeActivity home = launch();
        SettingsFragment settings = settings(home, menu(home.findViewById(R.id.home_menu_button)));
        PreferenceGroupAdapter shown = (PreferenceGroupAdapter) settings.getListView().getAdapter();
        // Count and lookups together prove that each key has a row and that no extra rows exist.
        assertEquals(KEYS.length, shown.getItemCount());
        for (int key : KEYS) {
            assertTrue(settings.getString(key), shown.getPreferenceAdapterPosition(settings.getString(key)) >= 0);
        }
        Preferences preferences = graph().preferences;
        // Defaults: these six readers start true.
        assertTrue(preferences.isSortByUpdatedTime() && preferences.isTopBarAnimationEnabled()
                && preferences.isSearchHistoryEnabled() && preferences.isSearchSuggestionsEnabled()
                && preferences.isCookieSyncEnabled() && preferences.isUpdateOnWifiOnly());
        // Notify-on-update and adblock start off, both as preferences and in the blocker itself.
        assertFalse(preferences.isNotifyOnUpdate() || preferences.isEnableAdblock() || settings.adBlocker.isEnabled());
        // Taps each of the eight switches once and checks the app's readers, not the switch views;
        // cookies must also reach CookieManager, and adblock the blocker.
        for (int key : new int[] {R.string.key_tabs_order, R.string.key_full_screen, R.string.key_search_history,
                R.string.key_search_suggestions, R.string.key_cookies, R.string.key_update_on_wi_fi_only,
                R.string.key_notify_on_update, R.string.key_enable_adblock}) {
            click(settings, key);
        }
        assertFalse(preferences.isSortByUpdatedTime() || preferences.isTopBarAnimationEnabled()
                || preferences.isSearchHistoryEnabled() || preferences.isSearchSuggestionsEnabled()
                || preferences.isCookieSyncEnabled() || preferences.isUpdateOnWifiOnly());
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertTrue(preferences.isNotifyOnUpdate() && preferences.isEnableAdblock() && settings.adBlocker.isEnabled());

        click(settings, R.string.key_language);
        // The third language entry must set the user language to es.
        pickInList(2);
        assertEquals("es", preferences.getUserLanguage());

        click(settings, R.string.key_about);
        TextView about = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // About shows the version name through the version_name string.
        assertEquals(settings.getString(R.string.version_name, "3.4.12"), about.getText().toString());
    }

    @Test
    public void j24_searchEngineListsPublicProvidersSwitchesSearchUrlAndClearsSuggestions() throws Exception {
        // Marks the second listed provider public and appends one with no public flag, so two
        // providers are public and the appended one must stay out of the engine list.
        JsonObject config = config();
        config.getAsJsonObject("settings").getAsJsonArray("searchProviders").get(1).getAsJsonObject().addProperty("public", true);
        config.getAsJsonObject("settings").getAsJsonArray("searchProviders").add(new JsonParser().parse(
                "{\"id\": \"hidden\", \"name\": \"Hidden\", \"url\": \"http://hidden.example/?q={query}\"}"));
        HomeActivity home = start(config);
        // The config comes from the server after launch, so the test waits for it.
        waitFor(() -> graph().searchManager.getPublicProviders().size() == 2);
        AddressSearchView bar = (AddressSearchView) home.findViewById(R.id.home_address_search);
        bar.requestFocus();
        bar.setText("cat");
        // Typing into the focused bar fills its suggestion adapter; switching the engine must
        // empty it.
        waitFor(() -> bar.getAdapter().getCount() > 0);

        SettingsFragment settings = settings(home, menu(home.findViewById(R.id.home_menu_button)));
        ListPreference engine = (ListPreference) settings.findPreference(settings.getString(R.string.key_search_provider));
        assertEquals("[Example Search, Example Search B]", Arrays.toString(engine.getEntries()));
        // Picks whichever of the two ids isn't current, so the test holds whatever the default
        // engine is.
        String other = "example".equals(settings.searchManager.getCurrentProvider().id) ? "example_b" : "example";
        click(settings, R.string.key_search_provider);
        pickInList(Arrays.asList(engine.getEntryValues()).indexOf(other));
        assertEquals(other, settings.searchManager.getCurrentProvider().id);
        // Home only sees the change once the settings result reaches it.
        back(home, settings.getActivity());
        assertEquals(0, bar.getAdapter().getCount());
        // visit returns the loaded address, which must begin with the chosen engine's search
        // address for cats.
        assertTrue(visit(home, "cats").startsWith(other.equals("example") ? "http://search.example/search?q=cats"
                : "http://search-b.example/search?q=cats"));
    }

    @Test
    public void j24_clearBrowsingDataAndNoHistoryAskThenClearAndSaySo() {
        HomeActivity home = launch();
        SettingsFragment settings = settings(home, menu(home.findViewById(R.id.home_menu_button)));
        DBStorage db = settings.dbStorage;
        visit(home, "news.example");
        // History is written after the load, so the test waits until the count rises.
        waitFor(() -> db.getUrlHistoryCount().toBlocking().first() > 0);

        click(settings, R.string.key_clear_browsing_data);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.clear_browsing_history_desc), shadowOf(ask).getMessage().toString());
        // Confirming clears the history, and the settings screen shows a message saying so.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(settings.getActivity(), R.string.browsing_history_and_related_data_deleted));
        assertEquals(0, (int) db.getUrlHistoryCount().toBlocking().first());

        visit(home, "shop.example");
        waitFor(() -> db.getUrlHistoryCount().toBlocking().first() > 0);
        SwitchPreference noHistory = (SwitchPreference) settings.findPreference(settings.getString(R.string.key_no_browsing_history));
        Preferences preferences = graph().preferences;
        // Turning the switch on asks first, and the switch stays off while the dialog is up.
        click(settings, R.string.key_no_browsing_history);
        assertFalse(noHistory.isChecked());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(noHistory.isChecked() || preferences.isIncognitoMode());
        click(settings, R.string.key_no_browsing_history);
        // The positive button turns incognito on but keeps the saved history.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(noHistory.isChecked() && preferences.isIncognitoMode());
        assertTrue(db.getUrlHistoryCount().toBlocking().first() > 0);
        // Turning it off asks nothing.
        click(settings, R.string.key_no_browsing_history);
        assertFalse(preferences.isIncognitoMode());
        click(settings, R.string.key_no_browsing_history);
        // The neutral button turns incognito on and also deletes the history.
        press(AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> shows(settings.getActivity(), R.string.browsing_history_deleted));
        assertTrue(noHistory.isChecked() && preferences.isIncognitoMode());
        assertEquals(0, (int) db.getUrlHistoryCount().toBlocking().first());
        // a message that comes before the screen shows its settings is dropped, and the screen lives on
        SettingsActivity early = Robolectric.buildActivity(SettingsActivity.class).create().get();
        early.showMessage(early.getString(R.string.browsing_history_deleted), false);
        assertFalse(early.isFinishing());
    }

    @Test
    public void j24_tabOrderFromTabsMenuResortsTheTabsScreenAlsoAfterAnotherChange() {
        HomeActivity home = launch();
        visit(home, "one.example");
        // A new tab from the menu, so each address has its own tab.
        pick(menu(home.findViewById(R.id.home_menu_button)), R.string.menu_new_tab);
        visit(home, "two.example");
        TabsActivity tabs = tabsScreen(home);
        // Selects one.example on the tabs screen and returns home, which makes it the tab used
        // last.
        rows(tabs).get(titles(tabs).indexOf("http://one.example")).performClick();
        back(home, tabs);

        tabs = tabsScreen(home);
        // With sorting by update time on, the tab used last comes first.
        assertEquals("[http://one.example, http://two.example]", titles(tabs).toString());
        SettingsFragment settings = settings(tabs, menu(tabs.findViewById(R.id.toolbar_menu)));
        click(settings, R.string.key_tabs_order);
        // Another setting is changed before returning, and the order switch must still take
        // effect.
        click(settings, R.string.key_search_provider);
        pickInList(0);
        back(tabs, settings.getActivity());
        // With the switch off, the list shows the other order.
        assertEquals("[http://two.example, http://one.example]", titles(tabs).toString());
    }

    @Test
    public void j25_reportFromMenusMailsReasonDetailsAndPageAddress() throws Exception {
        // A dynamic port keeps runs from clashing, and the startup timeout is 30000 ms.
        ServerSetup smtps = ServerSetup.SMTPS.dynamicPort();
        smtps.setServerStartupTimeout(30000);
        GreenMail mail = new GreenMail(smtps);
        mail.start();
        SSLContext trusting = trustingAnyCertificate();
        SSLContext system = SSLContext.getDefault();
        // The default SSLContext is replaced by the one from trustingAnyCertificate for the test;
        // finally puts the old one back and stops the server even when an assertion fails.
        SSLContext.setDefault(trusting);
        try {
            // The login the app's mail client must use on the local server.
            mail.setUser("reports@smtp.example", "reports@smtp.example", "example-password");
            JsonObject config = config();
            config.getAsJsonObject("settings").addProperty("reportSmtpServer", "localhost");
            // Points report mail at the local server and its port.
            config.getAsJsonObject("settings").addProperty("reportSmtpPort", mail.getSmtps().getPort());
            HomeActivity home = start(config);
            waitFor(() -> graph().sessionManager.getRemoteConfig().getString("settings/reportSmtpServer").equals("localhost"));
            visit(home, "news.example");
            TabsActivity tabs = tabsScreen(home);
            // A report started from the tabs menu carries the current page's address as
            // report_link.
            pick(menu(tabs.findViewById(R.id.toolbar_menu)), R.string.report_problem);
            assertEquals("http://news.example", shadowOf(tabs).getNextStartedActivity().getStringExtra("report_link"));

            pick(menu(home.findViewById(R.id.home_menu_button)), R.string.report_problem);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals("http://news.example", intent.getStringExtra("report_link"));
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            View linkRow = report.findViewById(R.id.report_link_container);
            Spinner reasons = (Spinner) report.findViewById(R.id.report_reason);
            // The reason spinner has four entries; with the first one selected, the link row stays
            // hidden.
            assertEquals(4, reasons.getAdapter().getCount());
            assertEquals(View.GONE, linkRow.getVisibility());
            // Reason 2 shows the adblock description and reveals the link row, filled with the
            // page address and checked.
            reasons.setSelection(2);
            idle();
            assertEquals(report.getString(R.string.adblock_problem_description),
                    ((TextView) report.findViewById(R.id.report_description)).getText().toString());
            assertEquals(View.VISIBLE, linkRow.getVisibility());
            assertEquals("http://news.example", ((EditText) report.findViewById(R.id.report_link)).getText().toString());
            assertTrue(((CheckBox) report.findViewById(R.id.report_link_check)).isChecked());

            report.findViewById(R.id.report_send_btn).performClick();
            // Sending with no details shows a prompt and keeps the screen open.
            assertTrue(shows(report, R.string.please_add_some_description) && !report.isFinishing());
            ((EditText) report.findViewById(R.id.report_details)).setText("Ads still show");
            report.findViewById(R.id.report_send_btn).performClick();
            assertTrue(report.isFinishing());
            // The mail is sent after the screen finishes, so the test waits for the sent toast
            // before it reads the server.
            waitFor(() -> ShadowToast.showedToast(report.getString(R.string.report_sent)));
            assertEquals(1, mail.getReceivedMessages().length);
            String subject = mail.getReceivedMessages()[0].getSubject();
            String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
            // The subject ends with the adblock tag in brackets, and the body holds the details,
            // the page address and an adblockerUrl line.
            assertTrue(subject, subject.endsWith("[" + report.getString(R.string.adblock_problem_tag) + "]"));
            assertTrue(body, body.contains("Ads still show") && body.contains("url: http://news.example")
                    && body.contains("adblockerUrl: "));
            assertEquals("support@smtp.example", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        } finally {
            SSLContext.setDefault(system);
            mail.stop();
        }
    }

    @After
    public void serveBundledConfig() throws Exception {
        // Serves the bundled config again after each test, since several tests serve changed
        // copies.
        server.config = asset("default_config.enc");
    }

    private static JsonObject config() throws Exception {
        // A fresh parse on each call, so one test's changes never carry into another's copy.
        return new JsonParser().parse(asset("default_config.enc")).getAsJsonObject();
    }

    /**
     * Starts from the launcher with the config the update server serves. The user then leaves and comes back:
     * under the host the first start can outlast the app's first config fetch (its retries all run before the
     * session exists), and the app fetches again on return.
     */
    private static HomeActivity start(JsonObject config) {
        server.config = config.toString();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The session must exist before the pause and resume, or the fetch on return has nothing
        // to attach to.
        waitFor(() -> graph().sessionManager.getCurrentSession() != null);
        controller.pause().resume();
        return controller.get();
    }

    /** Types the address and plays its page load; returns the address the page loaded. */
    private static String visit(HomeActivity home, String address) {
        typeAddress(home, address);
        ViewGroup box = (ViewGroup) home.findViewById(R.id.container_tab);
        waitFor(() -> box.getChildCount() > 0);
        // Plays the load without a title and returns the address it loaded.
        return playPageLoad((WebView) box.getChildAt(0), null);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a popup menu with its button and returns its list once shown. */
    private static ListView menu(View button) {
        PopupWindow before = popup();
        button.performClick();
        // Only a new popup that is showing counts, as in MenuTest.
        waitFor(() -> popup() != before && popup().isShowing());
        return (ListView) popup().getContentView().findViewById(R.id.submenu_list);
    }

    private static void pick(ListView menu, int label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares the resolved label string with each item's label through String.valueOf,
            // then clicks the first match; when none matches, it throws an AssertionError that
            // names the label.
            if (menu.getContext().getString(label).equals(String.valueOf(((BaseAdapterLabelItem) menu.getAdapter().getItem(i)).label))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + menu.getContext().getString(label));
    }

    /** Picks Settings in the menu of the screen and opens the settings screen it asks for. */
    private SettingsFragment settings(Activity screen, ListView menu) {
        pick(menu, R.string.menu_settings);
        // Keeps the recorded launch so that back can return the settings result to this screen.
        started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // The settings fragment sits in fragment_container of the built screen.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The last launch for a result that settings or tabsScreen recorded; back reads it.
     */
    private IntentForResult started;

    private TabsActivity tabsScreen(HomeActivity home) {
        home.findViewById(R.id.toolbar_tabs_icon).performClick();
        // Records the launch, then builds the tabs screen from its intent.
        started = shadowOf(home).getNextStartedActivityForResult();
        return Robolectric.buildActivity(TabsActivity.class, started.intent).setup().get();
    }

    /** The screen's result goes back to the screen that started it. */
    private void back(Activity caller, Activity screen) {
        // Delivers the screen's result code and intent to the caller under the recorded intent,
        // then runs the posted work.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static List<View> rows(TabsActivity tabs) {
        // Lets pending list updates run, then lays the list out so that its rows exist as child
        // views.
        idle();
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.base_recycler_list);
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps only the children that have a tab title, skipping any other kind of row.
            if (list.getChildAt(i).findViewById(R.id.row_tab_title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(TabsActivity tabs) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(tabs)) {
            // Reads each row's title text in on-screen order.
            titles.add(((TextView) row.findViewById(R.id.row_tab_title)).getText().toString());
        }
        return titles;
    }

    private static void layout(View view) {
        // A fixed 480 by 4000 px exact size lays out many rows at once, since a RecyclerView only
        // builds views for the positions inside its bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Taps the row of the setting with the key. */
    private static void click(SettingsFragment settings, int key) {
        RecyclerView list = settings.getListView();
        // Finds the row's adapter position by the resolved key string.
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(settings.getString(key));
        layout(list);
        // The layout must come first, since findViewHolderForAdapterPosition only finds rows that
        // have been laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Picks the entry of the list dialog a list setting opened. */
    private static void pickInList(int index) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        // Lets the work posted by the item click run before the test reads the setting.
        idle();
    }

    private static void press(int button) {
        // Presses the given button of the last alert dialog, then runs the posted work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static boolean shows(Activity activity, int text) {
        // Runs the posted work first, so that a message posted after a click is already on screen.
        idle();
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        // Only an exact match of the whole text counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches the children depth-first and stops at the first match; a view that isn't a
        // ViewGroup has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The app's own singletons, as its graph injects them. */
    private static TabsFragment graph() {
        // Each call builds a new fragment, but the injected fields are the objects the app's
        // component hands out.
        TabsFragment fragment = new TabsFragment();
        App.getInstance().appComponent.inject(fragment);
        return fragment;
    }
}
