/*
 * Contract for the session state other managers read: start time, the current session and its id,
 * remote config, page and session counts. It also offers Rx subscriptions that report sessions and
 * session changes to callbacks.
 */
package com.web.browser.managers;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.models.Session;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

public interface SessionManager {
    long getStartTime();
    String getGaId();

    Session getCurrentSession();
    String getSessionId();

    RemoteConfig getRemoteConfig();

    boolean hasActiveSession();

    void updateRemoteConfig(String json);

    void incrementPagesCount();

    int getPagesCount();
    int getSessionsCount();

    long getLastSessionTime();

    Subscription subscribeToSessions(Action1<Session> callback);
    Subscription subscribeToSessionChanges(Action2<Session, Boolean> callback);
}
