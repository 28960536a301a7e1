package app.hearing.model;

import java.util.List;

import x6.c_2;

/**
 * A FamiliarisationLevels object.
 */
public class FamiliarisationLevels
{
    /**
     * The left and right lists are independent; they may differ in length or be null.
     */
    @c_2("left")
    private List<FamiliarisationLeftLevel> left = null;

    @c_2("right")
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
