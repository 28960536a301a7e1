package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A BaseResponse object.
 */
public class BaseResponse
{
    /**
     * Read-only: it has getters but no setters, so its values come only from deserialization.
     */
    @SerializedName("code")
    private BigDecimal code = null;

    @SerializedName("message")
    private String message = null;

    /**
     * Instantiates a new Base response.
     */
    public BaseResponse() { }

    /**
     * Gets the code
     *
     * @return code
     */
    public BigDecimal getCode()
    {
        // Returns null when the response had no "code" key.
        return code;
    }

    /**
     * Gets the message
     *
     * @return message
     */
    public String getMessage()
    {
        return message;
    }

}
