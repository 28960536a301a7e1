package app.hearing.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A FamiliarisationLevels object.
 */
public class FamiliarisationLevels
{
    /**
     * The left and right lists are independent; they may differ in length or be null.
     */
    @SerializedName("left")
    private List<FamiliarisationLeftLevel> left = null;

    @SerializedName("right")
    private List<FamiliarisationRightLevel> right = null;

    /**
     * Instantiates a new Familiarisation levels.
     */
    public FamiliarisationLevels() { }

    /**
     * Sets left.
     *
     * @param left the left
     */
    public void setLeft(List<FamiliarisationLeftLevel> left)
    {
        this.left = left;
    }

    /**
     * Sets right.
     *
     * @param right the right
     */
    public void setRight(List<FamiliarisationRightLevel> right)
    {
        this.right = right;
    }

}
