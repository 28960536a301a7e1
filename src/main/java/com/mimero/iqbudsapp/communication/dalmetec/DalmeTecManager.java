package com.mimero.iqbudsapp.communication.dalmetec;

import android.app.Application;

import java.util.ArrayList;

import app.util.PreferenceStore;
import logging.Logger;

/**
 * Keeps the state of the stream accessory for the screens: whether scanning for it runs and may
 * switch to another stream, and which stream is connected. It has no radio link of its own; the
 * stream commands it could send go through the buds link (MimeroCommands.setDalmeTec*).
 */
public class DalmeTecManager {

    private static final String TAG = "DalmeTecManager";

    private final Application application;

    private boolean scanning = false;

    /**
     * While false, a running scan must keep the stream that is connected.
     */
    private boolean changeAllowed = true;

    /**
     * Null while no stream is connected.
     */
    private String currentConnectedDalmeTecName;

    public DalmeTecManager(Application application) {
        this.application = application;
    }

    /**
     * Resumes scanning and lets it switch to another stream.
     */
    public void startScanAllowingChange() {
        scanning = true;
        changeAllowed = true;
        Logger.debug(TAG, "Stream scan resumed, change allowed");
    }

    /**
     * Pauses scanning and keeps the connected stream, for example while the buds are updated.
     */
    public void stopScanPreventingChange() {
        // Both flags change together: a paused scan never switches streams, and only
        // startScanAllowingChange sets them back.
        scanning = false;
        changeAllowed = false;
        Logger.debug(TAG, "Stream scan paused, change prevented");
    }

    public String getCurrentConnectedDalmeTecName() {
        return currentConnectedDalmeTecName;
    }

    /**
     * Puts the connected stream on the upgrade-later list, so its upgrade offer is not shown again;
     * with no stream connected nothing is stored.
     */
    public void upgradeLater() {
        if (currentConnectedDalmeTecName == null) {
            return;
        }
        // A null list means nothing has been stored yet, so the list starts empty.
        ArrayList<String> upgradeLater = PreferenceStore.getDalmeTecUpgradeLaterSet(application);
        if (upgradeLater == null) {
            upgradeLater = new ArrayList<>();
        }
        // Each name is kept once, and the preference is written only when the name is new, so
        // repeated calls leave it as it is.
        if (!upgradeLater.contains(currentConnectedDalmeTecName)) {
            upgradeLater.add(currentConnectedDalmeTecName);
            PreferenceStore.setDalmeTecUpgradeLaterSet(application, upgradeLater);
        }
    }
}
