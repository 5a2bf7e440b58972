/*
 * Fills the ten dependency fields of a TabsFragment from ten javax.inject Providers. The static
 * create factory passes every provider to the private constructor, which keeps them in final
 * fields. Each later injectMembers call asks every provider for a value and writes it straight
 * into the matching field of the fragment. Each call makes ten fresh get calls, so the providers
 * decide whether a fragment receives shared objects or new ones. A fragment must go through
 * injectMembers before any code that reads those fields runs, or it finds them unset.
 */
package com.web.browser.ui.fragments;

import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsFragment_MembersInjector implements MembersInjector<TabsFragment> {
    /**
     * Providers are stored rather than resolved values, so nothing is fetched until injectMembers
     * runs, and each injection fetches again.
     */
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<TabsManager> tabsManagerProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<SearchManager> searchManagerProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<UpdateTaskManager> updateTaskManagerProvider;
    private final Provider<DialogManager> dialogManagerProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ActivityMediator> activityMediatorProvider;
    private final Provider<ApiService> apiServiceProvider;

    @Override
    public final void injectMembers(TabsFragment instance) {
        // A null target fails at once with NullPointerException, before any provider is asked for
        // a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are set in declaration order; if a provider throws partway, the fields set
            // before it keep their new values and the rest stay as they were.
            instance.imageLoader = this.imageLoaderProvider.get();
            instance.tabsManager = this.tabsManagerProvider.get();
            instance.sessionManager = this.sessionManagerProvider.get();
            instance.searchManager = this.searchManagerProvider.get();
            instance.preferences = this.preferencesProvider.get();
            instance.updateTaskManager = this.updateTaskManagerProvider.get();
            instance.dialogManager = this.dialogManagerProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.activityMediator = this.activityMediatorProvider.get();
            instance.apiService = this.apiServiceProvider.get();
        }
    }

    /**
     * The asserts run only when assertions are enabled; without them a null provider is stored
     * here and first fails with a NullPointerException when injectMembers calls get on it.
     */
    private TabsFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider, Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<SearchManager> searchManagerProvider, Provider<Preferences> preferencesProvider, Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<DialogManager> dialogManagerProvider, Provider<Analytics> analyticsProvider, Provider<ActivityMediator> activityMediatorProvider, Provider<ApiService> apiServiceProvider) {
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert tabsManagerProvider != null;
        this.tabsManagerProvider = tabsManagerProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert updateTaskManagerProvider != null;
        this.updateTaskManagerProvider = updateTaskManagerProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert activityMediatorProvider != null;
        this.activityMediatorProvider = activityMediatorProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * Sole way to build an injector, since the constructor is private; it adds no checks of its
     * own and returns the instance typed as the MembersInjector interface.
     */
    public static MembersInjector<TabsFragment> create(Provider<ImageLoader> imageLoaderProvider, Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<SearchManager> searchManagerProvider, Provider<Preferences> preferencesProvider, Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<DialogManager> dialogManagerProvider, Provider<Analytics> analyticsProvider, Provider<ActivityMediator> activityMediatorProvider, Provider<ApiService> apiServiceProvider) {
        return new TabsFragment_MembersInjector(imageLoaderProvider, tabsManagerProvider, sessionManagerProvider, searchManagerProvider, preferencesProvider, updateTaskManagerProvider, dialogManagerProvider, analyticsProvider, activityMediatorProvider, apiServiceProvider);
    }
}
