/*
 * Connects a measurement SDK to a connector callback: the constructor stores the callback first,
 * then registers a UserEventListener that reads that callback on every event.
 */
package analytics;

import connector.AnalyticsConnector;
import measurement.MeasurementSdk;

public final class AnalyticsSubscriber {

    private MeasurementSdk analytics;
    private UserEventListener listener;
    AnalyticsConnector.Callback callback;

    public AnalyticsSubscriber(MeasurementSdk analytics, AnalyticsConnector.Callback callback) {
        this.callback = callback;
        this.analytics = analytics;
        listener = new UserEventListener(this);
        analytics.registerOnEventListener(listener);
    }

}
