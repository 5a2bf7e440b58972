package com.web.browser.ui.widgets.submenu;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Home menu with an ad blocker toggle for the current tab. It opens the ad blocker settings
 * dialog, or, while the filter data is not there yet, the dialog offering to download it now.
 */
public class HomeSubMenuAdBlockerFactoryImpl extends HomeSubMenuFactoryImpl implements HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> {

    @Inject protected AdBlocker adBlocker;

    public HomeSubMenuAdBlockerFactoryImpl() {
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public final void reset() {
        buildItems().observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemResults -> {
                    // The toggle is checked while blocking is on and its data is loaded.
                    if (tabsManager.currentTab != null) {
                        itemResults.add(new CheckAdapterLabelItem<>(App.getInstance().getString(R.string.menu_adblock),
                                HomeSubMenuAdapter.Type.AD_BLOCKER, adBlocker.isDataLoaded() && adBlocker.isEnabled()));
                    }
                    addDefaultItems(itemResults);

                    if (callback != null) {
                        callback.call(itemResults);
                    }
                });
    }

    @Override
    public final void handleMenuItem(HomeActivity activity, BaseAdapterLabelItem<HomeSubMenuAdapter.Type> item) {
        if (item.data != HomeSubMenuAdapter.Type.AD_BLOCKER) {
            super.handleMenuItem(activity, item);
        } else if (adBlocker.isDataLoaded()) {
            activity.showDialog(DialogManagerWithAdBlock.createAdBlockerConfigDialog(activity));
        } else {
            activity.showDialog(DialogManagerWithAdBlock.createDownloadAdBlockDataDialog(activity));
        }
    }
}
