/*
 * Mutable holder for an int array of values plus version, platform and update-time strings. Each
 * field can be filled with a plain setter or with a with- method that assigns the same field and
 * returns this, so calls can be chained on one instance. Neither path makes a copy.
 */
package app.model;

import java.util.Arrays;

public class Stats {

    private String appVersion;
    private String firmwareVersion;
    private String platform;
    /**
     * The array is stored and returned by reference, so changes the caller makes after setStats,
     * withValues or getStats show up in this object.
     */
    private int[] stats;
    private String updatedOn;

    public String getAppVersion() {
        return appVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public int[] getStats() {
        return stats;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStats(int[] stats) {
        this.stats = stats;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's elements, or null when none was set.
        return "Stats{" +
                "stats=" + Arrays.toString(stats) +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                ", platform='" + platform + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    public Stats withAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public Stats withFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public Stats withPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public Stats withUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
        return this;
    }

    public Stats withValues(int[] stats) {
        this.stats = stats;
        return this;
    }
}
