/*
 * Dagger members injector for App. It holds a provider of the refocus manager and, on each
 * injectMembers call, sets the app's refocusManager field from that provider.
 */
package com.web.browser;

import com.web.browser.managers.AppRefocusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<AppRefocusManager> refocusManagerProvider;

    private App_MembersInjector(Provider<AppRefocusManager> refocusManagerProvider) {
        assert refocusManagerProvider != null;
        this.refocusManagerProvider = refocusManagerProvider;
    }

    @Override
    public final void injectMembers(App instance) {
        // A null target raises an exception instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.refocusManager = refocusManagerProvider.get();
    }

    public static MembersInjector<App> create(Provider<AppRefocusManager> refocusManagerProvider) {
        return new App_MembersInjector(refocusManagerProvider);
    }
}
