/*
 * Stores one provider for each of HomeSubMenuFactoryImpl's injected fields. On injectMembers it
 * assigns each field a value from its provider. create is the only way to build it.
 * HomeSubMenuAdBlockerFactoryImpl_MembersInjector.create also calls it for the parent stage,
 * passing the same ten providers positionally. So adding, removing or reordering a field means
 * changing this constructor, this create and that subclass create together. Null providers are
 * caught only by the asserts, and a null instance is rejected with an explicit
 * NullPointerException.
 */
package com.web.browser.ui.widgets.submenu;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the ten injected fields of HomeSubMenuFactoryImpl from their providers.
 */
public final class HomeSubMenuFactoryImpl_MembersInjector implements MembersInjector<HomeSubMenuFactoryImpl> {
    private final Provider<TabsManager> tabsManagerProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ActivityMediator> mediatorProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<DialogManager> dialogManagerProvider;
    private final Provider<HistoryManager> historyManagerProvider;
    private final Provider<UpdateTaskManager> updateTaskManagerProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<DBStorage> dbStorageProvider;

    private HomeSubMenuFactoryImpl_MembersInjector(
            Provider<TabsManager> tabsManagerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ActivityMediator> mediatorProvider,
            Provider<Preferences> preferencesProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<HistoryManager> historyManagerProvider,
            Provider<UpdateTaskManager> updateTaskManagerProvider,
            Provider<ApiService> apiServiceProvider,
            Provider<DBStorage> dbStorageProvider) {
        // These asserts run only with assertions enabled. Without them a null provider is stored
        // and fails later, when injectMembers calls its get().
        assert tabsManagerProvider != null;
        this.tabsManagerProvider = tabsManagerProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert mediatorProvider != null;
        this.mediatorProvider = mediatorProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
        assert historyManagerProvider != null;
        this.historyManagerProvider = historyManagerProvider;
        assert updateTaskManagerProvider != null;
        this.updateTaskManagerProvider = updateTaskManagerProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
    }

    /**
     * Parameter order is part of the contract, because the subclass injector passes its providers
     * here by position.
     */
    public static MembersInjector<HomeSubMenuFactoryImpl> create(
            Provider<TabsManager> tabsManagerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ActivityMediator> mediatorProvider,
            Provider<Preferences> preferencesProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<HistoryManager> historyManagerProvider,
            Provider<UpdateTaskManager> updateTaskManagerProvider,
            Provider<ApiService> apiServiceProvider,
            Provider<DBStorage> dbStorageProvider) {
        return new HomeSubMenuFactoryImpl_MembersInjector(tabsManagerProvider, sessionManagerProvider, analyticsProvider, mediatorProvider, preferencesProvider, dialogManagerProvider, historyManagerProvider, updateTaskManagerProvider, apiServiceProvider, dbStorageProvider);
    }

    @Override
    public void injectMembers(HomeSubMenuFactoryImpl instance) {
        // A null instance is rejected before any provider is asked for a value, so no field is
        // half-assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() runs on every injection, so whether two menus share a manager depends on how
        // its provider is scoped. The fields are assigned in declaration order.
        instance.tabsManager = tabsManagerProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
        instance.analytics = analyticsProvider.get();
        instance.mediator = mediatorProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.dialogManager = dialogManagerProvider.get();
        instance.historyManager = historyManagerProvider.get();
        instance.updateTaskManager = updateTaskManagerProvider.get();
        instance.apiService = apiServiceProvider.get();
        instance.dbStorage = dbStorageProvider.get();
    }
}
