/*
 * Sends analytics events to a Reaction client when their level is within a limit read from remote
 * config, and logs every event locally. The client is built on the first event that is sent, from
 * the sender ID and app key in the remote config.
 */
package com.web.browser.managers;

import com.zendalix.sdk.Reaction;
import com.web.browser.App;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import javax.inject.Inject;

public class AnalyticsImpl implements Analytics {

    @Inject
    SessionManager sessionManager;
    private volatile Reaction reaction;
    private int reactionLevel;

    public AnalyticsImpl() {
        App.getInstance().appComponent.inject(this);
        // Reads from sessionManager, which the injection call just above has set;
        // onRemoteConfigLoaded repeats this same read.
        reactionLevel = sessionManager.getRemoteConfig().getInteger("settings/reactionLevel");
    }

    /**
     * Double-checked locking on the volatile field creates a single client; the config values read
     * at that moment are kept even if the config changes later.
     */
    private Reaction getReaction() {
        if (reaction == null) {
            synchronized (this) {
                if (reaction == null) {
                    String gcmSenderId = sessionManager.getRemoteConfig().getString("settings/gcmSenderID");
                    String reactionAppId = sessionManager.getRemoteConfig().getString("settings/reactionAppKey");
                    reaction = Reaction.getInstance(App.getInstance(), gcmSenderId, reactionAppId);
                }
            }
        }
        return reaction;
    }

    @Override
    public final void onRemoteConfigLoaded() {
        reactionLevel = sessionManager.getRemoteConfig().getInteger("settings/reactionLevel");
    }

    @Override
    public final void logEvent(AnalyticsEventKey event, AnalyticsEventValue value) {
        logEvent(event, value, "");
    }

    @Override
    public final void logEvent(AnalyticsEventKey event, AnalyticsEventValue value, String description) {
        // Sent only when value.level is at most reactionLevel: at level 2, a value of level 3 is
        // skipped. Every event is still logged locally.
        if (!(value.level > reactionLevel)) {
            // Value name and description are joined with no separator; the two-argument overload
            // passes an empty description, so ADBLOCK_MENU_OFF_SITE is sent as
            // adblock_menu_off_site.
            getReaction().reportString(event.name().toLowerCase(), value.name().toLowerCase() + description);
        }
        Logger.info("Analytics Event: " + event.name().toLowerCase() + "." + value.name().toLowerCase() + description, "ANALYTICS");
    }
}
