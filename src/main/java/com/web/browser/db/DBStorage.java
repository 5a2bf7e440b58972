package com.web.browser.db;

import com.web.browser.network.models.TopSiteItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;

import java.util.List;

import rx.Observable;

/**
 * Every operation returns an Observable, so results, counts and flags are delivered to subscribers
 * rather than returned directly.
 */
public interface DBStorage {

    /**
     * Whether DB contains data
     */
    Observable<Boolean> hasData();


    /**
     * Insert session to db
     */
    Observable<Session> insertSession(Session session);

    /**
     * Get session by id
     */
    Observable<Session> getSession(long sessionId);

    /**
     * Get last session from DB
     */
    Observable<Session> getLastSession();


    /**
     * Inserts tab data into DB
     */
    Observable<TabDataItem> insertTab(TabDataItem tabDataItem);

    /**
     * Retrieve tab urls from DB
     */
    Observable<String[]> getTabUrls(int tabId);

    /**
     * Delete selected tab from DB
     */
    Observable<Integer> deleteTab(int tabId);

    /**
     * Delete selected tab from DB
     */
    Observable<Integer> deleteTabById(int tabId);

    /**
     * Delete selected tab data from DB
     */
    Observable<Integer> deleteTabData(TabDataItem tabDataItem);

    /**
     * Update selected tab in DB
     */
    Observable<Integer> updateTab(TabDataItem tabDataItem);

    /**
     * Count tab records in DB
     */
    Observable<Integer> getTabCount();


    /**
     * Inserts history item into DB
     */
    Observable<HistoryItem> insertHistory(HistoryItem historyItem);


    /**
     * Delete selected history item record from DB
     */
    Observable<Integer> deleteHistory(HistoryItem historyItem);

    /**
     * Delete all history records from DB
     */
    Observable<Integer> clearHistory();

    /**
     * Retrieve history records from DB for the given URL
     */
    Observable<List<HistoryItem>> getHistoryByUrl(String urlPart);

    /**
     * Check whether DB contains any history records
     */
    Observable<Boolean> hasHistory();

    /**
     * Count history records in DB
     */
    Observable<Integer> getHistoryCount();


    /**
     * Insert bookmark in DB
     */
    Observable<Bookmark> insertBookmark(Bookmark bookmark);

    /**
     * Delete bookmark from DB
     */
    Observable<Integer> deleteBookmark(Bookmark bookmark);

    /**
     * Retrieve bookmarks from DB
     */
    Observable<List<Bookmark>> getBookmarks();

    /**
     * Retrieve bookmarks from DB with filtering condition
     */
    Observable<List<Bookmark>> searchBookmarks(String filterCondition);

    /**
     * Count bookmark records in DB
     */
    Observable<Integer> getBookmarkCount();


    /**
     * Inserts urlHistoryItem into DB
     */
    Observable<UrlHistoryItem> insertUrlHistory(UrlHistoryItem urlHistoryItem);

    /**
     * Retrieve UrlHistory records from DB for the given URL
     */
    Observable<List<UrlHistoryItem>> getUrlHistory(String url);

    /**
     * Delete urls from DB
     */
    Observable<Integer> deleteUrls(String[] urls);


    /**
     * Save domain data in DB
     */
    Observable<Boolean> saveDomainData(DomainDataItem domainData);

    /**
     * Retrieve complex domains from DB
     */
    Observable<List<ComplexDomainDataItem>> getComplexDomains();

    /**
     * Filter urls available in DB
     */
    Observable<String[]> filterUrls(String[] urls);

    /**
     * Save top site items in DB
     */
    Observable<List<TopSiteItem>> saveTopSites(List<TopSiteItem> topSites);

    /**
     * Check if DB contains domain data
     */
    Observable<Boolean> containsDomain(String domain);
}
