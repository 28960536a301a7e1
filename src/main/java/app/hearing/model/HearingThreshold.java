package app.hearing.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A HearingThreshold object.
 */
public class HearingThreshold
{
    /**
     * All fields are nullable and setter-only; unset fields stay null.
     */
    @SerializedName("firmwareVersion")
    private String firmwareVersion = null;

    @SerializedName("deviceType")
    private String deviceType = null;

    @SerializedName("appVersion")
    private String appVersion = null;

    @SerializedName("platform")
    private String platform = null;

    /**
     * Kept as a string, with no parsing done here.
     */
    @SerializedName("performedOn")
    private String performedOn = null;

    /**
     * The left and right points use separate but matching types; nothing checks that the two lists
     * have the same frequencies or length.
     */
    @SerializedName("left")
    private List<LeftThresholdPoint> left = null;

    @SerializedName("right")
    private List<RightThresholdPoint> right = null;

    /**
     * Optional per-test statistics; null when not set.
     */
    @SerializedName("stats")
    private TestStats stats = null;

    /**
     * Instantiates a new Hearing threshold.
     */
    public HearingThreshold() { }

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
     * Sets device type.
     *
     * @param deviceType the device type
     */
    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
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
     * Sets left.
     *
     * @param left the left
     */
    public void setLeft(List<LeftThresholdPoint> left)
    {
        this.left = left;
    }

    /**
     * Sets performed on.
     *
     * @param performedOn the performed on
     */
    public void setPerformedOn(String performedOn)
    {
        this.performedOn = performedOn;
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
     * Sets right.
     *
     * @param right the right
     */
    public void setRight(List<RightThresholdPoint> right)
    {
        this.right = right;
    }

    /**
     * Sets stats.
     *
     * @param stats the stats
     */
    public void setStats(TestStats stats)
    {
        this.stats = stats;
    }

}
