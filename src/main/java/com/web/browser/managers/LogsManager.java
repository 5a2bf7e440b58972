/*
 * In-memory LogsHolder that keeps tab-separated log lines under one lock. It drops the oldest
 * lines in batches once the buffer passes its limit. getLogs returns a copy, headed by a count of
 * the dropped lines. A global instance registers itself with Logger, so the construction message
 * and later log calls land in it.
 */
package com.web.browser.managers;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class LogsManager implements LogsHolder {
    private final Object lock = new Object();
    private List<String> logLines;
    private long excludedCount;

    public LogsManager(boolean isGlobal) {
        logLines = new ArrayList<>(LOGS_LIMIT + 1);
        if (isGlobal) {
            Logger.setLogsHolder(this);
        }
        Logger.info("Init LogManager", "LIFECYCLE");

    }

    private static final int LOGS_LIMIT = 1000;

    @Override
    public final void addLog(String tag, String date, String type, String category, String message) {
        synchronized (lock) {
            try {
                String input = date + '\t'
                        + type + '\t'
                        + tag + '\t'
                        + Thread.currentThread().getName()
                        + (category != null ? "\t" + category : "")
                        + '\t' + message;
                logLines.add(input);
                // The 1001st line removes the oldest 50 and leaves 951, and the running count of
                // dropped lines grows by 50.
                if (logLines.size() > LOGS_LIMIT) {
                    logLines.subList(0, 50).clear();
                    excludedCount += 50L;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the buffer is replaced by an empty one and the exception is
                // reported to Crashlytics.
                logLines = new ArrayList<>(LOGS_LIMIT + 1);
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public final List<String> getLogs() {
        List<String> logs = new ArrayList<>();
        synchronized (lock) {
            logs.addAll(logLines);
            if (excludedCount > 0L) {
                logs.add(0, String.format("---------------------------------- " +
                        "First %s log entries were excluded -----------------------------", excludedCount));
            }
        }
        return logs;
    }
}
