package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A TestStats object.
 */
public class TestStats
{
    /**
     * Every metric is nullable and setter-only; unset metrics stay null.
     */
    @SerializedName("averageBackgroundNoiseLevel")
    private BigDecimal averageBackgroundNoiseLevel = null;

    @SerializedName("minimumBackgroundNoiseLevel")
    private BigDecimal minimumBackgroundNoiseLevel = null;

    @SerializedName("maximumBackgroundNoiseLevel")
    private BigDecimal maximumBackgroundNoiseLevel = null;

    /**
     * The durations are BigDecimal with no unit fixed by this class; nothing checks that the part
     * durations add up to the total.
     */
    @SerializedName("totalTestDuration")
    private BigDecimal totalTestDuration = null;

    @SerializedName("familiarisationDuration")
    private BigDecimal familiarisationDuration = null;

    @SerializedName("leftThresholdDuration")
    private BigDecimal leftThresholdDuration = null;

    @SerializedName("rightThresholdDuration")
    private BigDecimal rightThresholdDuration = null;

    @SerializedName("postFamiliarisationPauseDuration")
    private BigDecimal postFamiliarisationPauseDuration = null;

    @SerializedName("familiarisationLevels")
    private FamiliarisationLevels familiarisationLevels = null;

    /**
     * The response events are kept in list order as given; that order is not checked against
     * timeStamp here.
     */
    @SerializedName("responseSequence")
    private List<ResponseEvent> responseSequence = null;

    /**
     * The counts are BigDecimal, so non-integer or negative values are not rejected here.
     */
    @SerializedName("backgroundNoiseInterruptionCount")
    private BigDecimal backgroundNoiseInterruptionCount = null;

    @SerializedName("userPauseCount")
    private BigDecimal userPauseCount = null;

    @SerializedName("userFalseClickCount")
    private BigDecimal userFalseClickCount = null;

    @SerializedName("userBetterEar")
    private String userBetterEar = null;

    /**
     * exceptionCount has a setter, but appBackgroundedCount, tonalLanguage and the other fields
     * without setters can only be filled by deserialization.
     */
    @SerializedName("exceptionCount")
    private BigDecimal exceptionCount = null;

    /**
     * userGender and userBirthDate are free-form strings with no validation here.
     */
    @SerializedName("userGender")
    private String userGender = null;

    @SerializedName("userBirthDate")
    private String userBirthDate = null;

    /**
     * The boxed Booleans let each answer stay null when unknown.
     */
    @SerializedName("tonalLanguage")
    private Boolean tonalLanguage = null;

    @SerializedName("userHearingAidExperience")
    private Boolean userHearingAidExperience = null;

    @SerializedName("userHearingTest")
    private Boolean userHearingTest = null;

    @SerializedName("familiarisationFailureCount")
    private BigDecimal familiarisationFailureCount = null;

    @SerializedName("heartbeatScreenDuration")
    private BigDecimal heartbeatScreenDuration = null;

    @SerializedName("tipChangeScreenDuration")
    private BigDecimal tipChangeScreenDuration = null;

    /**
     * A free-form screen name string.
     */
    @SerializedName("screenNameOnExit")
    private String screenNameOnExit = null;

    /**
     * A numeric code with no meaning defined in this class.
     */
    @SerializedName("terminationReason")
    private BigDecimal terminationReason = null;

    @SerializedName("appBackgroundedCount")
    private BigDecimal appBackgroundedCount = null;

    /**
     * Instantiates a new Test stats.
     */
    public TestStats() { }

    /**
     * Sets average background noise level.
     *
     * @param averageBackgroundNoiseLevel the average background noise level
     */
    public void setAverageBackgroundNoiseLevel(BigDecimal averageBackgroundNoiseLevel)
    {
        this.averageBackgroundNoiseLevel = averageBackgroundNoiseLevel;
    }

    /**
     * Sets background noise interruption count.
     *
     * @param backgroundNoiseInterruptionCount the background noise interruption count
     */
    public void setBackgroundNoiseInterruptionCount(BigDecimal backgroundNoiseInterruptionCount)
    {
        this.backgroundNoiseInterruptionCount = backgroundNoiseInterruptionCount;
    }

    /**
     * Sets exception count.
     *
     * @param exceptionCount the exception count
     */
    public void setExceptionCount(BigDecimal exceptionCount)
    {
        this.exceptionCount = exceptionCount;
    }

    /**
     * Sets familiarisation duration.
     *
     * @param familiarisationDuration the familiarisation duration
     */
    public void setFamiliarisationDuration(BigDecimal familiarisationDuration)
    {
        this.familiarisationDuration = familiarisationDuration;
    }

    /**
     * Sets familiarisation failure count.
     *
     * @param familiarisationFailureCount the familiarisation failure count
     */
    public void setFamiliarisationFailureCount(BigDecimal familiarisationFailureCount)
    {
        this.familiarisationFailureCount = familiarisationFailureCount;
    }

    /**
     * Sets familiarisation levels.
     *
     * @param familiarisationLevels the familiarisation levels
     */
    public void setFamiliarisationLevels(FamiliarisationLevels familiarisationLevels)
    {
        this.familiarisationLevels = familiarisationLevels;
    }

    /**
     * Sets heartbeat screen duration.
     *
     * @param heartbeatScreenDuration the heartbeat screen duration
     */
    public void setHeartbeatScreenDuration(BigDecimal heartbeatScreenDuration)
    {
        this.heartbeatScreenDuration = heartbeatScreenDuration;
    }

    /**
     * Sets left threshold duration.
     *
     * @param leftThresholdDuration the left threshold duration
     */
    public void setLeftThresholdDuration(BigDecimal leftThresholdDuration)
    {
        this.leftThresholdDuration = leftThresholdDuration;
    }

    /**
     * Sets maximum background noise level.
     *
     * @param maximumBackgroundNoiseLevel the maximum background noise level
     */
    public void setMaximumBackgroundNoiseLevel(BigDecimal maximumBackgroundNoiseLevel)
    {
        this.maximumBackgroundNoiseLevel = maximumBackgroundNoiseLevel;
    }

    /**
     * Sets minimum background noise level.
     *
     * @param minimumBackgroundNoiseLevel the minimum background noise level
     */
    public void setMinimumBackgroundNoiseLevel(BigDecimal minimumBackgroundNoiseLevel)
    {
        this.minimumBackgroundNoiseLevel = minimumBackgroundNoiseLevel;
    }

    /**
     * Sets post familiarisation pause duration.
     *
     * @param postFamiliarisationPauseDuration the post familiarisation pause duration
     */
    public void setPostFamiliarisationPauseDuration(BigDecimal postFamiliarisationPauseDuration)
    {
        this.postFamiliarisationPauseDuration = postFamiliarisationPauseDuration;
    }

    /**
     * Sets response sequence.
     *
     * @param responseSequence the response sequence
     */
    public void setResponseSequence(List<ResponseEvent> responseSequence)
    {
        this.responseSequence = responseSequence;
    }

    /**
     * Sets right threshold duration.
     *
     * @param rightThresholdDuration the right threshold duration
     */
    public void setRightThresholdDuration(BigDecimal rightThresholdDuration)
    {
        this.rightThresholdDuration = rightThresholdDuration;
    }

    /**
     * Sets screen name on exit.
     *
     * @param screenNameOnExit the screen name on exit
     */
    public void setScreenNameOnExit(String screenNameOnExit)
    {
        this.screenNameOnExit = screenNameOnExit;
    }

    /**
     * Sets termination reason.
     *
     * @param terminationReason the termination reason
     */
    public void setTerminationReason(BigDecimal terminationReason)
    {
        this.terminationReason = terminationReason;
    }

    /**
     * Sets tip change screen duration.
     *
     * @param tipChangeScreenDuration the tip change screen duration
     */
    public void setTipChangeScreenDuration(BigDecimal tipChangeScreenDuration)
    {
        this.tipChangeScreenDuration = tipChangeScreenDuration;
    }

    /**
     * Sets total test duration.
     *
     * @param totalTestDuration the total test duration
     */
    public void setTotalTestDuration(BigDecimal totalTestDuration)
    {
        this.totalTestDuration = totalTestDuration;
    }

    /**
     * Sets user better ear.
     *
     * @param userBetterEar the user better ear
     */
    public void setUserBetterEar(String userBetterEar)
    {
        this.userBetterEar = userBetterEar;
    }

    /**
     * Sets user birth date.
     *
     * @param userBirthDate the user birth date
     */
    public void setUserBirthDate(String userBirthDate)
    {
        this.userBirthDate = userBirthDate;
    }

    /**
     * Sets user false click count.
     *
     * @param userFalseClickCount the user false click count
     */
    public void setUserFalseClickCount(BigDecimal userFalseClickCount)
    {
        this.userFalseClickCount = userFalseClickCount;
    }

    /**
     * Sets user gender.
     *
     * @param userGender the user gender
     */
    public void setUserGender(String userGender)
    {
        this.userGender = userGender;
    }

    /**
     * Sets user hearing aid experience.
     *
     * @param userHearingAidExperience the user hearing aid experience
     */
    public void setUserHearingAidExperience(Boolean userHearingAidExperience)
    {
        this.userHearingAidExperience = userHearingAidExperience;
    }

    /**
     * Sets user hearing test.
     *
     * @param userHearingTest the user hearing test
     */
    public void setUserHearingTest(Boolean userHearingTest)
    {
        this.userHearingTest = userHearingTest;
    }

    /**
     * Sets user pause count.
     *
     * @param userPauseCount the user pause count
     */
    public void setUserPauseCount(BigDecimal userPauseCount)
    {
        this.userPauseCount = userPauseCount;
    }

}
