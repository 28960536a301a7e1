/*
 * Collects values from Android Bundles into a synchronized map where the first non-null value for
 * each key wins, and reads a boolean flag from that map.
 */
package app.extras;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class BundleStore {
    private final Map<String, Object> values = new HashMap<>();

    // Takes over non-null values only for keys that have no value yet
    public final synchronized void mergeFrom(Bundle source) {
        for (String key : source.keySet()) {
            Object sourceValue = source.get(key);
            Object localValue = values.get(key);
            // For example, merging {a=1} and then {a=2, b=null} leaves a=1 and creates no entry
            // for b.
            if (sourceValue != null && localValue == null) {
                values.put(key, sourceValue);
            }
        }
    }

    public final synchronized boolean isUsingExtractorStream() {
        // A missing key or a non-Boolean value reads as false.
        return !(values.get("usingExtractorStream") instanceof Boolean) ?
                false : (boolean) values.get("usingExtractorStream");
    }
}
