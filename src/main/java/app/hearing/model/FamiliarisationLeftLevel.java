package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A FamiliarisationLeftLevel object.
 */
public class FamiliarisationLeftLevel
{
    /**
     * The freq and level pair for one left-side familiarisation step; both are nullable.
     */
    @SerializedName("freq")
    private BigDecimal freq = null;

    @SerializedName("level")
    private BigDecimal level = null;

    /**
     * Instantiates a new Familiarisation left level.
     */
    public FamiliarisationLeftLevel() { }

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
