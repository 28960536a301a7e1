package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A ErrorResponse object.
 */
public class ErrorResponse
{
    /**
     * Same code and message shape as the other responses, plus an "errors" list.
     */
    @SerializedName("code")
    private BigDecimal code = null;

    @SerializedName("message")
    private String message = null;

    /**
     * Untyped elements with no accessor, so the errors list is never read through this class.
     */
    @SerializedName("errors")
    private List<Object> errors = null;

    /**
     * Instantiates a new Error response.
     */
    public ErrorResponse() { }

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
     * Set the error message
     *
     * @param message the error message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

}
