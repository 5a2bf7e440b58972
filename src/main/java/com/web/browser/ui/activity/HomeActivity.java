/*
 * Drives the browser's main screen: an address bar, a grid of domain tiles shown when no tab is
 * open, and a container that holds one tab's web view at a time. TabsManager keeps the tab and
 * session state; the activity registers itself as its TabListener and reacts to load progress,
 * content drags, full screen and long-press callbacks. Typed or chosen text goes through
 * loadAddress or openNewTab to TabsManager, whose callbacks end in showTab, which puts that tab's
 * web view on screen, while showHome clears the current tab and brings the grid back. loadSession
 * runs on create and on each new intent to choose between the grid, the restored tab and a tab for
 * an incoming URI, and onActivityResult applies choices made on other screens.
 */
package com.web.browser.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.CookieSyncManagerHelper;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.HistoryPatternLogger;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.adapters.AddressSuggestionAdapter;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.adapters.HomeViewRecyclerAdapter;
import com.web.browser.ui.animation.TopMarginAnimation;
import com.web.browser.ui.dialogs.ContextMenuWebViewBottomDialog;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.SuggestionItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.ui.utils.DimensUtils;
import com.web.browser.ui.utils.KeyboardUtils;
import com.web.browser.ui.utils.ObservableUtils;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.BaseTab;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.ui.widgets.CustomRecyclerView;
import com.web.browser.ui.widgets.InterceptTouchFrameLayout;
import com.web.browser.ui.widgets.ScreenshotSaveSubscriber;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.ui.widgets.submenu.ListSubMenu;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * 主Activity，用于展示地址栏、
 */

public class HomeActivity extends BaseActivity implements TabListener {
    /**
     * Populated by inject() from the application component rather than constructed here; the
     * listeners wired in onCreate read these fields when they fire.
     */
    @Inject
    Analytics analytics;

    @Inject
    DBStorage dbStorage;
    @Inject
    Preferences preferences;

    @Inject
    SessionManager sessionManager;
    @Inject
    HistoryManager historyManager;
    @Inject
    SuggestionManager suggestionManager;
    @Inject
    UpdateTaskManager updateTaskManager;
    @Inject
    DialogManager dialogManager;
    @Inject
    TabsManager tabsManager;
    @Inject
    ActivityMediator mediator;
    @Inject
    HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> subMenuFactory;
    @Inject
    ImageLoader imageLoader;
    @Inject
    SearchManager searchManager;
    @Inject
    ApiService apiService;

    /**
     * View fields are bound by ButterKnife.bind in onCreate after setContentView, so they are null
     * before that call.
     */
    @BindView(R.id.home_page_frame_layout)
    InterceptTouchFrameLayout homeViewContainer;
    @BindView(R.id.home_empty_page)
    CustomRecyclerView homeView;
    @BindView(R.id.container_tab)
    ViewGroup tabContainerView;
    @BindView(R.id.top_bar_wrapper)
    AddressSearchViewContainer addressBarContainer;
    @BindView(R.id.full_screen_video_container)
    FrameLayout fullScreenVideoContainer;
    @BindView(R.id.main_content)
    LinearLayout mainContent;

    /**
     * Supplies address bar suggestions; kept as a field so a result carrying clean_suggestion_list
     * can clear it.
     */
    private AddressSuggestionAdapter addressSuggestionAdapter;
    /**
     * Adapter for the home grid. Most address bar and back-key actions reset its mode to
     * NORMAL_MODE, and onConfigurationChanged changes its layout manager's span count between 2
     * and 3.
     */
    HomeViewRecyclerAdapter homeViewAdapter;
    /**
     * Current popup menu, or null before the first menu press; replaced each time the factory
     * delivers a list, and dismissed in onPause if it is showing.
     */
    ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> subMenu;

    /**
     * Time in milliseconds of the first back press in the current exit window; onBackPressed uses
     * it for the 5-second double-press rule.
     */
    private long lastBackPressTime;
    /**
     * Set when a result asks for a new tab; while set, the next back press opens the tabs screen
     * instead of exiting, and clears the flag.
     */
    private boolean newTabPending;

    /**
     * Non-null from the start of loadSession until its callback finishes; loadSession returns
     * early while it is still subscribed, and onDestroy unsubscribes it.
     */
    Subscription sessionSubscription; //在加载中

    @Override
    protected void inject() {
        //单例
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * All address bar, grid and suggestion listeners are wired before loadSession is called, so
     * whatever the session callback shows already has working handlers; the install and update
     * check runs last.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_home);
        //ButterKnife 加载组件
        ButterKnife.bind(this);

        // Registers this activity for tab callbacks such as progress, drags, full screen and long
        // presses; onDestroy sets it back to null.
        tabsManager.tabListener = this;

        homeViewAdapter = new HomeViewRecyclerAdapter(
                this, imageLoader, historyManager);

        // The adapter owns the layout manager, which onConfigurationChanged later adjusts by
        // changing its span count.
        homeView.setLayoutManager(homeViewAdapter.layoutManager);
        homeView.setHasFixedSize(true);
        // Adds and removes animate over 500 ms, so a tile deleted through the remove listener
        // visibly animates out after refreshItems.
        homeView.setItemAnimator(new DefaultItemAnimator());
        homeView.getItemAnimator().setAddDuration(500L);
        homeView.getItemAnimator().setRemoveDuration(500L);
        homeView.swapAdapter(homeViewAdapter, false);
        // A touch outside the grid items leaves the grid's edit mode.
        homeView.setOnOutsideTouchListener(
                () -> homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.NORMAL_MODE));
        //设置选择事件
        homeViewAdapter.setOnItemSelectedListener((view, domainItem) -> {
            // Opening a tile always creates a new tab with the tile's URL and animates the tab
            // counter, even when a tab is already showing.
            analytics.logEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_OPEN);
            KeyboardUtils.hideKeyboard(view);
            openNewTab(domainItem.domainData.url, true, null);
        });

        //设置delete事件
        homeViewAdapter.setOnItemRemoveListener((view, domainItem) -> {
            // Displayable type 1 is written and saved. The grid refreshes only after the save
            // completes on the main thread.
            domainItem.domainData.displayableType = 1;
            dbStorage.saveDomainData(domainItem.domainData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                    analytics.logEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_EDIT_DELETE);
                    homeViewAdapter.refreshItems();
            });
        });


        // Log event
        homeViewAdapter.setOnItemLongSelectListener(domainItem -> {
            // The listener only logs; the event is recorded only if the adapter is already in
            // EDIT_MODE when this runs.
            if (homeViewAdapter.mode == HomeViewRecyclerAdapter.Mode.EDIT_MODE) {
                analytics.logEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_EDIT_ENTER);
            }
        });
        // The tabs screen is told whether the current tab slot is empty; the grid leaves edit mode
        // and the keyboard is hidden either way.
        addressBarContainer.getTabsCountBtn().setOnClickListener(v -> {
            homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.NORMAL_MODE);
            ActivityMediator.startTabsActivity(this, tabsManager.isCurrentEmpty());
            KeyboardUtils.hideKeyboard(v);
        });

        addressBarContainer.getMenuBtn().setOnClickListener(v -> {
            homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.NORMAL_MODE);
            // The menu button toggles: a showing menu is dismissed, otherwise the callback is
            // installed before reset(), and when the factory delivers a list a fresh sub menu is
            // created and anchored to the menu button.
            if (subMenu != null && subMenu.isShowing()) {
                subMenu.dismiss();
            } else {
                //初始化subMenuFactory
                subMenuFactory.setCallback(list -> {
                    //创建subMenu
                    subMenu = subMenuFactory.createSubMenu(HomeActivity.this);
                    //显示subMenu
                    subMenu.show(addressBarContainer.getMenuBtn(), list);
                });
                //subMenuFactory重置
                subMenuFactory.reset();
            }
            KeyboardUtils.hideKeyboard(v);
        });

        // The same button refreshes when the page has finished loading and stops the load while it
        // is still running; updateLoadState then swaps the icon to match. With no current tab only
        // the icon update runs.
        addressBarContainer.getLoadStateButton().setOnClickListener(v -> {
            if (tabsManager.currentTab != null) {
                if (tabsManager.currentTab.isProgressComplete()) {
                    analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_REFRESH);
                    tabsManager.currentTab.refresh();
                    Logger.debug("Reload by address bar button", "LIFECYCLE");
                } else {
                    analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_STOP_LOAD);
                    tabsManager.currentTab.stopLoading();
                    addressBarContainer.setProgressVisibility(View.INVISIBLE);
                    Logger.debug("AddressBar press stopLoading");
                }
            }
            updateLoadState();
        });

        // The long-click menu belongs to normal mode; the mode listener removes it on entering
        // edit mode and installs it again on leaving.
        setupAddressBarLongClick();
        addressBarContainer.setOnChangeModeListener(mode -> {
            boolean modeEdit = mode == AddressSearchViewContainer.Mode.EDIT_MODE;
            if (!modeEdit) {
                // Leaving edit mode drops the touch interceptor, hides the keyboard and moves
                // focus off the address field to the home container.
                homeViewContainer.setInterceptListener(null);
                KeyboardUtils.hideKeyboard(this);
                homeViewContainer.requestFocus();
                setupAddressBarLongClick();
            } else {
                // In edit mode, the first touch intercepted on the home container returns the bar
                // to normal mode; the listener removes itself, so it fires once.
                homeViewContainer.setInterceptListener(() -> {
                    homeViewContainer.setInterceptListener(null);
                    addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE);
                });
                addressBarContainer.getAddressSearchView().setOnLongClickListener(null);
            }
        });

        // Suggestions drop down below the whole top bar rather than below the text field alone.
        addressBarContainer.getAddressSearchView().setDropDownAnchor(R.id.top_bar_wrapper);
        addressBarContainer.getAddressSearchView().setOnKeyCustomListener(new AddressSearchView.OnKeyCustomListener() {
            @Override
            public void onSearchSubmitted(String searchText) {
                // Pressing enter in the field goes through the same loadAddress path as the Go
                // button.
                loadAddress(searchText);
            }

            @Override
            public void onSuggestionSelected(SearchItem item) {
                // Empty display text is ignored. Each selection stamps the current time on the
                // item and writes it back: URL history rows are inserted, search history rows
                // updated, plain suggestions are not stored, and any other SearchItem subclass
                // throws IllegalArgumentException.
                if (!TextUtils.isEmpty(item.getDisplayText())) {
                    item.reportSelected(analytics);
                    if (item instanceof UrlHistoryItem) {
                        UrlHistoryItem urlItem = (UrlHistoryItem) item;
                        urlItem.visitTime = TimeUtils.getCurrentTime();
                        // The database writes are subscribed with no handlers, so the tab opens
                        // without waiting for them.
                        historyManager.dbStorage.insertUrlHistory(urlItem).subscribe();
                    } else if (item instanceof HistoryItem) {
                        HistoryItem historyItem = (HistoryItem) item;
                        historyItem.visitTime = TimeUtils.getCurrentTime();
                        historyManager.dbStorage.updateHistory(historyItem).subscribe();
                    } else if (!(item instanceof SuggestionItem)) {
                        throw new IllegalArgumentException("Please implement update for " + item.getClass().getSimpleName());
                    }
                    // Special text is only logged here; no tab is opened for it.
                    if (UrlUtils.isSpecialText(HomeActivity.this, item.getDisplayText())) {
                        Logger.debug("Suggestion selected there is special text:" + item.getDisplayText());
                    } else {
                        openNewTab(item.getDisplayText(), true, null);
                    }
                    KeyboardUtils.hideKeyboard(HomeActivity.this);
                }

            }

            @Override
            public void onBackPressed() {
                // Back inside the field moves focus to the tab container before leaving edit mode.
                tabContainerView.requestFocus();
                addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE);
            }
        });

        // Losing focus puts the current tab's URL back into the field, discarding typed text; with
        // no tab the text stays. Gaining focus enters edit mode and selects all text only when a
        // tab is shown, so typing overwrites the URL.
        addressBarContainer.getAddressSearchView().setOnFocusChangeListener((v, hasFocus) -> {
            Tab currentTab = tabsManager.currentTab;
            if (!hasFocus) {
                if (currentTab != null) {
                    setAddressText(currentTab.getUrl());
                    KeyboardUtils.hideKeyboard(HomeActivity.this);
                }
            } else {
                addressBarContainer.setMode(AddressSearchViewContainer.Mode.EDIT_MODE);
                homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.NORMAL_MODE);
                if (currentTab != null) {
                    ((AddressSearchView) v).selectAll();
                }
            }
            // The gradient view is hidden while the field has focus; updateLoadState then
            // reapplies the load button for the mode that is now set.
            addressBarContainer.getGradientView().setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            updateLoadState();
        });

        addressSuggestionAdapter = new AddressSuggestionAdapter(this, historyManager, suggestionManager, preferences);
        // Tapping a suggestion's arrow copies its text into the field and puts the cursor at the
        // end instead of loading it.
        addressSuggestionAdapter.setOnItemSelectedListener((view, searchItem) -> {
            analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_ARROW);
            addressBarContainer.getAddressSearchView().setText(searchItem.getDisplayText());
            addressBarContainer.getAddressSearchView().setSelection(getAddressText().length());
        });
        addressBarContainer.getAddressSearchView().setAdapter(addressSuggestionAdapter);

        // Shows the restored tab, a tab for the intent URI, or the home grid; the choice is made
        // in loadSession's callback.
        loadSession();


        // Install tracking compares the stored version with the literal written below: a legacy
        // install with nothing stored is logged as an update from 2.x, nothing stored otherwise as
        // a fresh install, and a different stored value as an update from that value, which also
        // resets the last update time to 0. A matching value logs nothing.
        String version = preferences.getStoredVersion();
        if (preferences.isLegacyInstall(this) && version == null) {
            analytics.logEvent(AnalyticsEventKey.INSTALL, AnalyticsEventValue.UPDATE_V, "2.x");
            preferences.setStoredVersion("3.4.12");
        } else if (version == null) {
            analytics.logEvent(AnalyticsEventKey.INSTALL, AnalyticsEventValue.INSTALL_FRESH);
            preferences.setStoredVersion("3.4.12");
        } else if (!"3.4.12".equalsIgnoreCase(version)) {
            analytics.logEvent(AnalyticsEventKey.INSTALL, AnalyticsEventValue.UPDATE_V, version);
            preferences.setLastUpdateTime(0L);
            preferences.setStoredVersion("3.4.12");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one before loadSession reads getIntent(); if a session
        // load is still in progress, loadSession returns without starting another.
        setIntent(intent);
        loadSession();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cookies are flushed on pause only when cookie sync is enabled in preferences.
        if (preferences.isCookieSyncEnabled()) {
            CookieSyncManagerHelper.flushCookies();
        }

        //当tab被暂停，更新shot
        // The snapshot is skipped while the tab shows a search.
        if (tabsManager.currentTab != null && !tabsManager.isCurrentTabSearch()) {
            // The tab is held in a local before the asynchronous snapshot, so the action reports
            // this tab's id to webClientListener.onTabChanged even if currentTab changes
            // meanwhile; the action is handed to ScreenshotSaveSubscriber.
            BaseTab currentTab = tabsManager.currentTab;
            Action0 action = () -> tabsManager.webClientListener.onTabChanged(currentTab.tabId);
            currentTab.updateShot(currentTab.getUrl()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ScreenshotSaveSubscriber(currentTab, action));
        }

        //当tab被暂停，更新会话
        Session session = tabsManager.sessionManager.getCurrentSession();
        // Tabs are saved only when a current session exists; the result of the save is ignored.
        if (session != null) {
            tabsManager.saveTabs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        // An open popup menu is closed when the activity pauses.
        if (subMenu != null && subMenu.isShowing()) {
            subMenu.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load button state is recomputed from the current tab on every resume, and the update
        // configuration is refreshed each time.
        updateLoadState();
        updateTaskManager.refreshConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes onCreate's registration and evicts every cached tab view and the current tab, so
        // neither still holds views created for this activity.
        tabsManager.tabListener = null;
        tabsManager.tabViewCache.evictAll();
        tabsManager.currentTab = null;
        Logger.debug("Clear of tabs LRUCache", "TAB");

        // The menu callback refers to this activity and is cleared; a session load that is still
        // running is cancelled.
        subMenuFactory.setCallback(null);
        if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
            sessionSubscription.unsubscribe();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation switches the grid between 2 columns in portrait and 3 in landscape, recomputing
        // the tile width first. Each branch checks the current span count, so a change that keeps
        // the same layout, for example landscape with 3 columns already set, does nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && homeViewAdapter.layoutManager.getSpanCount() == 2) {
            homeViewAdapter.itemWidth = DimensUtils.getItemWidth();
            homeViewAdapter.layoutManager.setSpanCount(3);
            homeViewAdapter.notifyDataSetChanged();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && homeViewAdapter.layoutManager.getSpanCount() == 3) {
            homeViewAdapter.itemWidth = DimensUtils.getItemWidth();
            homeViewAdapter.layoutManager.setSpanCount(2);
            homeViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in priority order: leave address edit mode; otherwise go back in the
        // web view history; otherwise leave grid edit mode; otherwise either the exit logic or,
        // when a new tab is pending, the tabs screen.
        boolean leftEditMode = addressBarContainer.mode == AddressSearchViewContainer.Mode.EDIT_MODE;
        if (leftEditMode) {
            addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE);
        }
        if (!leftEditMode) {
            if (this.tabsManager.currentTab != null && this.tabsManager.currentTab.isBackwardAvailable()) {
                analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.NAVIGATE_BACK_SYS);
                this.tabsManager.currentTab.goBack();
            } else if (homeViewAdapter.mode != HomeViewRecyclerAdapter.Mode.NORMAL_MODE) {
                homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.NORMAL_MODE);
            } else if (!newTabPending) {
                // Exit needs two presses within 5 seconds. Example: a first press at time t sets
                // lastBackPressTime to t, since 0 is older than t-5000, and shows the toast; a
                // press at t+2000 keeps t, differs from it and exits; a press at t+6000 instead
                // resets the window to itself and shows the toast again.
                long currentTime = System.currentTimeMillis();
                lastBackPressTime = lastBackPressTime < currentTime - 5000 ? currentTime : lastBackPressTime;
                if (currentTime == lastBackPressTime) {
                    ToastUtils.showToastFromResource(R.string.press_again_exit);
                } else {
                    // Before finishing, each tab of the session that still has a cached view is
                    // paused; tabs with no cached view are dropped by the null filter.
                    if (this.tabsManager.hasTabs()) {
                        Observable.from(tabsManager.sessionManager.getCurrentSession().tabs).map(item -> tabsManager.tabViewCache.get(item.id))
                                .filter(tab -> tab != null)
                                .subscribe(tab -> tab.pause());
                    }
                    super.onBackPressed();
                }
            } else {
                // A pending new tab turns this press into a return to the tabs screen; the flag is
                // cleared so the following press uses the normal exit logic.
                newTabPending = false;
                ActivityMediator.startTabsActivity(this, tabsManager.isCurrentEmpty());
                KeyboardUtils.hideKeyboard(this);
            }
        }

    }


    //地址栏长按弹出菜单
    final void setupAddressBarLongClick() {
        // The dialog gets the current field text and two callbacks: one opens the chosen text in a
        // new tab unless it is special text, the other puts text into the field through
        // setTextWithoutFilter. Returning true consumes the long click.
        addressBarContainer.getAddressSearchView().setOnLongClickListener(v -> {
            showDialog(DialogManager.createAddressBarMenuDialog(this, getAddressText(),
                    analytics, text -> {
                        if (UrlUtils.isSpecialText(HomeActivity.this, text)) {
                            Logger.debug("Long press was used with special text:" + text);
                        } else {
                            openNewTab(text, true, null);
                        }
                    },
                    text -> addressBarContainer.getAddressSearchView().setTextWithoutFilter(text)));
            return true;
        });
    }


    /**
     * 添加搜索地址
     *
     * @param searchText
     */
    final void loadAddress(String searchText) {
        // Any pending suggestion search is cancelled first. Input is trimmed; null or blank input
        // does nothing, and special text is only logged and leaves edit mode.
        suggestionManager.cancelPendingSearch();
        searchText = searchText != null ? searchText.trim() : null;
        if (!TextUtils.isEmpty(searchText)) {
            if (UrlUtils.isSpecialText(this, searchText)) {
                Logger.debug("Go button was used with special text:" + searchText);
                addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE);
            } else {
                // The grid is hidden before loading. Text that is not a URL is stored as a search
                // history entry unless incognito mode is on; a URL only logs an event.
                homeView.setVisibility(View.INVISIBLE);
                this.addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE);
                if (!UrlUtils.isUrl(searchText)) {
                    if (!preferences.isIncognitoMode()) {
                        historyManager.dbStorage.insertHistory(new HistoryItem(searchText, TimeUtils.getCurrentTime()))
                                .subscribe(HistoryPatternLogger.create(searchText));
                    }
                } else {
                    analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_OPEN_URL);
                }

                KeyboardUtils.hideKeyboard(this);
                // An existing tab is reused: its current load is stopped and replaced, so
                // submitting from the bar navigates instead of opening a tab. Without a current
                // tab a new one is created.
                Tab tab = tabsManager.currentTab;
                if (tab != null) {
                    tab.stopLoading();
                    tab.loadUrl(searchText);
                    updateLoadState();
                    tabContainerView.requestFocus();
                } else {
                    openNewTab(searchText, true, null);
                }
            }
        }
    }

    /**
     * Only one session load runs at a time; the guard relies on sessionSubscription, which the
     * callback sets back to null when it is done.
     */
    private void loadSession() {
        if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
            Logger.info("Load session is already running", "SESSION");
            return;
        }
        Logger.info("Start loading session", "SESSION");
        // The callback receives the session and whether the restore offer should be shown. Without
        // an intent URI it shows the home grid or the current tab; with one, a tab already showing
        // that URL or a new tab for it. appStartCompleted runs after the display step, including
        // after asynchronous tab switches.
        sessionSubscription = sessionManager.subscribeToSessionChanges((session, shouldShowRestoreDialog) -> {
            Action0 appStartCompleted = () -> {
                if (shouldShowRestoreDialog) {
                    // A null tab list counts as 0. Only counts above 1 use the plural resource, so
                    // 0 and 1 both use the singular one; for 3 tabs the text gets "3" and the
                    // plural word.
                    int tabsCount = session.tabs != null ? session.tabs.size() : 0;
                    // The offer is a Snackbar on the grid whose duration is set to 5000 ms below.
                    // Restore marks the session restored, merges sessions and confirms with a
                    // short Snackbar; if the current session had no tabs when Restore was pressed,
                    // the tabs screen opens afterwards.
                    Snackbar restoreSnackbar = Snackbar.make(homeView,
                            String.format(getString(R.string.you_have_tabs_from_last_session),
                                    String.valueOf(tabsCount),
                                    tabsCount > 1 ? getString(R.string.tabs_session) : getString(R.string.tab)),
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.restore, v -> {
                                preferences.markSessionRestored();
                                Logger.debug("Restore session with " + tabsCount + " tabs", "SESSION");
                                // Read before subscribeToSessions is called, so it reflects the
                                // session as it was before the merge.
                                boolean isCurrentEmpty = sessionManager.getCurrentSession().tabs.isEmpty();
                                sessionManager.subscribeToSessions(mergedSession -> {
                                    Logger.debug("Session is merged tabs count:" + mergedSession.tabs.size(), "SESSION");
                                    updateTabsCount(true);
                                    Snackbar.make(homeView, String.format(getString(R.string.tabs_restored),
                                            String.valueOf(tabsCount), tabsCount > 1 ? getString(R.string.tabs_session) : getString(R.string.tab)), Snackbar.LENGTH_SHORT).show();
                                    if (isCurrentEmpty) {
                                        Logger.debug("Open tabs screen after session is merged", "SESSION");
                                        ActivityMediator.startTabsActivity(this, tabsManager.isCurrentEmpty());
                                        KeyboardUtils.hideKeyboard(v);
                                    }
                                });

                                analytics.logEvent(AnalyticsEventKey.HISTORY, AnalyticsEventValue.SESSION_RESTORE_DIALOG);
                            }).setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    // When the Snackbar goes away the menu-restore hint is toasted
                                    // one second later, but only while shouldShowRestoreHint
                                    // holds; it is marked shown at once, not after the toast
                                    // appears.
                                    if (preferences.shouldShowRestoreHint()) {
                                        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(o -> ToastUtils.showToastFromResource(R.string.restore_available_from_menu));
                                        preferences.markRestoreHintShown();
                                    }
                                }
                            });
                    restoreSnackbar.setDuration(5000);
                    restoreSnackbar.show();
                }
            };
            Intent intent = getIntent();
            // No intent, or one without a data URI, restores the current state instead of opening
            // a link.
            if (intent == null || intent.getData() == null) {
                if (tabsManager.isCurrentEmpty()) {
                    showHome();
                    appStartCompleted.call();
                } else {
                    Logger.info("Restore current tab after App restore screen");
                    // A live Tab object is shown directly; with only the data item,
                    // switchToTabWithId is asked for the tab and it is shown in that callback.
                    if (tabsManager.currentTab != null) {
                        showTab(tabsManager.currentItem, tabsManager.currentTab);
                        appStartCompleted.call();
                    } else {
                        tabsManager.switchToTabWithId(tabsManager.currentItem.id, (item, tab) -> {
                            showTab(item, tab);
                            appStartCompleted.call();
                        });
                    }
                }
                // The counter is set without animation and does not wait for an asynchronous
                // switch above.
                updateTabsCount(false);
            } else {
                Uri data = intent.getData();
                Logger.debug("Open App from intent uri: " + data.toString(), "TAB");
                // A URI that matches an open tab's URL switches to that tab instead of opening
                // another one.
                TabDataItem existTab = tabsManager.findTabByUrl(data.toString());
                if (existTab != null) {
                    Logger.debug("Switch to exist tab id:" + existTab.id, "TAB", Logger.Level.DETAILS);
                    tabsManager.switchToTabWithId(existTab.id, (item, tab) -> {
                        showTab(item, tab);
                        appStartCompleted.call();
                    });
                } else {
                    Logger.debug("Create new tab from intent uri:" + data.toString(), Logger.Level.DETAILS);
                    // Passing false only stops the counter from animating; the new tab is still
                    // shown, and appStartCompleted runs after it.
                    openNewTab(data.toString(), false, appStartCompleted);
                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_EXTERNAL);
                }

                // Clearing the intent keeps a later loadSession call from opening the same URI
                // again.
                setIntent(null);
            }

            // Marks the load finished so the next loadSession call can start.
            sessionSubscription = null;
        });
    }

    public final String getAddressText() {
        // Raw field text, untrimmed; loadAddress trims it.
        return addressBarContainer.getAddressSearchView().getText().toString();
    }

    private void openNewTab(String url, boolean switchTo, Action0 action) {
        addressBarContainer.setMode(AddressSearchViewContainer.Mode.NORMAL_MODE); //地址栏模式，正常模式
        // Runs once addFirstTab has created the tab: updates the counter, animated when switchTo
        // is true, shows the tab, moves focus off the address field, then runs the optional
        // action.
        Action2<TabDataItem, Tab> createTabAction = (tabItem, tabView) -> {
            Logger.debug("New tab is created id: " + tabItem.id +
                            ", sessionId: " + tabItem.sessionId +
                            ", text: " + url,
                    "TAB", Logger.Level.DETAILS);
            updateTabsCount(switchTo);
            showTab(tabItem, tabView);
            tabContainerView.requestFocus();
            if (action != null) {
                action.call();
            }
        };
        tabsManager.addFirstTab(url, createTabAction);
    }

    //显示主界面，清除tab的element
    public final void showHome() {
        // Returns to the grid: the current tab is cleared and its web view removed from the
        // container, the grid reloaded, the field emptied and the favicon set to the search icon;
        // onTabUpdated then puts the bar fully back in view.
        this.homeView.setVisibility(View.VISIBLE);
        this.tabsManager.clearCurrentTab();
        this.tabContainerView.removeAllViews();
        this.homeViewAdapter.refreshItems();
        this.addressBarContainer.getAddressSearchView().setText("");
        this.addressBarContainer.setProgressVisibility(View.INVISIBLE);
        this.addressBarContainer.favIcon.setImageResource(R.drawable.search);
        onTabUpdated();
        updateLoadState();
    }

    @Override
    public final void onContentDragged(int fromY, int toY) {
        // Drags move the bar only for a non-empty, non-search tab while the animation preference
        // is on.
        if (preferences.isTopBarAnimationEnabled()) {
            if (!this.tabsManager.isCurrentEmpty() && !this.tabsManager.isCurrentTabSearch()) {
                int delta = fromY - toY;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.addressBarContainer.getLayoutParams();
                // delta is fromY - toY. Small deltas (0..9 up, -10..-1 down) are
                // ignored while the bar already sits at the matching edge, which stops jitter at
                // the ends.
                if (!((delta >= 0 && delta < 10 && lp.topMargin + delta >= 0) || (delta < 0 && delta >= -10 && lp.topMargin + delta <= (-this.addressBarContainer.getHeight())))) {
                    // The margin is clamped to the range from minus the bar height to 0. Example
                    // with height 150: margin 0 and delta 20 gives max(-20, -150) = -20; margin
                    // -140 and delta 30 gives max(-170, -150) = -150, the bar fully hidden.
                    lp.topMargin = Math.min(0, Math.max(lp.topMargin - delta, -this.addressBarContainer.getHeight()));
                    this.addressBarContainer.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public final void onTabUpdated() {
        if (preferences.isTopBarAnimationEnabled()) {
            // Any reported tab update puts the bar fully back in view, but only when the drag
            // animation preference is on.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.addressBarContainer.getLayoutParams();
            lp.topMargin = 0;
            this.addressBarContainer.setLayoutParams(lp);
        }
    }

    @Override
    public final void onDragReleased() {
        if (preferences.isTopBarAnimationEnabled() && !this.tabsManager.isCurrentEmpty()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.addressBarContainer.getLayoutParams();
            // Only a partly hidden bar snaps. The halfway point uses integer division: with height
            // 150 it is -75, so a margin of -100 animates to -150 and a margin of -50 animates
            // back to 0, both over 300 ms.
            if (-this.addressBarContainer.getHeight() < lp.topMargin && lp.topMargin < 0) {
                int destination = lp.topMargin < (-this.addressBarContainer.getHeight()) / 2 ? -this.addressBarContainer.getHeight() : 0;
                Animation slideAnimation = new TopMarginAnimation(this.addressBarContainer, destination);
                slideAnimation.setDuration(300);
                this.addressBarContainer.startAnimation(slideAnimation);
            }
        }
    }

    @Override
    public final void onDragReleasedAtTop() {
        // Unlike onDragReleased, this is not gated by the animation preference; any non-empty tab
        // animates the bar back to 0.
        if (!this.tabsManager.isCurrentEmpty()) {
            Animation slideAnimation = new TopMarginAnimation(this.addressBarContainer, 0);
            slideAnimation.setDuration(300);
            this.addressBarContainer.startAnimation(slideAnimation);
        }
    }

    @Override
    public final ViewGroup getContentContainer() {
        return this.mainContent;
    }

    @Override
    public final ViewGroup getFullScreenVideoContainer() {
        return this.fullScreenVideoContainer;
    }

    @Override
    public final void onEnterFullScreen() {
        // Before Jelly Bean only the window full-screen flag is set; later versions hide the
        // status and navigation bars through decor view flags, with a black root background behind
        // the video. KitKat and up add sticky immersive mode, so bars swiped into view hide again
        // by themselves.
        this.analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.VIDEO_FULL_SCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        View decorView = getWindow().getDecorView();
        decorView.getRootView().setBackgroundColor(Color.BLACK);
        int hideBars = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? hideBars | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : hideBars);
    }

    @Override
    public final void onExitFullScreen() {
        // Reverses onEnterFullScreen: it clears the same flag, or shows the system bars again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public final void onLoadProgressChanged(int progress) {
        // At 100 the full bar stays for 400 ms before it is hidden. Removing pending callbacks
        // first means repeated reports of 100 leave one hide, timed from the latest report.
        this.addressBarContainer.setProgressBar(progress);
        if (progress == 100) {
            this.addressBarContainer.removeCallbacks(this.progressHideTask);
            this.addressBarContainer.postDelayed(this.progressHideTask, 400);
            return;
        }
        // Intermediate progress only refreshes the stop or refresh icon.
        updateLoadState();
    }

    /**
     * Shared by every delayed hide; the log line reads currentItem only when the current slot is
     * not empty.
     */
    private Runnable progressHideTask = () -> {
        if (!tabsManager.isCurrentEmpty()) {
            Logger.info("Update progress to 100 after delay tab id:" + tabsManager.currentItem.id, "LIFECYCLE");
        }
        addressBarContainer.setProgressVisibility(View.INVISIBLE);
        updateLoadState();
    };


    @Override
    public final void onLinkLongPressed(String url, String title, ContentType type) {
        onImageLongPressed(null, url, title, type);
    }

    @Override
    public final void onImageLongPressed(String imageUrl, String url, String title, ContentType type) {
        // Needs a link or an image URL. onLinkLongPressed passes no image URL, so it needs a link.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The dialog calls back with the chosen action; each branch logs its analytics event
        // first.
        showDialog(DialogManager.createContextMenuDialog(this, imageUrl, title, url, type,
                new ContextMenuWebViewBottomDialog.ContextMenuWebViewBottomListener() {
                    @Override
                    public void onShare(String url) {
                        analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_SHARE);
                        DeviceUtils.shareText(HomeActivity.this, url, title);
                    }

                    @Override
                    public void onOpen(String url) {
                        analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_OPEN);
                        // Opens the link in the current tab, replacing its page.
                        tabsManager.currentTab.loadUrl(url);
                        updateLoadState();
                    }

                    @Override
                    public void onOpenNewTab(String url) {
                        analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_OPEN_NEW);
                        // Once addOldTab has added the tab, the counter pulses and a Snackbar
                        // offers to switch; switching shows the tab item and view captured here,
                        // not the objects passed to the switch callback.
                        Action2<TabDataItem, Tab> action = (tabItem, tabView) -> {
                            updateTabsCount(true);
                            Snackbar opened = Snackbar.make(homeView, getString(R.string.new_tab_opened), Snackbar.LENGTH_LONG);
                            opened.setAction(R.string.switch_tab, v -> {
                                Logger.debug("Open link in new tab url:" + tabItem.url + " tabId:" + tabItem.id, "TAB");
                                tabsManager.switchToTabWithId(tabItem.id,
                                        (switchedItem, switchedTab) -> showTab(tabItem, tabView));
                            });
                            opened.show();
                        };
                        // The new tab gets its own web view and the listener registered in
                        // TabsManager, and starts loading before it is added, so the current tab
                        // stays on screen.
                        Tab tab = new Tab();
                        tab.setListener(tabsManager.tabListener);
                        tab.createWebView(tabsManager.webClientListener);
                        tab.loadUrl(url);
                        tabsManager.addOldTab(tab, action);
                    }

                    @Override
                    public void onCopy(String url) {
                        analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_COPY);
                        DeviceUtils.copyToClipboard(url);
                        ToastUtils.showToastFromResource(R.string.copied_to_clipboard);
                    }

                    @Override
                    public void onSaveImage(String url, ContentType type) {
                        analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.IMAGE_MENU_SAVE);
                        // The download is passed to requestPermission with the
                        // write-external-storage permission, and its result goes to a
                        // SimpleSubscriber.
                        requestPermission(ObservableUtils.downloadObservable(url, type),
                                new SimpleSubscriber(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }));
    }

    @Override
    public final int getAddressBarHeight() {
        // Measured height of the bar; a view reports 0 before it has been laid out.
        return addressBarContainer.getHeight();
    }


    @Override
    public final void showMessage(String message, boolean isAction) {
        // With isAction, an OK button only dismisses the Snackbar; otherwise it disappears after
        // the long duration.
        Snackbar info = Snackbar.make(this.homeView, message, Snackbar.LENGTH_LONG);
        if (isAction) {
            info.setAction(android.R.string.ok, v -> info.dismiss());
        }
        info.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is routed to the menu button and consumed; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            addressBarContainer.getMenuBtn().performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击跳转事件
    public void onClickGo(View v) {
        // Passes the raw field text; loadAddress trims and checks it.
        loadAddress(addressBarContainer.getAddressSearchView().getText().toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug("Open Home activity with result Code:" + resultCode, "LIFECYCLE");
        // Only OK results are routed by request code and extras; within request code 222 the first
        // matching extra in the order below wins.
        if (resultCode == RESULT_OK) {
            if (requestCode == 222 && intent != null) {
                // The chosen tab is shown once switchToTabWithId finishes; the counter is updated
                // without animation right away.
                if (intent.hasExtra("tab_id")) {
                    this.tabsManager.switchToTabWithId(intent.getLongExtra("tab_id", -1L),
                            (item, tab) -> showTab(item, tab));
                    updateTabsCount(false);
                } else if (intent.hasExtra("new_tab")) {
                    // The empty grid is shown and newTabPending set, so the next back press opens
                    // the tabs screen; an update dialog is also shown when the update manager says
                    // an update is due.
                    this.newTabPending = true;
                    showHome();
                    if (updateTaskManager.shouldUpdate()) {
                        showDialog(this.dialogManager.createUpdateDialog(this, sessionManager.getRemoteConfig(),
                                this.analytics, this.apiService));
                    }
                    updateTabsCount(false);
                    KeyboardUtils.hideKeyboard(this);
                } else if (intent.hasExtra("close_all")) {
                    // Handed to tabsManager.deleteAllTabs after the database rows are deleted,
                    // showing home again and refreshing the counter.
                    Action1 onTabsDeleted = session -> {
                        showHome();
                        updateTabsCount(false);
                    };
                    // The cache is emptied and the current tab cleared before the tabs are deleted.
                    // Home is shown now and again when the deletion finishes.
                    tabsManager.tabViewCache.evictAll();
                    tabsManager.clearCurrentTab();
                    tabsManager.dbStorage.deleteAllTabs().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(deletedRows -> tabsManager.deleteAllTabs(onTabsDeleted));
                    // The counter is blanked at once, without waiting for the deletion.
                    this.addressBarContainer.getTabsCountBtn().setText("");
                    showHome();
                } else if (intent.hasExtra("remove_tab")) {
                    // The current tab counts as removed when it is set but no longer in the
                    // session's list. If so, or if no tab is current and the result reports 0
                    // tab_data_items, the last tab in the session list is shown, or home if none
                    // is left. Example: tabs A, B, C with current B removed leaves A, C and
                    // switches to C.
                    boolean currentTabRemoved = tabsManager.currentItem != null &&
                            !tabsManager.sessionManager.getCurrentSession().tabs.contains(tabsManager.currentItem);
                    if (currentTabRemoved || this.tabsManager.isCurrentEmpty() && intent.getIntExtra("tab_data_items", 0) == 0) {
                        if (this.tabsManager.hasTabs()) {
                            Action2<TabDataItem, Tab> showTabAction = (item, tab) -> showTab(item, tab);
                            if (tabsManager.hasTabs()) {
                                tabsManager.switchToTab(tabsManager.sessionManager.getCurrentSession().tabs.get(tabsManager.sessionManager.getCurrentSession().tabs.size() - 1), showTabAction);
                            }
                        } else {
                            showHome();
                        }
                    }
                    updateTabsCount(false);
                } else if (intent.hasExtra("restore_tabs")) {
                    // Restored tabs only change the counter, which is animated.
                    updateTabsCount(true);
                } else if (intent.hasExtra("new_tab_from_bookmark")) {
                    // A bookmark chosen on the tabs screen opens in a new tab; request code 224
                    // handles the same extra the same way.
                    String url = intent.getStringExtra("new_tab_from_bookmark");
                    Logger.debug("Open with result create tab from bookmark on tabs screen url:" + url, "LIFECYCLE");
                    openNewTab(url, true, null);
                }
            } else if (requestCode == 224 && intent != null) {
                if (intent.hasExtra("new_tab_from_bookmark")) {
                    String url = intent.getStringExtra("new_tab_from_bookmark");
                    Logger.debug("Open with result create tab from bookmark url:" + url, "LIFECYCLE");
                    openNewTab(url, true, null);
                }
            } else if (requestCode == 226 && intent != null && intent.hasExtra("clean_suggestion_list")) {
                // The suggestion adapter is emptied when clean_suggestion_list is present.
                this.addressSuggestionAdapter.clear();
            }
        }
        // 225 is handled whatever the result code. Non-OK results, and OK without a file, deliver
        // null.
        if (requestCode != 225) {
            return;
        }
        // Every result for this request code calls deliverUploadFile exactly once, with the
        // returned data URI only when one came back with an OK result.
        if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            this.analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD_OK);
            this.tabsManager.deliverUploadFile(intent.getData());
        } else {
            this.tabsManager.deliverUploadFile(null);
        }
    }


    /**
     * Sets the load button from the current tab: stop while loading with no page error, refresh
     * otherwise, and hidden with no tab. loadStateVisible is updated in every case, but the button
     * itself only changes in NORMAL_MODE and is left alone while the address is edited.
     */
    final void updateLoadState() {
        if (tabsManager.currentTab != null) {
            boolean showStopBtn = !tabsManager.currentTab.isProgressComplete() && !tabsManager.currentTab.hasPageError();
            addressBarContainer.loadStateVisible = true;
            if (addressBarContainer.mode == AddressSearchViewContainer.Mode.NORMAL_MODE) {
                addressBarContainer.loadStateButton.setVisibility(View.VISIBLE);
                addressBarContainer.loadStateButton.setImageResource(showStopBtn ? R.drawable.ic_stop_x : R.drawable.ic_refresh);
            }
        } else {
            addressBarContainer.loadStateVisible = false;
            if (addressBarContainer.mode == AddressSearchViewContainer.Mode.NORMAL_MODE) {
                addressBarContainer.loadStateButton.setVisibility(View.GONE);
            }
        }
    }

    public final void showTab(TabDataItem item, Tab tab) {
        // The progress bar is hidden for a finished tab, otherwise set to the web view's current
        // progress.
        if (tab.isProgressComplete()) {
            this.addressBarContainer.setProgressVisibility(View.INVISIBLE);
        } else {
            this.addressBarContainer.setProgressBar(tab.getWebView().getProgress());
        }
        this.homeView.setVisibility(View.INVISIBLE);
        // For a search tab the favicon file is looked up by the search URL built from item.url,
        // otherwise by item.url itself; a missing file falls back to the default icon.
        File bitmapFile = FileUtils.getFaviconFile(tab.isCurrentSearch() ? this.searchManager.getSearchUrl(item.url) : item.url);
        if (bitmapFile.exists()) {
            this.imageLoader.loadImage(bitmapFile.getAbsolutePath(), this.addressBarContainer.favIcon);
        } else {
            this.addressBarContainer.setDefaultFavIcon();
        }
        updateLoadState();
        // The activity becomes the tab's listener. The web view is detached from any old parent
        // before it is added, as Android rejects a child that already has a parent, and the
        // container then holds only this view.
        tab.setListener(this);
        tab.getWebView().removeFromParent();
        this.tabContainerView.removeAllViews();
        this.tabContainerView.addView(tab.getWebView());
        tab.onActivated();
        // The address text is set after activation; setAddressText swaps in the search query when
        // the current tab is a search.
        this.setAddressText(item.url);
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public final void onFaviconChanged(Bitmap favicon) {
        addressBarContainer.setFavIcon(favicon);
    }

    @Override
    public final void setAddressText(String url) {
        AddressSearchView addressSearchView = this.addressBarContainer.getAddressSearchView();
        // For a search, the search query is shown instead of the URL; with no tab it shows empty
        // text.
        if (tabsManager.isCurrentTabSearch()) {
            url = tabsManager.currentTab != null ? tabsManager.currentTab.getWebView().getCurrentSearchQuery() : "";
        }
        addressSearchView.setText(url);
    }

    public final void updateTabsCount(boolean animate) {
        if (this.tabsManager.hasTabs()) {
            // Shows the session's tab count; with animate, the button scales up to 1.6 over 100 ms
            // and back to 1.0 over another 100 ms.
            this.addressBarContainer.getTabsCountBtn().setText(String.valueOf(this.tabsManager.sessionManager.getCurrentSession().tabs.size()));
            if (animate) {
                ViewCompat.animate(this.addressBarContainer.getTabsCountBtn())
                        .scaleX(1.6f).scaleY(1.6f).setDuration(100).withEndAction(() ->
                        ViewCompat.animate(this.addressBarContainer.getTabsCountBtn())
                                .scaleX(1.0f).scaleY(1.0f).setDuration(100));
            }
            return;
        }
        // With no tabs the counter is left blank rather than showing 0.
        this.addressBarContainer.getTabsCountBtn().setText("");
    }

    @Override
    public final void showDownloadCompleted(DownloadData downloadData, Analytics analytics) {
        // The download notice is anchored on the grid view.
        showDownloadSnackBar(homeView, downloadData, analytics);
    }


}
