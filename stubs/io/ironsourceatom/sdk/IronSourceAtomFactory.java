// Stand-in: no registry serves the ironSource Atom SDK. Trackers write each event to the Android log.
package io.ironsourceatom.sdk;

import android.content.Context;

public class IronSourceAtomFactory {

    private static IronSourceAtomFactory instance;
    /** Shared settings. */
    public final IsaConfig a = new IsaConfig();
    private final Context context;

    private IronSourceAtomFactory(Context context) {
        this.context = context;
    }

    /** getInstance. */
    public static synchronized IronSourceAtomFactory a(Context context) {
        if (instance == null) instance = new IronSourceAtomFactory(context.getApplicationContext());
        return instance;
    }

    /** newTracker. */
    public IronSourceAtomTracker a(String auth) {
        return new IronSourceAtomTracker(auth, context, a);
    }
}
