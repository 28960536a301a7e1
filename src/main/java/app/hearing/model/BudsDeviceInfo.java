package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * Earbud info
 */
public class BudsDeviceInfo
{
    /**
     * Every field is a nullable string and setter-only, so unset fields stay null.
     */
    @SerializedName("language")
    private String language = null;

    @SerializedName("appVersion")
    private String appVersion = null;

    /**
     * Left and right earbuds each have their own firmware and serial fields, and each one is set
     * independently.
     */
    @SerializedName("budsLeftFirmware")
    private String budsLeftFirmware = null;

    /**
     * No check ties the left serial to the right serial or to the parent device serial.
     */
    @SerializedName("budsLeftSerial")
    private String budsLeftSerial = null;

    @SerializedName("budsRightFirmware")
    private String budsRightFirmware = null;

    @SerializedName("budsRightSerial")
    private String budsRightSerial = null;

    /**
     * The model, OS version and platform are free-form strings; no fixed set of values is enforced
     * here.
     */
    @SerializedName("deviceModel")
    private String deviceModel = null;

    @SerializedName("osVersion")
    private String osVersion = null;

    @SerializedName("platform")
    private String platform = null;

    /**
     * Kept as a string, like the other dates in these models.
     */
    @SerializedName("registrationDate")
    private String registrationDate = null;

    /**
     * Instantiates a new earbud info
     */
    public BudsDeviceInfo() { }

    /**
     * Set app version
     *
     * @param appVersion the app version
     */
    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    /**
     * Set budsLeftFirmware
     *
     * @param budsLeftFirmware the left earbud firmware version
     */
    public void setBudsLeftFirmware(String budsLeftFirmware)
    {
        this.budsLeftFirmware = budsLeftFirmware;
    }

    /**
     * Set budsLeftSerial
     *
     * @param budsLeftSerial the left earbud serial number
     */
    public void setBudsLeftSerial(String budsLeftSerial)
    {
        this.budsLeftSerial = budsLeftSerial;
    }

    /**
     * Set budsRightFirmware
     *
     * @param budsRightFirmware the right earbud firmware version
     */
    public void setBudsRightFirmware(String budsRightFirmware)
    {
        this.budsRightFirmware = budsRightFirmware;
    }

    /**
     * Set budsRightSerial
     *
     * @param budsRightSerial the right earbud serial number
     */
    public void setBudsRightSerial(String budsRightSerial)
    {
        this.budsRightSerial = budsRightSerial;
    }

    /**
     * Set deviceModel
     *
     * @param deviceModel the device model
     */
    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    /**
     * Set language
     *
     * @param language the language
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Set OS version
     *
     * @param osVersion the OS version
     */
    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    /**
     * Set platform
     *
     * @param platform the platform
     */
    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    /**
     * Set registration date
     *
     * @param registrationDate the registration date
     */
    public void setRegistrationDate(String registrationDate)
    {
        this.registrationDate = registrationDate;
    }

}
