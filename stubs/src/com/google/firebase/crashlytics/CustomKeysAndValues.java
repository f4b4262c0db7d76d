// A small stand-in of Firebase Crashlytics (com.google.firebase.crashlytics). The real one needs an
// initialized FirebaseApp (google-services values) and its server, and throws at start-up without
// them; this one keeps keys, user id and log lines in memory and writes recorded exceptions to the
// Android log. It replaces the firebase-crashlytics AAR. Only the members the app calls are here.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A batch of custom keys for FirebaseCrashlytics.setCustomKeys.
 */
public class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    CustomKeysAndValues(Builder builder) {
        keysAndValues = builder.keysAndValues;
    }

    public static class Builder {
        private final Map<String, String> keysAndValues = new HashMap<>();

        public Builder putString(String key, String value) {
            keysAndValues.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(this);
        }
    }
}
