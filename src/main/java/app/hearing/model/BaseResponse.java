package app.hearing.model;

import java.math.BigDecimal;

import x6.c_2;

/**
 * A BaseResponse object.
 */
public class BaseResponse
{
    /**
     * Read-only: it has getters but no setters, so its values come only from deserialization.
     */
    @c_2("code")
    private BigDecimal code = null;

    @c_2("message")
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
