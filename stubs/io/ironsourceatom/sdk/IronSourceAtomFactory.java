// Stand-in: no registry serves the ironSource Atom SDK. Trackers write each event to the Android log.
package io.ironsourceatom.sdk;

import android.content.Context;

public class IronSourceAtomFactory {

    private static IronSourceAtomFactory instance;
    /** Shared settings. */
    public final IsaConfig config = new IsaConfig();
    private final Context context;

    private IronSourceAtomFactory(Context context) {
        this.context = context;
    }

    public static synchronized IronSourceAtomFactory getInstance(Context context) {
        if (instance == null) instance = new IronSourceAtomFactory(context.getApplicationContext());
        return instance;
    }

    public IronSourceAtomTracker newTracker(String auth) {
        return new IronSourceAtomTracker(auth, context, config);
    }
}
