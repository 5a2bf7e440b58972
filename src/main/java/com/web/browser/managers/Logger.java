/*
 * Static logging front end that writes each message to logcat and, when a holder is registered,
 * also to a LogsHolder as a dated line. Each public overload leads into one method per severity.
 * That method resolves a tag, prints through printToLogcat with a numeric priority, then calls
 * writeToLogsHolder with a one-letter type. The tag comes from a one-shot per-thread override or
 * else from the calling class found on the stack. Entries marked DETAILS pass only when minLevel
 * equals DETAILS, and the static block sets minLevel to DEFAULT.
 */
package com.web.browser.managers;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {
    private static LogsHolder logsHolder;
    private static Level minLevel;
    private static SimpleDateFormat dateFormat;
    private static final Pattern anonymousSuffixPattern;
    /**
     * Per-thread tag for the next log call only; resolveTag removes it once it has been used.
     */
    private static final ThreadLocal<String> tagOverride;

    public static void setLogsHolder(LogsHolder newLogsHolder) {
        logsHolder = newLogsHolder;
    }

    public static void clearLogsHolder() {
        logsHolder = null;
    }

    public static void debug(String message) {
        debug(message, null, Level.DEFAULT);
    }

    public static void debug(String message, String category) {
        debug(message, category, Level.DEFAULT);
    }

    public static void debug(String message, Level level) {
        debug(message, null, level);
    }

    public static void debug(String message, String category, Level level) {
        String tag = resolveTag();
        writeEntry(tag, message, category, level, 1);
        writeToLogsHolder(tag, message, category, level, "D");
    }

    public static void info(String message) {
        info(message, null, Level.DEFAULT);
    }

    public static void info(String message, String category) {
        info(message, category, Level.DEFAULT);
    }

    private static void info(String message, String category, Level level) {
        String tag = resolveTag();
        writeEntry(tag, message, category, level, 2);
        writeToLogsHolder(tag, message, category, level, "I");
    }

    public static void warn(String message) {
        warn(message, null, Level.DEFAULT);
    }

    public static void warn(String message, String category) {
        warn(message, category, Level.DEFAULT);
    }

    public static void warn(String message, String category, Level level) {
        String tag = resolveTag();
        writeEntry(tag, message, category, level, 3);
        writeToLogsHolder(tag, message, category, level, "W");
    }

    public static void error(String message) {
        error(null, message, null, Level.DEFAULT);
    }

    public static void error(Throwable throwable, String message) {
        error(throwable, message, null, Level.DEFAULT);
    }

    public static void error(String message, String category) {
        error(null, message, category, Level.DEFAULT);
    }

    public static void error(Throwable throwable, String message, String category) {
        error(throwable, message, category, Level.DEFAULT);
    }

    public static void error(String message, Level level) {
        error(null, message, null, level);
    }

    private static void error(Throwable throwable, String message, String category, Level level) {
        String tag = resolveTag();
        // Error is the only path that passes a throwable to logcat, which then appends its stack
        // trace.
        printToLogcat(throwable, tag, message, category, level, 4);
        writeToLogsHolder(tag, message, category, level, "E");
    }

    private static void writeEntry(String tag, String message, String category, Level level, int priority) {
        printToLogcat(null, tag, message, category, level, priority);
    }

    private static void writeToLogsHolder(String tag, String message, String category, Level level, String type) {
        // Uses the same level test as printToLogcat, so a registered holder receives exactly the
        // entries that reach logcat.
        if (logsHolder != null && (minLevel == level || level == Level.DEFAULT)) {
            String resolvedTag = tag;
            if (tag == null) {
                resolvedTag = resolveTag();
            }

            String date;
            // One formatter serves every thread, and it is not thread-safe.
            synchronized (dateFormat) {
                date = dateFormat.format(System.currentTimeMillis());
            }
            logsHolder.addLog(resolvedTag, date, type, category, message);
        }
    }

    private static String resolveTag() {
        String tag = tagOverride.get();
        if (tag != null) {
            tagOverride.remove();
            return tag;
        } else {
            // Frame 0 is resolveTag, frame 1 the per-severity method and frame 2 the overload that
            // called it, so index 3 names the caller of a short overload. A direct call to a full
            // method such as debug(message, category, level) names the caller's caller instead.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            if (stackTrace.length <= 3) {
                Log.e("Logger", "Synthetic stacktrace didn't have enough elements: are you using proguard?");
            }

            String className = stackTrace[3].getClassName();
            Matcher matcher = anonymousSuffixPattern.matcher(className);
            // Anonymous class suffixes are stripped: com.web.browser.Foo$1$2 becomes
            // com.web.browser.Foo and then the simple name Foo, while a named inner class such as
            // Foo$Bar keeps its suffix.
            if (matcher.find()) {
                className = matcher.replaceAll("");
            }

            tag = className.substring(className.lastIndexOf('.') + 1);
            String shortTag = tag;
            // A 30-character class name keeps only its first 25 characters.
            if (tag.length() > 25) {
                shortTag = tag.substring(0, 25);
            }

            return shortTag;
        }
    }

    private static void printToLogcat(Throwable throwable, String tag, String message, String category, Level level, int priority) {
        if (minLevel == level || level == Level.DEFAULT) {
            String text = message;
            // Messages longer than 4000 characters are cut to their first 4000. The thread name
            // and the optional category are then prefixed and tab-separated, as in
            // "main\tDB\tmessage".
            if (message.length() > 4000) {
                text = message.substring(0, 4000);
            }

            text = Thread.currentThread().getName() + (category != null ? "\t" + category : "") + "\t" + text;
            // Priorities 1 to 4 come from debug, info, warn and error; any other value prints
            // nothing.
            switch (priority) {
                case 1:
                    Log.d(tag, text);
                    break;
                case 2:
                    Log.i(tag, text);
                    break;
                case 3:
                    Log.w(tag, text);
                    break;
                case 4:
                    if (throwable != null) {
                        Log.e(tag, text, throwable);
                    } else {
                        Log.e(tag, text);
                    }
            }
        }

    }

    static {
        minLevel = Level.DEFAULT;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Matches one or more trailing groups of a $ followed by digits.
        anonymousSuffixPattern = Pattern.compile("(\\$\\d+)+$");
        tagOverride = new ThreadLocal<>();
    }

    public enum Level {
        DEFAULT,
        DETAILS
    }
}
