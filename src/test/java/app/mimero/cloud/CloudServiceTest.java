/*
 * Checks CloudService's firmware-status and OTA-report calls against a local API server. Each test
 * starts the server on a free port and points the service at it through the cloud.api.endpoint
 * system property before calling init. Each call reports its result to a callback that stores it
 * in an AtomicReference. The await helper then idles the main looper until that value appears or
 * ten seconds pass.
 */
package app.mimero.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.hearing.model.FirmwareUpdateStatus;
import app.hearing.model.OtaEntry;
import app.hearing.model.OtaUpdateInfo;
import standin.cloud.CloudApiServer;

/**
 * The cloud jobs through CloudService and BudsApiClient, over HTTP to the stand-in API server
 * (registration, statistics and terms are proved through the app in CloudJobsTest).
 * Kept out of the build (src/test/pending) until BudsApiClient compiles; then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServiceTest {

    private CloudApiServer server;
    /**
     * All tests share this one service instance, and each setup sets the endpoint before calling
     * init on it.
     */
    private final CloudService cloud = CloudService.getInstance();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() gives the resulting address.
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        cloud.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the property doesn't outlive the server it names.
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void unsetFirmwareFlagArrivesAsFalse() {
        AtomicReference<FirmwareUpdateStatus> reply = new AtomicReference<>();
        cloud.getFirmwareUpdateStatus(reply::set);
        // No firmware flag is set on the server, and the reply is expected to read false.
        assertFalse(await(reply).getFirmwareUpdateEnabled());
    }

    @Test
    public void otaStepsOfOneAttemptShareOneEntry() {
        OtaEntry entry = new OtaEntry();
        entry.setOtaId("ota-1");
        entry.setStartDate("2024-03-01 10:00:00");
        OtaUpdateInfo report = new OtaUpdateInfo();
        report.setSerialNumber("L-1001");
        report.setOta(Collections.singletonList(entry));
        AtomicReference<OtaUpdateInfo> started = new AtomicReference<>();
        // The first report opens the attempt. The same object is then sent again with its entry
        // marked succeeded, and the server is expected to keep one entry with the start date, not
        // add a second.
        cloud.reportOta(report, started::set);
        await(started);
        entry.setSucceeded(true);
        AtomicReference<OtaUpdateInfo> finished = new AtomicReference<>();
        cloud.reportOta(report, finished::set);
        assertEquals(1, await(finished).getOta().size());
        JsonObject held = server.otaReport("L-1001").getAsJsonArray("ota").get(0).getAsJsonObject();
        assertTrue(held.get("succeeded").getAsBoolean());
        assertEquals("2024-03-01 10:00:00", held.get("startDate").getAsString());
    }

    private static <T> T await(AtomicReference<T> reply) {
        // Waits at most ten seconds, idling the main looper each round so callbacks posted to the
        // main thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
        // A reply still missing after the deadline fails with "no reply".
        assertNotNull("no reply", reply.get());
        return reply.get();
    }
}
