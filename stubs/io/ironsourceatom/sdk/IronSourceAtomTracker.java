// Stand-in: no registry serves the ironSource Atom SDK. Each event it is given goes to the Android log.
package io.ironsourceatom.sdk;

import android.content.Context;
import android.util.Log;

public class IronSourceAtomTracker {

    /** Auth key. */
    public final String a;
    public final Context b;
    public final IsaConfig c;

    IronSourceAtomTracker(String a, Context b, IsaConfig c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** A report to send: code 0 tracks an event, 1 flushes. */
    public static Report a(Context context, int code) {
        return new Report(code);
    }

    public static class Report {
        private final int code;
        private String stream;
        private String data;

        Report(int code) {
            this.code = code;
        }

        /** Stream. */
        public Report b(String stream) {
            this.stream = stream;
            return this;
        }

        /** Auth key. */
        public Report c(String auth) {
            return this;
        }

        /** Event data. */
        public Report a(String data) {
            this.data = data;
            return this;
        }

        /** Send. */
        public void a() {
            Log.i("IronSourceAtom", code == 0 ? "track " + stream + " " + data : "flush");
        }
    }
}
