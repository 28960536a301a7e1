package app.hearing.model;

import java.math.BigDecimal;

import x6.c_2;

/**
 * A LeftThresholdPoint object.
 */
public class LeftThresholdPoint
{
    /**
     * The freq and level pair makes one threshold point, both BigDecimal and both nullable.
     */
    @c_2("freq")
    private BigDecimal freq = null;

    @c_2("level")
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
