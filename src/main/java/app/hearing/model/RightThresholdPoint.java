package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A RightThresholdPoint object.
 */
public class RightThresholdPoint
{
    /**
     * Same shape as LeftThresholdPoint and kept as a separate type for the right side.
     */
    @SerializedName("freq")
    private BigDecimal freq = null;

    @SerializedName("level")
    private BigDecimal level = null;

    /**
     * Instantiates a new Right threshold point.
     */
    public RightThresholdPoint() { }

    /**
     * Sets freq.
     *
     * @param freq the freq
     */
    public void setFreq(BigDecimal freq)
    {
        this.freq = freq;
    }

    /**
     * Sets level.
     *
     * @param level the level
     */
    public void setLevel(BigDecimal level)
    {
        this.level = level;
    }

}
