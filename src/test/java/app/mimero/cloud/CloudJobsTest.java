package app.mimero.cloud;

import static start.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.gson.JsonObject;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.buds.StandInBuds;
import app.buds.StandInBudsHost;
import app.legal.LegalAcceptanceViewModel;
import app.util.PreferenceStore;
import app.viewmodel.RegistrationViewModel;
import standin.cloud.CloudApiServer;

/**
 * The three cloud jobs as the app runs them, under the manifest's application: the setup register
 * step, the statistics upload after connect and the terms date for the legal check, each reaching
 * the stand-in API server. The serials and statistics come from the stand-in buds the app connects
 * to.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    private CloudApiServer server;
    private IQBudsApplication app;
    private StandInBuds buds;
    private StandInBudsHost host;

    @Before
    public void startServer() throws Exception {
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        // an installed build of another version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.1";
    }

    @After
    public void stopServer() {
        if (host != null) {
            host.takeOutOfRange();
        }
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void registerStepSendsTheConnectedBudsSerialsAndTheEmail() throws Exception {
        MimeroConfiguration conf = connect();
        String left = buds.getLeftSerial();
        RegistrationViewModel viewModel = viewModels().get(RegistrationViewModel.class);

        viewModel.register("ann@example.org", true);
        await(() -> server.registration(left) != null);
        JsonObject user = server.registration(left).getAsJsonObject("userData");
        assertEquals(conf.getLeftSerial(), user.get("budsLeftSerial").getAsString());
        assertEquals(buds.getRightSerial(), user.get("budsRightSerial").getAsString());
        assertEquals("ann@example.org", user.get("email").getAsString());
        assertEquals("4.0.1", user.get("appVersion").getAsString());
        assertTrue(server.registration(left).getAsJsonObject("otherData").get("emailOptIn").getAsBoolean());
        // the accepted registration is marked as sent in the local record
        await(() -> PreferenceStore.getRegistrationData(app).get(left).isAlreadyRegistered());

        // the server holds the pair now: the register step again, with no email, updates it to "NA"
        viewModel.register("", false);
        await(() -> "NA".equals(server.registration(left).getAsJsonObject("userData").get("email").getAsString()));
        assertEquals(buds.getRightSerial(), server.registration(left).getAsJsonObject("userData").get("budsRightSerial").getAsString());
    }

    @Test
    public void statisticsReadAfterConnectAreStored() throws Exception {
        connect();
        String left = buds.getLeftSerial();
        await(() -> !server.statistics(left).isEmpty());
        List<JsonObject> held = server.statistics(left);
        assertEquals(1, held.size());
        // the stand-in's four counters, the first counting the one link so far
        assertEquals("[1,0,0,0]", held.get(0).getAsJsonObject("statsData").get("stats").toString());
        assertEquals("4.0.1", held.get(0).getAsJsonObject("statsData").get("appVersion").getAsString());
        // the accepted upload is remembered, so the same session is not sent again
        await(() -> left.equals(PreferenceStore.getStatisticsLeftSerial(app)));
    }

    @Test
    public void termsDateSetOnServerReachesTheLegalCheck() {
        server.setTermsDate("2024-03-01 10:00:00");
        viewModels().get(LegalAcceptanceViewModel.class).checkLegalAcceptance();
        await(() -> "2024-03-01 10:00:00".equals(app.getAppInitializer().getLegalAcceptanceDateString()));
        assertEquals("2024-03-01 10:00:00", PreferenceStore.getLegalAcceptanceDateString(app));

        // with a date held, the check keeps it and does not ask the server again
        server.setTermsDate("2025-01-01 09:00:00");
        viewModels().get(LegalAcceptanceViewModel.class).checkLegalAcceptance();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-01 10:00:00", PreferenceStore.getLegalAcceptanceDateString(app));
    }

    private ViewModelProvider viewModels() {
        // the factory the graph gives the screens, taken here through MainActivity's injector
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        app.androidInjector().inject(activity);
        return new ViewModelProvider(new ViewModelStore(), activity.viewModelFactory);
    }

    /** Brings the stand-in buds into range of the app's bound Bluetooth service. */
    private MimeroConfiguration connect() throws Exception {
        buds = TestIQBudsApplication.buds;
        host = TestIQBudsApplication.budsHost;
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        shadowOf(Looper.getMainLooper()).idle();

        host.bringInRange();
        await(() -> service.connectionState == BluetoothService.CONNECTED);
        MimeroConfiguration conf = app.getConfiguration();
        assertEquals(buds.getLeftSerial(), conf.getLeftSerial());
        return conf;
    }
}
