/*
 * Forwards measurement events to the subscriber's callback with code 3, each wrapped in a new
 * Bundle holding the name, timestamp and original params.
 */
package analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

final class UserEventListener implements MeasurementSdk.OnEventListener {

    private final AnalyticsSubscriber subscriber;

    public UserEventListener(AnalyticsSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        // Events with a null or "crash" origin, or a name EventNames rejects, are dropped without
        // a call.
        if (origin != null && !origin.equals("crash")) {
            if (EventNames.isAllowed(name)) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putLong("timestampInMillis", timestamp);
                bundle.putBundle("params", params);
                subscriber.callback.logEvent(3, bundle);
            }
        }
    }

}
