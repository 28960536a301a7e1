package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A DeviceReport object.
 */
public class DeviceReport
{
    /**
     * serialNum is the only field with a getter; the rest are setter-only.
     */
    @SerializedName("serialNum")
    private String serialNum = null;

    @SerializedName("updatedOn")
    private String updatedOn = null;

    @SerializedName("firmwareVersion")
    private String firmwareVersion = null;

    /**
     * The input and output are BigDecimal, so the values are kept exactly, with no rounding.
     */
    @SerializedName("input")
    private BigDecimal input = null;

    @SerializedName("output")
    private BigDecimal output = null;

    /**
     * A list of numbers kept in the order given, stored as the caller's own list.
     */
    @SerializedName("stats")
    private List<BigDecimal> stats = null;

    /**
     * Instantiates a new Device report.
     */
    public DeviceReport() { }

    /**
     * Gets serial num.
     *
     * @return serialNum
     */
    public String getSerialNum()
    {
        // Returns null when no serial number was set.
        return serialNum;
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
     * Sets input.
     *
     * @param input the input
     */
    public void setInput(BigDecimal input)
    {
        this.input = input;
    }

    /**
     * Sets output.
     *
     * @param output the output
     */
    public void setOutput(BigDecimal output)
    {
        this.output = output;
    }

    /**
     * Sets serial num.
     *
     * @param serialNum the serial num
     */
    public void setSerialNum(String serialNum)
    {
        this.serialNum = serialNum;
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
