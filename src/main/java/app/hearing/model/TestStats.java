package app.hearing.model;

import java.math.BigDecimal;
import java.util.List;

import x6.c_2;

/**
 * A TestStats object.
 */
public class TestStats
{
    /**
     * Every metric is nullable and setter-only; unset metrics stay null.
     */
    @c_2("averageBackgroundNoiseLevel")
    private BigDecimal averageBackgroundNoiseLevel = null;

    @c_2("minimumBackgroundNoiseLevel")
    private BigDecimal minimumBackgroundNoiseLevel = null;

    @c_2("maximumBackgroundNoiseLevel")
    private BigDecimal maximumBackgroundNoiseLevel = null;

    /**
     * The durations are BigDecimal with no unit fixed by this class; nothing checks that the part
     * durations add up to the total.
     */
    @c_2("totalTestDuration")
    private BigDecimal totalTestDuration = null;

    @c_2("familiarisationDuration")
    private BigDecimal familiarisationDuration = null;

    @c_2("leftThresholdDuration")
    private BigDecimal leftThresholdDuration = null;

    @c_2("rightThresholdDuration")
    private BigDecimal rightThresholdDuration = null;

    @c_2("postFamiliarisationPauseDuration")
    private BigDecimal postFamiliarisationPauseDuration = null;

    @c_2("familiarisationLevels")
    private FamiliarisationLevels familiarisationLevels = null;

    /**
     * The response events are kept in list order as given; that order is not checked against
     * timeStamp here.
     */
    @c_2("responseSequence")
    private List<ResponseEvent> responseSequence = null;

    /**
     * The counts are BigDecimal, so non-integer or negative values are not rejected here.
     */
    @c_2("backgroundNoiseInterruptionCount")
    private BigDecimal backgroundNoiseInterruptionCount = null;

    @c_2("userPauseCount")
    private BigDecimal userPauseCount = null;

    @c_2("userFalseClickCount")
    private BigDecimal userFalseClickCount = null;

    @c_2("userBetterEar")
    private String userBetterEar = null;

    /**
     * exceptionCount has a setter, but appBackgroundedCount, tonalLanguage and the other fields
     * without setters can only be filled by deserialization.
     */
    @c_2("exceptionCount")
    private BigDecimal exceptionCount = null;

    /**
     * userGender and userBirthDate are free-form strings with no validation here.
     */
    @c_2("userGender")
    private String userGender = null;

    @c_2("userBirthDate")
    private String userBirthDate = null;

    /**
     * The boxed Booleans let each answer stay null when unknown.
     */
    @c_2("tonalLanguage")
    private Boolean tonalLanguage = null;

    @c_2("userHearingAidExperience")
    private Boolean userHearingAidExperience = null;

    @c_2("userHearingTest")
    private Boolean userHearingTest = null;

    @c_2("familiarisationFailureCount")
    private BigDecimal familiarisationFailureCount = null;

    @c_2("heartbeatScreenDuration")
    private BigDecimal heartbeatScreenDuration = null;

    @c_2("tipChangeScreenDuration")
    private BigDecimal tipChangeScreenDuration = null;

    /**
     * A free-form screen name string.
     */
    @c_2("screenNameOnExit")
    private String screenNameOnExit = null;

    /**
     * A numeric code with no meaning defined in this class.
     */
    @c_2("terminationReason")
    private BigDecimal terminationReason = null;

    @c_2("appBackgroundedCount")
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
