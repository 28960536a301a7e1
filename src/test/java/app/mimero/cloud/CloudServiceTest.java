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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.hearing.model.FirmwareUpdateStatus;
import app.hearing.model.OtaEntry;
import app.hearing.model.OtaUpdateInfo;
import app.hearing.model.StatusResponse;
import app.hearing.model.TermsResponse;
import app.model.Stats;
import app.model.User2;
import standin.cloud.CloudApiServer;

/**
 * The cloud jobs through CloudService and BudsApiClient, over HTTP to the stand-in API server.
 * Kept out of the build (src/test/pending) until BudsApiClient compiles; then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServiceTest {

    private CloudApiServer server;
    private final CloudService cloud = CloudService.getInstance();

    @Before
    public void startServer() throws Exception {
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        cloud.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void registrationReachesServerAndIsUpdatedTheSecondTime() {
        User2 user = new User2().withBudsLeftSerial("L-1001").withBudsRightSerial("R-1002")
                .withEmail("ann@example.org").withOnMailingList(true).withPlatform("Android");
        AtomicReference<StatusResponse> first = new AtomicReference<>();
        cloud.sendRegistration(user, first::set);
        assertEquals(1, await(first).getCode().intValue());

        JsonObject held = server.registration("L-1001");
        assertEquals("ann@example.org", held.getAsJsonObject("userData").get("email").getAsString());
        assertEquals("R-1002", held.getAsJsonObject("userData").get("budsRightSerial").getAsString());
        assertTrue(held.getAsJsonObject("otherData").get("emailOptIn").getAsBoolean());

        // the server now holds the pair: the second send is an update
        AtomicReference<StatusResponse> second = new AtomicReference<>();
        cloud.sendRegistration(user.withEmail("bob@example.org"), second::set);
        assertEquals(2, await(second).getCode().intValue());
        assertEquals("bob@example.org", server.registration("L-1001").getAsJsonObject("userData").get("email").getAsString());
    }

    @Test
    public void statisticsAreStored() {
        Stats stats = new Stats();
        stats.setStats(new int[]{12, 0, 345});
        stats.setFirmwareVersion("1.2.0");
        stats.setPlatform("Android");
        AtomicReference<StatusResponse> reply = new AtomicReference<>();
        cloud.uploadStatistics(stats, "L-1001", reply::set);
        assertEquals(1, await(reply).getCode().intValue());

        List<JsonObject> held = server.statistics("L-1001");
        assertEquals(1, held.size());
        assertEquals("[12,0,345]", held.get(0).getAsJsonObject("statsData").get("stats").toString());
    }

    @Test
    public void termsDateSetOnServerComesBack() {
        server.setTermsDate("2024-03-01 10:00:00");
        AtomicReference<TermsResponse> reply = new AtomicReference<>();
        cloud.fetchTerms(reply::set);
        assertEquals("2024-03-01 10:00:00", await(reply).getData().getTermsConditionsPubDate());
    }

    @Test
    public void unsetFirmwareFlagArrivesAsFalse() {
        AtomicReference<FirmwareUpdateStatus> reply = new AtomicReference<>();
        cloud.getFirmwareUpdateStatus(reply::set);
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
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no reply", reply.get());
        return reply.get();
    }
}
