package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A LeftThresholdPoint object.
 */
public class LeftThresholdPoint
{
    /**
     * The freq and level pair makes one threshold point, both BigDecimal and both nullable.
     */
    @SerializedName("freq")
    private BigDecimal freq = null;

    @SerializedName("level")
    private BigDecimal level = null;

    /**
     * Instantiates a new Left threshold point.
     */
    public LeftThresholdPoint() { }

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
