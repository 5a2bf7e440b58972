/*
 * Decides for each URL whether it is an ad host, and whether blocking applies to a given site. The
 * constructor rereads the saved hosts data through processDownloadedFile if a signature was saved.
 * It also loads the per-domain white and black entries from storage asynchronously. shouldBlockUrl
 * reduces a request URL to its host and looks that host up in adHosts, while isEnabledFor combines
 * the global flag with the per-domain lists. toggleDomain changes the in-memory sets first, then
 * writes a storage row whose code reflects the domain's membership in both sets.
 */
package com.web.browser.managers;

import android.text.TextUtils;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBAdBlockStorage;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps three host sets: adHosts from the downloaded hosts file, and whitelist and blacklist from
 * DBAdBlockStorage. Which list toggleDomain edits depends on the enabled flag. While enabled,
 * whitelist entries are sites switched off from the menu. While disabled, blacklist entries are
 * sites switched on.
 */
public class AdBlockerImp implements AdBlocker {

    /**
     * Holds one lowercased entry per line of the data file; shouldBlockUrl only does exact
     * lookups, so no suffix or wildcard matching happens.
     */
    final Set<String> adHosts;
    final Set<String> whitelist;
    final Set<String> blacklist;
    /**
     * Captured once at construction and used to lowercase URLs in shouldBlockUrl.
     */
    private final Locale locale;

    /**
     * Set by appComponent.inject in the constructor, so it is null until that call returns.
     */
    @Inject ReportManager reportManager;
    Preferences preferences;
    /**
     * Signature of the last data file that was read in full; a non-empty value is what makes
     * isDataLoaded() true.
     */
    String dataSignature;
    /**
     * Held in memory only; setEnabled does not write it to Preferences, which
     * processDownloadedFile does as a separate step.
     */
    private boolean enabled;
    private DBAdBlockStorage storage;
    private Analytics analytics;

    @SuppressWarnings("WeakerAccess")
    public AdBlockerImp(Preferences preferences, DBAdBlockStorage storage, Analytics analytics) {
        // Filled on io threads while the web view's threads look hosts up.
        this.adHosts = Collections.synchronizedSet(new HashSet<String>());
        this.whitelist = new HashSet<>();
        this.blacklist = new HashSet<>();
        this.locale = Locale.getDefault();

        this.preferences = preferences;
        // The user's on/off choice; it is independent of isDataLoaded(), which only says whether data
        // has been read.
        this.enabled = preferences.isEnableAdblock();
        this.dataSignature = preferences.getAdblockDataSignature();

        this.storage = storage;
        this.analytics = analytics;

        // Must run before the constructor's last line, which uses the injected reportManager.
        App.getInstance().appComponent.inject(this);

        //Read downloaded data
        // A saved signature means an earlier read succeeded, so the stored file is read again;
        // afterDownload false skips auto-enabling and the toast.
        if (isDataLoaded()) {
            processDownloadedFile(new File(FileUtils.getFilesDirectory(), "adblock.db"), dataSignature, false);
        }

        // Rows arrive asynchronously, so both lists can still be empty right after construction; a
        // null or empty result adds nothing to them.
        storage.getDomains()
                .filter(new Func1<List<AdBlockDomainItem>, Boolean>() {
                    @Override
                    public Boolean call(List<AdBlockDomainItem> items) {
                        return items != null && !items.isEmpty();
                    }
                })
                .flatMap(new Func1<List<AdBlockDomainItem>, Observable<AdBlockDomainItem>>() {
                    @Override
                    public Observable<AdBlockDomainItem> call(List<AdBlockDomainItem> list) {
                        return Observable.from(list)
                                .map(new Func1<AdBlockDomainItem, AdBlockDomainItem>() {
                                    @Override
                                    public AdBlockDomainItem call(AdBlockDomainItem item) {
                                        // list type: 1 - WHITE, 2 - BLACK, 3 - both
                                        if (item.listType == 1) {
                                            whitelist.add(item.domain);
                                        } else if (item.listType == 2) {
                                            blacklist.add(item.domain);
                                        } else if (item.listType == 3) {
                                            // Type 3 puts the domain in both sets, the same code
                                            // toggleDomain stores when a domain ends up in both
                                            // lists.
                                            whitelist.add(item.domain);
                                            blacklist.add(item.domain);
                                        }
                                        return item;
                                    }
                                });
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AdBlockDomainItem>>() {
                    @Override
                    public void call(List<AdBlockDomainItem> result) {
                        Logger.debug("Init Adblock lists from DB WHITE size: " + whitelist.size()
                                        + ", BLACK size: " + blacklist.size(),
                                "AD_BLOCK", Logger.Level.DETAILS);
                    }
                });

        // Reports the saved preference, not isDataLoaded().
        reportManager.putParam(ReportParamKey.AD_BLOCKER, enabled);
    }

    /**
     * Changes the flag and the reported parameter only; callers who want the choice kept must also
     * call preferences.setEnableAdblock, as processDownloadedFile does.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        reportManager.putParam(ReportParamKey.AD_BLOCKER, this.enabled);
        Logger.debug("Turn " + (this.enabled ? "ON" : "OFF") + " adBlocker", "AD_BLOCK");
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Takes a full URL and reduces it with UrlUtils.getDomain; a null domain gives false. With
     * blocking on, example.com is blocked unless it is whitelisted; with blocking off, example.com
     * is blocked only if it is blacklisted.
     */
    @Override
    public final boolean isEnabledFor(String url) {
        boolean blockingOn = false;
        String domain = UrlUtils.getDomain(url);
        if (domain != null) {
            if (enabled) {
                if (!whitelist.contains(domain))
                    blockingOn = true;
            } else {
                blockingOn = blacklist.contains(domain);
            }
        }
        return blockingOn;
    }

    /**
     * Takes a bare domain, unlike isEnabledFor; true only while the global flag is on and the
     * domain is whitelisted.
     */
    @Override
    public final boolean isSwitchedOffFor(String domain) {
        return enabled && whitelist.contains(domain);
    }

    @Override
    public final boolean isSwitchedOnFor(String domain) {
        return !enabled && blacklist.contains(domain);
    }

    /**
     * Flips the domain in the list that matches the current mode and leaves the other list
     * untouched, so entries survive a mode switch. The storage write follows membership after the
     * change: a row that held both codes is updated to the remaining code, a domain newly in both
     * gets code 3 by update, and a lone entry is inserted or deleted. Example: while enabled, a
     * domain only in the blacklist is added to the whitelist and its row is updated to 3.
     */
    @Override
    public final void toggleDomain(String domain) {
        // Only a scheme substring is rejected; anything else, including a path, is used as the key
        // unchanged.
        if (domain.contains("http://") || domain.contains("https://")) {
            throw new IllegalArgumentException("Url expected instead of domain");
        }

        boolean isWhiteContains = whitelist.contains(domain);
        boolean isBlackContains = blacklist.contains(domain);

        if (enabled) {
            analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MENU_OFF_SITE);

            if (isWhiteContains) {
                whitelist.remove(domain);
                if (isBlackContains) {
                    Logger.debug("Remove domain: " + domain + " from WHITE list. " +
                                    "It'll use only BLACK list",
                            "AD_BLOCK");

                    updateDomainList(domain, 2);
                } else {
                    Logger.debug("Remove domain: " + domain + " from WHITE list",
                            "AD_BLOCK");
                    storage.deleteDomain(domain, 1).subscribe();
                }
            } else {
                whitelist.add(domain);
                if (isBlackContains) {
                    Logger.debug("Added domain: " + domain + " to WHITE list. " +
                                    "It became to use both of lists BLACK and WHITE",
                            "AD_BLOCK", Logger.Level.DETAILS);

                    updateDomainList(domain, 3);

                } else {
                    Logger.debug("Add domain: " + domain + " to WHITE list",
                            "AD_BLOCK", Logger.Level.DETAILS);
                    storage.insertDomain(new AdBlockDomainItem(domain, TimeUtils.getCurrentTime(), 1)).subscribe();
                }
            }
        } else {
            analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MENU_ON_SITE);
            if (isBlackContains) {
                blacklist.remove(domain);
                if (isWhiteContains) {
                    Logger.debug("Remove domain: " + domain + " from BLACK list. " +
                                    "It'll use only WHITE list",
                            "AD_BLOCK");
                    updateDomainList(domain, 1);
                } else {
                    Logger.debug("Remove domain: " + domain + " from BLACK list",
                            "AD_BLOCK");
                    storage.deleteDomain(domain, 2).subscribe();
                }
            } else {
                blacklist.add(domain);
                if (isWhiteContains) {
                    Logger.debug("Added domain: " + domain + " to BLACK list. " +
                                    "It\'ll use both of lists BLACK and WHITE",
                            "AD_BLOCK");
                    updateDomainList(domain, 3);
                } else {
                    Logger.debug("Add domain: " + domain + " to BLACK list",
                            "AD_BLOCK");
                    storage.insertDomain(new AdBlockDomainItem(domain, TimeUtils.getCurrentTime(), 2)).subscribe();
                }
            }
        }
    }

    /**
     * listType uses the stored codes: 1 white, 2 black, 3 both.
     */
    private void updateDomainList(String domain, int listType) {
        storage.updateDomain(new AdBlockDomainItem(domain, TimeUtils.getCurrentTime(), listType)).subscribe();
    }

    /**
     * Clears only the per-domain lists and their rows; adHosts, the enabled flag and the saved
     * signature stay as they are.
     */
    @Override
    public final void reset() {
        whitelist.clear();
        blacklist.clear();
        storage.clearDomains().subscribe();
    }

    @Override
    public final boolean isDataLoaded() {
        return !TextUtils.isEmpty(dataSignature);
    }

    @Override
    public final String getDataSignature() {
        return dataSignature;
    }

    /**
     * Reads on an io thread, and a path that is not a regular file ends the chain with nothing
     * changed. Otherwise adHosts is emptied and refilled. Only a read that finishes without
     * IOException stores the signature, on the main thread, in both Preferences and the field.
     * With afterDownload true it also turns blocking on, persists that choice and shows a toast.
     */
    @Override
    public final void processDownloadedFile(final File file, final String signature, final boolean afterDownload) {
        Observable.just(file)
                  .subscribeOn(Schedulers.io())
                  .filter(new Func1<File, Boolean>() {
                      @Override
                      public Boolean call(File file) {
                          return FileUtils.isRegularFile(file);
                      }
                  })
                  .map(new Func1<File, File>() {
                      @Override
                      public File call(File file) {
                          // Clearing first means a reload replaces the old entries instead of
                          // merging with them.
                          adHosts.clear();
                          return file;
                      }
                  })
                  .map(new Func1<File, Boolean>() {
                      @Override
                      public Boolean call(File file) {
                          return readHostsFile(file);
                      }
                  })
                  .filter(new Func1<Boolean, Boolean>() {
                      @Override
                      public Boolean call(Boolean isReady) {
                          return isReady;
                      }
                  })
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<Boolean>() {
                      @Override
                      public void call(Boolean isReady) {
                          Logger.debug("AdBlocker data is read", "AD_BLOCK");

                          preferences.setAdblockDataSignature(signature);
                          dataSignature = signature;

                          if (afterDownload) {
                              Logger.debug("AdBlocker is enabled automatically after data is download",
                                      "AD_BLOCK");
                              setEnabled(true);
                              preferences.setEnableAdblock(true);
                              ToastUtils.showToastFromResource(R.string.adblock_database_ready);
                          }
                      }
                  });
    }

    /**
     * Returns true only after every line was read. Each line is lowercased and added without
     * trimming, so a line with surrounding spaces never matches a host. The bytes are decoded with
     * the platform default charset.
     */
    private boolean readHostsFile(File file) {
        boolean res = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String host;
            while ((host = reader.readLine()) != null) {
                adHosts.add(host.toLowerCase(Locale.getDefault()));
            }
            reader.close();
            res = true;
        } catch (IOException err) {
            Logger.error(err, "Error parse ad hosts file", "AD_BLOCK");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException err) {
                    Logger.error(err, "Error close reader after read AdBlock Data", "AD_BLOCK");
                }
            }
        }
        return res;
    }

    @Override
    public final boolean shouldBlockUrl(String url) {
        boolean isAd = false;
        try {
            String lowerUrl = url.toLowerCase(locale);
            int index = lowerUrl.indexOf('/', 8); //Url could starts with http:// or https://, looking start seek of domain
            if (index != -1) {
                lowerUrl = lowerUrl.substring(0, index);
            }
            URI uri = new URI(lowerUrl);
            String hostname = uri.getHost();
            // A string without a scheme parses to a URI with no host, and then the cut string
            // itself is looked up.
            if (hostname != null) {
                if (hostname.startsWith("www.")) {
                    lowerUrl = hostname.substring(4);
                } else {
                    lowerUrl = hostname;
                }
            }
            isAd = adHosts.contains(lowerUrl.toLowerCase(locale));
        } catch (URISyntaxException e) {
            Logger.error(e, "Checking is url AD error of parse url:" + url,
                    "AD_BLOCK");
        }
        return isAd;
    }
}
