// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client;

import android.content.Context;

import io.split.android.client.api.Key;

/**
 * Builds a factory whose client reads the flags file named by the system property
 * {@value #FLAGS_FILE_PROPERTY}.
 */
public class SplitFactoryBuilder {
    /**
     * System property holding the path of the local flags file.
     */
    public static final String FLAGS_FILE_PROPERTY = "split.flagsFile";

    private SplitFactoryBuilder() {
    }

    public static SplitFactory build(String sdkKey, Key key, SplitClientConfig config, Context context) {
        LocalSplitClient client = new LocalSplitClient(System.getProperty(FLAGS_FILE_PROPERTY));
        return () -> client;
    }
}
