package app.hearing.model;

import com.google.gson.annotations.SerializedName;

/**
 * A UserDataRequest object.
 */
public class UserDataRequest
{
    /**
     * Bundles the serial number with the user data and other data; any part left unset stays null.
     */
    @SerializedName("serialNum")
    private String serialNum = null;

    @SerializedName("userData")
    private UserData userData = null;

    /**
     * Null unless set, so the opt-in block may be absent.
     */
    @SerializedName("otherData")
    private OtherData otherData = null;

    /**
     * Instantiates a new User data request.
     */
    public UserDataRequest() { }

    /**
     * Sets other data.
     *
     * @param otherData the other data
     */
    public void setOtherData(OtherData otherData)
    {
        this.otherData = otherData;
    }

    /**
     * Sets serial number.
     *
     * @param serialNum the serial number
     */
    public void setSerialNum(String serialNum)
    {
        this.serialNum = serialNum;
    }

    /**
     * Sets user data.
     *
     * @param userData the user data
     */
    public void setUserData(UserData userData)
    {
        this.userData = userData;
    }

}
