/*
 * Keeps the current session's tabs in step across three stores: the session's list of TabDataItem
 * rows, the DBStorage table, and a cache of live Tab views keyed by item id. Each tab's WebView
 * state is also saved as a marshalled Bundle file. currentItem and currentTab mark the tab on
 * screen and are set by switching, by adding the first tab, or by clearCurrentTab. On a switch, a
 * cached Tab is used directly; otherwise the saved Bundle is read on an io thread and the Tab is
 * built on the main thread. webClientListener receives page events from each Tab and writes
 * titles, URLs, favicons and history back.
 */
package com.web.browser.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.network.BaseWebViewClient;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.ui.utils.DimensUtils;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.ui.widgets.TabsListener;
import com.web.browser.utils.BitmapAndFileUtils;
import com.web.browser.utils.CustomWebHistory;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public final class TabsManager
{
    /**
     * tabsListener only receives onTabChanged. tabListener is given to each Tab created here
     * through setListener, and it gets UI updates only for the current tab.
     */
    public TabsListener tabsListener;
    public TabListener tabListener;

    /**
     * Both are null after clearCurrentTab. Most listener callbacks compare currentTab.tabId with
     * the event's tabId to decide whether the UI should change.
     */
    public TabDataItem currentItem;
    public Tab currentTab;

    /**
     * Live Tab views keyed by TabDataItem id. A tab missing from here has only its database row
     * and, perhaps, a saved state file.
     */
    public TabViewCacheManager tabViewCache = new TabViewCacheManager();
    public DBStorage dbStorage;
    /**
     * Pending deletion chains from deleteTab, keyed by tab id. An entry is removed when its chain
     * delivers onNext.
     */
    public Map<Long, Subscription> subscriptions = new HashMap<>();

    public SessionManager sessionManager;
    HistoryManager historyManager;
    Preferences preferences;

    public TabsManager(DBStorage dbStorage,
                       SessionManager sessionManager,
                       HistoryManager historyManager,
                       Preferences preferences)
    {
        this.dbStorage = dbStorage;
        this.sessionManager = sessionManager;
        this.historyManager = historyManager;
        this.preferences = preferences;
    }

    public final void clearCurrentTab()
    {
        currentTab = null;
        currentItem = null;
    }

    public final boolean isCurrentEmpty()
    {
        return (currentTab == null && currentItem == null);
    }

    /**
     * Returns false when there is no current session. getTabs has no such check and needs a
     * current session.
     */
    public final boolean hasTabs()
    {return sessionManager.getCurrentSession() != null && !sessionManager.getCurrentSession().tabs.isEmpty();}

    public final boolean isCurrentTabSearch()
    {return currentTab != null && currentTab.isCurrentSearch();}

    /**
     * Returns the session's own list, not a copy, so changes made by the caller change the
     * session.
     */
    public final List<TabDataItem> getTabs()
    {return sessionManager.getCurrentSession().tabs;}

    public final TabDataItem findTabByUrl(String url)
    {
        if (TextUtils.isEmpty(url) || !hasTabs())
        {
            return null;
        }
        for (TabDataItem item : sessionManager.getCurrentSession().tabs)
        {
            if (item.url.toLowerCase().equals(url.toLowerCase()))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs synchronously. takeUntil stops the scan right after the first item with requestedId,
     * and filter drops the items before it, so switchToTab runs at most once. An unknown id does
     * nothing, and action is not called.
     */
    public final void switchToTabWithId(final long requestedId, final Action2<TabDataItem, Tab> action)
    {
        if (hasTabs())
        {
            Observable<TabDataItem> observable =
                    Observable.from(sessionManager.getCurrentSession().tabs)
                              .takeUntil((TabDataItem item) -> item.id == requestedId)
                              .filter((TabDataItem item) -> item.id == requestedId);
            observable.subscribe(new SimpleSubscriber<TabDataItem>()
            {
                @Override
                public void onNext(TabDataItem item)
                {switchToTab(item, action);}
            });
        }
    }

    /**
     * Makes item current and stamps its updatedTime. On a cache hit, action runs before this
     * method returns. On a miss, action runs later, after the saved state has been read, unless
     * another switch has made a different item current by then. Until then, currentItem is
     * already the new item while currentTab is still the old Tab.
     */
    public final void switchToTab(final TabDataItem item, final Action2<TabDataItem, Tab> action)
    {
        item.updatedTime = TimeUtils.getCurrentTime();
        currentItem = item;
        if (tabViewCache.get(item.id) != null)
        {
            Logger.debug("Switch Tab to tab from cache id of tab: " + item.id, "TAB");
            currentTab = tabViewCache.get(item.id);
            action.call(currentItem, currentTab);
        }
        else
        {
            // The filter drops items with id -1, so for those no Tab is built and action never
            // runs, even though currentItem was already set. restoreTabState returns null when no
            // file exists or reading fails, and onNext treats that like an empty bundle.
            Observable<Bundle> observable =
                    Observable.just(item)
                              .subscribeOn(Schedulers.io())
                              .filter((TabDataItem _item) -> _item != null && _item.id != -1)
                              .map(_item -> restoreTabState(item))// get an object bundle
                              .observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new SimpleSubscriber<Bundle>()
            {
                @Override
                public void onNext(Bundle bundle)
                {
                    // A later switch has made another item current meanwhile.
                    if (currentItem != item)
                    {
                        return;
                    }
                    // A fresh Tab with its own WebView. tabId is set before createWebView because
                    // webClientListener matches every callback against it.
                    currentTab = new Tab();
                    currentTab.tabId = item.id;
                    currentTab.setListener(tabListener);
                    currentTab.createWebView(webClientListener);

                    // Only a WebView that reports no URL yet takes the stored URL as lastUrl.
                    if (TextUtils.isEmpty(currentTab.getUrl()))
                    {
                        currentTab.lastUrl = item.url;
                    }

                    // A missing, unreadable or empty state file leads to a fresh load of item.url.
                    // Otherwise the WebView history comes back from the Bundle.
                    if (bundle == null || bundle.isEmpty())
                    {
                        currentTab.loadUrl(item.url);
                        Logger.debug(
                                "Reload tab file of cache is empty or doesn't exist tabId:" +
                                item.id +
                                " url or text:" +
                                item.url, "TAB");
                    }
                    else
                    {
                        currentTab.restoreState(bundle);
                        Logger.debug("Tab is loaded from file tabId:" + item.id + " url:" +
                                     currentTab.getUrl(), "TAB");
                    }
                    // Once cached, the next switch to this id takes the synchronous hit path.
                    tabViewCache.put(item.id, currentTab);
                    action.call(currentItem, currentTab);
                }
            });
        }
        // This runs on both the hit and the miss path, as the update of the tab's time of use.
        dbStorage.updateTab(item)
                 .subscribe(result -> Logger.debug("Update time of use Tab id:" + item.id, "TAB",
                                                    Logger.Level.DETAILS));
    }

    public BaseWebViewClient.WebClientListener webClientListener = new BaseWebViewClient.WebClientListener()
    {
        private String currentUrl;
        // Pending favicon work from onFaviconReceived. onUrlChanged cancels it on the current tab
        // so the old page's icon does not appear, and onNext or onError sets it back to null.
        Subscription subscription;

        @Override
        public final void onProgressChanged(final long tabId, final int current, final int last)
        {
            // The UI gets progress only for the current tab, and not while that tab shows a page
            // error. The log level is DEFAULT only for changed multiples of 10. For example,
            // current 40 with last 35 logs at DEFAULT, while 40 with last 40, or 43, logs at
            // DETAILS.
            if (tabListener != null && currentTab != null && currentTab.tabId == tabId && !currentTab.hasPageError())
            {
                tabListener.onLoadProgressChanged(current);
                Logger.debug("Update tab progress: " + current + " tabId: " + tabId, "TAB",
                             ((current % 10) == 0 && last != current ? Logger.Level.DEFAULT : Logger.Level.DETAILS));

            }
        }

        @Override
        public final void onUrlChanged(final long tabId, final String url)
        {
            // Recorded for every tab, before the current-tab check, so onFaviconReceived compares
            // against the latest URL from any tab.
            currentUrl = url;
            if (tabListener != null
                && currentTab != null
                && currentTab.tabId == tabId)
            {
                // Cancels any favicon still being scaled for the previous page and clears the
                // shown icon before the new address is set.
                if (subscription != null && !subscription.isUnsubscribed())
                {
                    subscription.unsubscribe();
                    subscription = null;
                }
                tabListener.onFaviconChanged(null);
                tabListener.setAddressText(url);
                tabListener.onTabUpdated();
            }

            // The row update runs for every tab, not only the current one. It uses an empty title
            // until onTitleReceived or onPageFinished supplies one.
            updateMatchingTabs(tabId, url, "")
                    .subscribe(result -> Logger.debug("Start loading tab id: " + tabId + ", url: " + url, "TAB"));
        }

        @Override
        public final void onFaviconReceived(final long tabId, final String url, final Bitmap favicon)
        {
            // Icons for any URL other than the last one reported by onUrlChanged are ignored.
            if (!TextUtils.equals(url, currentUrl))
            {
                return;
            }
            // Nothing happens for a null or recycled bitmap. Scaling and file writing run on the
            // computation scheduler, and delivery runs on the main thread.
            Observable<Bitmap> observable =
                    Observable.just(favicon)
                              .filter((Bitmap bitmap) -> bitmap != null && !bitmap.isRecycled())
                              .subscribeOn(Schedulers.computation())
                              .map(bitmap -> {
                                  // A copy scaled to the list icon size is saved as a PNG in the
                                  // favicon file for url. The original is recycled only when
                                  // createScaledBitmap returned a new bitmap, because it can
                                  // return the same object when the size already matches.
                                  final int span = DimensUtils.getPixelOffset(R.dimen.list_item_tab_fav_icon);
                                  Bitmap scaledIcon = Bitmap.createScaledBitmap(bitmap, span, span, false);
                                  BitmapDrawable bitmapDrawable = new BitmapDrawable(scaledIcon);
                                  bitmapDrawable.setAlpha(50);
                                  File file = FileUtils.getFaviconFile(url);
                                  BitmapAndFileUtils.saveAsPng(bitmapDrawable.getBitmap(), file);
                                  if (favicon != scaledIcon)
                                  {
                                      favicon.recycle();
                                  }
                                  return scaledIcon;
                              })
                              .map(bitmap -> {
                                  // A second copy, scaled from the list-size icon, fits the
                                  // address bar.
                                  int span = DimensUtils.getPixelOffset(R.dimen.address_favorite_icon);
                                  return Bitmap.createScaledBitmap(bitmap, span, span, false);
                              })
                              .filter((Bitmap bitmap) -> tabListener != null && currentTab != null && currentTab.tabId == tabId)
                              .observeOn(AndroidSchedulers.mainThread());
            // Kept so that a later onUrlChanged on the current tab can cancel it.
            subscription =
                    observable.subscribe(new SimpleSubscriber<Bitmap>()
            {
                @Override
                public void onNext(Bitmap bitmap)
                {
                    tabListener.onFaviconChanged(bitmap);
                    subscription = null;
                }

                @Override
                public void onError(Throwable e)
                {
                    Logger.error(e, "Error update FavIcon tabId:" + tabId, "TAB");
                    subscription = null;
                }
            });
        }

        @Override
        public final void onPageFinished(final long tabId, final String url, final String title)
        {
            // Only the current tab's address bar is updated, but the row update below runs for any
            // tab.
            if (tabListener != null
                    && currentTab != null
                    && currentTab.tabId == tabId)
            {
                tabListener.setAddressText(url);
            }

            // History is written only for tabs still in the cache whose isCurrentSearch() is
            // false, and only when preferences.isIncognitoMode() is false.
            Observable<Boolean> observable =
                    updateMatchingTabs(tabId, url, title)
                            .filter((Integer v) -> {
                                Tab tab = tabViewCache.get(tabId);
                                return tab != null && !tab.isCurrentSearch();
                            })
                            .flatMap(v -> {
                                if (!preferences.isIncognitoMode())
                                {
                                    Logger.debug("Page is finished update tabId:" + tabId, "TAB");
                                    return historyManager.dbStorage.increaseDomainFrequency(url);
                                }
                                return Observable.empty();
                            })
                            .flatMap(v -> {
                                if (!preferences.isIncognitoMode())
                                {
                                    Logger.debug("Page is finished update UrlHistory tabId: " +
                                                 tabId +
                                                 ", title:" +
                                                 title, "TAB");
                                    UrlHistoryItem historyItem = new UrlHistoryItem(title, url, TimeUtils.getCurrentTime());
                                    return historyManager.dbStorage.insertUrlHistory(historyItem);
                                }
                                return Observable.empty();
                            })
                            .map(v -> v != null)
                            .observeOn(AndroidSchedulers.mainThread());

            observable.subscribe(new SimpleSubscriber<Boolean>()
            {
                @Override
                public void onNext(Boolean result)
                {
                    if (result)
                    {
                        Logger.debug("Domain is updated url:" + url, "TAB", Logger.Level.DETAILS);
                    }
                }
            });

        }

        @Override
        public final void onTitleReceived(final long tabId, final String url, final String title)
        {
            // Stores the new title together with the URL reported alongside it.
            updateMatchingTabs(tabId, url, title).subscribe(result -> Logger.debug(
                    "Updated Tab with title: " + title + " and tabId:" + tabId, "TAB",
                    Logger.Level.DETAILS));
        }

        // Updates every session item with requestedId and stores it. When the cached Tab's
        // isCurrentSearch() is true, both title and url become the WebView's current search query
        // instead of the given values.
        private Observable<Integer> updateMatchingTabs(final long requestedId, final String url, final String title)
        {
            // Reads the session list at call time and emits one value per dbStorage.updateTab
            // emission. It emits nothing when no item has requestedId, so onPageFinished then
            // writes no history.
            return Observable.from(sessionManager.getCurrentSession().tabs)
                             .filter((TabDataItem item) -> item.id == requestedId)
                             .flatMap(item -> {
                                 Tab tab = tabViewCache.get(item.id);
                                 item.title = (tab != null && tab.isCurrentSearch()
                                               ? tab.getWebView().getCurrentSearchQuery()
                                               : title);
                                 item.url = (tab != null && tab.isCurrentSearch()
                                             ? tab.getWebView().getCurrentSearchQuery()
                                             : url);
                                 return dbStorage.updateTab(item);
                             });

        }

        @Override
        public final void onTabChanged(long tabId)
        {
            if (tabsListener != null)
            {
                tabsListener.onTabChanged(tabId);
            }
        }
    };

    public final void deliverUploadFile(Uri result)
    {
        // Runs only while the current WebView has a pending upload listener.
        if (currentTab != null && currentTab.getWebView().getUploadFileListener() != null)
        {
            try
            {
                // On Lollipop and later the listener receives an array, and on older versions a
                // single Uri. A null result stays null rather than becoming an array with one null
                // element.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Uri[] uris = (result != null ? new Uri[]{result} : null);
                    currentTab.getWebView().getUploadFileListener().onReceiveValue(uris);
                }
                else
                {
                    currentTab.getWebView().getUploadFileListener().onReceiveValue(result);
                }
            }
            catch (ClassCastException e)
            {
                Logger.error(e, "Error cast listener for upload file", "DOWNLOAD");
                Crashlytics.logException(e);
            }
            // Cleared in every case, so each upload request gets exactly one answer.
            currentTab.getWebView().setUploadFileListener(null);
        }
    }

    public final void addFirstTab(final String url, final Action2<TabDataItem, Tab> listener)
    {
        // insertTab returns the item with its stored id, and all state changes happen on the main
        // thread. On error the failure is only logged, the listener is not called and the current
        // tab stays as it was.
        dbStorage.insertTab(newTabItem(url)).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<TabDataItem>()
        {
            @Override
            public void onNext(TabDataItem item)
            {
                Logger.debug("Create new tab tabId: " + item.id + " url:" + item.url, "TAB");
                currentTab = new Tab();

                currentTab.setListener(tabListener);
                currentTab.createWebView(webClientListener);
                currentTab.loadUrl(url);
                currentTab.tabId = item.id;

                // The tab joins the session list and the cache and becomes current only after its
                // row exists, so item.id is the stored id.
                sessionManager.getCurrentSession().tabs.add(item);
                tabViewCache.put(item.id, currentTab);
                currentItem = item;

                listener.call(currentItem, currentTab);
            }

            @Override
            public void onError(Throwable e)
            {
                Logger.error(e, "Error create new tab id:" +
                                sessionManager.getCurrentSession().createTime, "TAB");
            }
        });
    }

    public final void addOldTab(final Tab tab, final Action2<TabDataItem, Tab> listener)
    {
        // Adopts an already built Tab under a new row made from its URL. Unlike addFirstTab, it
        // leaves currentItem and currentTab untouched.
        dbStorage.insertTab(newTabItem(tab.getUrl())).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<TabDataItem>()
        {
            @Override
            public void onNext(TabDataItem item)
            {
                tab.tabId = item.id;

                sessionManager.getCurrentSession().tabs.add(item);
                tabViewCache.put(item.id, tab);

                listener.call(item, tab);
                Logger.debug("New tab is added tabId:" + item.id + " url: " + item.url, "TAB");
            }

            @Override
            public void onError(Throwable e)
            {
                Logger.error(e, "Error of add new tab id:" +
                                sessionManager.getCurrentSession().createTime, "TAB");
            }
        });

    }

    // A new row of the current session; the URL serves as both the URL and the title.
    private TabDataItem newTabItem(String url)
    {
        long now = TimeUtils.getCurrentTime();
        return new TabDataItem(sessionManager.getCurrentSession().id, url, url, now, now);
    }

    public final void deleteTab(final TabDataItem item)
    {
        // Removed from the session list at once. The row, the state file and the favicon are
        // removed later by the chain below.
        sessionManager.getCurrentSession().tabs.remove(item);
        Observable<Boolean> observable =
                Observable.just(item)
                          .flatMap(_item -> {
                              return dbStorage.deleteTab(_item);
                          })
                          // Remove Tab html file
                          .map(result -> {
                              File webViewFile = FileUtils.getWebViewFile(item.id);
                              return (webViewFile.exists() && webViewFile.delete());
                          })
                          // Remove Favorite icon
                          .map(result -> {
                              File file = FileUtils.getFaviconFile(item.url);
                              return (file.exists() && file.delete());
                          });
        // The Tab stays in tabViewCache until the row deletion emits, and its subscription stays
        // in subscriptions until then.
        subscriptions.put(item.id, observable.subscribe(new SimpleSubscriber<Boolean>()
        {
            @Override
            public void onNext(Boolean deleted)
            {
                tabViewCache.remove(item.id);
                subscriptions.remove(item.id);
                Logger.debug("Tab tabId:" + item.id + " and favorite Icon are deleted from cache after delay", "TAB");
            }
        }));
    }

    /**
     * Pauses the cached tabs, then runs dbStorage.deleteTab for each tab whose id is not -1. onNext
     * clears the session list and calls action for every result, not once. If no tab qualifies,
     * action is never called.
     */
    public final void deleteAllTabs(final Action1 action)
    {
        // Pause the tabs kept in the cache
        Observable.from(sessionManager.getCurrentSession().tabs)
                  .map(_item -> tabViewCache.get(_item.id))
                  .filter((Tab tab) -> tab != null)
                  .subscribe((Tab tab) -> tab.pause());

        // Tell the listener about the current tab once all tabs are removed
        Action0 onCompleted = () -> {
            // doOnCompleted fires once after every delete has finished. It also fires when no tab
            // qualifies, since an empty stream still completes, but not if a delete fails.
            // currentItem is not cleared here, so the listener gets the id of the item that was
            // current.
            if (currentTab != null)
            {
                webClientListener.onTabChanged(currentItem.id);
            }
        };
        // A copy, as the subscriber clears the list of tabs
        Observable<Integer> observable =
                Observable.from(new ArrayList<>(sessionManager.getCurrentSession().tabs))
                          .filter((TabDataItem _item) -> _item.id != -1)
                          .flatMap(_item -> {
                              return dbStorage.deleteTab(_item);
                          })
                          .doOnCompleted(onCompleted);

        observable.subscribe(new SimpleSubscriber<Integer>()
        {
            @Override
            public void onNext(Integer result)
            {
                Logger.debug("Remove all tabs from db and delete cache files", "TAB");
                sessionManager.getCurrentSession().tabs.clear();
                action.call(sessionManager.getCurrentSession());
            }
        });
    }

    public final Observable<Boolean> saveTabs()
    {
        // Remove the files saved before
        Observable.just(sessionManager.getCurrentSession())
                  .flatMap(session -> {
                      return Observable.from(sessionManager.getCurrentSession().tabs)
                                       .map(TabsManager::deleteWebViewFile);
                  })
                  .subscribe(Actions.empty());

        // Nothing is written until the caller subscribes. The stream emits one Boolean per cached
        // tab whose id is not -1. Uncached tabs end up with no state file, so their next switch
        // loads item.url afresh.
        return Observable.from(sessionManager.getCurrentSession().tabs)
                         .filter((TabDataItem _item) -> _item.id != -1)
                         .filter((TabDataItem _item) -> tabViewCache.get(_item.id) != null)
                         .flatMap(_item -> {
                             Tab tab = tabViewCache.get(_item.id);
                             return saveTabAsync(FileUtils.webViewFileName(tab.tabId), tab);
                         });
    }

    /**
     * Returns true only when a file existed and was deleted. A tab without a file gives false.
     */
    private static boolean deleteWebViewFile(TabDataItem item)
    {
        Logger.debug("Remove tab tabId:" + item.id, "TAB", Logger.Level.DETAILS);
        File webViewFile = FileUtils.getWebViewFile(item.id);
        return (webViewFile.exists() && webViewFile.delete());
    }

    private Observable<Boolean> saveTabAsync(String path, Tab tab)
    {
        // saveState runs right away, on the thread where flatMap maps the item. Only the file
        // write moves to the io scheduler. Errors are logged and then passed on to the subscriber.
        return Observable.just(tab.saveState(new Bundle()))
                .map(state -> saveTabState(path, tab, state))
                .subscribeOn(Schedulers.io())
                .doOnError(error -> Logger.error(error, "Error save tabs to file", "TAB"));
    }

    // Save bundle object into parcel object
    static boolean saveTabState(String path, Tab tab, Bundle state)
    {
        // The Parcel is recycled straight after marshall, because the byte array already holds the
        // data.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        byte[] buffer = parcel.marshall();
        parcel.recycle();

        boolean isSaved;
        // MODE_PRIVATE replaces any existing file with this name. An IOException gives false and
        // is not rethrown.
        try (FileOutputStream fos = App.getInstance().openFileOutput(path, Context.MODE_PRIVATE))
        {
            fos.write(buffer); // write to file
            fos.flush();
            Logger.debug("Saved tab id:" + tab.tabId + " to file: " + path, "TAB");
            isSaved = true;
        }
        catch (IOException e)
        {
            Logger.error(e, "Error save tab id: " + tab.tabId + " to file:" + path
                    , "TAB");
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * Returns null when no state file exists or when reading it fails. switchToTab then falls back
     * to loading the URL.
     */
    static Bundle restoreTabState(TabDataItem item)
    {
        String path = FileUtils.webViewFileName(item.id);
        if (FileUtils.filesDirFileExists(path))
        {
            try (FileInputStream fis = App.getInstance().openFileInput(path))
            {
                // Sizes the buffer to the whole file so that the complete Parcel can be
                // unmarshalled at once.
                byte[] buffer = new byte[(int) fis.getChannel().size()];
                fis.read(buffer, 0, buffer.length);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buffer, 0, buffer.length);
                // The position must go back to 0 after unmarshall, or readBundle would start at
                // the end of the data.
                parcel.setDataPosition(0);
                // The app's class loader lets classes stored in the Bundle be created while it is
                // read.
                Bundle state = parcel.readBundle(CustomWebHistory.class.getClassLoader());

                state.putAll(state);
                parcel.recycle();

                return state;
            }
            catch (Exception e)
            {
                // A file that fails to read is deleted, so the next switch to this tab reloads its
                // URL instead of failing again.
                Logger.error(e, "Error restore tab id: " + item.id + " from file", "TAB");
                try
                {
                    new File(App.getInstance().getFilesDir(), path).delete();
                }
                catch (Exception ex)
                {
                    Logger.error(ex, "Error delete tab id: " + item.id + " cash file",
                                 "TAB");
                }
            }
        }
        return null;
    }

}
