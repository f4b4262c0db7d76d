// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client;

/**
 * Client settings. The stand-in has none to set: the flags come from the local file.
 */
public class SplitClientConfig {
    private SplitClientConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public SplitClientConfig build() {
            return new SplitClientConfig();
        }
    }
}
