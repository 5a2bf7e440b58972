/*
 * Fills the two injected fields of the ad-block dialog from Dagger providers. The static create
 * method wraps both providers, and injectMembers then calls get on each one for every dialog
 * passed in, so the values a dialog receives depend on how the providers themselves are scoped.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.UpdateTaskManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadAdBlockDataBottomDialog_MembersInjector implements MembersInjector<DownloadAdBlockDataBottomDialog> {
    public static MembersInjector<DownloadAdBlockDataBottomDialog> create(Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<Analytics> analyticsProvider) {
        return new DownloadAdBlockDataBottomDialog_MembersInjector(updateTaskManagerProvider, analyticsProvider);
    }

    @Override
    public final void injectMembers(DownloadAdBlockDataBottomDialog instance) {
        // A null dialog is refused with NullPointerException before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.updateTaskManager = updateTaskManagerProvider.get();
        instance.analytics = analyticsProvider.get();
    }

    private final Provider<UpdateTaskManager> updateTaskManagerProvider;

    private final Provider<Analytics> analyticsProvider;

    private DownloadAdBlockDataBottomDialog_MembersInjector(Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<Analytics> analyticsProvider) {
        // Java asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later, at get.
        assert updateTaskManagerProvider != null;
        this.updateTaskManagerProvider = updateTaskManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }
}
