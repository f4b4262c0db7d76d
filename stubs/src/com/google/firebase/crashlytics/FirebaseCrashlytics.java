// A small stand-in of Firebase Crashlytics (com.google.firebase.crashlytics). The real one needs an
// initialized FirebaseApp (google-services values) and its server, and throws at start-up without
// them; this one keeps keys, user id and log lines in memory and writes recorded exceptions to the
// Android log. It replaces the firebase-crashlytics AAR. Only the members the app calls are here.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects reports locally. While collection is disabled, recorded exceptions and log lines are
 * dropped, as the real SDK does not send them.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_LINES = 1024;

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new TreeMap<>();
    private final Deque<String> logLines = new ArrayDeque<>();
    private final List<String> unsentReports = new ArrayList<>();
    private String userId = null;
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKeys(CustomKeysAndValues keysAndValues) {
        customKeys.putAll(keysAndValues.keysAndValues);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /**
     * Keeps the most recent lines, which go with the next recorded exception.
     */
    public synchronized void log(String message) {
        if (!collectionEnabled) {
            return;
        }
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.removeFirst();
        }
        logLines.addLast(message);
    }

    /**
     * Builds a report of the exception with the user id, custom keys and log lines, and queues it
     * until sendUnsentReports.
     */
    public synchronized void recordException(Throwable throwable) {
        if (!collectionEnabled || throwable == null) {
            return;
        }
        StringBuilder report = new StringBuilder();
        report.append("Non-fatal exception, user id = ").append(userId)
                .append(", keys = ").append(customKeys).append('\n')
                .append(Log.getStackTraceString(throwable));
        if (!logLines.isEmpty()) {
            report.append("Log:\n");
            for (String line : logLines) {
                report.append(line).append('\n');
            }
        }
        unsentReports.add(report.toString());
    }

    /**
     * There is no server: queued reports go to the Android log.
     */
    public synchronized void sendUnsentReports() {
        for (String report : unsentReports) {
            Log.e(TAG, report);
        }
        unsentReports.clear();
    }
}
