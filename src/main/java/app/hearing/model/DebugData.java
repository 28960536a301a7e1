package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A DebugData object.
 */
public class DebugData
{
    /**
     * Boxed Boolean: null, true and false are three distinct states.
     */
    @SerializedName("debugState")
    private Boolean debugState = null;

    /**
     * Instantiates a new Debug data.
     */
    public DebugData() { }

    /**
     * Gets debug state.
     *
     * @return debugState
     */
    public Boolean getDebugState()
    {
        return debugState;
    }
}
