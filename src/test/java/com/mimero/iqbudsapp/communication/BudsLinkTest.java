/*
 * Drives the driver layer directly against StandInBuds under a plain Application, so the
 * manifest's application and its bound service take no part. One test brings the buds into range,
 * connects through MimeroDriver, gathers the startup settings into a MimeroConfiguration, checks
 * that a refused request does not block the request queued after it, and then takes the buds out
 * of range to see the fatal-disconnect callback. Each step waits with idleUntil, because the
 * driver's callbacks reach the test through the main looper.
 */
package com.mimero.iqbudsapp.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.buds.StandInBuds;
import app.buds.StandInBudsHost;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BudsLinkTest {

    @Test
    public void connectsToTheBudsInRangeGathersTheirSettingsAndReportsTheirLoss() throws Exception {
        StandInBuds buds = new StandInBuds("IQbudsBoost");
        StandInBudsHost host = new StandInBudsHost(RuntimeEnvironment.getApplication(), buds, "00:11:22:33:44:55");
        // The host starts with the buds out of range, so they are brought into range before any
        // connection is tried.
        host.bringInRange();
        AtomicBoolean connected = new AtomicBoolean();
        AtomicBoolean lost = new AtomicBoolean();
        MimeroDriver driver = MimeroDriver.getInstance();
        driver.init();
        // The listener is set before connectToDevice so that onConnected cannot be missed.
        driver.setMimeroDriverListener(new MimeroDriver.MimeroDriverListener() {
            @Override
            public void onConnected(MimeroDriver d) {
                connected.set(true);
            }

            @Override
            public void onFatalDisconnected(MimeroDriver d) {
                lost.set(true);
            }
        });

        driver.connectToDevice(host.getDevice());
        idleUntil(connected::get);

        MimeroConfiguration configuration = new MimeroConfiguration();
        AtomicBoolean gathered = new AtomicBoolean();
        AtomicReference<MimeroError> error = new AtomicReference<>();
        // The callback sets gathered whatever the outcome, so a failure ends the wait and shows up
        // in assertNull rather than as a timeout.
        driver.getCommandsHelper().getAllStartupCommands(configuration, e -> {
            error.set(e);
            gathered.set(true);
        });
        idleUntil(gathered::get);

        assertNull(error.get());
        assertEquals(9, configuration.getProtocolVersion());
        // Each gathered value is checked against the buds' own getter, so changing the buds'
        // values needs no change here.
        assertEquals(buds.getBatteryLevel(), configuration.getBatteryLevel());
        assertEquals(buds.getFirmwareVersion(), configuration.getLeftSTMversion());
        assertEquals(buds.getFirmwareVersion(), configuration.getRightSTMversion());
        assertEquals(buds.getLeftSerial(), configuration.getLeftSerial());
        assertEquals(buds.getRightSerial(), configuration.getRightSerial());
        assertEquals(Arrays.asList("Home", "Street", "Restaurant", "Office"), configuration.getLocationNames());
        assertEquals(12, configuration.getTapTouchItemPayloadHashMap().size());
        assertTrue(driver.isConnected());

        // a refused request (a commit with no transfer) doesn't hold up the one queued after it
        CommandSender sender = new CommandSender(driver);
        // The holders start as null so the wait can tell "no reply yet" apart from a false reply.
        AtomicReference<Boolean> committed = new AtomicReference<>();
        AtomicReference<Boolean> counted = new AtomicReference<>();
        sender.sendCommand(MimeroCommand.DFU_COMMIT, null, (ok, payload) -> {
            committed.set(ok);
            return Unit.INSTANCE;
        });
        sender.sendCommand(MimeroCommand.GET_TAP_TOUCH_CONFIGURATION_ITEM_COUNT, null, (ok, payload) -> {
            counted.set(ok);
            return Unit.INSTANCE;
        });
        // Only the second reply is awaited; the assertion below relies on the commit's callback
        // having run before the count's callback, in queue order.
        idleUntil(() -> counted.get() != null);
        assertFalse(committed.get());
        assertTrue(counted.get());

        // Losing range has to reach onFatalDisconnected, and isConnected must then read false.
        host.takeOutOfRange();
        idleUntil(lost::get);
        assertFalse(driver.isConnected());
    }

    /** Link events come from the link's thread through the main looper. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; idle() only runs messages that are already due and does
        // not advance the looper's clock.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The sleep gives the link's thread time to post, and idle then runs what it posted.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
