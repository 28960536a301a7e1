package com.mimero.iqbudsapp.communication.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.buds.StandInBuds;
import app.buds.StandInBudsHost;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.model.settings.BudsState;
import com.mimero.iqbudsapp.model.settings.BudsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app as it starts, with the stand-in buds in range: the bound service connects, gathers the
 * startup settings into the injected BudsState, and reports the buds' loss.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBudsLinkTest {

    @Test
    public void theAppConnectsToTheBudsInRangeFillsBudsStateAndReportsTheirLoss() throws Exception {
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        StandInBuds buds = TestIQBudsApplication.buds;
        StandInBudsHost host = TestIQBudsApplication.budsHost;
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        shadowOf(Looper.getMainLooper()).idle();
        BudsState state = service.iqBudsSettings;
        // Robolectric hands over the A2DP proxy inside the manager's constructor, before the
        // service holds the manager (a device hands it over later, on the main looper), so the
        // buds come into range once the service runs and reach it through ACL_CONNECTED.
        host.bringInRange();

        idleUntil(() -> service.connectionState == BluetoothService.CONNECTED);
        assertEquals(Boolean.TRUE, state.isConnected().getValue());
        assertEquals(Integer.valueOf(buds.getBatteryLevel()), state.getBatteryLevel().getValue());
        assertEquals(buds.getFirmwareVersion(), state.getLeftFirmwareVersion().getValue());
        assertEquals(buds.getFirmwareVersion(), state.getRightFirmwareVersion().getValue());
        assertEquals(buds.getLeftSerial(), state.getLeftSerialNumber().getValue());
        assertEquals(buds.getRightSerial(), state.getRightSerialNumber().getValue());

        host.takeOutOfRange();
        idleUntil(() -> service.connectionState == BluetoothService.DISCONNECTED);
        // past the service's connection poll and timeout, with the link's own loss reported too
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(BluetoothService.DISCONNECTED, service.connectionState);
        assertEquals(Boolean.TRUE, state.isDisconnected().getValue());
        assertEquals(Boolean.FALSE, state.isConnected().getValue());
    }

    @Test
    public void budsAreKnownByTheirModelNames() {
        assertTrue(BudsType.isBuds("IQbuds2Pro"));
        assertFalse(BudsType.isBuds("Speaker"));
    }

    /** Link events come from the link's thread through the main looper; the service's polls run on its clock. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
