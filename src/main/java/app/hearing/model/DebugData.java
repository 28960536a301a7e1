package app.hearing.model;

import x6.c_2;

/**
 * A DebugData object.
 */
public class DebugData
{
    /**
     * Boxed Boolean: null, true and false are three distinct states.
     */
    @c_2("debugState")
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
