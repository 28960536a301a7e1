package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A UserData object.
 */
public class UserData
{
    /**
     * Fifteen nullable string fields, all setter-only; any that are never set stay null.
     */
    @SerializedName("email")
    private String email = null;

    @SerializedName("language")
    private String language = null;

    @SerializedName("appVersion")
    private String appVersion = null;

    /**
     * The CSR and NHX version fields are separate from the per-side firmware fields and must be
     * set on their own.
     */
    @SerializedName("budsCSRVersion")
    private String budsCSRVersion = null;

    @SerializedName("budsLeftFirmware")
    private String budsLeftFirmware = null;

    /**
     * The left and right NHX versions are stored independently, with no check that they match.
     */
    @SerializedName("budsLeftNHXVersion")
    private String budsLeftNHXVersion = null;

    @SerializedName("budsLeftSerial")
    private String budsLeftSerial = null;

    @SerializedName("budsRightFirmware")
    private String budsRightFirmware = null;

    @SerializedName("budsRightNHXVersion")
    private String budsRightNHXVersion = null;

    @SerializedName("budsRightSerial")
    private String budsRightSerial = null;

    @SerializedName("deviceModel")
    private String deviceModel = null;

    /**
     * The first registration date and the registration date are separate strings, with no check on
     * their order.
     */
    @SerializedName("firstRegistrationDate")
    private String firstRegistrationDate = null;

    @SerializedName("osVersion")
    private String osVersion = null;

    /**
     * platform, osVersion and deviceModel are free-form strings.
     */
    @SerializedName("platform")
    private String platform = null;

    @SerializedName("registrationDate")
    private String registrationDate = null;

    /**
     * Instantiates a new User data.
     */
    public UserData() { }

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
     * Sets csr version.
     *
     * @param budsCSRVersion the csr version
     */
    public void setBudsCSRVersion(String budsCSRVersion)
    {
        this.budsCSRVersion = budsCSRVersion;
    }

    /**
     * Sets left firmware.
     *
     * @param budsLeftFirmware the left firmware
     */
    public void setBudsLeftFirmware(String budsLeftFirmware)
    {
        this.budsLeftFirmware = budsLeftFirmware;
    }

    /**
     * Sets left nhx version.
     *
     * @param budsLeftNHXVersion the left nhx version
     */
    public void setBudsLeftNHXVersion(String budsLeftNHXVersion)
    {
        this.budsLeftNHXVersion = budsLeftNHXVersion;
    }

    /**
     * Sets left serial.
     *
     * @param budsLeftSerial the left serial
     */
    public void setBudsLeftSerial(String budsLeftSerial)
    {
        this.budsLeftSerial = budsLeftSerial;
    }

    /**
     * Sets right firmware.
     *
     * @param budsRightFirmware the right firmware
     */
    public void setBudsRightFirmware(String budsRightFirmware)
    {
        this.budsRightFirmware = budsRightFirmware;
    }

    /**
     * Sets right nhx version.
     *
     * @param budsRightNHXVersion the right nhx version
     */
    public void setBudsRightNHXVersion(String budsRightNHXVersion)
    {
        this.budsRightNHXVersion = budsRightNHXVersion;
    }

    /**
     * Sets right serial.
     *
     * @param budsRightSerial the right serial
     */
    public void setBudsRightSerial(String budsRightSerial)
    {
        this.budsRightSerial = budsRightSerial;
    }

    /**
     * Sets device model.
     *
     * @param deviceModel the device model
     */
    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Sets first registration date.
     *
     * @param firstRegistrationDate the first registration date
     */
    public void setFirstRegistrationDate(String firstRegistrationDate)
    {
        this.firstRegistrationDate = firstRegistrationDate;
    }

    /**
     * Sets language.
     *
     * @param language the language
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Sets os version.
     *
     * @param osVersion the os version
     */
    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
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
     * Sets registration date.
     *
     * @param registrationDate the registration date
     */
    public void setRegistrationDate(String registrationDate)
    {
        this.registrationDate = registrationDate;
    }

}
