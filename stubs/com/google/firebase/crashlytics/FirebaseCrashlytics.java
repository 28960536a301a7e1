/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics SDK). The
 * served SDK's getInstance() needs a default FirebaseApp, which only exists with the google-services
 * configuration, so this class only writes the log lines and custom keys it is given to
 * android.util.Log (Log.i) instead of attaching them to crash reports. Only the members the app
 * calls are here.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "Key " + key + " = " + value);
    }
}
