/*
 * Mutable record of one test result. It holds per-frequency left and right level lists and
 * version, platform, device and time strings behind private fields with accessors. Many public
 * timing, count, noise, familiarisation and user fields are written directly. Public int fields
 * start at -1 and public list fields at null, so those values in toString mark a field nobody
 * assigned. Nothing here checks list lengths or value ranges.
 */
package app.model;

import java.util.ArrayList;

@SuppressWarnings("SpellCheckingInspection")
public class TorvaNix {

    private String appVersion;
    private String deviceType;
    private String firmwareVersion;
    /**
     * freq, leftLevel and rightLevel are held by reference: the setters store the caller's list
     * and the getters hand back that same list, so edits on either side are shared.
     */
    private ArrayList<Integer> freq;
    private ArrayList<Integer> leftLevel;
    private String platform;
    private ArrayList<Integer> rightLevel;
    private String testOn;

    /**
     * These public fields are read and written without accessors; -1 is the starting value for
     * every public int except betterEar.
     */
    public int averageBackgroundNoiseLevel = -1;
    public int minimumBackgroundNoiseLevel = -1;
    public int maximumBackgroundNoiseLevel = -1;

    public int totalTestDuration = -1;
    public int familiarisationDuration = -1;
    public int leftThresholdDuration = -1;
    public int rightThresholdDuration = -1;
    public int postFamiliarisationPauseDuration = -1;
    public int interEarPauseDuration = -1;

    public ArrayList<Integer> familiarisationFreq = null;
    public ArrayList<Integer> familiarisationLevel = null;
    public ArrayList<Integer> fLeftLevels = null;
    public ArrayList<Integer> fRightLevels = null;

    public int backgroundNoiseInterruptionCount = -1;
    public int userPauseCount = -1;
    public int userFalseClickCount = -1;
    public int exceptionCount = -1;
    /**
     * betterEar starts at 0, not -1, so an untouched object cannot be told apart from one where 0
     * was assigned.
     */
    public int betterEar = 0;
    public int NFMIReportCount = -1;

    public int userGender = -1;
    public String userBirthDate = null;
    /**
     * These Boolean wrappers start at Boolean.FALSE but, being public, can be set to null, which
     * toString then prints as null.
     */
    public Boolean tonalLanguage = Boolean.FALSE;
    public Boolean userHearingAidExperience = Boolean.FALSE;
    public Boolean userHearingAidTest = Boolean.FALSE;


    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public ArrayList<Integer> getFreq() {
        return freq;
    }

    /**
     * Accessor names differ from field names: getLeft/setLeft use leftLevel, getRight/setRight use
     * rightLevel, and getUpdatedOn/setUpdatedOn use testOn.
     */
    public ArrayList<Integer> getLeft() {
        return leftLevel;
    }

    public String getPlatform() {
        return platform;
    }

    public ArrayList<Integer> getRight() {
        return rightLevel;
    }

    public String getUpdatedOn() {
        return testOn;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFreq(ArrayList<Integer> freq) {
        this.freq = freq;
    }

    public void setLeft(ArrayList<Integer> left) {
        this.leftLevel = left;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRight(ArrayList<Integer> right) {
        this.rightLevel = right;
    }

    public void setUpdatedOn(String updatedOn) {
        this.testOn = updatedOn;
    }

    @Override
    public String toString() {
        // Prints every field, public ones first, under its field name, so leftLevel, rightLevel
        // and testOn appear here rather than left, right or updatedOn.
        return "TorvaNix{" +
                "averageBackgroundNoiseLevel=" + averageBackgroundNoiseLevel +
                ", minimumBackgroundNoiseLevel=" + minimumBackgroundNoiseLevel +
                ", maximumBackgroundNoiseLevel=" + maximumBackgroundNoiseLevel +
                ", totalTestDuration=" + totalTestDuration +
                ", familiarisationDuration=" + familiarisationDuration +
                ", leftThresholdDuration=" + leftThresholdDuration +
                ", rightThresholdDuration=" + rightThresholdDuration +
                ", postFamiliarisationPauseDuration=" + postFamiliarisationPauseDuration +
                ", interEarPauseDuration=" + interEarPauseDuration +
                ", familiarisationFreq=" + familiarisationFreq +
                ", familiarisationLevel=" + familiarisationLevel +
                ", fLeftLevels=" + fLeftLevels +
                ", fRightLevels=" + fRightLevels +
                ", backgroundNoiseInterruptionCount=" + backgroundNoiseInterruptionCount +
                ", userPauseCount=" + userPauseCount +
                ", userFalseClickCount=" + userFalseClickCount +
                ", exceptionCount=" + exceptionCount +
                ", betterEar=" + betterEar +
                ", NFMIReportCount=" + NFMIReportCount +
                ", userGender=" + userGender +
                ", userBirthDate=" + userBirthDate +
                ", tonalLanguage=" + tonalLanguage +
                ", userHearingAidExperience=" + userHearingAidExperience +
                ", userHearingAidTest=" + userHearingAidTest +
                ", freq=" + freq +
                ", leftLevel=" + leftLevel +
                ", rightLevel=" + rightLevel +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", testOn='" + testOn + '\'' +
                ", platform='" + platform + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
