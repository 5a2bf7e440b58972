/*
 * Dagger members injector for HomeActivity. It holds fourteen providers, and each injectMembers
 * call asks every provider for an instance and writes it into the matching field of the activity.
 * Instances come only from the static create method, whose arguments the private constructor
 * assigns one to one. Whether a get() call yields a new or a shared object depends on each
 * provider's binding.
 */
package com.web.browser.ui.activity;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  /**
   * One provider per injected HomeActivity field, each final and set once in the constructor.
   */
  private final Provider<ActivityMediator> activityMediatorProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<TabsManager> tabsManagerProvider;

  /**
   * The field it fills, subMenuFactory, must accept this exact parameterized type for the
   * assignment to compile.
   */
  private final Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>>
      homeSubMenuFactoryProvider;

  private final Provider<HistoryManager> historyManagerProvider;

  private final Provider<SuggestionManager> suggestionManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<UpdateTaskManager> updateTaskManagerProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<ApiService> apiServiceProvider;

  @Override
  public final void injectMembers(HomeActivity instance) {
    // A null activity fails at once with an explicit message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly from the same package, so HomeActivity's injected fields
    // must not be private.
    instance.mediator = activityMediatorProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.subMenuFactory = homeSubMenuFactoryProvider.get();
    instance.historyManager = historyManagerProvider.get();
    instance.suggestionManager = suggestionManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.updateTaskManager = updateTaskManagerProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Private, so instances come only from create.
   */
  private HomeActivity_MembersInjector(
      Provider<ActivityMediator> activityMediatorProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>>
          homeSubMenuFactoryProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<SuggestionManager> suggestionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider shows up
    // as a NullPointerException on the first injectMembers call.
    assert activityMediatorProvider != null;
    this.activityMediatorProvider = activityMediatorProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert homeSubMenuFactoryProvider != null;
    this.homeSubMenuFactoryProvider = homeSubMenuFactoryProvider;
    assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
    assert suggestionManagerProvider != null;
    this.suggestionManagerProvider = suggestionManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert updateTaskManagerProvider != null;
    this.updateTaskManagerProvider = updateTaskManagerProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Every argument has a distinct type, so a call with misordered providers fails to compile.
   */
  public static MembersInjector<HomeActivity> create(
      Provider<ActivityMediator> activityMediatorProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>>
          homeSubMenuFactoryProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<SuggestionManager> suggestionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    return new HomeActivity_MembersInjector(
        activityMediatorProvider,
        imageLoaderProvider,
        tabsManagerProvider,
        homeSubMenuFactoryProvider,
        historyManagerProvider,
        suggestionManagerProvider,
        analyticsProvider,
        sessionManagerProvider,
        searchManagerProvider,
        dbStorageProvider,
        preferencesProvider,
        updateTaskManagerProvider,
        dialogManagerProvider,
        apiServiceProvider);
  }
}
