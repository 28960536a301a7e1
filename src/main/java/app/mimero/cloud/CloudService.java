package app.mimero.cloud;

import android.content.Context;

import app.hearing.model.DataResponse;
import app.hearing.model.FirmwareUpdateStatus;
import app.hearing.model.OtaUpdateInfo;
import app.hearing.model.StatusResponse;
import app.hearing.model.TermsResponse;
import app.model.Stats;
import app.model.TorvaNix;
import app.model.User2;

import java.math.BigDecimal;

/**
 * Public face of the package-private BudsApiClient. Every callback is called on the main thread
 * with a non-null value; before init nothing is sent and no callback is called.
 */
public class CloudService {
    // BudsApiClient's side argument: 0 sends a POST (new record), 1 a PUT (replaces the record).
    private static final int POST = 0;
    private static final int PUT = 1;

    private static CloudService instance;

    /**
     * Taken when CloudService is constructed, before init has run on it.
     */
    private final BudsApiClient client = BudsApiClient.getInstance();
    private boolean ready;

    private CloudService() {
    }

    public static CloudService getInstance() {
        // Created on the first call and then kept for the life of the process.
        if (instance == null) {
            instance = new CloudService();
        }
        return instance;
    }

    /**
     * Builds the API client; called once at application start.
     */
    public void init(Context context) {
        client.init(context);
        // Set only after client.init returns, so an init that throws leaves ready false.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Asks for the left serial's registration first: a pair the server already holds is updated
     * with a PUT, a new one is posted.
     */
    public void sendRegistration(final User2 user, final ResultCallback<StatusResponse> callback) {
        // A null code in the status counts as not registered, so the registration is posted.
        client.fetchRegistrationStatus(user.getBudsLeftSerial(), null,
                status -> client.postRegistration(isRegistered(status.getCode()) ? PUT : POST, user, callback));
    }

    public void fetchTerms(ResultCallback<TermsResponse> callback) {
        client.fetchDeviceConfig(callback);
    }

    public void getFirmwareUpdateStatus(ResultCallback<FirmwareUpdateStatus> callback) {
        client.fetchAppConfig(callback);
    }

    public void reportOta(OtaUpdateInfo report, ResultCallback<OtaUpdateInfo> callback) {
        client.postBudsOta(report, callback);
    }

    /**
     * First stage of the Ear ID upload: asks the server how the result of this serial is to be
     * reported (code 0 and data.debugState).
     */
    public void uploadTestResult(String serial, ResultCallback<DataResponse> callback) {
        client.fetchTorvaNixData(serial, callback);
    }

    /**
     * Second stage: sends the result; detailed adds the response sequence of the session.
     */
    public void uploadReport(String serial, TorvaNix report, boolean detailed, ResultCallback<StatusResponse> callback) {
        // Always sent as a POST, never as a PUT.
        client.postTorvaNix(POST, serial, report, detailed, callback);
    }

    public void uploadStatistics(Stats stats, String serial, ResultCallback<StatusResponse> callback) {
        client.postStatistics(POST, stats, serial, callback);
    }

    // Codes 1 and 2 mean the server holds the registration.
    private static boolean isRegistered(BigDecimal code) {
        // intValue drops the fraction, so a code of 1.9 is read as 1 and counts as registered.
        return code != null && (code.intValue() == 1 || code.intValue() == 2);
    }
}
