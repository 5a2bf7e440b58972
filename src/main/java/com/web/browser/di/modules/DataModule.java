/*
 * Builds the app's managers from the Application, DBStorage and each other. Preferences and
 * DBStorage feed SessionManager, which in turn feeds SearchManager, TabsManager and the logs
 * holder; ApiService and SearchManager together form SuggestionManager. Most creators are marked
 * @Singleton. createSuggestionManager and createAppRefocusManager are not, so each request for
 * them yields a new object.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.AnalyticsImpl;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.LogsManager;
import com.web.browser.managers.PicassoImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.PreferencesManager;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SearchManagerImpl;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SessionManagerImpl;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.network.ApiService;

import javax.inject.Singleton;

public class DataModule {

    @Singleton
    public static ImageLoader createImageLoader(Application application) {
        return new PicassoImageLoader(application);
    }

    @Singleton
    public static ActivityMediator createActivityMediator() {
        return new ActivityMediator();
    }

    @Singleton
    public static Preferences createPreferences(Application application) {
        return new PreferencesManager(application);
    }

    @Singleton
    public static HistoryManager createHistoryManager(DBStorage dbStorage) {
        return new HistoryManager(dbStorage);
    }

    @Singleton
    public static SessionManager createSessionManager(DBStorage storage, Preferences pref) {
        return new SessionManagerImpl(storage, pref);
    }

    @Singleton
    public static SearchManager createSearchManager(Preferences pref, SessionManager sessionManager) {
        return new SearchManagerImpl(pref, sessionManager);
    }

    @Singleton
    public static TabsManager createTabsManager(DBStorage storage, SessionManager sessionManager, HistoryManager historyManager, Preferences pref) {
        return new TabsManager(storage, sessionManager, historyManager, pref);
    }

    public static SuggestionManager createSuggestionManager(ApiService apiService, SearchManager searchManager) {
        return new SuggestionManager(apiService, searchManager);
    }

    @Singleton
    public static Analytics createAnalytics() {
        return new AnalyticsImpl();
    }

    public static AppRefocusManager createAppRefocusManager(Application application, Analytics analytics) {
        AppRefocusManager listener = new AppRefocusManager(analytics);
        // Registering ties the listener to the application's activity lifecycle events; because
        // this method is not @Singleton, each call registers one more listener.
        application.registerActivityLifecycleCallbacks(listener);
        return listener;
    }

    @Singleton
    public static LogsHolder createLogsHolder(SessionManager sessionManager) {
        // The report-problem flag is read from the remote config once, when the holder is built,
        // so a LogsManager keeps the value it was given until it is rebuilt.
        return new LogsManager(sessionManager.getRemoteConfig().getBoolean("settings/allowReportProblem"));
    }

    @Singleton
    public static ReportManager createReportManager() {
        return new ReportManager();
    }
}
