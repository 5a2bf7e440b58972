/*
 * Builds the home screen's overflow menu and acts on taps in it. reset() runs buildItems(), which
 * checks whether the current page is already bookmarked and adds the entries that depend on the
 * tab. It then appends the fixed entries through addDefaultItems and passes the list to the
 * callback stored by setCallback. createSubMenu attaches back, forward, refresh and
 * bookmark-toggle listeners to a fresh view builder and sends list clicks to handleMenuItem.
 * handleMenuItem switches on the item's type to open dialogs or activities, change the tab and log
 * analytics events. All methods work on the shared, injected managers, chiefly tabsManager, whose
 * currentTab being null means there is no open tab.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.res.Resources;
import android.text.TextUtils;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.models.NavigationAdapterItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeSubMenuFactoryImpl implements HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> {

    @Inject protected TabsManager tabsManager;
    @Inject protected SessionManager sessionManager;
    @Inject protected Analytics analytics;
    @Inject protected ActivityMediator mediator;
    @Inject protected Preferences preferences;
    @Inject protected DialogManager dialogManager;
    @Inject protected HistoryManager historyManager;
    @Inject protected UpdateTaskManager updateTaskManager;
    @Inject protected ApiService apiService;
    @Inject protected DBStorage dbStorage;

    /**
     * Holds a single listener; setCallback replaces any earlier one rather than adding to it.
     */
    protected Action1<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> callback;

    public HomeSubMenuFactoryImpl() {
        // Injection runs in the constructor, so every @Inject field is filled before any other
        // method can be called.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void reset() {
        // Default items go after the tab-dependent ones, so the menu order is always navigation,
        // New tab, Bookmarks, Share, Desktop mode, then Clear, Restore, Report, Settings, About.
        // With no callback set, the built list is simply dropped.
        buildItems().observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemResults -> {
                    // The default entries are appended to the same list object that buildItems
                    // produced, so the callback receives one combined list.
                    addDefaultItems(itemResults);

                    if (callback != null) {
                        callback.call(itemResults);
                    }
                });
    }

    @Override
    public final void setCallback(Action1<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> callback) {
        this.callback = callback;
    }

    protected final Observable<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> buildItems() {
        // The tab check is made once, when the chain is created. With a tab, the current item's
        // URL is searched in the bookmark store and only the first match is kept. For example, two
        // matches pass the first one on, and no matches pass null. Without a tab, null is emitted
        // directly.
        return Observable.just(tabsManager.currentTab != null)
                .flatMap(hasTab -> {
                    if (hasTab) {
                        return dbStorage.searchBookmarks(tabsManager.currentItem.url)
                                .map(bookmarks -> bookmarks != null && !bookmarks.isEmpty() ? bookmarks.get(0) : null);
                    } else {
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(existedBookmark -> {
                    List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items = new ArrayList<>();

                    if (tabsManager.currentTab != null) {
                        Resources resources = App.getInstance().getResources();

                        // The navigation row carries back and forward availability and the matched
                        // bookmark. That bookmark is null when the page is not saved, and
                        // bookmarkSelectedListener later reads it to choose between deleting and
                        // inserting.
                        items.add(new NavigationAdapterItem(HomeSubMenuAdapter.Type.NAVIGATE,
                                tabsManager.currentTab.isBackwardAvailable(),
                                tabsManager.currentTab.canGoForward(), existedBookmark));

                        items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_new_tab), HomeSubMenuAdapter.Type.NEW_TAB));
                        addBookmarksItem(items);

                        // Share and desktop mode are left out while the tab shows a search.
                        if (!tabsManager.isCurrentTabSearch()) {
                            items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_share_this), HomeSubMenuAdapter.Type.SHARE));
                        }
                        if (!tabsManager.isCurrentTabSearch()) {
                            // The check mark is the inverse of mobileMode, so it shows as checked
                            // while the desktop site is being requested.
                            items.add(new CheckAdapterLabelItem<>(resources.getString(R.string.menu_request_desktop), HomeSubMenuAdapter.Type.DESKTOP_MODE, !tabsManager.currentTab.mobileMode));
                        }
                    } else {
                        // With no tab, Bookmarks is the only entry placed before the default ones.
                        addBookmarksItem(items);
                    }

                    return items;
                });
    }

    @Override
    public final ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> createSubMenu(final HomeActivity activity) {
        // A new builder and menu are made on each call, and every listener captures this pair, so
        // each listener dismisses only its own menu.
        final HomeSubMenuViewBuilder viewBuilder = new HomeSubMenuViewBuilder();

        final ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> contextMenu = new ListSubMenu<>(viewBuilder);
        viewBuilder.backClickListener = view -> {
            // Navigation runs only when a current tab exists, but the menu still closes and the
            // event is still logged either way.
            if (!tabsManager.isCurrentEmpty()) {
                tabsManager.currentTab.goBack();
            }
            contextMenu.dismiss();
            analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.NAVIGATE_BACK_MENU);
        };
        viewBuilder.forwardClickListener = view -> {
            if (!tabsManager.isCurrentEmpty()) {
                tabsManager.currentTab.goForward();
            }
            contextMenu.dismiss();
            analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.NAVIGATE_FORW_MENU);
        };
        viewBuilder.refreshClickListener = view -> {
            analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_REFRESH);
            if (!tabsManager.isCurrentEmpty()) {
                tabsManager.currentTab.reload();
            }
            contextMenu.dismiss();
        };
        viewBuilder.bookmarkSelectedListener = (view, navItem) -> {
            // A non-null bookmark on the navigation item means the page is saved, so the star
            // removes it; otherwise the tap saves the page.
            if (navItem.bookmark != null) {
                dbStorage.deleteBookmark(navItem.bookmark)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(result -> result != -1)
                        .subscribe(response -> {
                            analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOK_DEL);
                            ToastUtils.showToastFromResource(R.string.bookmark_deleted);

                            // Clearing the stored bookmark and refreshing turns the star to
                            // unsaved, so the next tap inserts again.
                            navItem.bookmark = null;
                            viewBuilder.refresh();
                        });
            } else {
                String url = tabsManager.currentTab.getUrl();
                // Nothing is saved while the tab shows a search.
                if (!tabsManager.isCurrentTabSearch()) {
                    // A page whose title is empty is saved with its URL as the title.
                    String title = TextUtils.isEmpty(tabsManager.currentTab.getTitle()) ? tabsManager.currentTab.getUrl() : tabsManager.currentTab.getTitle();
                    Bookmark bookmark = new Bookmark(title, url, TimeUtils.getCurrentTime());

                    dbStorage.insertBookmark(bookmark)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(result -> result != null && result.id != -1)
                            .map(result -> {
                                // The saved bookmark is wrapped in a one-element list, and its
                                // first element is then stored on the navigation item.
                                List<Bookmark> list = new ArrayList<>(1);
                                list.add(result);
                                return list;
                            })
                            .subscribe(response -> {
                                analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOK_ADD);
                                ToastUtils.showToastFromResource(R.string.bookmark_added);

                                if (response != null && !response.isEmpty()) {
                                    navItem.bookmark = response.get(0);
                                }
                                viewBuilder.refresh();
                            });
                }
            }
            // The menu closes as soon as the delete or insert has started. The toast and the view
            // refresh therefore arrive after the menu has already been dismissed.
            contextMenu.dismiss();
        };
        viewBuilder.itemClickListener = (adapterView, view, position, id) -> {
            // The adapter's rows are the menu items built in reset, so the unchecked cast matches
            // what the list holds.
            BaseAdapterLabelItem<HomeSubMenuAdapter.Type> item = (BaseAdapterLabelItem<HomeSubMenuAdapter.Type>) adapterView.getAdapter().getItem(position);
            handleMenuItem(activity, item);
        };

        return contextMenu;
    }

    /**
     * Dispatches on the item's type; types without a case, such as NAVIGATE, do nothing here.
     */
    public void handleMenuItem(HomeActivity activity, BaseAdapterLabelItem<HomeSubMenuAdapter.Type> item) {
        switch (item.data) {
            case ABOUT: {
                activity.showDialog(DialogManager.createAboutDialog(activity));
                analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.ABOUT);
                break;
            }

            case CLEAR_HISTORY: {
                // The dialog receives an action, and the clearing and its event happen only when
                // the dialog runs it.
                activity.showDialog(DialogManager.createClearBrowsingHistoryDialog(activity, () -> {
                    historyManager.clearBrowsingData(new SimpleSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean cleared) {
                            // The confirmation message is shown on every onNext, whatever the
                            // cleared value is.
                            activity.showMessage(activity.getString(R.string.browsing_history_and_related_data_deleted), false);
                        }
                    });
                    analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.CLEAR_HISTORY_MENU);
                }));

                break;
            }

            case NEW_TAB: {
                activity.showHome();

                // After the home page opens, an update dialog may be shown on top of it when an
                // update is due.
                if (updateTaskManager.shouldUpdate()) {
                    activity.showDialog(dialogManager.createUpdateDialog(activity, sessionManager.getRemoteConfig(), analytics, apiService));
                }
                analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_MENU_PAGE);
                break;
            }

            case RESTORE_PREVIEW_SESSION: {
                // The session is marked as restored before the merge result arrives.
                preferences.markSessionRestored();

                // The tab count is taken before subscribing, so restoredCount is the merged size
                // minus the earlier size. For example, 3 tabs before and 7 after gives 4, which
                // uses the plural string; a result of 1 or 0 uses the singular string.
                int count = sessionManager.getCurrentSession().tabs.size();
                sessionManager.subscribeToSessions(session -> {
                    int restoredCount = session.tabs.size() - count;

                    Logger.debug("Session is merged on Home screen with previous tabs count:" + restoredCount, "SESSION");

                    activity.updateTabsCount(true);
                    activity.showMessage(String.format(activity.getString(R.string.tabs_restored), String.valueOf(restoredCount), activity
                            .getString(restoredCount > 1? R.string.tabs_session: R.string.tab)), false);
                });

                analytics.logEvent(AnalyticsEventKey.HISTORY, AnalyticsEventValue.SESSION_RESTORE_MENU);
                break;
            }

            case BOOKMARKS: {
                ActivityMediator.startBookmarksActivity(activity);
                analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOKMARKS);
                break;
            }

            case DESKTOP_MODE: {
                // Each tap flips mobileMode, which also flips the check state shown the next time
                // the menu is built.
                if (tabsManager.currentTab.mobileMode) {
                    tabsManager.currentTab.requestDesktopSite();
                    tabsManager.currentTab.mobileMode = false;
                    analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.REQUEST_DESKTOP_ON);
                } else {
                    tabsManager.currentTab.requestMobileSite();
                    tabsManager.currentTab.mobileMode = true;
                    analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.REQUEST_DESKTOP_OFF);
                }
                break;
            }

            case SETTINGS: {
                ActivityMediator.startSettingsActivity(activity);
                break;
            }

            case SHARE: {
                // Shares the text currently in the address bar together with the tab title, rather
                // than the tab's own URL.
                DeviceUtils.shareText(activity, activity.getAddressText(), tabsManager.currentTab.getTitle());
                analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.SHARE_MAIN_MENU);
                break;
            }

            case SEND_REPORT: {
                analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_REPORT);

                // The report receives the current item's URL, or null when there is no current
                // tab.
                String url = !tabsManager.isCurrentEmpty()? tabsManager.currentItem.url: null;
                ActivityMediator.startReportActivity(activity, url);
                break;
            }
        }
    }

    protected final void addDefaultItems(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items) {
        Resources resources = App.getInstance().getResources();

        // Clear, Report, Settings and About are always added in this order. Restore is inserted
        // after Clear only while a session is active.
        items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_clear_private_data), HomeSubMenuAdapter.Type.CLEAR_HISTORY));

        if (sessionManager.hasActiveSession()) {
            items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_restore_preview_session),
                    HomeSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION));
        }

        items.add(new BaseAdapterLabelItem<>(App.getInstance().getString(R.string.report_problem),
                HomeSubMenuAdapter.Type.SEND_REPORT));
        items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_settings), HomeSubMenuAdapter.Type.SETTINGS));
        items.add(new BaseAdapterLabelItem<>(resources.getString(R.string.menu_about), HomeSubMenuAdapter.Type.ABOUT));
    }

    /**
     * Used by both branches of buildItems, so Bookmarks appears whether or not a tab is open.
     */
    static void addBookmarksItem(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items) {
        items.add(new BaseAdapterLabelItem<>(App.getInstance().getResources().getString(R.string.bookmarks), HomeSubMenuAdapter.Type.BOOKMARKS));
    }
}
