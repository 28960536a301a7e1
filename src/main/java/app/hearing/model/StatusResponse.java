package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A StatusResponse object.
 */
public class StatusResponse
{
    /**
     * BigDecimal keeps the numeric code exact whether it arrives as an integer or with a fraction.
     */
    @SerializedName("code")
    private BigDecimal code = null;

    /**
     * Has a setter but no getter, so callers cannot read the message back from this class.
     */
    @SerializedName("message")
    private String message = null;

    /**
     * Instantiates a new Status response.
     */
    public StatusResponse() { }

    /**
     * Get the code
     *
     * @return code
     */
    public BigDecimal getCode()
    {
        return code;
    }

    /**
     * Set the code
     *
     * @param code the code
     */
    public void setCode(BigDecimal code)
    {
        this.code = code;
    }

    /**
     * Sets message.
     *
     * @param message the message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

}
