/*
 * Keeps in shared preferences, per SDK name and for one global key, the last time a heartbeat was
 * allowed; all methods are synchronized on the single instance.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

class HeartBeatStorage {

    private final static String GLOBAL = "fire-global";

    private final SharedPreferences preferences;
    private static HeartBeatStorage instance = null;

    private HeartBeatStorage(Context applicationContext) {
        this.preferences = applicationContext.getSharedPreferences("FirebaseAppHeartBeat", 0);
    }

    /**
     * The first Context passed wins; later calls ignore their argument.
     */
    static synchronized HeartBeatStorage getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new HeartBeatStorage(applicationContext);
        }
        return instance;
    }

    synchronized boolean shouldSendGlobal(long time) {
        return shouldSend(GLOBAL, time);
    }

    synchronized boolean shouldSend(String toSdk, long time) {
        if (preferences.contains(toSdk)) {
            long previous = preferences.getLong(toSdk, -1);
            // With 1,000 stored, time 86,401,000 returns true and is saved, while 86,400,999
            // returns false and leaves the entry.
            if (time - previous >= 86400000) {
                preferences.edit().putLong(toSdk, time).apply();
                return true;
            } else {
                return false;
            }
        } else {
            // An unseen name is due at once and its time is stored.
            preferences.edit().putLong(toSdk, time).apply();
            return true;
        }
    }

}
