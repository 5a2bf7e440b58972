// Stand-in: no registry serves the ironSource Atom SDK. Each event it is given goes to the Android log.
package io.ironsourceatom.sdk;

import android.content.Context;
import android.util.Log;

public class IronSourceAtomTracker {

    public final String auth;
    public final Context context;
    public final IsaConfig config;

    IronSourceAtomTracker(String auth, Context context, IsaConfig config) {
        this.auth = auth;
        this.context = context;
        this.config = config;
    }

    /** A report to send: code 0 tracks an event, 1 flushes. */
    public static Report newReport(Context context, int code) {
        return new Report(code);
    }

    public static class Report {
        private final int code;
        private String stream;
        private String data;

        Report(int code) {
            this.code = code;
        }

        public Report setStream(String stream) {
            this.stream = stream;
            return this;
        }

        public Report setAuth(String auth) {
            return this;
        }

        public Report setData(String data) {
            this.data = data;
            return this;
        }

        public void send() {
            Log.i("IronSourceAtom", code == 0 ? "track " + stream + " " + data : "flush");
        }
    }
}
