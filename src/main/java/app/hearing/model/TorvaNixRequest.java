package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A TorvaNixRequest object.
 */
public class TorvaNixRequest
{
    /**
     * Pairs a serial number with one block of self-fit data; either one may be left null.
     */
    @SerializedName("serialNum")
    private String serialNum = null;

    @SerializedName("torvaNixData")
    private TorvaNixData torvaNixData = null;

    /**
     * Instantiates a new Self fit request.
     */
    public TorvaNixRequest() { }

    /**
     * Sets self fit data.
     *
     * @param torvaNixData the self fit data
     */
    public void setTorvaNixData(TorvaNixData torvaNixData)
    {
        this.torvaNixData = torvaNixData;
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

}
