/*
 * Implements AppComponent by building every provider and members injector once, in initialize, and
 * then forwarding each inject call to the injector that fills the target's fields. Twenty-one of
 * the twenty-six providers are wrapped in DoubleCheck, so each of those bindings is created lazily
 * on first get() and reused for the life of this component instance. The other five go back to
 * their factory on every get(). Callers get a Builder from builder(), assign its module fields
 * directly and pass it to the public constructor, which runs initialize once.
 * createReportComponent returns a new ReportComponentImpl on each call.
 */
package com.web.browser.di.components;

import android.app.Application;

import com.google.gson.Gson;
import com.web.browser.App;
import com.web.browser.App_MembersInjector;
import com.web.browser.db.DBStorage;
import com.web.browser.di.modules.ApiModule;
import com.web.browser.di.modules.ApiModule_ProvideApiServiceFactory;
import com.web.browser.di.modules.ApiModule_ProvideGsonFactory;
import com.web.browser.di.modules.ApiModule_ProvideRetrofitFactory;
import com.web.browser.di.modules.ApiModule_ProvideRetrofitUpdateFactory;
import com.web.browser.di.modules.ApiModule_ProvideSearchServiceFactory;
import com.web.browser.di.modules.ApiModule_ProvideUpdateServiceFactory;
import com.web.browser.di.modules.AppModule;
import com.web.browser.di.modules.AppModule_ProvideApplicationFactory;
import com.web.browser.di.modules.DataModule;
import com.web.browser.di.modules.DataModule_ProvideActivityMediatorFactory;
import com.web.browser.di.modules.DataModule_ProvideAnalyticsFactory;
import com.web.browser.di.modules.DataModule_ProvideAppRefocusListenerFactory;
import com.web.browser.di.modules.DataModule_ProvideHistoryManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideImageLoaderFactory;
import com.web.browser.di.modules.DataModule_ProvideLogManagerFactory;
import com.web.browser.di.modules.DataModule_ProvidePreferencesFactory;
import com.web.browser.di.modules.DataModule_ProvideReportManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSearchManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSessionManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSuggestionManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideTabsManagerFactory;
import com.web.browser.di.modules.NetworkModule;
import com.web.browser.di.modules.NetworkModule_ProvideOkHttpClientFactory;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.di.modules.ReportModule_ProvideReportFragmentFactory;
import com.web.browser.di.modules.TabModule;
import com.web.browser.di.modules.TabModule_ProvideAdBlockerFactory;
import com.web.browser.di.modules.TabModule_ProvideWebViewClientFactory;
import com.web.browser.di.modules.TabModule_ProvideDBStorageFactory;
import com.web.browser.di.modules.TabModule_ProvideDialogManagerWithAdBlockFactory;
import com.web.browser.di.modules.TabModule_ProvideHomeSubMenuFactoryFactory;
import com.web.browser.di.modules.TabModule_ProvideUpdateTaskManagerFactory;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.AdBlockerImp_MembersInjector;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.AnalyticsImpl;
import com.web.browser.managers.AnalyticsImpl_MembersInjector;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.ReportManager_MembersInjector;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerBaseImpl;
import com.web.browser.managers.UpdateTaskManagerBaseImpl_MembersInjector;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock_MembersInjector;
import com.web.browser.network.ApiService;
import com.web.browser.network.BaseWebViewClient;
import com.web.browser.network.SuggestionService;
import com.web.browser.network.UpdateService;
import com.web.browser.services.DownloadService;
import com.web.browser.services.DownloadService_MembersInjector;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.HomeActivity_MembersInjector;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.ReportActivity_MembersInjector;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog_MembersInjector;
import com.web.browser.ui.fragments.BaseReportFragment;
import com.web.browser.ui.fragments.BookmarksFragment;
import com.web.browser.ui.fragments.BookmarksFragment_MembersInjector;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment_MembersInjector;
import com.web.browser.ui.fragments.SettingsFragment;
import com.web.browser.ui.fragments.SettingsFragment_MembersInjector;
import com.web.browser.ui.fragments.TabsFragment;
import com.web.browser.ui.fragments.TabsFragment_MembersInjector;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.CustomAdBlockWebView_MembersInjector;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.CustomHistoryWebView_MembersInjector;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.Tab_MembersInjector;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl_MembersInjector;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl_MembersInjector;
import com.web.browser.utils.DownloadBroadcastReceiver;
import com.web.browser.utils.DownloadBroadcastReceiver_MembersInjector;
import com.web.browser.utils.InstallAppReferrerReceiver;
import com.web.browser.utils.InstallAppReferrerReceiver_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Members injectors, one per inject overload. Each is assigned only in initialize and holds the
   * providers that fill its target type's fields.
   */
  private MembersInjector<App> appMembersInjector;
  private MembersInjector<InstallAppReferrerReceiver> installAppReferrerReceiverMembersInjector;
  private MembersInjector<HomeActivity> homeActivityMembersInjector;
  private MembersInjector<TabsFragment> tabsFragmentMembersInjector;
  private MembersInjector<Tab> tabMembersInjector;
  private MembersInjector<HomeSubMenuFactoryImpl> homeSubMenuFactoryImplMembersInjector;
  private MembersInjector<HomeSubMenuAdBlockerFactoryImpl>
      homeSubMenuAdBlockerFactoryImplMembersInjector;
  private MembersInjector<UpdateTaskManagerBaseImpl> updateTaskManagerBaseImplMembersInjector;
  private MembersInjector<UpdateTaskManagerWithAdBlock>
      updateTaskManagerWithAdBlockMembersInjector;
  private MembersInjector<AdBlockerDisableBottomDialog>
      adBlockerDisableBottomDialogMembersInjector;
  private MembersInjector<BookmarkMenuBottomDialog> bookmarkMenuBottomDialogMembersInjector;
  private MembersInjector<DownloadAdBlockDataBottomDialog>
      downloadAdBlockDataBottomDialogMembersInjector;
  private MembersInjector<BookmarksFragment> bookmarksFragmentMembersInjector;
  private MembersInjector<DownloadService> downloadServiceMembersInjector;
  private MembersInjector<CustomHistoryWebView> customHistoryWebViewMembersInjector;
  private MembersInjector<CustomAdBlockWebView> customAdBlockWebViewMembersInjector;
  private MembersInjector<DownloadBroadcastReceiver> downloadBroadcastReceiverMembersInjector;
  private MembersInjector<ReportWithAdBlockFragment> reportWithAdBlockFragmentMembersInjector;
  private MembersInjector<AdBlockerConfigBottomDialog>
      adBlockerConfigBottomDialogMembersInjector;
  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
  private MembersInjector<AnalyticsImpl> analyticsImplMembersInjector;
  private MembersInjector<AdBlockerImp> adBlockerImpMembersInjector;
  private MembersInjector<ReportManager> reportManagerMembersInjector;
  /**
   * Providers for each binding. A DoubleCheck-wrapped provider caches its first result for this
   * component instance, so every injector that shares it receives the same object.
   */
  private Provider<Application> provideApplicationProvider;
  private Provider<Analytics> provideAnalyticsProvider;
  private Provider<AppRefocusManager> provideAppRefocusListenerProvider;
  private Provider<ActivityMediator> provideActivityMediatorProvider;
  private Provider<ImageLoader> provideImageLoaderProvider;
  private Provider<DBStorage> provideDBStorageProvider;
  private Provider<Preferences> providePreferencesProvider;
  private Provider<SessionManager> provideSessionManagerProvider;
  private Provider<HistoryManager> provideHistoryManagerProvider;
  private Provider<TabsManager> provideTabsManagerProvider;
  /**
   * Not wrapped in DoubleCheck and built from TabModule alone. Each get() asks the factory again,
   * and HomeActivity is the only injector given this provider.
   */
  private Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>>
      provideHomeSubMenuFactoryProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Gson> provideGsonProvider;
  /**
   * Two separate Retrofit providers. Both are built from the same cached OkHttpClient and Gson;
   * the first backs the suggestion service and the second backs the update service.
   */
  private Provider<Retrofit> provideRetrofitProvider;
  private Provider<SuggestionService> provideSearchServiceProvider;
  private Provider<Retrofit> provideRetrofitUpdateProvider;
  private Provider<UpdateService> provideUpdateServiceProvider;
  private Provider<ApiService> provideApiServiceProvider;
  private Provider<SearchManager> provideSearchManagerProvider;
  private Provider<SuggestionManager> provideSuggestionManagerProvider;
  private Provider<AdBlocker> provideAdBlockerProvider;
  private Provider<UpdateTaskManager> provideUpdateTaskManagerProvider;
  /**
   * This yields a BaseWebViewClient, built from the ad blocker and the
   * dialog manager. Tab receives it as its first dependency.
   */
  private Provider<BaseWebViewClient> provideWebViewClientProvider;
  /**
   * Unscoped and built from TabModule with no other provider. Each get() goes back to the factory
   * rather than to a cached instance.
   */
  private Provider<DialogManager> provideDialogManagerWithAdBlockProvider;
  private Provider<LogsHolder> provideLogManagerProvider;
  private Provider<ReportManager> provideReportManagerProvider;

  /**
   * Java assert statements run only when assertions are enabled. Otherwise a null builder fails
   * with NullPointerException at the first builder field read in initialize. Module values are
   * read once here, so reassigning builder fields afterwards does not affect this component.
   */
  public DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The returned Builder starts with all five module fields null. The caller assigns them before
   * passing it to the constructor.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call receives the current value of a provider field, so a
   * provider must be assigned above every line that passes it. For example, the log and
   * report-manager providers are set after the sub-menu injectors, which do not use them, and just
   * before the update-task-manager injectors, which do. Moving those two assignments lower would
   * hand null providers to those injectors.
   */
  private void initialize(final Builder builder) {

    // Application is the root of the storage bindings. ImageLoader, DBStorage and Preferences take
    // it directly, and SessionManager, HistoryManager and TabsManager reach it through DBStorage
    // and Preferences.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            AppModule_ProvideApplicationFactory.create(builder.appModule));

    // Built from DataModule with no provider arguments, so nothing below has to come first. The
    // refocus listener, the referrer receiver, the ad blocker and most injectors then share this
    // cached instance.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            DataModule_ProvideAnalyticsFactory.create(builder.dataModule));

    // Unscoped, so each get() runs the factory again, though the Application and Analytics it
    // combines are the cached instances.
    this.provideAppRefocusListenerProvider =
        DataModule_ProvideAppRefocusListenerFactory.create(
            builder.dataModule, provideApplicationProvider, provideAnalyticsProvider);

    // App receives only the app refocus listener provider.
    this.appMembersInjector =
        App_MembersInjector.create(provideAppRefocusListenerProvider);

    this.installAppReferrerReceiverMembersInjector =
        InstallAppReferrerReceiver_MembersInjector.create(provideAnalyticsProvider);

    // Built from DataModule alone. HomeActivity, TabsFragment and both sub-menu factories share
    // the cached instance.
    this.provideActivityMediatorProvider =
        DoubleCheck.provider(
            DataModule_ProvideActivityMediatorFactory.create(builder.dataModule));

    this.provideImageLoaderProvider =
        DoubleCheck.provider(
            DataModule_ProvideImageLoaderFactory.create(
                builder.dataModule, provideApplicationProvider));

    // DBStorage comes from TabModule, not DataModule. SessionManager, HistoryManager, TabsManager
    // and the ad blocker all depend on it, so it must be assigned before them.
    this.provideDBStorageProvider =
        DoubleCheck.provider(
            TabModule_ProvideDBStorageFactory.create(
                builder.tabModule, provideApplicationProvider));

    this.providePreferencesProvider =
        DoubleCheck.provider(
            DataModule_ProvidePreferencesFactory.create(
                builder.dataModule, provideApplicationProvider));

    // Needs both DBStorage and Preferences assigned above. Many later providers and injectors then
    // take SessionManager in turn.
    this.provideSessionManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideSessionManagerFactory.create(
                builder.dataModule, provideDBStorageProvider, providePreferencesProvider));

    this.provideHistoryManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideHistoryManagerFactory.create(
                builder.dataModule, provideDBStorageProvider));

    // All four inputs are cached, so the single TabsManager shares its DBStorage, SessionManager,
    // HistoryManager and Preferences with every other consumer.
    this.provideTabsManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideTabsManagerFactory.create(
                builder.dataModule,
                provideDBStorageProvider,
                provideSessionManagerProvider,
                provideHistoryManagerProvider,
                providePreferencesProvider));

    this.provideHomeSubMenuFactoryProvider =
        TabModule_ProvideHomeSubMenuFactoryFactory.create(builder.tabModule);

    // One OkHttpClient and one Gson back both Retrofit instances below.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule));

    this.provideGsonProvider =
        DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));

    // The suggestion service is built on this Retrofit, while the update service uses the separate
    // provideRetrofitUpdateProvider.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            ApiModule_ProvideRetrofitFactory.create(
                builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));

    this.provideSearchServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideSearchServiceFactory.create(builder.apiModule, provideRetrofitProvider));

    this.provideRetrofitUpdateProvider =
        DoubleCheck.provider(
            ApiModule_ProvideRetrofitUpdateFactory.create(
                builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));

    this.provideUpdateServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideUpdateServiceFactory.create(
                builder.apiModule, provideRetrofitUpdateProvider));

    // Combines the suggestion and update services, so it depends indirectly on both Retrofit
    // instances and the shared client. Both must be assigned above.
    this.provideApiServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiServiceFactory.create(
                builder.apiModule, provideSearchServiceProvider, provideUpdateServiceProvider));

    // Built from Preferences and SessionManager, so it has to come after both.
    this.provideSearchManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideSearchManagerFactory.create(
                builder.dataModule, providePreferencesProvider, provideSessionManagerProvider));

    // Unscoped, so each get() runs the factory again over the cached ApiService and SearchManager.
    // HomeActivity is the only injector given it.
    this.provideSuggestionManagerProvider =
        DataModule_ProvideSuggestionManagerFactory.create(
            builder.dataModule, provideApiServiceProvider, provideSearchManagerProvider);

    // Built from Preferences, DBStorage and Analytics. Caching it means the update task manager,
    // web view client, dialogs, fragments and ad-block widgets all share one ad blocker.
    this.provideAdBlockerProvider =
        DoubleCheck.provider(
            TabModule_ProvideAdBlockerFactory.create(
                builder.tabModule,
                providePreferencesProvider,
                provideDBStorageProvider,
                provideAnalyticsProvider));

    // Its only provider argument is the ad blocker, which is why it is assigned after it.
    this.provideUpdateTaskManagerProvider =
        DoubleCheck.provider(
            TabModule_ProvideUpdateTaskManagerFactory.create(
                builder.tabModule, provideAdBlockerProvider));

    // Unscoped. HomeActivity, TabsFragment, the sub-menu factories, bookmarks, settings and both
    // custom web views each get this provider.
    this.provideDialogManagerWithAdBlockProvider =
        TabModule_ProvideDialogManagerWithAdBlockFactory.create(builder.tabModule);

    // Unscoped like the dialog manager, so each get() asks the factory again while the ad blocker
    // passed in stays the cached instance.
    this.provideWebViewClientProvider =
        TabModule_ProvideWebViewClientFactory.create(
            builder.tabModule, provideAdBlockerProvider, provideDialogManagerWithAdBlockProvider);

    // Takes fourteen providers, more than any other injector here. It is the only injector given
    // the home sub-menu factory and the suggestion manager.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            provideActivityMediatorProvider,
            provideImageLoaderProvider,
            provideTabsManagerProvider,
            provideHomeSubMenuFactoryProvider,
            provideHistoryManagerProvider,
            provideSuggestionManagerProvider,
            provideAnalyticsProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideDBStorageProvider,
            providePreferencesProvider,
            provideUpdateTaskManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideApiServiceProvider);

    // Same providers as HomeActivity except the sub-menu factory, history manager, suggestion
    // manager and DBStorage.
    this.tabsFragmentMembersInjector =
        TabsFragment_MembersInjector.create(
            provideImageLoaderProvider,
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            providePreferencesProvider,
            provideUpdateTaskManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            provideApiServiceProvider);

    // Tab receives the BaseWebViewClient provider first and the Application provider second.
    this.tabMembersInjector =
        Tab_MembersInjector.create(
            provideWebViewClientProvider,
            provideApplicationProvider,
            provideImageLoaderProvider,
            provideAnalyticsProvider,
            provideSessionManagerProvider,
            provideDBStorageProvider,
            provideAdBlockerProvider);

    this.homeSubMenuFactoryImplMembersInjector =
        HomeSubMenuFactoryImpl_MembersInjector.create(
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            providePreferencesProvider,
            provideDialogManagerWithAdBlockProvider,
            provideHistoryManagerProvider,
            provideUpdateTaskManagerProvider,
            provideApiServiceProvider,
            provideDBStorageProvider);

    // The same ten providers, in the same order, as the plain sub-menu factory, with the ad
    // blocker added last.
    this.homeSubMenuAdBlockerFactoryImplMembersInjector =
        HomeSubMenuAdBlockerFactoryImpl_MembersInjector.create(
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            providePreferencesProvider,
            provideDialogManagerWithAdBlockProvider,
            provideHistoryManagerProvider,
            provideUpdateTaskManagerProvider,
            provideApiServiceProvider,
            provideDBStorageProvider,
            provideAdBlockerProvider);

    // Assigned here because the update-task-manager and report-fragment injectors below need it.
    // It takes only SessionManager.
    this.provideLogManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideLogManagerFactory.create(
                builder.dataModule, provideSessionManagerProvider));

    // Built from DataModule with no provider arguments. Its own SessionManager and SearchManager
    // fields are filled separately through inject(ReportManager).
    this.provideReportManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideReportManagerFactory.create(builder.dataModule));

    // The ad-block variant below takes these same eight providers in the same order, plus the ad
    // blocker.
    this.updateTaskManagerBaseImplMembersInjector =
        UpdateTaskManagerBaseImpl_MembersInjector.create(
            provideLogManagerProvider,
            providePreferencesProvider,
            provideApiServiceProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideAnalyticsProvider,
            provideReportManagerProvider,
            provideDBStorageProvider);

    this.updateTaskManagerWithAdBlockMembersInjector =
        UpdateTaskManagerWithAdBlock_MembersInjector.create(
            provideLogManagerProvider,
            providePreferencesProvider,
            provideApiServiceProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideAnalyticsProvider,
            provideReportManagerProvider,
            provideDBStorageProvider,
            provideAdBlockerProvider);

    // Preferences, the ad blocker, TabsManager and Analytics.
    this.adBlockerDisableBottomDialogMembersInjector =
        AdBlockerDisableBottomDialog_MembersInjector.create(
            providePreferencesProvider,
            provideAdBlockerProvider,
            provideTabsManagerProvider,
            provideAnalyticsProvider);

    this.bookmarkMenuBottomDialogMembersInjector =
        BookmarkMenuBottomDialog_MembersInjector.create(provideSearchManagerProvider);

    this.downloadAdBlockDataBottomDialogMembersInjector =
        DownloadAdBlockDataBottomDialog_MembersInjector.create(
            provideUpdateTaskManagerProvider, provideAnalyticsProvider);

    this.bookmarksFragmentMembersInjector =
        BookmarksFragment_MembersInjector.create(
            provideDBStorageProvider,
            provideDialogManagerWithAdBlockProvider,
            provideSearchManagerProvider,
            provideAnalyticsProvider,
            provideImageLoaderProvider);

    // DownloadService receives only ApiService.
    this.downloadServiceMembersInjector =
        DownloadService_MembersInjector.create(provideApiServiceProvider);

    this.customHistoryWebViewMembersInjector =
        CustomHistoryWebView_MembersInjector.create(
            provideAnalyticsProvider,
            provideSearchManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideSessionManagerProvider);

    // Takes the history web view's four providers in the same order, plus the ad blocker.
    this.customAdBlockWebViewMembersInjector =
        CustomAdBlockWebView_MembersInjector.create(
            provideAnalyticsProvider,
            provideSearchManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideSessionManagerProvider,
            provideAdBlockerProvider);

    this.downloadBroadcastReceiverMembersInjector =
        DownloadBroadcastReceiver_MembersInjector.create(
            provideAnalyticsProvider, providePreferencesProvider);

    // Uses the log and report-manager providers assigned above, together with the ad blocker.
    this.reportWithAdBlockFragmentMembersInjector =
        ReportWithAdBlockFragment_MembersInjector.create(
            provideLogManagerProvider,
            provideReportManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideTabsManagerProvider,
            provideSearchManagerProvider,
            provideAdBlockerProvider);

    // Same four providers as the disable dialog, in a different order. Each create call keeps its
    // own parameter order.
    this.adBlockerConfigBottomDialogMembersInjector =
        AdBlockerConfigBottomDialog_MembersInjector.create(
            provideAdBlockerProvider,
            provideTabsManagerProvider,
            providePreferencesProvider,
            provideAnalyticsProvider);

    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideSearchManagerProvider,
            provideSessionManagerProvider,
            provideDBStorageProvider,
            provideHistoryManagerProvider,
            provideAnalyticsProvider,
            provideDialogManagerWithAdBlockProvider,
            provideAdBlockerProvider);

    // The Analytics binding at the top is created with no provider, so an AnalyticsImpl gets its
    // SessionManager through this injector when inject(AnalyticsImpl) is called.
    this.analyticsImplMembersInjector =
        AnalyticsImpl_MembersInjector.create(provideSessionManagerProvider);

    // The AdBlocker binding is built from Preferences, DBStorage and Analytics. The ReportManager
    // reaches an AdBlockerImp through this injector instead.
    this.adBlockerImpMembersInjector =
        AdBlockerImp_MembersInjector.create(provideReportManagerProvider);

    // SessionManager and SearchManager reach a ReportManager through this injector, not through
    // provideReportManagerProvider, which takes no providers.
    this.reportManagerMembersInjector =
        ReportManager_MembersInjector.create(provideSessionManagerProvider, provideSearchManagerProvider);
  }

  /**
   * Each inject overload forwards to the injector built in initialize for that exact type. An
   * injector for a base type fills only the fields that type declares.
   */
  @Override
  public void inject(App app) {
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(InstallAppReferrerReceiver installAppReferrerReceiver) {
    installAppReferrerReceiverMembersInjector.injectMembers(installAppReferrerReceiver);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(TabsFragment tabsFragment) {
    tabsFragmentMembersInjector.injectMembers(tabsFragment);
  }

  @Override
  public void inject(Tab tab) {
    tabMembersInjector.injectMembers(tab);
  }

  @Override
  public void inject(HomeSubMenuFactoryImpl homeSubMenuFactory) {
    homeSubMenuFactoryImplMembersInjector.injectMembers(homeSubMenuFactory);
  }

  @Override
  public void inject(HomeSubMenuAdBlockerFactoryImpl homeSubMenuAdBlockerFactoryImpl) {
    homeSubMenuAdBlockerFactoryImplMembersInjector.injectMembers(homeSubMenuAdBlockerFactoryImpl);
  }

  @Override
  public void inject(UpdateTaskManagerBaseImpl updateTaskManagerImpl) {
    updateTaskManagerBaseImplMembersInjector.injectMembers(updateTaskManagerImpl);
  }

  @Override
  public void inject(UpdateTaskManagerWithAdBlock updateTaskManagerWithAdBlock) {
    updateTaskManagerWithAdBlockMembersInjector.injectMembers(updateTaskManagerWithAdBlock);
  }

  @Override
  public void inject(AdBlockerDisableBottomDialog adBlockerDisableBottomDialog) {
    adBlockerDisableBottomDialogMembersInjector.injectMembers(adBlockerDisableBottomDialog);
  }

  @Override
  public void inject(BookmarkMenuBottomDialog bookmarkMenuBottomDialog) {
    bookmarkMenuBottomDialogMembersInjector.injectMembers(bookmarkMenuBottomDialog);
  }

  @Override
  public void inject(DownloadAdBlockDataBottomDialog downloadAdBlockDataBottomDialog) {
    downloadAdBlockDataBottomDialogMembersInjector.injectMembers(downloadAdBlockDataBottomDialog);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    bookmarksFragmentMembersInjector.injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(DownloadService downloadService) {
    downloadServiceMembersInjector.injectMembers(downloadService);
  }

  @Override
  public void inject(CustomHistoryWebView customHistoryWebView) {
    customHistoryWebViewMembersInjector.injectMembers(customHistoryWebView);
  }

  @Override
  public void inject(CustomAdBlockWebView customAdBlockWebView) {
    customAdBlockWebViewMembersInjector.injectMembers(customAdBlockWebView);
  }

  @Override
  public void inject(DownloadBroadcastReceiver downloadBroadcastReceiver) {
    downloadBroadcastReceiverMembersInjector.injectMembers(downloadBroadcastReceiver);
  }

  @Override
  public void inject(ReportWithAdBlockFragment reportWithAdBlockFragment) {
    reportWithAdBlockFragmentMembersInjector.injectMembers(reportWithAdBlockFragment);
  }

  @Override
  public void inject(AdBlockerConfigBottomDialog adBlockerConfigBottomDialog) {
    adBlockerConfigBottomDialogMembersInjector.injectMembers(adBlockerConfigBottomDialog);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(AnalyticsImpl analyticsImpl) {
    analyticsImplMembersInjector.injectMembers(analyticsImpl);
  }

  @Override
  public void inject(AdBlockerImp adBlockerImp) {
    adBlockerImpMembersInjector.injectMembers(adBlockerImp);
  }

  @Override
  public void inject(ReportManager reportManager) {
    reportManagerMembersInjector.injectMembers(reportManager);
  }

  /**
   * Each call builds a new subcomponent, so the report fragment is cached per returned component,
   * not across calls. A null module throws NullPointerException from Preconditions.checkNotNull.
   */
  @Override
  public ReportComponent createReportComponent(ReportModule reportModule) {
    return new ReportComponentImpl(reportModule);
  }

  /**
   * Holds the five modules in public fields, with no setters or build method here. Callers assign
   * the fields and pass the builder to the constructor. A field left null is handed unchanged to
   * the module factories in initialize.
   */
  public static final class Builder {
    public AppModule appModule;

    public ApiModule apiModule;

    public NetworkModule networkModule;

    public DataModule dataModule;

    public TabModule tabModule;

    private Builder() {}
  }

  /**
   * Inner non-static class, so each instance references the enclosing component, although none of
   * the parent's providers are used here.
   */
  private final class ReportComponentImpl implements ReportComponent {
    private final ReportModule reportModule;
    private MembersInjector<ReportActivity> reportActivityMembersInjector;
    private Provider<BaseReportFragment> provideReportFragmentProvider;
    private ReportComponentImpl(ReportModule reportModule) {
      this.reportModule = Preconditions.checkNotNull(reportModule);
      initialize(this.reportModule);
    }

    /**
     * A separate private method from the outer initialize. The fragment provider must be assigned
     * before the activity injector captures it.
     */
    private void initialize(final ReportModule reportModule) {

      // Cached per ReportComponentImpl, so all injections through one report component share a
      // fragment.
      this.provideReportFragmentProvider =
          DoubleCheck.provider(
              ReportModule_ProvideReportFragmentFactory.create(reportModule));

      this.reportActivityMembersInjector =
          ReportActivity_MembersInjector.create(provideReportFragmentProvider);
    }

    @Override
    public void inject(ReportActivity reportActivity) {
      reportActivityMembersInjector.injectMembers(reportActivity);
    }
  }
}
