/*
 * Injects in two stages. First, the HomeSubMenuFactoryImpl_MembersInjector built in create fills
 * the inherited fields. Then adBlocker is set from its own provider. create takes the ten parent
 * providers plus adBlockerProvider, and passes the ten on in the same order.
 */
package com.web.browser.ui.widgets.submenu;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.AdBlocker;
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
 * Fills the fields HomeSubMenuAdBlockerFactoryImpl inherits from HomeSubMenuFactoryImpl plus its adBlocker.
 */
public final class HomeSubMenuAdBlockerFactoryImpl_MembersInjector implements MembersInjector<HomeSubMenuAdBlockerFactoryImpl> {
    private final MembersInjector<HomeSubMenuFactoryImpl> supertypeInjector;
    private final Provider<AdBlocker> adBlockerProvider;

    private HomeSubMenuAdBlockerFactoryImpl_MembersInjector(MembersInjector<HomeSubMenuFactoryImpl> supertypeInjector,
            Provider<AdBlocker> adBlockerProvider) {
        // Only adBlockerProvider is checked here. The parent providers are checked by the
        // supertype injector's own constructor.
        assert adBlockerProvider != null;
        this.supertypeInjector = supertypeInjector;
        this.adBlockerProvider = adBlockerProvider;
    }

    public static MembersInjector<HomeSubMenuAdBlockerFactoryImpl> create(
            Provider<TabsManager> tabsManagerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ActivityMediator> mediatorProvider,
            Provider<Preferences> preferencesProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<HistoryManager> historyManagerProvider,
            Provider<UpdateTaskManager> updateTaskManagerProvider,
            Provider<ApiService> apiServiceProvider,
            Provider<DBStorage> dbStorageProvider,
            Provider<AdBlocker> adBlockerProvider) {
        return new HomeSubMenuAdBlockerFactoryImpl_MembersInjector(HomeSubMenuFactoryImpl_MembersInjector.create(
                tabsManagerProvider, sessionManagerProvider, analyticsProvider, mediatorProvider, preferencesProvider,
                dialogManagerProvider, historyManagerProvider, updateTaskManagerProvider, apiServiceProvider,
                dbStorageProvider), adBlockerProvider);
    }

    @Override
    public void injectMembers(HomeSubMenuAdBlockerFactoryImpl instance) {
        // The parent stage runs first. It also throws for a null instance before adBlocker is
        // touched.
        supertypeInjector.injectMembers(instance);
        instance.adBlocker = adBlockerProvider.get();
    }
}
