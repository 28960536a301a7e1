/*
 * Passes events to the tracker's callback with code 2, sending only the name normalized by
 * EventNames.
 */
package analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

final class WhitelistEventListener implements MeasurementSdk.OnEventListener {

    private final EventTracker tracker;

    public WhitelistEventListener(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        // Membership is checked on the raw name, before normalizing, so the set must hold
        // unnormalized names.
        if (!tracker.allowedEvents.contains(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("events", EventNames.normalize(name));
        tracker.callback.logEvent(2, bundle);
    }

}
