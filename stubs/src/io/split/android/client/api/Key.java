// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client.api;

/**
 * The key flags are evaluated for.
 */
public class Key {
    private final String matchingKey;

    public Key(String matchingKey) {
        this.matchingKey = matchingKey;
    }
}
