/*
 * Contract between the main screen's fragments and the activity that hosts them. It gives access
 * to the activity, the device settings controller, the DialogManager and the test state, lets
 * callers change overlay, loading, progress and test flags, and switches screens through the show
 * methods. Fragments register single-method callbacks through the setOn listener methods.
 */
package com.mimero.iqbudsapp.main;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;

public interface MainHost {

    MainActivity getActivity();

    DeviceSettingsController getCommunication();

    DialogManager getDialogManager();

    MainTestState getTestState();

    void hideOverlay();

    boolean isPaused();

    boolean isTestRunning();

    void setLoading(boolean loading);

    void setNoiseAlertEnabled(boolean enabled);

    /**
     * Opens the next screen of the Ear ID test.
     */
    void nextStep();

    /**
     * Takes the same OnDoneCallback type as setOnDoneListener.
     */
    void setKeyboardHideListener(OnDoneCallback keyboardHideCallback);

    void setOnActionListener(OnActionCallback OnActionCallback);

    void setOnCloseListener(OnCloseCallback OnCloseCallback);

    void setOnDoneListener(OnDoneCallback OnDoneCallback);

    void setOnRetryListener(OnRetryCallback OnRetryCallback);

    void setOnWhatsNewListener(OnWhatsNewCallback OnWhatsNewCallback);

    void setProgress(int progress);

    void setTestActive(boolean active);

    void proceedToHome();

    void showAboutScreen();

    void showAppUpdate();

    void showBatteryLowScreen();

    void showCalibrationScreen();

    void showEarIdScreen();

    void showFirmwareScreen();

    void showFitScreen();

    void showFitTestScreen();

    void showHomeScreen();

    void showNoiseScreen();

    void showPairedScreen();

    void showPairingScreen();

    void showRetestScreen();

    void showSearchScreen();

    void showSettingsScreen();

    void showTestScreen();

    void showTutorialScreen();

    void showWelcomeScreen();

    /**
     * Each callback interface has one no-argument method, so a lambda or method reference can be
     * passed to the matching listener setter.
     */
    @FunctionalInterface
    interface OnActionCallback {
        void run();
    }

    @FunctionalInterface
    interface OnCloseCallback {
        /**
         * The only callback here whose method is not named run.
         */
        void onClose();
    }

    @FunctionalInterface
    interface OnDoneCallback {
        void run();
    }

    @FunctionalInterface
    interface OnRetryCallback {
        void run();
    }

    @FunctionalInterface
    interface OnWhatsNewCallback {
        void run();
    }
}
