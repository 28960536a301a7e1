/*
 * Registers a WhitelistEventListener on the measurement SDK that forwards events named in
 * allowedEvents to the stored connector callback.
 */
package analytics;

import java.util.HashSet;
import java.util.Set;

import connector.AnalyticsConnector;
import measurement.MeasurementSdk;

public final class EventTracker {

    private MeasurementSdk analytics;
    private WhitelistEventListener listener;
    /**
     * Starts empty, so nothing is forwarded until names are added.
     */
    Set<String> allowedEvents;
    AnalyticsConnector.Callback callback;

    public EventTracker(MeasurementSdk analytics,  AnalyticsConnector.Callback callback) {
        this.callback = callback;
        this.analytics = analytics;
        this.listener = new WhitelistEventListener(this);
        analytics.registerOnEventListener(listener);
        allowedEvents = new HashSet<>();
    }

}
