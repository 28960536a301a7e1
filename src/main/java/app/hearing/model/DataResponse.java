package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A DataResponse object.
 */
public class DataResponse
{
    /**
     * Like ErrorResponse, with a typed "data" payload added.
     */
    @SerializedName("code")
    private BigDecimal code = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("errors")
    private List<Object> errors = null;

    /**
     * Null when "data" is absent, so getData callers must check before reading the debug state.
     */
    @SerializedName("data")
    private DebugData data = null;

    /**
     * Instantiates a new Data response.
     */
    public DataResponse() { }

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
     * Get the debug data
     *
     * @return debug data
     */
    public DebugData getData()
    {
        return data;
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
