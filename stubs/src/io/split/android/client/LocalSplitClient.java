// A small stand-in of the Split SDK (io.split.android.client) that answers treatments and configs
// from a local flags file named by the Java system property "split.flagsFile", and is ready at
// once. It replaces the Split AAR, whose server cannot be reached. Only the members the app calls
// are here.
package io.split.android.client;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

/**
 * Answers every flag from the flags file, a JSON object keyed by flag name:
 * <pre>
 * { "flagName": { "treatment": "on", "config": "{\"key\":\"value\"}" }, ... }
 * </pre>
 * "config" may also be written as a JSON object; it is handed on as its JSON text. A flag missing
 * from the file, or any flag after destroy(), gives the "control" treatment with a null config,
 * as the SDK does for unknown flags. With no file named, no flag is defined.
 * The client is ready as soon as it is built: SDK_READY fires at once, or SDK_READY_TIMED_OUT when
 * the named file cannot be read or parsed. Attributes are kept but select nothing, since the file
 * holds one answer per flag.
 */
class LocalSplitClient implements SplitClient {
    private static final String TAG = "LocalSplitClient";
    private static final String CONTROL = "control";

    private final Map<String, SplitResult> flags;
    private final boolean ready;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private volatile boolean destroyed = false;

    LocalSplitClient(String flagsFilePath) {
        Map<String, SplitResult> loaded = Collections.emptyMap();
        boolean loadedOk = true;
        if (flagsFilePath == null || flagsFilePath.isEmpty()) {
            Log.w(TAG, "No flags file set in the system property " + SplitFactoryBuilder.FLAGS_FILE_PROPERTY
                    + "; every flag is \"control\"");
        } else {
            try {
                loaded = parse(new String(Files.readAllBytes(Paths.get(flagsFilePath)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "Cannot read the flags file " + flagsFilePath + ": " + e);
                loadedOk = false;
            }
        }
        flags = loaded;
        ready = loadedOk;
    }

    private static Map<String, SplitResult> parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, SplitResult> result = new HashMap<>();
        Iterator<String> names = root.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject flag = root.getJSONObject(name);
            String treatment = flag.optString("treatment", CONTROL);
            String config = null;
            if (flag.has("config") && !flag.isNull("config")) {
                Object value = flag.get("config");
                config = value instanceof String ? (String) value : value.toString();
            }
            result.put(name, new SplitResult(treatment, config));
        }
        return result;
    }

    @Override
    public SplitResult getTreatmentWithConfig(String featureFlagName, Map<String, Object> attributes) {
        SplitResult result = destroyed ? null : flags.get(featureFlagName);
        return result != null ? result : new SplitResult(CONTROL, null);
    }

    @Override
    public Map<String, SplitResult> getTreatmentsWithConfig(List<String> featureFlagNames, Map<String, Object> attributes) {
        Map<String, SplitResult> results = new LinkedHashMap<>();
        if (featureFlagNames != null) {
            for (String name : featureFlagNames) {
                results.put(name, getTreatmentWithConfig(name, attributes));
            }
        }
        return results;
    }

    @Override
    public boolean setAttribute(String attributeName, Object value) {
        if (attributeName == null || value == null) {
            return false;
        }
        attributes.put(attributeName, value);
        return true;
    }

    @Override
    public boolean setAttributes(Map<String, Object> values) {
        if (values == null) {
            return false;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            setAttribute(entry.getKey(), entry.getValue());
        }
        return true;
    }

    /**
     * The flags are loaded before this client exists, so the readiness event has already happened:
     * a task for it runs at once, on the calling thread. Tasks for other events never run.
     */
    @Override
    public void on(SplitEvent event, SplitEventTask task) {
        if (destroyed || task == null) {
            return;
        }
        if ((ready && event == SplitEvent.SDK_READY) || (!ready && event == SplitEvent.SDK_READY_TIMED_OUT)) {
            task.onPostExecution(this);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        attributes.clear();
    }
}
