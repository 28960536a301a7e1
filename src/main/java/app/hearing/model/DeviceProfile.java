package app.hearing.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A DeviceProfile object.
 */
public class DeviceProfile
{
    /**
     * The key is "serialNum"; the key, not the field name, is what is serialized.
     */
    @SerializedName("serialNum")
    private String serialNum = null;

    @SerializedName("firmware")
    private String firmware = null;

    @SerializedName("hardware")
    private String hardware = null;

    /**
     * Kept as a string; no date parsing is done here.
     */
    @SerializedName("registrationDate")
    private String registrationDate = null;

    @SerializedName("name")
    private String name = null;

    /**
     * Only budsData has a getter; the other fields can be set but not read through this class.
     */
    @SerializedName("budsData")
    private List<BudsDeviceInfo> budsData = null;

    /**
     * Instantiates a new Device profile.
     */
    public DeviceProfile() { }

    /**
     * Get left and right earbud info
     *
     * @return buds data
     */
    public List<BudsDeviceInfo> getBudsData() {
        // May return null when no earbud data was set or received.
        return budsData;
    }

    /**
     * Set left and right earbud info
     *
     * @param budsData the buds data
     */
    public void setBudsData(List<BudsDeviceInfo> budsData) {
        // Stores the caller's list itself, not a copy.
        this.budsData = budsData;
    }

    /**
     * Set firmware version
     *
     * @param firmware the firmware
     */
    public void setFirmware(String firmware)
    {
        this.firmware = firmware;
    }

    /**
     * Set hardware version
     *
     * @param hardware the hardware
     */
    public void setHardware(String hardware)
    {
        this.hardware = hardware;
    }

    /**
     * Set name
     *
     * @param name the name
     */
    public void setName(String name)
    {
        this.name = name;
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

    /**
     * Set serial number
     *
     * @param serialNum the serial number
     */
    public void setSerialNum(String serialNum)
    {
        this.serialNum = serialNum;
    }

}
