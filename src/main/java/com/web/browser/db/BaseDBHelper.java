/*
 * Implements DBStorage over one SQLite database. It creates and migrates the tables for URL
 * history, page history, domains, tabs, sessions, bookmarks and images. Each public operation
 * wraps its work in a Callable, passes it to executeAsync and returns the resulting rx Observable.
 * Inside call(), the code opens the readable or writable database, then either issues SQL directly
 * or hands off to a per-table helper, mostly through static methods. Insert operations return a
 * new model that carries the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.web.browser.managers.Logger;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class BaseDBHelper extends BaseSQLiteHelper implements DBStorage {
  private DomainDBHelper domainDBHelper = new DomainDBHelper();
  private TabsDBHelper tabsDBHelper = new TabsDBHelper();
  private UrlHistoryDBHelper urlHistoryDBHelper = new UrlHistoryDBHelper();
  private HistoryDBHelper historyDBHelper = new HistoryDBHelper();
  /**
   * Used for the instance calls getLatestSession and mergeSessions; unlike the other helper fields
   * it is package-private.
   */
  SessionDBHelper sessionDBHelper = new SessionDBHelper();
  private BookmarksDBHelper bookmarksDBHelper = new BookmarksDBHelper();
  private ImagesDBHelper imagesDBHelper = new ImagesDBHelper();

  public BaseDBHelper(Context context) {
    super(context);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    // Builds every table on a fresh database before seeding. importTopSites comes last because it
    // writes domain rows and is given the images helper, so both tables must already exist.
    UrlHistoryDBHelper.createTable(database);
    HistoryDBHelper.createTable(database); // 浏览历史记录
    DomainDBHelper.createTable(database);
    TabsDBHelper.createTable(database);
    SessionDBHelper.createTable(database);
    BookmarksDBHelper.createTable(database);
    ImagesDBHelper.createTable(database);
    domainDBHelper.importTopSites(database, imagesDBHelper);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Logger.debug("Upgrade DB oldVersion:" + oldVersion + ", newVersion:" + newVersion, "DB");
    // Each step checks only oldVersion, so one upgrade runs every step above the old version in
    // order. For example, 1 to 5 creates bookmarks, cleans tab urls, then runs the version 5
    // block, while 3 to 5 runs only the version 5 block.
    if (oldVersion < 2) {
      BookmarksDBHelper.createTable(database);
    }
    if (oldVersion < 3) {
      TabsDBHelper.cleanTabUrls(database);
    }

    // Inside this block the order matters: the images table and the image_id column are added
    // first, and the default domains are deleted, before importTopSites writes rows that use them.
    if (oldVersion < 5) {
      ImagesDBHelper.createTable(database);
      DomainDBHelper.addImageIdColumn(database);
      DomainDBHelper.deleteDefaultDomains(database);
      domainDBHelper.importTopSites(database, imagesDBHelper);
    }
  }

  @Override
  public final Observable<Boolean> increaseDomainFrequency(final String domainUrl) {
    return executeAsync(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // The Observable emits the helper's update result; the debug log line is written whether
        // or not a row matched.
        boolean successful = DomainDBHelper.updateDomainFromUrl(domainUrl, getWritableDatabase());
        Logger.debug("Increase frequency of domain url:" + domainUrl, "DB", Logger.Level.DETAILS);
        return successful;
      }
    });
  }

  @Override
  public final Observable<Boolean> saveDomainData(final DomainDataItem item) {
    return executeAsync(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final ContentValues values = DomainDBHelper.buildDomainValues(
            item.domain,
            item.url,
            item.frequency,
            item.type,
            item.displayableType,
            item.imageId);
        // Matches the row by concatenating itemId into the where clause. It returns true only when
        // at least one row changed, so an unknown id gives false and no insert.
        return getWritableDatabase().update("browsing_history_domains", values, "_id = " + item.itemId, null) > 0;
      }
    });
  }

  @Override
  public final Observable<List<ComplexDomainDataItem>> getComplexDomains() {
    return executeAsync(new Callable<List<ComplexDomainDataItem>>() {
      @Override
      public List<ComplexDomainDataItem> call() throws Exception {
        // Returns at most six domains with displayable_type 0, most frequent first. The LEFT JOIN
        // keeps domains whose image_id has no images row, and their uri column comes back null.
        final int limit = 6;
        SQLiteDatabase db = getReadableDatabase();
        String limitClause = " LIMIT " + limit;
        String query =
            "SELECT browsing_history_domains._id, browsing_history_domains.domain, browsing_history_domains.url, " +
                "browsing_history_domains.frequency, browsing_history_domains.type, " +
                "browsing_history_domains.displayable_type, browsing_history_domains.image_id, images.uri" +
                " FROM browsing_history_domains" +
                " LEFT JOIN images" +
                " ON browsing_history_domains.image_id = images._id" +
                " WHERE displayable_type=0" +
                " ORDER BY frequency DESC" +
                limitClause;
        Cursor cursor = db.rawQuery(query, null);
        List<ComplexDomainDataItem> list;
        // A null cursor yields an empty list rather than an error; a cursor with no rows also
        // gives an empty list, sized by getCount.
        if (cursor != null) {
          list = new ArrayList<>(cursor.getCount());
          if (cursor.moveToFirst()) {
            do {
              final DomainDataItem item = DomainDBHelper.readDomainItem(cursor);
              // The image uri is read by column name from the joined images.uri column and paired
              // with the domain item built from the same cursor row.
              final ComplexDomainDataItem cItem = new ComplexDomainDataItem(item, cursor.getString(cursor.getColumnIndex("uri")));
              list.add(cItem);
            } while (cursor.moveToNext());
          }
          cursor.close();
        } else {
          list = new ArrayList<>();
        }
        return list;
      }
    });
  }

  @Override
  public final Observable<TabDataItem> insertTab(final TabDataItem tabDataItem) {
    return executeAsync(new Callable<TabDataItem>() {
      @Override
      public TabDataItem call() throws Exception {
        ContentValues values = TabsDBHelper.buildTabValues(tabDataItem);
        long insertedId = getWritableDatabase().insert("browsing_tabs", null, values);
        // Only the id comes from the database, the -1 failure value included. Session, url, title
        // and both times are copied from the argument.
        return new TabDataItem(insertedId, tabDataItem.sessionId, tabDataItem.url, tabDataItem.title, tabDataItem.createdTime, tabDataItem.updatedTime);
      }
    });
  }

  @Override
  public final Observable<Integer> updateTab(final TabDataItem tabDataItem) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        ContentValues values = TabsDBHelper.buildTabValues(tabDataItem);
        // Emits the number of rows changed, which is 0 when no row has this tab's id.
        return getWritableDatabase().update("browsing_tabs", values, "_id = " + tabDataItem.id, null);
      }
    });
  }

  @Override
  public final Observable<Integer> deleteTab(final TabDataItem tabDataItem) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return TabsDBHelper.deleteTab(getWritableDatabase(), tabDataItem);
      }
    });
  }

  @Override
  public final Observable<Integer> deleteAllTabs() {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return TabsDBHelper.deleteAllTabs(getWritableDatabase());
      }
    });
  }

  @Override
  public final Observable<Integer> deleteTabsBySessions(final String[] sessions) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return TabsDBHelper.deleteTabsBySessions(getWritableDatabase(), sessions);
      }
    });
  }

  @Override
  public final Observable<String[]> findTabIdsBySessions(final String[] sessions) {
    return executeAsync(new Callable<String[]>() {
      @Override
      public String[] call() throws Exception {
        return TabsDBHelper.findTabIdsBySessions(getReadableDatabase(), sessions);
      }
    });
  }

  @Override
  public final Observable<Boolean> clearBrowsingHistory() {
    return executeAsync(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // All three deletes use the same writable handle. Default domains survive because only
        // non-default rows are removed. The method returns true once every delete returns; an
        // exception from any of them leaves call() instead.
        SQLiteDatabase db = getWritableDatabase();
        UrlHistoryDBHelper.deleteAllUrlHistory(db);
        HistoryDBHelper.deleteAllHistory(db);
        DomainDBHelper.deleteNonDefaultDomains(db);
        return true;
      }
    });
  }

  @Override
  public final Observable<List<UrlHistoryItem>> getUrlHistory(final String pattern) {
    return executeAsync(new Callable<List<UrlHistoryItem>>() {
      @Override
      public List<UrlHistoryItem> call() throws Exception {
        // The pattern is bound as an argument wrapped in percent signs, so "news" matches any url
        // containing news. Percent or underscore characters inside the pattern still act as LIKE
        // wildcards, and a null pattern becomes the literal text "null". The newest six rows by
        // time_visited are returned.
        final int limit = 6;
        return UrlHistoryDBHelper.readUrlHistoryItems(getReadableDatabase().query(
            "browsing_history_urls", null, "url LIKE ?",
            new String[]{"%" + pattern + "%"},
            null, null, "time_visited DESC", String.valueOf(limit)));
      }
    });
  }

  @Override
  public final Observable<Integer> getUrlHistoryCount() {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Counts rows of the URL table through the helper's inherited getRowCount; getHistoryCount
        // and getSessionCount below do the same for their own tables.
        return UrlHistoryDBHelper.getRowCount(getReadableDatabase(), "browsing_history_urls");
      }
    });
  }

  @Override
  public final Observable<Integer> trimHistory(final int count) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Passes the table and its time column to the shared trimTable; trimUrlHistory below does
        // the same for the URL table with time_visited.
        return HistoryDBHelper.trimTable(getWritableDatabase(), count, "browsing_history", "time");
      }
    });
  }

  @Override
  public final Observable<UrlHistoryItem> insertUrlHistory(final UrlHistoryItem item) {
    return executeAsync(new Callable<UrlHistoryItem>() {
      @Override
      public UrlHistoryItem call() throws Exception {
        UrlHistoryItem insertedItem = item;
        SQLiteDatabase db = getWritableDatabase();
        // The url column is the upsert key; the values are built twice, once for the update and
        // again for the fallback insert.
        String whereClause = "url = ?";
        // Insert only when no existing row for this url was updated
        if (db.update("browsing_history_urls", UrlHistoryDBHelper.buildUrlHistoryValues(item),
            whereClause, new String[]{item.url}) == 0) {
          long insertedId = db.insert("browsing_history_urls", null, UrlHistoryDBHelper.buildUrlHistoryValues(item));
          // When an existing row was updated, the caller's item is returned unchanged, so its id
          // is whatever the caller supplied. Only a fresh insert returns a copy carrying the new
          // row id.
          insertedItem = new UrlHistoryItem(insertedId, item.visitTime, item.url, item.visitCount);
        }
        return insertedItem;
      }
    });
  }

  @Override
  public final Observable<HistoryItem> insertHistory(final HistoryItem item) {
    return executeAsync(new Callable<HistoryItem>() {
      @Override
      public HistoryItem call() throws Exception {
        HistoryItem insertedItem = item;
        SQLiteDatabase db = getWritableDatabase();
        // Same update-then-insert pattern as insertUrlHistory, but which row counts as a match is
        // decided by updateHistoryItem.
        if (HistoryDBHelper.updateHistoryItem(db, item) == 0) {
          long insertedId = db.insert("browsing_history", null, HistoryDBHelper.buildHistoryValues(item));
          insertedItem = new HistoryItem(insertedId, item.url, item.visitTime);
        }
        return insertedItem;
      }
    });
  }

  @Override
  public final Observable<List<HistoryItem>> getHistoryByUrl(final String pattern) {
    return executeAsync(new Callable<List<HistoryItem>>() {
      @Override
      public List<HistoryItem> call() throws Exception {
        final int limit = 6;
        // Filters on the pattern column, not url, with the same percent wrapping as getUrlHistory,
        // and returns the newest six rows by time.
        return HistoryDBHelper.readHistoryItems(getReadableDatabase().query("browsing_history", null, "pattern LIKE ?", new String[]{"%" + pattern + "%"},
            null, null, "time DESC", String.valueOf(limit)));
      }
    });
  }

  @Override
  public final Observable<Integer> getHistoryCount() {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return HistoryDBHelper.getRowCount(getReadableDatabase(), "browsing_history");
      }
    });
  }

  @Override
  public final Observable<Integer> trimUrlHistory(final int count) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return UrlHistoryDBHelper.trimTable(getWritableDatabase(), count, "browsing_history_urls", "time_visited");
      }
    });
  }

  @Override
  public final Observable<Integer> updateHistory(final HistoryItem item) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return HistoryDBHelper.updateHistoryItem(getWritableDatabase(), item);
      }
    });
  }

  @Override
  public final Observable<Session> insertSession(final Session session) {
    return executeAsync(new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        ContentValues values = SessionDBHelper.buildSessionValues(session);
        long insertedId = getWritableDatabase().insert("browsing_session", null, values);
        // The returned session copies tabs and createTime from the argument; only the id comes
        // from the insert.
        return new Session(insertedId, session.tabs, session.createTime);
      }
    });
  }

  @Override
  public final Observable<Session> getLastSession() {
    return executeAsync(new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        // Goes through the sessionDBHelper instance, not a static call, and uses the readable
        // database.
        return sessionDBHelper.getLatestSession(getReadableDatabase());
      }
    });
  }

  @Override
  public final Observable<Integer> getSessionCount() {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return SessionDBHelper.getRowCount(getReadableDatabase(), "browsing_session");
      }
    });
  }

  @Override
  public final Observable<String[]> deleteOldestSessions(final int count) {
    return executeAsync(new Callable<String[]>() {
      @Override
      public String[] call() throws Exception {
        // Emits the String[] the helper returns from the delete; the meaning of its entries is
        // defined by deleteOldestSessions.
        return SessionDBHelper.deleteOldestSessions(getWritableDatabase(), count);
      }
    });
  }

  @Override
  public final Observable<Boolean> deleteOrphanSessions() {
    return executeAsync(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        return SessionDBHelper.deleteOrphanSessions(getWritableDatabase());
      }
    });
  }

  @Override
  public final Observable<Session> mergeSessions(final long id) {
    return executeAsync(new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        // mergeSessions is also an instance call and receives only the readable database.
        return sessionDBHelper.mergeSessions(getReadableDatabase(), id);
      }
    });
  }

  @Override
  public final Observable<Bookmark> insertBookmark(final Bookmark bookmark) {
    return executeAsync(new Callable<Bookmark>() {
      @Override
      public Bookmark call() throws Exception {
        final ContentValues values = BookmarksDBHelper.toContentValues(bookmark);
        final long insertedId = getWritableDatabase().insert("browsing_bookmark", null, values);
        // The name, url and createTime are copied from the argument; the id is the insert result,
        // which is -1 on failure.
        return new Bookmark(insertedId, bookmark.name, bookmark.url, bookmark.createTime);
      }
    });
  }

  @Override
  public final Observable<Integer> deleteBookmark(final Bookmark bookmark) {
    return executeAsync(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return BookmarksDBHelper.deleteBookmark(getWritableDatabase(), bookmark);
      }
    });
  }

  @Override
  public final Observable<List<Bookmark>> getBookmarks() {
    return executeAsync(new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() throws Exception {
        // limit and filter are fixed local values, so every ternary below takes its null branch.
        // The query therefore returns all bookmark rows with no selection, ordering or limit. With
        // filter "news", it would add bookmark_name LIKE '%news%'.
        final int limit = -1;
        String filter = null;
        final Cursor cursor = getWritableDatabase().query(
            "browsing_bookmark",
            null,
            TextUtils.isEmpty(filter) ? null
                : "bookmark_name LIKE ?",
            TextUtils.isEmpty(filter) ? null
                : new String[]{"%" + filter + "%"},
            null,
            null,
            null,
            limit >= 0 ? String.valueOf(limit) : null);
        return BookmarksDBHelper.cursorToBookmarks(cursor);
      }
    });
  }

  @Override
  public final Observable<List<Bookmark>> searchBookmarks(final String url) {
    return executeAsync(new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() throws Exception {
        // Exact, case-sensitive equality on bookmark_url via a bound argument, so only bookmarks
        // saved with exactly this url string are returned.
        Cursor cursor = getReadableDatabase().query(
            "browsing_bookmark",
            null,
            "bookmark_url =?",
            new String[]{url},
            null,
            null,
            null);
        return BookmarksDBHelper.cursorToBookmarks(cursor);
      }
    });
  }

  @Override
  public final Observable<List<TopSiteItem>> saveTopSites(final List<TopSiteItem> topSites) {
    // Unlike every other operation, the writable database is opened when saveTopSites is called,
    // on the caller's thread, and then captured by the Callable instead of being opened inside
    // call().
    final SQLiteDatabase database = getWritableDatabase();
    return executeAsync(new Callable<List<TopSiteItem>>() {
      @Override
      public List<TopSiteItem> call() throws Exception {
        return DomainDBHelper.replaceTopSites(database, topSites);
      }
    });
  }
}
