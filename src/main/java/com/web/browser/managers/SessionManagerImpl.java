/*
 * Keeps the browser's session state: the constructor trims old sessions, their tab rows and cached
 * tab files from the database, and separately builds a signature string on an io thread from the
 * advertising id, device facts and an install guid. subscribeToSessionChanges must run first,
 * since it inserts a new session row, sets currentSession and reports a previous session that has
 * tabs for restoring. subscribeToSessions then merges stored sessions into the current one through
 * mergeSessions and reads currentSession.id, so it needs that earlier call to have completed. The
 * restoringSession and sessionMerged flags, set across these two calls, decide hasActiveSession,
 * while page and session counters live in Preferences.
 */
package com.web.browser.managers;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.BaseRemoteConfig;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.models.Session;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.zip.CRC32;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

public class SessionManagerImpl implements SessionManager{

    DBStorage dbStorage;
    Preferences preferences;
    /**
     * Stays null until the insert in subscribeToSessionChanges delivers on the main thread;
     * getLastSessionTime and subscribeToSessions dereference it.
     */
    Session currentSession;
    private RemoteConfig remoteConfig;
    /**
     * Set when a previous session with tabs is handed out for restoring, and cleared once
     * subscribeToSessions gets its merge result.
     */
    boolean restoringSession;
    boolean sessionMerged;

    /**
     * Stays empty until loadAdvertisingId runs on the io thread, and is set back to empty when the
     * lookup fails, so getGaId can return an empty string.
     */
    private String advertisingId = "";

    /**
     * Stays null until the asynchronous signature chain started in the constructor delivers on the
     * main thread, so getSessionId returns null before then.
     */
    String signature;
    /**
     * Taken once when the manager is constructed and never updated.
     */
    private long startTime = TimeUtils.getCurrentTime();

    public SessionManagerImpl(DBStorage dbStorage, Preferences preferences) {
        this.dbStorage = dbStorage;
        this.preferences = preferences;
        // Built from the stored config; updateRemoteConfig later swaps only its inner parsed
        // object, not this reference.
        remoteConfig = new RemoteConfig(preferences.getRemoteConfig());
        Observable<Boolean> trimTabsObs = dbStorage.getSessionCount()//number of sessions stored in DB
                //only trim when more than 14 sessions are stored
                .filter(sessionCount -> sessionCount > 14)
                //delete the sessions over the limit, keeping their ids
                .flatMap(sessionCount -> {
                    // With 20 stored sessions this deletes 20 - 14 + 4 = 10, leaving 10 sessions,
                    // four under the limit, so trimming does not rerun as soon as one more session
                    // starts.
                    return dbStorage.deleteOldestSessions(sessionCount - 14 + 4);
                })
                .filter(sessionIds -> sessionIds != null)
                .flatMap(sessionIds -> {
                    // The tab ids are read before their rows are deleted.
                    return dbStorage.findTabIdsBySessions(sessionIds).flatMap(tabIds ->
                            dbStorage.deleteTabsBySessions(sessionIds).map(rowsDeleted -> {
                                Logger.info("Trim tabs to limit, " + rowsDeleted + " tabs removed from DB", "DB");
                                return tabIds;
                            })
                    );
                })
                .filter(tabIds -> tabIds!=null)
                //remove tabs cache
                .flatMap(tabIds -> {
                    return Observable.from(tabIds)
                                .map(tabId -> {
                                    // Each tab id is parsed as a number for its cache file,
                                    // and a non-numeric entry throws NumberFormatException.
                                    File file = FileUtils.getWebViewFile(Long.parseLong(tabId));
                                    // The && short-circuits, so delete is tried only for an
                                    // existing file, and a missing file reports false.
                                    return file.exists() && file.delete();
                                });
                });

        // Trimming starts as soon as this subscribes; the returned Subscription is not kept, and
        // each emitted flag is logged per cache file.
        trimTabsObs.subscribe(
                new SimpleSubscriber<Boolean>(){
                    @Override
                    public void onNext(Boolean deleted) {
                        Logger.info("Remove tab cache files status:" + deleted,"DB");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(throwable, "Try to remove cache files of tabs", "DB");
                    }
                }
        );
        // The advertising id lookup blocks, which is why the chain subscribes on the io thread;
        // the pairs are emitted in a fixed order, so the joined string and its checksum depend on
        // that order.
        Observable.fromCallable(() -> loadAdvertisingId())
                .flatMap(uid -> {
                    return Observable.<Pair<String, String>>create(subscriber -> {
                        subscriber.onNext(new Pair<>("uid", uid));
                        String phoneModel = Build.MODEL;
                        subscriber.onNext(new Pair<>("phone_model", phoneModel));
                        String osVer = Build.VERSION.RELEASE;
                        subscriber.onNext(new Pair<>("os_ver", osVer));
                        subscriber.onNext(new Pair<>("bv", "3.4.12"));
                        // Integer division truncates, so an install time of 1500999 becomes 1500.
                        String instTime = String.valueOf(DeviceUtils.getInstallTime()/1000L);
                        subscriber.onNext(new Pair<>("inst_time", instTime));
                        String elng = DeviceUtils.getIso3Language();
                        subscriber.onNext(new Pair<>("elng", elng));
                        String ulng = preferences.getUserLanguage();
                        subscriber.onNext(new Pair<>("ulng", ulng));
                        String instGuid = preferences.getInstallGuid();
                        // A guid is generated and persisted only when none is stored, so later
                        // runs reuse the same value.
                        if(TextUtils.isEmpty(instGuid)){
                            instGuid = DeviceUtils.generateUuid();
                            preferences.setInstallGuid(instGuid);
                        }
                        subscriber.onNext(new Pair<>("ins_guid", instGuid));
                        subscriber.onCompleted();
                    });
                })
                .map(packPair -> packPair.first+"="+ UrlUtils.encode(packPair.second))//encode each pair as key=value
                .toList()
                .map(parts -> TextUtils.join("&", parts))
                //append CRC32 checksum of the joined parameters
                .map(sigString -> {
                    CRC32 crc32 = new CRC32();
                    crc32.update(sigString.getBytes());
                    // The checksum is over the joined string's bytes in the default charset; %08X
                    // pads to eight upper-case hex digits, so a value of 0x1A2B is appended as
                    // &c=00001A2B.
                    return sigString+"&c="+String.format("%08X",crc32.getValue());
                })
                .map(SecureUtils::encode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sig -> {
                    signature = sig;
                });
    }

    /**
     * Every Exception is caught and turned into an empty id, so the fromCallable chain keeps going
     * instead of erroring; a null adInfo leaves the previous value in place.
     */
    final String loadAdvertisingId() throws Exception {
        try {
            AdvertisingIdClient.Info adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance());
            if(adInfo!=null)
                advertisingId = adInfo.getId();
        }
        catch (GooglePlayServicesNotAvailableException|GooglePlayServicesRepairableException e) {
            Logger.error("Error of getting gaId we have problem with GooglePlayServices", "SESSION");
            advertisingId = "";
        }
        catch (Exception e){
            Logger.error("Error of getting gaId","SESSION");
            advertisingId = "";
        }
        return advertisingId;
    }

    @Override
    public final int getPagesCount(){
        return preferences.getPagesCount();
    }

    @Override
    public final int getSessionsCount(){
        return preferences.getSessionsCount();
    }

    @Override
    public final long getLastSessionTime(){
        // Requires subscribeToSessionChanges to have set currentSession first.
        return currentSession.createTime;
    }

    @Override
    public final void incrementPagesCount(){
        // Reads the persisted count and writes it back plus one.
        preferences.setPagesCount(preferences.getPagesCount() + 1);
    }

    @Override
    public final String getSessionId() {
        return signature;
    }

    @Override
    public final String getGaId() {
        return advertisingId;
    }

    @Override
    public final Session getCurrentSession() {
        return currentSession;
    }

    @Override
    public final RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final void updateRemoteConfig(String json){
        // Replaces the parsed config inside the same RemoteConfig object, so callers still holding
        // the reference from getRemoteConfig see the new values.
        remoteConfig.remoteConfig = BaseRemoteConfig.parseJson(json);
    }

    @Override
    public final boolean hasActiveSession() {
        // After a restore of a previous session with tabs this is true (restoring true, merged
        // false); it becomes false once subscribeToSessions runs, whether or not a merge happened.
        return restoringSession && !sessionMerged;
    }

    @Override
    public final Subscription subscribeToSessionChanges(Action2<Session, Boolean> callback) {
        //session already exists, deliver it as is
        if(currentSession!=null) {
            // Repeat calls re-deliver the existing session with false and do not count a new
            // session.
            return Observable.just(currentSession)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            session -> callback.call(session, false)
                    );
        }
        else {
            // The sessions counter rises only on this path, when no current session exists yet.
            preferences.setSessionsCount(preferences.getSessionsCount() + 1);
            //there is no active session. Deleting the sessions without tabs
            return dbStorage.deleteOrphanSessions()
                    .flatMap(deleted -> {
                        // Orphan deletion runs before the last session is read, so the read sees
                        // the table after cleanup.
                        return dbStorage.getLastSession();
                    })
                    // create empty session
                    .subscribe(lastSession -> {
                        // The last session was read before this insert, so it is the previous
                        // session and not the newly created row.
                        dbStorage.insertSession(new Session(TimeUtils.getCurrentTime()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(currentSession -> {
                                this.currentSession = currentSession;
                                Logger.info("New session created id: " + this.currentSession.id, "SESSION");
                                if (lastSession != null) {
                                    if (!lastSession.tabs.isEmpty()) {
                                        Logger.info("We have tabs in last session id: " + lastSession.id, "SESSION");
                                        // The flag is set before the callback, so hasActiveSession
                                        // already reports true inside it; the true argument marks
                                        // a previous session to restore.
                                        restoringSession = true;
                                        callback.call(lastSession, true);
                                    } else {
                                        Logger.info("We don't have tabs in last session use current session id:" + this.currentSession.id, "SESSION");
                                        callback.call(this.currentSession, false);
                                    }
                                } else {
                                    Logger.info("We don't have previous sessions use current id:" + this.currentSession.id, "SESSION");
                                    callback.call(this.currentSession, false);
                                }
                            });
                    }
            );
        }
    }

    @Override
    public final Subscription subscribeToSessions(Action1<Session> callback){
        // Passes the current session's id to mergeSessions, so currentSession must already be set.
        return dbStorage.mergeSessions(currentSession.id)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(mergedSession -> {
            if(mergedSession!=null) {
                // currentSession is replaced with the stored row that has the current session's id.
                currentSession = mergedSession;
                callback.call(currentSession);
                Logger.info("Current session is merged with previous, id: " + currentSession.id +
                        ", tab count:" + currentSession.tabs.size(), "SESSION");
                // Only set when the merge returns a session, which makes hasActiveSession false
                // from then on.
                sessionMerged = true;
            }
            // Cleared on every result, so a null merge also ends the restoring state.
            restoringSession = false;
        });
    }
}
