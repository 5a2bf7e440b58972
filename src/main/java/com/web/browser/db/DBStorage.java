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
     * Delete url history, history and the domains that are not defaults from DB
     */
    Observable<Boolean> clearBrowsingHistory();


    /**
     * Insert session to db
     */
    Observable<Session> insertSession(Session session);

    /**
     * Merge the previous session into the given newest one
     */
    Observable<Session> mergeSessions(long sessionId);

    /**
     * Get last session from DB
     */
    Observable<Session> getLastSession();


    /**
     * Inserts tab data into DB
     */
    Observable<TabDataItem> insertTab(TabDataItem tabDataItem);

    /**
     * Delete the oldest sessions from DB and retrieve their ids
     */
    Observable<String[]> deleteOldestSessions(int count);

    /**
     * Delete the oldest url history records from DB
     */
    Observable<Integer> trimUrlHistory(int count);

    /**
     * Delete the oldest history records from DB
     */
    Observable<Integer> trimHistory(int count);

    /**
     * Update selected tab in DB
     */
    Observable<Integer> updateTab(TabDataItem tabDataItem);

    /**
     * Delete selected tab from DB
     */
    Observable<Integer> deleteTab(TabDataItem tabDataItem);

    /**
     * Count session records in DB
     */
    Observable<Integer> getSessionCount();


    /**
     * Inserts history item into DB
     */
    Observable<HistoryItem> insertHistory(HistoryItem historyItem);


    /**
     * Update selected history item record in DB
     */
    Observable<Integer> updateHistory(HistoryItem historyItem);

    /**
     * Delete all tab records from DB
     */
    Observable<Integer> deleteAllTabs();

    /**
     * Retrieve history records from DB for the given URL
     */
    Observable<List<HistoryItem>> getHistoryByUrl(String urlPart);

    /**
     * Delete the sessions that have no tabs from DB
     */
    Observable<Boolean> deleteOrphanSessions();

    /**
     * Count url history records in DB
     */
    Observable<Integer> getUrlHistoryCount();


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
     * Retrieve bookmarks from DB with the given URL
     */
    Observable<List<Bookmark>> searchBookmarks(String url);

    /**
     * Count history records in DB
     */
    Observable<Integer> getHistoryCount();


    /**
     * Inserts urlHistoryItem into DB
     */
    Observable<UrlHistoryItem> insertUrlHistory(UrlHistoryItem urlHistoryItem);

    /**
     * Retrieve UrlHistory records from DB for the given URL
     */
    Observable<List<UrlHistoryItem>> getUrlHistory(String url);

    /**
     * Delete the tabs of the given sessions from DB
     */
    Observable<Integer> deleteTabsBySessions(String[] sessionIds);


    /**
     * Save domain data in DB
     */
    Observable<Boolean> saveDomainData(DomainDataItem domainData);

    /**
     * Retrieve complex domains from DB
     */
    Observable<List<ComplexDomainDataItem>> getComplexDomains();

    /**
     * Retrieve the ids of the tabs of the given sessions from DB
     */
    Observable<String[]> findTabIdsBySessions(String[] sessionIds);

    /**
     * Save top site items in DB
     */
    Observable<List<TopSiteItem>> saveTopSites(List<TopSiteItem> topSites);

    /**
     * Increase the frequency of the domain of the given URL in DB
     */
    Observable<Boolean> increaseDomainFrequency(String url);
}
