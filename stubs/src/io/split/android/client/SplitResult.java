// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client;

/**
 * A treatment with its configuration (a JSON string, or null when the flag has none).
 */
public class SplitResult {
    private final String treatment;
    private final String config;

    public SplitResult(String treatment, String config) {
        this.treatment = treatment;
        this.config = config;
    }

    public String treatment() {
        return treatment;
    }

    public String config() {
        return config;
    }
}
