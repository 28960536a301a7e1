package app.hearing.model;

import java.math.BigDecimal;

import x6.c_2;

/**
 * A FamiliarisationRightLevel object.
 */
public class FamiliarisationRightLevel
{
    /**
     * Same shape as the left-side type, kept separate for the right side.
     */
    @c_2("freq")
    private BigDecimal freq = null;

    @c_2("level")
    private BigDecimal level = null;

    /**
     * Instantiates a new Familiarisation right level.
     */
    public FamiliarisationRightLevel() { }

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
