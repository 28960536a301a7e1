package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A OtherData object.
 */
public class OtherData
{
    /**
     * Boxed Boolean, so null means unanswered, which is distinct from false.
     */
    @SerializedName("emailOptIn")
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
