/*
 * Builds the tab services around ad blocking: a DBStorage backed by BrowsingDBHelper feeds
 * AdBlockerImp, which in turn feeds both the web view client and UpdateTaskManagerWithAdBlock. The
 * casts below mean the inputs must be the concrete types that these same methods create.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.db.BrowsingDBHelper;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.network.AdBlockWebViewClient;
import com.web.browser.network.BaseWebViewClient;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;

import javax.inject.Singleton;

public class TabModule {

    /**
     * dialogManager must be a DialogManagerWithAdBlock, as createDialogManager returns; any other
     * DialogManager throws ClassCastException here.
     */
    public static BaseWebViewClient createWebViewClient(AdBlocker adBlocker, DialogManager dialogManager) {
        return new AdBlockWebViewClient(adBlocker, (DialogManagerWithAdBlock) dialogManager);
    }

    public static DialogManager createDialogManager() {
        return new DialogManagerWithAdBlock();
    }

    @Singleton
    public static AdBlocker createAdBlocker(Preferences preferences, DBStorage dbHelper, Analytics analytics) {
        return new AdBlockerImp(preferences, (BrowsingDBHelper) dbHelper, analytics);
    }

    @Singleton
    public static DBStorage createDBStorage(Application application) {
        return new BrowsingDBHelper(application);
    }

    public static HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> createHomeSubMenuFactory() {
        return new HomeSubMenuAdBlockerFactoryImpl();
    }

    @Singleton
    public static UpdateTaskManager createUpdateTaskManager(AdBlocker adBlocker) {
        return new UpdateTaskManagerWithAdBlock(adBlocker);
    }
}
