/*
 * Mutable profile of one user and their setup: app, OS, device model and name, email, language,
 * two registration dates and a mailing-list flag. It also holds a budsCSRVersion string and, for
 * each of the left and right buds, firmware, NHX version and serial strings. Most fields have a
 * plain setter and a with- method that assigns the same field and returns this for chaining. Both
 * kinds change this instance rather than building a copy. RegistrationInfo holds one of these
 * together with its already-registered flag.
 */
package app.model;

public class User2 {


    /**
     * Every string field starts at null and stays null until a setter or with- method assigns it.
     * Nothing checks format, so dates and versions are whatever text the caller supplied.
     */
    private String appVersion;
    private String budsCSRVersion;
    private String budsLeftFirmware;
    private String budsLeftNHXVersion;
    private String budsLeftSerial;
    private String budsRightFirmware;
    private String budsRightNHXVersion;
    private String budsRightSerial;

    private String deviceModel;
    /**
     * deviceName has a getter and withDeviceName but no plain setter, so chaining is the only way
     * to assign it in this class.
     */
    private String deviceName;
    private String email;
    /**
     * firstRegistrationDate and registrationDate are separate fields; nothing in this class keeps
     * them consistent or in order.
     */
    private String firstRegistrationDate;
    private String language;
    private String osVersion;
    private String platform;
    private String registrationDate;
    /**
     * A primitive boolean, so it reads false until set and, unlike the strings, can never be null.
     */
    private boolean onMailingList;


    public String getAppVersion() {
        return appVersion;
    }

    /**
     * budsCSRVersion is one field, not split into left and right like the firmware, NHX version
     * and serial fields.
     */
    public String getBudsCSRVersion() {
        return budsCSRVersion;
    }

    public String getBudsLeftFirmware() {
        return budsLeftFirmware;
    }

    public String getBudsLeftNHXVersion() {
        return budsLeftNHXVersion;
    }

    public String getBudsLeftSerial() {
        return budsLeftSerial;
    }

    public String getBudsRightFirmware() {
        return budsRightFirmware;
    }

    public String getBudsRightNHXVersion() {
        return budsRightNHXVersion;
    }

    public String getBudsRightSerial() {
        return budsRightSerial;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstRegistrationDate() {
        return firstRegistrationDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBudsCSRVersion(String budsCSRVersion) {
        this.budsCSRVersion = budsCSRVersion;
    }

    public void setBudsLeftFirmware(String budsLeftFirmware) {
        this.budsLeftFirmware = budsLeftFirmware;
    }

    public void setBudsLeftNHXVersion(String budsLeftNHXVersion) {
        this.budsLeftNHXVersion = budsLeftNHXVersion;
    }

    public void setBudsLeftSerial(String budsLeftSerial) {
        this.budsLeftSerial = budsLeftSerial;
    }

    public void setBudsRightFirmware(String budsRightFirmware) {
        this.budsRightFirmware = budsRightFirmware;
    }

    public void setBudsRightNHXVersion(String budsRightNHXVersion) {
        this.budsRightNHXVersion = budsRightNHXVersion;
    }

    public void setBudsRightSerial(String budsRightSerial) {
        this.budsRightSerial = budsRightSerial;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstRegistrationDate(String firstRegistrationDate) {
        this.firstRegistrationDate = firstRegistrationDate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    /**
     * Uses the is- prefix because the field is a primitive boolean; every other getter in the
     * class returns a String.
     */
    public boolean isOnMailingList() {
        return onMailingList;
    }

    public void setOnMailingList(boolean onMailingList) {
        this.onMailingList = onMailingList;
    }

    @Override
    public String toString() {
        // The label is User rather than User2, and deviceName is not printed, so its value cannot
        // be checked from this output. Strings are single-quoted and null ones print as null.
        return "User{" +
                "appVersion='" + appVersion + '\'' +
                ", budsCSRVersion='" + budsCSRVersion + '\'' +
                ", budsLeftFirmware='" + budsLeftFirmware + '\'' +
                ", budsLeftNHXVersion='" + budsLeftNHXVersion + '\'' +
                ", budsLeftSerial='" + budsLeftSerial + '\'' +
                ", budsRightFirmware='" + budsRightFirmware + '\'' +
                ", budsRightNHXVersion='" + budsRightNHXVersion + '\'' +
                ", budsRightSerial='" + budsRightSerial + '\'' +
                ", email='" + email + '\'' +
                ", language='" + language + '\'' +
                ", firstRegistrationDate='" + firstRegistrationDate + '\'' +
                ", registrationDate='" + registrationDate + '\'' +
                ", platform='" + platform + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", onMailingList=" + onMailingList +
                '}';
    }

    /**
     * The with- methods below mirror the setters: each assigns one field and returns this. A chain
     * such as new User2().withEmail(e).withLanguage(l) therefore yields one object with both
     * fields set.
     */
    public User2 withAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public User2 withBudsCSRVersion(String budsCSRVersion) {
        this.budsCSRVersion = budsCSRVersion;
        return this;
    }

    public User2 withBudsLeftFirmware(String budsLeftFirmware) {
        this.budsLeftFirmware = budsLeftFirmware;
        return this;
    }

    public User2 withBudsLeftNHXVersion(String budsLeftNHXVersion) {
        this.budsLeftNHXVersion = budsLeftNHXVersion;
        return this;
    }

    public User2 withBudsLeftSerial(String budsLeftSerial) {
        this.budsLeftSerial = budsLeftSerial;
        return this;
    }

    public User2 withBudsRightFirmware(String budsRightFirmware) {
        this.budsRightFirmware = budsRightFirmware;
        return this;
    }

    public User2 withBudsRightNHXVersion(String budsRightNHXVersion) {
        this.budsRightNHXVersion = budsRightNHXVersion;
        return this;
    }

    public User2 withBudsRightSerial(String budsRightSerial) {
        this.budsRightSerial = budsRightSerial;
        return this;
    }

    public User2 withDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public User2 withDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public User2 withEmail(String email) {
        this.email = email;
        return this;
    }

    public User2 withFirstRegistrationDate(String firstRegistrationDate) {
        this.firstRegistrationDate = firstRegistrationDate;
        return this;
    }

    public User2 withLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * The only chained method taking a boolean; it assigns onMailingList exactly as
     * setOnMailingList does.
     */
    public User2 withOnMailingList(boolean onMailingList) {
        this.onMailingList = onMailingList;
        return this;
    }

    public User2 withOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public User2 withPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public User2 withRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
        return this;
    }
}
