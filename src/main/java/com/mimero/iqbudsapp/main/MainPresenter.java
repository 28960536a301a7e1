package com.mimero.iqbudsapp.main;

import java.util.Date;

import app.model.FirmwareVersionRecord;
import app.nav.BasePresenter;
import app.util.PreferenceStore;

/**
 * Presenter of the main screen. It keeps the one callback each screen registers through MainHost
 * and runs it when the user answers one of the main screen's dialogs.
 */
public class MainPresenter extends BasePresenter<MainActivity> implements MainPresenter2 {

    /**
     * One callback per kind; a new registration replaces the previous one.
     */
    private MainHost.OnActionCallback actionCallback;
    private MainHost.OnCloseCallback closeCallback;
    private MainHost.OnDoneCallback doneCallback;
    private MainHost.OnRetryCallback retryCallback;
    private MainHost.OnWhatsNewCallback whatsNewCallback;

    /**
     * True until the bottom navigation reports a screen that keeps popups away.
     */
    private boolean dialogsEnabled = true;

    void setOnActionCallback(MainHost.OnActionCallback callback) {
        actionCallback = callback;
    }

    void setOnCloseCallback(MainHost.OnCloseCallback callback) {
        closeCallback = callback;
    }

    void setOnDoneCallback(MainHost.OnDoneCallback callback) {
        doneCallback = callback;
    }

    void setOnRetryCallback(MainHost.OnRetryCallback callback) {
        retryCallback = callback;
    }

    void setOnWhatsNewCallback(MainHost.OnWhatsNewCallback callback) {
        whatsNewCallback = callback;
    }

    /**
     * Set by the bottom navigation for the screen on top; screens that track the user (the Ear ID
     * test) keep popups away.
     */
    @Override
    public void setDialogsEnabled(boolean enabled) {
        dialogsEnabled = enabled;
    }

    boolean areDialogsEnabled() {
        return dialogsEnabled;
    }

    /**
     * The user chose to go on with the test after a pause, noise or tapping warning: the screen
     * takes up noise handling again.
     */
    void setNoiseMode() {
        // With no screen registered, the answer only closes the dialog.
        if (actionCallback != null) {
            actionCallback.run();
        }
    }

    /**
     * The user left the test from one of its warnings: the screen closes it.
     */
    void startPairingFlow() {
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    /**
     * The user went on to the test although the fit check failed.
     */
    void startFitTest() {
        if (doneCallback != null) {
            doneCallback.run();
        }
    }

    /**
     * The buds firmware update was put off: the newer version is kept with the time, like the
     * OTA reminder, so the reminder can be judged against it later.
     */
    void logEvent(String version) {
        // The time stored is the moment the user put the update off.
        PreferenceStore.setUpdateNotificationDetails(view, new FirmwareVersionRecord(version, new Date()));
    }

    /**
     * Runs the callback of the screen that registered for the loss of the buds link.
     */
    void onLinkLost() {
        if (whatsNewCallback != null) {
            whatsNewCallback.run();
        }
    }

    /**
     * Runs the callback of the screen that asked to read the buds again.
     */
    void onRetry() {
        if (retryCallback != null) {
            // Called on every report that the buds are connected, not only after a retry was asked
            // for.
            retryCallback.run();
        }
    }
}
