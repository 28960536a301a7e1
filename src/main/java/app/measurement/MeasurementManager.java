/*
 * Wraps a measurement SDK object behind MeasurementApi as a process-wide singleton that initialize
 * builds once. For the default app, initialize also subscribes to data-collection events and
 * forwards each enabled flag to the SDK. registerListener admits at most one internal listener per
 * allowed app id, picks its type by id, and records it in listenerMap. logEvent passes each event
 * through the EventFilter checks and preparation before handing it to the SDK.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.h_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.AnalyticsSubscriber;
import analytics.EventFilter;
import analytics.EventTracker;

import common.Checks;

import core.AppInstance;
import core.DataCollectionEvent;

import event.bus.EventBus;

import sdk.MeasurementSdk;

public class MeasurementManager implements MeasurementApi {

    private final MeasurementSdk appMeasurement;
    final Map<String, Object> listenerMap;

    /**
     * volatile so the unlocked first null check in initialize sees a fully built instance.
     */
    private static volatile MeasurementApi instance = null;

    private MeasurementManager(MeasurementSdk appMeasurement) {
        Checks.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.listenerMap = new ConcurrentHashMap<>();
    }

    /**
     * Later calls return the first instance and ignore their arguments, though the null checks
     * still run every time.
     */
    public static MeasurementApi initialize(AppInstance dataCollectionStatus,
                                            Context context,
                                            EventBus notifier) {

        Checks.checkNotNull(dataCollectionStatus);
        Checks.checkNotNull(context);
        Checks.checkNotNull(notifier);
        Checks.checkNotNull(context.getApplicationContext());

        // Double-checked locking: after the first call no caller takes the lock, and the inner
        // check stops two racing callers from each building an instance.
        if (instance == null) {
            synchronized (MeasurementManager.class) {

                if (instance == null) {
                    // Capacity 1 because it holds at most the default-enabled flag; for a
                    // non-default app it stays empty.
                    Bundle bundle = new Bundle(1);

                    if (dataCollectionStatus.isDefaultApp()) {

                        // Runnable::run runs each event on the publishing thread. The handler
                        // takes the same class lock as initialize, so a handler on another thread
                        // cannot read instance until the block that assigns it has exited.
                        notifier.subscribe(DataCollectionEvent.class,
                                Runnable::run,x -> {
                                    boolean enabled = x.getEvent().enabled;
                                    synchronized (MeasurementManager.class) {
                                        ((MeasurementManager) instance).appMeasurement.setDataCollectionEnabled(enabled);
                                    }
                                });

                        bundle.putBoolean("dataCollectionDefaultEnabled", dataCollectionStatus.isDataCollectionDefaultEnabled());
                    }

                    instance =
                            new MeasurementManager(h_2.b(
                                    context, null, null, null, bundle).e());
                }
            }
        }

        return instance;
    }

    /**
     * True only for a non-empty id mapped to a non-null value.
     */
    private final boolean hasListener(String appId) {
        return !appId.isEmpty()
                && this.listenerMap.containsKey(appId)
                && this.listenerMap.get(appId) != null;
    }

    /**
     * Returns null when the id is not allowed, is already registered, or is not "fiam", "crash" or
     * "clx"; otherwise it stores the listener and returns an empty Registration. For example, a
     * second "crash" call finds the first entry and returns null.
     */
    @Override
    public Registration registerListener(String appId, AnalyticsListener listener) {

        Object listenerInternal;

        Checks.checkNotNull(listener);

        if (!EventFilter.isAllowed(appId)) {
            return null;
        }
        else if (hasListener(appId)) {
            return null;
        }

        MeasurementSdk appMeasurement = this.appMeasurement;

        if ("fiam".equals(appId)) {
            listenerInternal = new EventTracker(appMeasurement, listener);
        } else if ("crash".equals(appId) || "clx".equals(appId)) {
            listenerInternal = new AnalyticsSubscriber(appMeasurement, listener);
        } else {
            listenerInternal = null;
        }

        if (listenerInternal != null) {
            this.listenerMap.put(appId, listenerInternal);
            return new Registration() {};
        } else {
            return null;
        }
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {

        // A null Bundle becomes an empty one, so the filters and the SDK always receive an
        // instance.
        if (params == null) {
            params = new Bundle();
        }

        // The checks run in this order, and any failure silently drops the event before the SDK is
        // reached.
        if (!EventFilter.isAllowed(origin)) {
            return;
        }

        if (!EventFilter.hasValidParams(name, params)) {
            return;
        }

        if (!EventFilter.isValidEvent(origin, name, params)) {
            return;
        }

        // Applied to the same Bundle that is then logged.
        EventFilter.prepare(origin, name, params);

        this.appMeasurement.logEvent(origin, name, params);
    }
}
