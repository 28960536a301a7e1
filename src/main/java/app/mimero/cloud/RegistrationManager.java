/*
 * Registers the connected buds with the cloud. register builds a User2 from app, phone and bud
 * firmware details and saves it locally under the left bud serial. If the network is up and
 * CloudService is ready, it then sends the user, and markAlreadyRegistered flags the saved entry
 * when the reply code is 1 or 2.
 */
package app.mimero.cloud;

import android.os.Build;
import android.text.TextUtils;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;

import app.hearing.model.StatusResponse;
import app.model.RegistrationInfo;
import app.model.User2;

import app.util.CommonUtils;
import app.util.DateFormats;
import app.util.PreferenceStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RegistrationManager {

    private static RegistrationManager instance;

    public static RegistrationManager getInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
        return instance;
    }

    /**
     * An empty or null email is stored as "NA". The entry is saved before any network call, so an
     * offline or failed attempt still leaves a local record, and a second register for the same
     * left serial replaces the earlier entry.
     */
    public void register(String email, boolean isOnMaillist) {

        String s;
        MimeroConfiguration conf = IQBudsApplication.getInstance().getConfiguration();
        User2 user = new User2()
                .withAppVersion(CommonUtils.getAppVersionName(IQBudsApplication.getInstance()))
                .withBudsCSRVersion(conf.getCsrVersion())
                .withBudsLeftFirmware(conf.getLeftSTMversion())
                .withBudsLeftNHXVersion(conf.getLeftNHXversion())
                .withBudsLeftSerial(conf.getLeftSerial())
                .withBudsRightFirmware(conf.getRightSTMversion())
                .withBudsRightNHXVersion(conf.getRightNHXversion())
                .withBudsRightSerial(conf.getRightSerial())
                .withFirstRegistrationDate(DateFormats.dateTimeFormat.format(new Date()))
                .withRegistrationDate(DateFormats.dateTimeFormat.format(new Date()))
                .withPlatform("Android")
                .withOsVersion(Build.VERSION.RELEASE)
                .withDeviceModel(Build.MODEL)
                .withLanguage(Locale.getDefault().toString())
                .withOnMailingList(isOnMaillist);
        if (TextUtils.isEmpty(email)) {
            s = "NA";
        } else {
            s = email;
        }
        user.setEmail(s);

        HashMap<String, RegistrationInfo> serialMap = IQBudsApplication.getInstance().getAppInitializer().getRegistrationData();
        serialMap.put(user.getBudsLeftSerial(), new RegistrationInfo(user, false));
        PreferenceStore.setRegistrationData(IQBudsApplication.getInstance(), serialMap);


        // Sending needs both a connection and a ready CloudService; otherwise only the local
        // record exists, and nothing here retries.
        if (CommonUtils.isNetworkConnected(IQBudsApplication.getInstance())) {

            if (CloudService.getInstance().isReady()) {
                CloudService.getInstance().sendRegistration(user, response -> markAlreadyRegistered(serialMap, user, response));
            }
        }
    }

    private static void markAlreadyRegistered(HashMap<String, RegistrationInfo> serialRegisterMap,
                                              User2 user, StatusResponse response) {
        // Reply codes 1 and 2 both count as registered: the stored entry for the left serial is
        // flagged and the whole map is saved again. Any other code, such as -1, leaves the record
        // unchanged.
        if (response.getCode().intValue() == 2 || response.getCode().intValue() == 1) {
            RegistrationInfo info = serialRegisterMap.get(user.getBudsLeftSerial());
            if (info != null) info.setAlreadyRegistered(true);
            PreferenceStore.setRegistrationData(IQBudsApplication.getInstance(), serialRegisterMap);
        }
    }

}
