package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A FamiliarisationRightLevel object.
 */
public class FamiliarisationRightLevel
{
    /**
     * Same shape as the left-side type, kept separate for the right side.
     */
    @SerializedName("freq")
    private BigDecimal freq = null;

    @SerializedName("level")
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
