// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client;

import java.util.List;
import java.util.Map;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

public interface SplitClient {
    SplitResult getTreatmentWithConfig(String featureFlagName, Map<String, Object> attributes);

    Map<String, SplitResult> getTreatmentsWithConfig(List<String> featureFlagNames, Map<String, Object> attributes);

    boolean setAttribute(String attributeName, Object value);

    boolean setAttributes(Map<String, Object> attributes);

    void on(SplitEvent event, SplitEventTask task);

    void destroy();
}
