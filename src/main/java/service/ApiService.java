/*
 * Declares the REST operations the app calls. The API Gateway mobile connector builds a client
 * from these annotations, mapping each method to its path and HTTP method. It fills {serial} from
 * the path parameter, adds token as a query parameter and sends an unannotated argument as the
 * request body.
 */
package service;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import app.hearing.model.BaseResponse;
import app.hearing.model.DataResponse;
import app.hearing.model.DeviceProfile;
import app.hearing.model.DeviceReport;
import app.hearing.model.ErrorResponse;
import app.hearing.model.FirmwareUpdateStatus;
import app.hearing.model.OtaUpdateInfo;
import app.hearing.model.SerialStatsRequest;
import app.hearing.model.StatusResponse;
import app.hearing.model.TermsResponse;
import app.hearing.model.TorvaNixRequest;
import app.hearing.model.UserDataRequest;

/**
 * The generated API Gateway client: one method per REST operation, bodies and replies as gson
 * model classes. The hosted endpoint is not known, so the service annotation names none; the
 * client factory takes the address from its setting.
 */
@Service(endpoint = "")
public interface ApiService {

    @Operation(path = "/appconfig", method = "GET")
    FirmwareUpdateStatus getAppConfig();

    @Operation(path = "/deviceconfig", method = "GET")
    TermsResponse getDeviceConfig();

    /**
     * The serial fills the path, so serial 123 gives /registration/123, and the token is appended
     * as the token query parameter.
     */
    @Operation(path = "/registration/{serial}", method = "GET")
    ErrorResponse getRegistrationStatus(
            @Parameter(name = "serial", location = "path") String serial,
            @Parameter(name = "token", location = "query") String token);

    /**
     * The POST and PUT operations send the same body type to the same path and differ only in HTTP
     * method.
     */
    @Operation(path = "/registration", method = "POST")
    StatusResponse postRegistration(UserDataRequest body);

    @Operation(path = "/registration", method = "PUT")
    StatusResponse putRegistration(UserDataRequest body);

    /**
     * GET on the /selffit path, keyed by the serial in the path.
     */
    @Operation(path = "/selffit/{serial}", method = "GET")
    DataResponse getTorvaNixData(@Parameter(name = "serial", location = "path") String serial);

    @Operation(path = "/selffit", method = "POST")
    StatusResponse postTorvaNix(TorvaNixRequest body);

    @Operation(path = "/selffit", method = "PUT")
    StatusResponse putTorvaNix(TorvaNixRequest body);

    @Operation(path = "/statistics", method = "POST")
    StatusResponse postStatistics(SerialStatsRequest body);

    @Operation(path = "/statistics", method = "PUT")
    StatusResponse putStatistics(SerialStatsRequest body);

    /**
     * Sends and returns the same model type.
     */
    @Operation(path = "/ota", method = "POST")
    OtaUpdateInfo postBudsOta(OtaUpdateInfo body);

    @Operation(path = "/dalmetec/registration", method = "POST")
    BaseResponse postDalmetecRegistration(DeviceProfile body);

    /**
     * Combines a path parameter with an unannotated argument, which is sent as the request body.
     */
    @Operation(path = "/dalmetec/{serial}/stats", method = "POST")
    BaseResponse postDalmetecStats(@Parameter(name = "serial", location = "path") String serial, DeviceReport body);
}
