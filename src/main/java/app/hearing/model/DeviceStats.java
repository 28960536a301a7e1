package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A DeviceStats object.
 */
public class DeviceStats
{
    /**
     * Every field defaults to null and has a setter only, so this class is built to be sent, not
     * read.
     */
    @SerializedName("firmwareVersion")
    private String firmwareVersion = null;

    @SerializedName("appVersion")
    private String appVersion = null;

    @SerializedName("platform")
    private String platform = null;

    /**
     * The list is stored as passed, so later changes to the caller's list show up here.
     */
    @SerializedName("stats")
    private List<BigDecimal> stats = null;

    /**
     * Kept as a string; no date format is checked or applied here.
     */
    @SerializedName("updatedOn")
    private String updatedOn = null;

    /**
     * Instantiates a new Device stats.
     */
    public DeviceStats() { }

    /**
     * Sets app version.
     *
     * @param appVersion the app version
     */
    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    /**
     * Sets firmware version.
     *
     * @param firmwareVersion the firmware version
     */
    public void setFirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Sets platform.
     *
     * @param platform the platform
     */
    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    /**
     * Sets stats.
     *
     * @param stats the stats
     */
    public void setStats(List<BigDecimal> stats)
    {
        this.stats = stats;
    }

    /**
     * Sets updated on.
     *
     * @param updatedOn the updated on
     */
    public void setUpdatedOn(String updatedOn)
    {
        this.updatedOn = updatedOn;
    }

}
