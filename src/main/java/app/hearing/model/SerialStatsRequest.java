package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A SerialStatsRequest object.
 */
public class SerialStatsRequest
{
    /**
     * The JSON key is "serialNum" while the field is serialNumber; the key, not the field name,
     * goes on the wire.
     */
    @SerializedName("serialNum")
    private String serialNumber = null;

    /**
     * Null until set, so the stats block may be absent from the request.
     */
    @SerializedName("statsData")
    private DeviceStats statsData = null;

    /**
     * Instantiates a new Serial stats request.
     */
    public SerialStatsRequest() { }

    /**
     * Sets serial number.
     *
     * @param serialNumber the serial number
     */
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * Sets stats data.
     *
     * @param statsData the stats data
     */
    public void setStatsData(DeviceStats statsData)
    {
        this.statsData = statsData;
    }

}
