package app.hearing.model;

import x6.c_2;

/**
 * A OtherData object.
 */
public class OtherData
{
    /**
     * Boxed Boolean, so null means unanswered, which is distinct from false.
     */
    @c_2("emailOptIn")
    private Boolean emailOptIn = null;

    /**
     * Instantiates a new Other data.
     */
    public OtherData() { }

    /**
     * Sets email opt in.
     *
     * @param emailOptIn the email opt in
     */
    public void setEmailOptIn(Boolean emailOptIn)
    {
        this.emailOptIn = emailOptIn;
    }

}
