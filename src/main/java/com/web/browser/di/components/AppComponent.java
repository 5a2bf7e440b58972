/*
 * Declares the app-wide injection graph: one inject overload for each type that takes fields from
 * it, covering App, receivers, activities, fragments, dialogs, widgets and manager
 * implementations, plus a factory method for the report subgraph. DaggerAppComponent implements
 * every method. The Singleton scope on the interface lets the scoped bindings be cached once per
 * component instance.
 */
package com.web.browser.di.components;

import com.web.browser.App;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.AnalyticsImpl;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.UpdateTaskManagerBaseImpl;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;
import com.web.browser.ui.fragments.BookmarksFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;
import com.web.browser.ui.fragments.SettingsFragment;
import com.web.browser.ui.fragments.TabsFragment;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl;
import com.web.browser.utils.DownloadBroadcastReceiver;
import com.web.browser.utils.InstallAppReferrerReceiver;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {

    /**
     * Each call takes its own ReportModule and returns a separate subgraph that injects
     * ReportActivity. That subgraph's fragment binding is cached apart from this component's
     * bindings.
     */
    ReportComponent createReportComponent(ReportModule reportModule);

    /**
     * The compiler picks an overload by the argument's static type. An instance of a subclass with
     * no overload of its own resolves to its nearest declared supertype, and only that type's
     * injected fields are filled.
     */
    void inject(App app);

    void inject(InstallAppReferrerReceiver installAppReferrerReceiver);

    void inject(HomeActivity homeActivity);

    void inject(TabsFragment tabsFragment);

    void inject(Tab tab);

    void inject(HomeSubMenuFactoryImpl homeSubMenuFactory);

    void inject(HomeSubMenuAdBlockerFactoryImpl homeSubMenuAdBlockerFactoryImpl);

    void inject(UpdateTaskManagerBaseImpl updateTaskManagerImpl);

    void inject(UpdateTaskManagerWithAdBlock updateTaskManagerWithAdBlock);

    void inject(AdBlockerDisableBottomDialog adBlockerDisableBottomDialog);

    void inject(BookmarkMenuBottomDialog bookmarkMenuBottomDialog);

    void inject(DownloadAdBlockDataBottomDialog downloadAdBlockDataBottomDialog);

    void inject(BookmarksFragment bookmarksFragment);

    void inject(DownloadService downloadService);

    void inject(CustomHistoryWebView customHistoryWebView);

    void inject(CustomAdBlockWebView customAdBlockWebView);

    void inject(DownloadBroadcastReceiver downloadBroadcastReceiver);

    void inject(ReportWithAdBlockFragment reportWithAdBlockFragment);

    void inject(AdBlockerConfigBottomDialog adBlockerConfigBottomDialog);

    void inject(SettingsFragment settingsFragment);

    void inject(AnalyticsImpl analyticsImpl);

    void inject(AdBlockerImp adBlockerImp);

    void inject(ReportManager reportManager);

}
