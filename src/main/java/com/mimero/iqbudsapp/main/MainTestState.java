package com.mimero.iqbudsapp.main;

/**
 * State of the Ear ID test as the main screen keeps it: whether a test is active and whether the
 * background-noise alert is on.
 */
public class MainTestState {

    /**
     * Both flags start false and are kept only in memory, as long as this object lives.
     */
    private boolean testActive;
    private boolean noiseAlertEnabled;

    public boolean isTestActive() {
        return testActive;
    }

    public void setTestActive(boolean testActive) {
        this.testActive = testActive;
    }

    public boolean isNoiseAlertEnabled() {
        return noiseAlertEnabled;
    }

    public void setNoiseAlertEnabled(boolean noiseAlertEnabled) {
        this.noiseAlertEnabled = noiseAlertEnabled;
    }
}
