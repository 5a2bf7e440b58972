/*
 * Stores one row per visited or bundled domain in browsing_history_domains and keeps those rows in
 * step with the images table. replaceTopSites swaps every type 1 (bundled) row and its image row
 * for a new list inside one transaction, and importTopSites feeds it from an encrypted asset.
 * updateDomainFromUrl records a visit by merging the URL into a matching row and raising its
 * frequency, or by inserting a type 0 row. readDomainItem and buildDomainValues convert between
 * cursor rows and column values for the other methods.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.web.browser.managers.Logger;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.network.models.TopSitesConfig;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class DomainDBHelper extends BaseTableHelper {

    /**
     * type 1 marks bundled top sites written by replaceTopSites, and type 0 marks domains inserted
     * by updateDomainFromUrl; image_id points at an _id in the images table.
     */
    public static void createTable(final SQLiteDatabase db) {
        String createBrowsingHistoryDomainsTableQuery = "CREATE TABLE browsing_history_domains (" +
                "_id INTEGER PRIMARY KEY," +
                "domain TEXT," +
                "url TEXT," +
                "frequency INTEGER," +
                "type INTEGER," +
                "displayable_type INTEGER," +
                "image_id LONG " +
                ")";
        db.execSQL(createBrowsingHistoryDomainsTableQuery);
    }

    public final void importTopSites(@NonNull final SQLiteDatabase db, @NonNull final ImagesDBHelper imagesDBHelper) {
        // The asset text is decrypted, parsed into top sites and passed to replaceTopSites; a null
        // read is filtered out, so nothing is replaced in that case.
        FileUtils.readAssetObservable("top_sites.enc")
                .filter(s -> s != null)
                .map(s -> SecureUtils.decrypt(s))
                .map(s -> new TopSitesConfig(s).getTopSites())
                .map(topSites -> DomainDBHelper.replaceTopSites(db, topSites))
                .subscribe(o -> Logger.debug("Insert default domains to DB", "DB", Logger.Level.DETAILS));
    }

    /**
     * Runs in one transaction: reads every type 1 row, deletes those rows and their image rows,
     * then inserts one image row and one domain row per item. Returns the same list on success and
     * an empty list if any step throws, in which case nothing is committed.
     */
    public static List<TopSiteItem> replaceTopSites(@NonNull final SQLiteDatabase db, @NonNull List<TopSiteItem> items) {
        try {
            db.beginTransaction();

            List<DomainDataItem> domainDataItems = new ArrayList<>();
            Cursor cursor = db.query(
                    "browsing_history_domains",
                    null,
                    "type = ?",
                    new String[]{"1"},
                    null,
                    null,
                    "frequency DESC");

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        domainDataItems.add(DomainDBHelper.readDomainItem(cursor));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }

            final List<Long> toDeleteDomainDB = new ArrayList<>();
            final List<Long> toDeleteImageDB = new ArrayList<>();
            for (DomainDataItem di : domainDataItems) {
                toDeleteDomainDB.add(di.itemId);
                // Only image ids other than 0 are queued, so a row with image_id 0 deletes nothing
                // from images.
                if (di.imageId != 0) {
                    toDeleteImageDB.add(di.imageId);
                }
            }

            // Both deletes are skipped when nothing was found, so no IN clause with an empty list
            // is built.
            if (!toDeleteDomainDB.isEmpty()) {
                db.delete("browsing_history_domains", String.format("%s IN (%s)", "_id", TextUtils.join(", ", toDeleteDomainDB)), null);
            }

            if (!toDeleteImageDB.isEmpty()) {
                db.delete("images", String.format("%s IN (%s)", "_id", TextUtils.join(", ", toDeleteImageDB)), null);
            }

            for (TopSiteItem tsi : items) {
                final String imageUri = tsi.imageUri;
                // Create and update time are taken from the same reading, so a new image row
                // starts with both values equal.
                final long curTime = TimeUtils.getCurrentTime();
                // The new row id links the domain row to its image; SQLiteDatabase.insert returns
                // -1 when the insert fails, and that -1 would then be stored as image_id.
                final long imageId = db.insert("images", null, ImagesDBHelper.buildImageValues(imageUri, curTime, curTime));
                // Bundled sites start at frequency 30, type 1 and displayable_type 0.
                db.insert("browsing_history_domains", null, DomainDBHelper.buildDomainValues(tsi.domain, tsi.url, 30, 1, 0, imageId));
            }

            db.setTransactionSuccessful();
            return items;
        } catch (Exception e) {
            Logger.error(e, "problems with update default domain", "DB");
            return new ArrayList<>();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteDefaultDomains(final SQLiteDatabase db) {
        db.delete("browsing_history_domains", "type = ?", new String[]{"1"});
    }

    public static void addImageIdColumn(SQLiteDatabase db) {
        String addImageIdColumn = "ALTER TABLE browsing_history_domains ADD COLUMN image_id LONG";
        db.execSQL(addImageIdColumn);
    }

    /**
     * Returns true when the visit was stored and false when any step threw; the exception is
     * logged, not rethrown.
     */
    public static boolean updateDomainFromUrl(final String url, @NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            final String domain = UrlUtils.extractDomain(url);
            final String shortDomain = UrlUtils.getShortDomain(domain);
            db.beginTransaction();
            try {
                final String[] DOMAIN_UPDATE_COLUMNS = {
                        "domain",
                        "url",
                        "frequency"
                };

                // A row matches when its domain equals the visited domain, or when it is a type 1
                // row whose url contains the domain or whose domain is LIKE the short domain. The
                // short domain has no wildcards, so that LIKE acts as a case-insensitive equality
                // test.
                final String DOMAIN_UPDATE_WHERE = "domain =?  OR (type =? AND (( url LIKE ?) OR (domain LIKE ? )))";

                final String[] DOMAIN_UPDATE_WHERE_ARGS = {
                        domain,
                        "1",
                        "%" + domain + "%",
                        shortDomain
                };

                cursor = db.query("browsing_history_domains",
                        DOMAIN_UPDATE_COLUMNS,
                        DOMAIN_UPDATE_WHERE,
                        DOMAIN_UPDATE_WHERE_ARGS,
                        null, null, null);

                // Only the first matching row is read: its frequency and url become the base for
                // the new values.
                if (null != cursor && cursor.moveToFirst()) {
                    //update existing domain
                    Logger.debug("Inserting new url to existing domain and updating inc frequency url:" + url, "DB", Logger.Level.DETAILS);
                    final int freq = cursor.getInt(cursor.getColumnIndex("frequency"));
                    final String storedUrl = cursor.getString(cursor.getColumnIndex("url"));
                    final String mergedUrl = UrlUtils.mergeUrls(storedUrl, url);
                    ContentValues cv = new ContentValues();
                    cv.put("url", mergedUrl);
                    // Example: if the first match has frequency 5, the update writes 6.
                    cv.put("frequency", freq + 1);
                    // The update reuses the query's WHERE clause, so every matching row gets the
                    // same merged url and frequency, not only the row that was read.
                    db.update("browsing_history_domains",
                            cv,
                            DOMAIN_UPDATE_WHERE,
                            DOMAIN_UPDATE_WHERE_ARGS);
                } else {
                    //insert new
                    Logger.debug("Inserting new domain url:" + url, "DB", Logger.Level.DETAILS);
                    // A new visited domain starts with frequency 1, type 0, and image_id -1 (no
                    // image).
                    ContentValues cv = DomainDBHelper.buildDomainValues(domain, url, 1, 0, 0, -1L);
                    db.insert("browsing_history_domains", null, cv);
                }
                db.setTransactionSuccessful();
            } finally {
                // An exception inside the inner block ends the transaction without marking it
                // successful, then reaches the outer catch.
                db.endTransaction();
            }
            // The cursor is still open after the transaction ends, so it is closed here on success
            // and in the catch block on failure.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            Logger.error(e, "Error update domain, with url:" + url, "DB");
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * The cursor must contain all seven table columns, as a query with a null projection does.
     */
    static DomainDataItem readDomainItem(Cursor cursor) {
        return new DomainDataItem(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("domain")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getInt(cursor.getColumnIndex("frequency")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("displayable_type")),
                cursor.getLong(cursor.getColumnIndex("image_id")));
    }

    /**
     * Removes every visited-domain row and keeps the type 1 bundled rows; returns the number of
     * rows deleted.
     */
    public static int deleteNonDefaultDomains(@NonNull SQLiteDatabase db) {
        return db.delete("browsing_history_domains", "type != ?", new String[]{"1"});
    }


    @NonNull
    static ContentValues buildDomainValues(String domain, String url, int frequency, int type, int displayableType, long imageId) {
        ContentValues cv = new ContentValues();
        cv.put("domain", domain);
        cv.put("url", url);
        cv.put("frequency", frequency);
        cv.put("type", type);
        cv.put("displayable_type", displayableType);
        cv.put("image_id", imageId);
        return cv;
    }
}
