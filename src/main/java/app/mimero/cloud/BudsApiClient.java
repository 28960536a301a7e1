/*
 * Runs calls to a generated API Gateway service off the main thread and hands each reply back on
 * it. Every package-level fetch or post method checks that init has built apiService and queues a
 * private worker with TaskRunner.runInBackground. The worker calls the service, swaps in a default
 * object or a code -1 error object when the call throws or returns null, and posts the result to
 * its ResultCallback through TaskRunner.runOnMainThread. The two DalmeTec posts have no callback
 * and only log. sendTorvaNixData also reads test counters from the shared HearingTestSession, and
 * clearClient disables all calls until init runs again.
 */
package app.mimero.cloud;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.regions.Regions;

import app.hearing.model.BaseResponse;
import app.hearing.model.DataResponse;
import app.hearing.model.DeviceProfile;
import app.hearing.model.DeviceReport;
import app.hearing.model.DeviceStats;
import app.hearing.model.ErrorResponse;
import app.hearing.model.FamiliarisationLevels;
import app.hearing.model.FamiliarisationLeftLevel;
import app.hearing.model.FamiliarisationRightLevel;
import app.hearing.model.FirmwareUpdateStatus;
import app.hearing.model.HearingThreshold;
import app.hearing.model.LeftThresholdPoint;
import app.hearing.model.OtaUpdateInfo;
import app.hearing.model.OtherData;
import app.hearing.model.ResponseEvent;
import app.hearing.model.RightThresholdPoint;
import app.hearing.model.TorvaNixData;
import app.hearing.model.TorvaNixRequest;
import app.hearing.model.SerialStatsRequest;
import app.hearing.model.StatusResponse;
import app.hearing.model.TermsResponse;
import app.hearing.model.TestStats;
import app.hearing.model.UserData;
import app.hearing.model.UserDataRequest;

import logging.Logger;
import app.model.TorvaNix;
import app.model.Stats;
import app.model.User2;
import app.transport.HearingTestSession;
import task.TaskRunner;

import service.ApiService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BudsApiClient {
    private static final String TAG = "v";
    /**
     * Created on the first getInstance call and reused afterwards, so the apiService that init
     * sets is shared by every caller of getInstance.
     */
    private static BudsApiClient instance;

    // sends data to server
    private ApiService apiService;
    /**
     * Looked up once, when the single client is constructed. sendTorvaNixData reads its counters,
     * events, steps and runs at send time on the background thread, so they must still describe
     * the finished test when postTorvaNix is called.
     */
    private HearingTestSession state = HearingTestSession.getInstance();

    private BudsApiClient() {
    }

    static BudsApiClient getInstance() {
        if (instance == null) {
            instance = new BudsApiClient();
        }
        return instance;
    }

    /**
     * Only this fetch logs when init has not run or clearClient was called. In that case, as in
     * every fetch and post here, nothing is queued and the callback is never invoked.
     */
    void fetchAppConfig(final ResultCallback<FirmwareUpdateStatus> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> getAppConfig(callback));
        } else {
            Logger.warn("Get app config error: REST client is null !");
        }
    }

    void fetchDeviceConfig(final ResultCallback<TermsResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> getDeviceConfig(callback));
        }
    }

    void fetchRegistrationStatus(final String serial, final String token, final ResultCallback<ErrorResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> getRegistrationStatus(serial, token, callback));
        }
    }

    void fetchTorvaNixData(final String serial, final ResultCallback<DataResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> getTorvaNixData(serial, callback));
        }
    }

    /**
     * Must run before any fetch or post, since each of them returns without work while apiService
     * is null. One region object configures both the Cognito credentials provider and the factory,
     * so credentials and requests use the same region. Calling init again replaces the service
     * built earlier.
     */
    void init(Context context) {
        Regions region = Regions.AP_SOUTHEAST_2;
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                region);

        ApiClientFactory factory = new ApiClientFactory()
                .credentialsProvider(credentialsProvider)
                .region(region.getName());

        apiService = factory.build(ApiService.class);
    }

    /**
     * Fire-and-forget: sendDalmetecRegistration only logs the reply or the exception, and the
     * caller gets no result.
     */
    void postDalmetecRegistration(final DeviceProfile data) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendDalmetecRegistration(data));
        }
    }

    void postDalmetecStats(final DeviceReport report) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendDalmetecStats(report));
        }
    }

    void postBudsOta(final OtaUpdateInfo data, final ResultCallback<OtaUpdateInfo> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendBudsOtaData(data, callback));
        }
    }

    /**
     * side selects the call in sendRegistrationData: 0 calls postRegistration and 1 calls
     * putRegistration. Any other value sends nothing, and the callback still receives an empty
     * StatusResponse.
     */
    void postRegistration(final int side, final User2 data, final ResultCallback<StatusResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendRegistrationData(data, side, callback));
        }
    }

    /**
     * failed decides whether the session's event log is attached as a response sequence. side
     * picks postTorvaNix (0) or putTorvaNix (1), as in postRegistration.
     */
    void postTorvaNix(final int side, final String serial, final TorvaNix result, final boolean failed, final ResultCallback<StatusResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendTorvaNixData(serial, result, failed, side, callback));
        }
    }

    /**
     * side chooses postStatistics or putStatistics by the same rule as postRegistration.
     */
    void postStatistics(final int side, final Stats data, final String serial, final ResultCallback<StatusResponse> callback) {
        if (apiService != null) {
            TaskRunner.runInBackground(() -> sendStatistics(serial, data, side, callback));
        }
    }

    /**
     * Nulling the service makes every fetch and post method return without queuing work until init
     * builds a new one.
     */
    void clearClient() {
        apiService = null;
    }

    /**
     * Never fails toward the caller: an ApiClientException is logged and, like a null reply,
     * replaced by a new FirmwareUpdateStatus. The enabled flag is then forced to false if missing,
     * so the callback always gets a non-null flag and a failed lookup reads as updates disabled.
     */
    private void getAppConfig(final ResultCallback<FirmwareUpdateStatus> callback) {
        Logger.info("App config get");

        FirmwareUpdateStatus response = null;
        try {
            response = apiService.getAppConfig();
        } catch (ApiClientException ace) {
            Logger.exception(ace, "Exception when performing get app config");

        }
        if (response == null)
            response = new FirmwareUpdateStatus();

        if (response.getFirmwareUpdateEnabled() == null)
            response.setFirmwareUpdateEnabled(false);

        // Lambdas capture only effectively final locals, and response may be reassigned above, so
        // the value is copied into a final variable before it is posted to the main thread.
        final FirmwareUpdateStatus data = response;
        TaskRunner.runOnMainThread(() -> deliverAppConfig(callback, data));
    }

    /**
     * Runs on the main thread via runOnMainThread. callback must be non-null, or this throws there
     * after the network work has already finished.
     */
    private static void deliverAppConfig(final ResultCallback<FirmwareUpdateStatus> callback, FirmwareUpdateStatus appConfig) {
        callback.onResult(appConfig);
    }

    /**
     * An ApiClientException and a null reply both yield a new, empty TermsResponse, so the
     * callback cannot tell a failed request from an empty reply by the object alone.
     */
    private void getDeviceConfig(final ResultCallback<TermsResponse> callback) {
        TermsResponse response = null;
        try {
            response = apiService.getDeviceConfig();
        } catch (ApiClientException ace) {
            ace.toString();
        }
        if (response == null)
            response = new TermsResponse();

        final TermsResponse data = response;
        TaskRunner.runOnMainThread(() -> deliverDeviceConfig(callback, data));
    }

    private static void deliverDeviceConfig(final ResultCallback<TermsResponse> callback, TermsResponse terms) {
        callback.onResult(terms);
    }

    /**
     * Unlike getDeviceConfig, a thrown ApiClientException becomes an ErrorResponse with code -1
     * and a message holding the exception text, which lets callers separate client-side failures
     * from server replies. A null reply still yields an ErrorResponse with no fields set.
     */
    private void getRegistrationStatus(final String serial, final String token, final ResultCallback<ErrorResponse> callback) {
        ErrorResponse response = null;
        try {
            response = apiService.getRegistrationStatus(serial, token);
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing get registration status: " + ace;
            response = new ErrorResponse();
            response.setCode(new BigDecimal(-1));
            response.setMessage(errorMessage);
        }
        if (response == null)
            response = new ErrorResponse();

        final ErrorResponse data = response;
        TaskRunner.runOnMainThread(() -> deliverRegistrationStatus(callback, data));
    }

    private static void deliverRegistrationStatus(final ResultCallback<ErrorResponse> callback, ErrorResponse errorResponse) {
        callback.onResult(errorResponse);
    }

    /**
     * Same failure mapping as getRegistrationStatus: an exception gives a DataResponse with code
     * -1 and the exception text, and a null reply gives an empty DataResponse.
     */
    private void getTorvaNixData(final String serial, final ResultCallback<DataResponse> callback) {
        DataResponse response = null;
        try {
            response = apiService.getTorvaNixData(serial);
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing get Self Fit data: " + ace;
            response = new DataResponse();
            response.setCode(new BigDecimal(-1));
            response.setMessage(errorMessage);
        }
        if (response == null)
            response = new DataResponse();

        final DataResponse data = response;
        TaskRunner.runOnMainThread(() -> deliverTorvaNixData(callback, data));
    }

    private static void deliverTorvaNixData(final ResultCallback<DataResponse> callback, DataResponse dataResponse) {
        callback.onResult(dataResponse);
    }

    /**
     * The result is only logged under TAG; neither success nor failure reaches any caller.
     */
    private void sendDalmetecRegistration(final DeviceProfile data) {
        BaseResponse response = null;
        try {
            response = apiService.postDalmetecRegistration(data);
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing send DalmeTec registration data: " + ace;
            Logger.error(TAG, errorMessage);
        }
        if (response != null) {
            Logger.info(TAG, "DalmeTec registration response: " + response.getCode() + " " + response.getMessage());
        }
    }

    private void sendDalmetecStats(final DeviceReport report) {
        BaseResponse response = null;
        try {
            // The serial is read from the report and passed as its own argument alongside the
            // whole report, so report must be non-null.
            response = apiService.postDalmetecStats(report.getSerialNum(), report);
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing send DalmeTec stats data: " + ace;
            Logger.error(TAG, errorMessage);
        }
        if (response != null) {
            Logger.info(TAG, "DalmeTec stats response: " + response.getCode() + " " + response.getMessage());
        }
    }

    /**
     * Failures are logged and replaced with an empty OtaUpdateInfo rather than a -1 code, so
     * callers receive a default object on error.
     */
    private void sendBudsOtaData(final OtaUpdateInfo data, final ResultCallback<OtaUpdateInfo> callback) {
        OtaUpdateInfo response = null;
        try {
            response = apiService.postBudsOta(data);
        } catch (ApiClientException ace) {
            Logger.error("Exception when performing send IQbuds ota data: " + ace);
        }
        if (response == null)
            response = new OtaUpdateInfo();

        final OtaUpdateInfo data2 = response;
        TaskRunner.runOnMainThread(() -> deliverOtaResponse(callback, data2));
    }

    private static void deliverOtaResponse(final ResultCallback<OtaUpdateInfo> callback, OtaUpdateInfo otaResponse) {
        callback.onResult(otaResponse);
    }

    /**
     * Flattens the User2 into the request shape. The top-level serial is the left bud's, while
     * both serials and the firmware versions travel inside UserData, and the mailing-list choice
     * goes separately in OtherData. registration must be non-null.
     */
    private void sendRegistrationData(User2 registration, int side, final ResultCallback<StatusResponse> callback) {
        UserDataRequest registrationData = new UserDataRequest();
        registrationData.setSerialNum(registration.getBudsLeftSerial());
        UserData userData = new UserData();
        userData.setAppVersion(registration.getAppVersion());
        userData.setLanguage(registration.getLanguage());
        userData.setOsVersion(registration.getOsVersion());
        userData.setPlatform(registration.getPlatform());
        userData.setDeviceModel(registration.getDeviceModel());
        userData.setEmail(registration.getEmail());
        userData.setFirstRegistrationDate(registration.getFirstRegistrationDate());
        userData.setRegistrationDate(registration.getRegistrationDate());
        userData.setBudsCSRVersion(registration.getBudsCSRVersion());
        userData.setBudsLeftFirmware(registration.getBudsLeftFirmware());
        userData.setBudsLeftNHXVersion(registration.getBudsLeftNHXVersion());
        userData.setBudsLeftSerial(registration.getBudsLeftSerial());
        userData.setBudsRightFirmware(registration.getBudsRightFirmware());
        userData.setBudsRightNHXVersion(registration.getBudsRightNHXVersion());
        userData.setBudsRightSerial(registration.getBudsRightSerial());
        registrationData.setUserData(userData);
        OtherData otherData = new OtherData();
        otherData.setEmailOptIn(registration.isOnMailingList());
        registrationData.setOtherData(otherData);

        StatusResponse response = null;
        try {
            // 0 and 1 choose postRegistration and putRegistration; any other side leaves response
            // null, which is handled below.
            if (side == 0) {
                response = apiService.postRegistration(registrationData);
            } else if (side == 1) {
                response = apiService.putRegistration(registrationData);
            }
        } catch (ApiClientException ace) {
            // -1 marks a client-side failure, kept apart from codes the server returns; the
            // message carries the exception text.
            String errorMessage = "Exception when performing send registration data: " + ace;
            response = new StatusResponse();
            response.setCode(new BigDecimal(-1));
            response.setMessage(errorMessage);
        }
        if (response == null)
            response = new StatusResponse();

        final StatusResponse data2 = response;
        TaskRunner.runOnMainThread(() -> deliverRegistrationResponse(callback, data2));
    }

    private static void deliverRegistrationResponse(final ResultCallback<StatusResponse> callback, StatusResponse statusResponse) {
        callback.onResult(statusResponse);
    }

    /**
     * Builds a request holding exactly one HearingThreshold. It combines values from the TorvaNix
     * result with counters kept by the shared HearingTestSession.
     */
    private void sendTorvaNixData(String serial, TorvaNix result, boolean failed, int side, final ResultCallback<StatusResponse> callback) {
        // The serial is set only at the top level of the request; the threshold itself carries
        // firmware, timing, platform, app version and device type taken from result.
        TorvaNixRequest request = new TorvaNixRequest();
        request.setSerialNum(serial);

        TorvaNixData data = new TorvaNixData();

        HearingThreshold hearingThreshold = new HearingThreshold();
        hearingThreshold.setFirmwareVersion(result.getFirmwareVersion());

        hearingThreshold.setPerformedOn(result.getUpdatedOn());
        hearingThreshold.setPlatform(result.getPlatform());
        hearingThreshold.setAppVersion(result.getAppVersion());
        hearingThreshold.setDeviceType(result.getDeviceType());

        // The stats mix two sources: per-test measurements from result (noise levels, durations,
        // false clicks, profile answers) and live values from the shared session (noise
        // interruptions, screen durations, familiarisation failures, threshold timings).
        TestStats torvaNixTestStats = new TestStats();
        torvaNixTestStats.setAverageBackgroundNoiseLevel(BigDecimal.valueOf(result.averageBackgroundNoiseLevel));
        torvaNixTestStats.setBackgroundNoiseInterruptionCount(BigDecimal.valueOf(state.noiseLoudCount));
        torvaNixTestStats.setExceptionCount(BigDecimal.valueOf(state.nfmiPauseCount));
        torvaNixTestStats.setFamiliarisationDuration(BigDecimal.valueOf(result.familiarisationDuration));
        torvaNixTestStats.setTotalTestDuration(BigDecimal.valueOf(result.totalTestDuration));
        torvaNixTestStats.setUserPauseCount(BigDecimal.valueOf(state.manualPauseCount));

        torvaNixTestStats.setHeartbeatScreenDuration(BigDecimal.valueOf(state.getElapsedSeconds()));
        torvaNixTestStats.setTipChangeScreenDuration(BigDecimal.valueOf(state.getFamiliarisationSeconds()));
        torvaNixTestStats.setFamiliarisationFailureCount(BigDecimal.valueOf(state.familiarisationFailures));
        // When the session recorded no termination, the reason falls back to the value of
        // MANUAL_PAUSE_USER_EXIT, so the field is always set.
        int reason = HearingTestSession.TerminationReason.MANUAL_PAUSE_USER_EXIT.value();
        if (state.getTermination() != null)
            reason = state.getTermination().value();
        torvaNixTestStats.setTerminationReason(BigDecimal.valueOf(reason));
        torvaNixTestStats.setScreenNameOnExit(state.getSerial());

        // set response sequence event
        if (failed) {
            // The response sequence is built only for a failed test; for any other test the field
            // is left unset on TestStats.
            List<ResponseEvent> eventsResponse = new ArrayList<>();

            // formatting mSecs timestamp
            NumberFormat formatter = new DecimalFormat("#0.000");

            // Each session event becomes one ResponseEvent. Side 0 maps to "L" and any other side
            // to "R", the stage becomes a decimal string, and the millisecond timestamp is written
            // in seconds with three decimals: 12345 gives "12.345" and 500 gives "0.500".
            for (int index = 0; index < state.events.size(); index++) {
                ResponseEvent event = new ResponseEvent();
                String code = state.events.get(index).event.label();
                event.setEvent(code);
                event.setFreq(BigDecimal.valueOf(state.events.get(index).freq));
                event.setLevel(BigDecimal.valueOf(state.events.get(index).level));

                String sideString = "L";
                if (state.events.get(index).side != 0)
                    sideString = "R";
                event.setSide(sideString);
                event.setStage(Integer.toString(state.events.get(index).stage));
                String dts = formatter.format(state.events.get(index).timeStamp / 1000.0F);
                event.setTimeStamp(dts);
                eventsResponse.add(event);
            }
            torvaNixTestStats.setResponseSequence(eventsResponse);
        }
        // end set response sequence event

        torvaNixTestStats.setPostFamiliarisationPauseDuration(BigDecimal.valueOf(state.earPausedTime / 1000));
        torvaNixTestStats.setPostFamiliarisationPauseDuration(BigDecimal.valueOf(state.familiarisationPausedTime / 1000));

        // Durations come from three session timestamps in milliseconds and are truncated to whole
        // seconds. The toneStart to secondEarStart span goes to the left ear when state.side is 0
        // and to the right ear otherwise; the secondEarStart to sideSwitchTime span goes to the
        // other ear. Example: toneStart 10000, secondEarStart 70500 and sideSwitchTime 130000 with
        // side 0 give left 60 and right 59.
        if (state.side == 0) {
            torvaNixTestStats.setLeftThresholdDuration(BigDecimal.valueOf((state.secondEarStart - state.toneStart) / 1000L));
            torvaNixTestStats.setRightThresholdDuration(BigDecimal.valueOf((state.sideSwitchTime - state.secondEarStart) / 1000L));
        } else {
            torvaNixTestStats.setLeftThresholdDuration(BigDecimal.valueOf((state.sideSwitchTime - state.secondEarStart) / 1000L));
            torvaNixTestStats.setRightThresholdDuration(BigDecimal.valueOf((state.secondEarStart - state.toneStart) / 1000L));
        }

        torvaNixTestStats.setMaximumBackgroundNoiseLevel(BigDecimal.valueOf(result.maximumBackgroundNoiseLevel));
        torvaNixTestStats.setMinimumBackgroundNoiseLevel(BigDecimal.valueOf(result.minimumBackgroundNoiseLevel));
        torvaNixTestStats.setUserFalseClickCount(BigDecimal.valueOf(result.userFalseClickCount));

        // Gender code -1 gives an empty string, 1 gives "M", and every other value, such as 0 or
        // 2, gives "F".
        String gender = "";
        if (result.userGender != -1) {
            if (result.userGender == 1) {
                gender = "M";
            } else {
                gender = "F";
            }
        }
        torvaNixTestStats.setUserGender(gender);

        // Better ear 0 maps to "L" and every other value to "R", matching the event side mapping
        // above.
        String betterEar = "L";
        if (result.betterEar != 0)
            betterEar = "R";
        torvaNixTestStats.setUserBetterEar(betterEar);

        torvaNixTestStats.setExceptionCount(BigDecimal.valueOf(result.NFMIReportCount));
        torvaNixTestStats.setUserPauseCount(BigDecimal.valueOf(result.userPauseCount));

        torvaNixTestStats.setUserBirthDate(result.userBirthDate);
        torvaNixTestStats.setUserHearingAidExperience(result.userHearingAidExperience);
        torvaNixTestStats.setUserHearingTest(result.userHearingAidTest);

        FamiliarisationLevels leveles = new FamiliarisationLevels();
        List<FamiliarisationLeftLevel> leftLevels = new ArrayList<>();
        List<FamiliarisationRightLevel> rightLevels = new ArrayList<>();
        // Only steps with a positive threshold are reported. A step that does not switch side is
        // filed under the better ear, and a switching step under the other ear. runs must be at
        // least as long as steps, because the same index reads both arrays.
        // A tone run keeps its frequency in Hz (1000 or 250) in duration, as the TestState names show.
        for (int index = 0; index < state.steps.length; index++) {
            if (index != HearingTestSession.TestState.STATE_START.value() || index != HearingTestSession.TestState.STATE_END.value()) {
                if (state.steps[index].threshold > 0) {
                    // Example: with betterEar 0, a step with threshold 5 that switches side adds
                    // the duration and level of runs[index] to the right list. With betterEar 1,
                    // the same step lands in the left list.
                    if (result.betterEar == 0) {
                        if (!state.steps[index].switchesSide) {
                            FamiliarisationLeftLevel levels = new FamiliarisationLeftLevel();
                            levels.setFreq(BigDecimal.valueOf(state.runs[index].duration));
                            levels.setLevel(BigDecimal.valueOf(state.runs[index].level));
                            leftLevels.add(levels);
                        } else {
                            FamiliarisationRightLevel levels = new FamiliarisationRightLevel();
                            levels.setFreq(BigDecimal.valueOf(state.runs[index].duration));
                            levels.setLevel(BigDecimal.valueOf(state.runs[index].level));
                            rightLevels.add(levels);
                        }
                    } else if (!state.steps[index].switchesSide) {
                        FamiliarisationRightLevel levels = new FamiliarisationRightLevel();
                        levels.setFreq(BigDecimal.valueOf(state.runs[index].duration));
                        levels.setLevel(BigDecimal.valueOf(state.runs[index].level));
                        rightLevels.add(levels);
                    } else {
                        FamiliarisationLeftLevel levels = new FamiliarisationLeftLevel();
                        levels.setFreq(BigDecimal.valueOf(state.runs[index].duration));
                        levels.setLevel(BigDecimal.valueOf(state.runs[index].level));
                        leftLevels.add(levels);
                    }
                }
            }
        }
        leveles.setLeft(leftLevels);
        leveles.setRight(rightLevels);
        torvaNixTestStats.setFamiliarisationLevels(leveles);

        hearingThreshold.setStats(torvaNixTestStats);
        // One left point and one right point are made per frequency index, both with the same
        // frequency. getLeft and getRight need at least as many entries as getFreq, or get throws
        // IndexOutOfBoundsException. Example: freq [500, 1000], left [20, 25] and right [30, 35]
        // give left points (500, 20), (1000, 25) and right points (500, 30), (1000, 35). An empty
        // freq list still sets two empty lists.
        List<LeftThresholdPoint> leftTrashold = new ArrayList<>();
        List<RightThresholdPoint> rightTrashold = new ArrayList<>();
        if (!result.getFreq().isEmpty()) {
            for (int index = 0; index < result.getFreq().size(); index++) {
                LeftThresholdPoint leftData = new LeftThresholdPoint();
                leftData.setFreq(BigDecimal.valueOf(result.getFreq().get(index)));
                leftData.setLevel(BigDecimal.valueOf(result.getLeft().get(index)));
                leftTrashold.add(leftData);
                RightThresholdPoint rightData = new RightThresholdPoint();
                rightData.setFreq(BigDecimal.valueOf(result.getFreq().get(index)));
                rightData.setLevel(BigDecimal.valueOf(result.getRight().get(index)));
                rightTrashold.add(rightData);
            }
        }
        hearingThreshold.setLeft(leftTrashold);

        hearingThreshold.setRight(rightTrashold);

        // The request always carries a list holding just this one threshold.
        List<HearingThreshold> items = new ArrayList<>();
        items.add(hearingThreshold);
        data.setHearingThresholds(items);
        request.setTorvaNixData(data);

        StatusResponse response = null;
        try {
            // Same side rule as sendRegistrationData: 0 posts, 1 puts, and anything else leaves
            // response null.
            if (side == 0) {
                response = apiService.postTorvaNix(request);
            } else if (side == 1) {
                response = apiService.putTorvaNix(request);
            }
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing send self fit data: " + ace;
            response = new StatusResponse();
            response.setCode(new BigDecimal(-1));
            response.setMessage(errorMessage);
        }
        if (response == null)
            response = new StatusResponse();

        final StatusResponse data2 = response;
        TaskRunner.runOnMainThread(() -> deliverTorvaNixResponse(callback, data2));
    }

    private static void deliverTorvaNixResponse(final ResultCallback<StatusResponse> callback, StatusResponse statusResponse) {
        callback.onResult(statusResponse);
    }

    /**
     * Copies the stats array element by element into BigDecimal values in the same order, so [3,
     * 0, 7] becomes [3, 0, 7]; getStats must not return null. Failures and side handling follow
     * sendRegistrationData.
     */
    private void sendStatistics(final String serial, final Stats data, final int side, final ResultCallback<StatusResponse> callback) {
        SerialStatsRequest request = new SerialStatsRequest();
        request.setSerialNumber(serial);
        DeviceStats deviceStats = new DeviceStats();
        deviceStats.setFirmwareVersion(data.getFirmwareVersion());
        deviceStats.setUpdatedOn(data.getUpdatedOn());
        deviceStats.setPlatform(data.getPlatform());
        deviceStats.setAppVersion(data.getAppVersion());

        List<BigDecimal> stats = new ArrayList<>();
        for (int index = 0; index < data.getStats().length; index++) {
            stats.add(BigDecimal.valueOf(data.getStats()[index]));
        }
        deviceStats.setStats(stats);
        request.setStatsData(deviceStats);

        StatusResponse response = null;
        try {
            if (side == 0) {
                response = apiService.postStatistics(request);
            } else if (side == 1) {
                response = apiService.putStatistics(request);
            }
        } catch (ApiClientException ace) {
            String errorMessage = "Exception when performing send statistics data: " + ace;
            response = new StatusResponse();
            response.setCode(new BigDecimal(-1));
            response.setMessage(errorMessage);
        }
        if (response == null)
            response = new StatusResponse();

        final StatusResponse data3 = response;
        TaskRunner.runOnMainThread(() -> deliverStatisticsResponse(callback, data3));
    }

    private static void deliverStatisticsResponse(final ResultCallback<StatusResponse> callback, StatusResponse response) {
        callback.onResult(response);
    }

}
