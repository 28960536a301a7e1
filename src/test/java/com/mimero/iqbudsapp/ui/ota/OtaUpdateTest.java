/*
 * Drives a firmware update through the app under Robolectric, with a fresh CloudApiServer per test
 * whose url() is handed to the app through the cloud.api.endpoint property, and with the buds set
 * to 1.3.2 before anything opens. openMyBuds sets activity and nav, so it must run, directly or
 * through startFromTheFirmwareRow, before screen(), view() or tap() are used. Progress is checked
 * by awaiting destinations of the My Buds nav controller, and results are read back from the
 * report the server holds for the left bud's serial through ota(). After each test the buds leave
 * range and the server stops, so every test starts from the same state.
 */
package com.mimero.iqbudsapp.ui.ota;

import static start.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonObject;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.model.settings.BudsType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.buds.StandInBuds;
import app.support.prefs.SupportPreferences;
import standin.cloud.CloudApiServer;

/**
 * The firmware update of a Max on 1.3.2 from My Buds' firmware row: the update runs to success over
 * the stand-in buds, which restart on 1.3.3, and the stand-in server holds the reports; a cancel from
 * the progress screen ends at My Buds with a cancel report; with the server's flag off there is no row.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest {

    /**
     * Started anew in start(); its url() is the endpoint the app talks to, and its stored OTA
     * report is what ota() reads.
     */
    private CloudApiServer server;
    /**
     * The same object as TestIQBudsApplication.buds, kept here to set and read its firmware
     * version and serial.
     */
    private StandInBuds buds;
    /**
     * Set by openMyBuds and null before it, so view() and tap() need that call first.
     */
    private MainActivity activity;
    /**
     * The controller of teldeVikNavHostFragment, also set by openMyBuds; screen() reads its
     * current destination.
     */
    private NavController nav;

    /**
     * Set once before the first test of the class; openMyBuds then checks that the configured
     * device type is BudsType.MAX.
     */
    @BeforeClass
    public static void maxBuds() {
        System.setProperty("start.buds", "IQbuds2Max");
    }

    /**
     * Cleared after the last test so later test classes in the same JVM don't inherit the
     * property.
     */
    @AfterClass
    public static void clearBuds() {
        System.clearProperty("start.buds");
    }

    @Before
    public void start() throws Exception {
        server = CloudApiServer.start(0);
        // Set only after the server runs, since url() comes from the started server; stop() clears
        // it again.
        System.setProperty("cloud.api.endpoint", server.url());
        // the flow's videos: the host's media player plays any source for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        new SupportPreferences(app).markSetupComplete();
        buds = TestIQBudsApplication.buds;
        // 1.3.2 is the starting version: the success test expects 1.3.3 afterwards and the cancel
        // test expects 1.3.2 to remain.
        buds.setFirmwareVersion("1.3.2");
    }

    /** My Buds with the buds connected, once it shows their firmware version. */
    private void openMyBuds() throws Exception {
        // setup() takes the activity through create, start and resume before the buds appear.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestIQBudsApplication.budsHost.bringInRange();
        // Blocks until the Bluetooth service reports CONNECTED for the buds just brought into
        // range.
        await(() -> TestIQBudsApplication.bluetoothService.connectionState == BluetoothService.CONNECTED);
        assertEquals(BudsType.MAX, ((IQBudsApplication) RuntimeEnvironment.getApplication()).getConfiguration().getDeviceType());
        nav = Navigation.findNavController(activity, R.id.teldeVikNavHostFragment);
        // The firmware row's title holding 1.3.2 shows the buds' version has reached the screen;
        // the null check covers the time before the view exists.
        await(() -> view(R.id.firmwareUpdateTitleText) != null
                && ((TextView) view(R.id.firmwareUpdateTitleText)).getText().toString().contains("1.3.2"));
    }

    /**
     * The shared start of the update tests: flag on before My Buds opens, then a tap on the
     * firmware row and a wait for the benefits screen.
     */
    private void startFromTheFirmwareRow() throws Exception {
        server.setFirmwareUpdateEnabled(true);
        openMyBuds();
        tap(R.id.firmwareUpdateLayout);
        await(() -> screen() == R.id.otaBenefitsFragment);
    }

    @After
    public void stop() {
        TestIQBudsApplication.budsHost.takeOutOfRange();
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    /**
     * Walks benefits, plug-in-case and progress, checks the report taken at the start, waits for
     * the progress screen's next button as the sign the transfer is done, then expects 1.3.3 on
     * the buds, in budsState and as success in the report.
     */
    @Test
    public void updateRunsToSuccessAndTheBudsRestartOnTheNewVersion() throws Exception {
        startFromTheFirmwareRow();
        tap(R.id.otaBenefitsStartButton);
        await(() -> screen() == R.id.otaPlugInCaseFragment);
        tap(R.id.otaPlugInCaseNextButton);
        await(() -> screen() == R.id.otaProgressFragment);
        // ota() returns null until the app has sent the update's start to the server.
        await(() -> ota() != null);
        // Kept as taken at the start so its otaId can be compared with the finished report.
        JsonObject started = ota();
        assertEquals("1.3.2", started.get("currentFirmwareVersion").getAsString());
        assertEquals("1.3.3", started.get("newFirmwareVersion").getAsString());
        assertTrue(started.has("startDate"));

        await(() -> view(R.id.otaProgressNextButton).getVisibility() == View.VISIBLE);
        assertEquals("1.3.3", buds.getFirmwareVersion());
        assertEquals("1.3.3", activity.budsState.getLeftFirmwareVersion().getValue());
        await(() -> ota().has("succeeded"));
        assertTrue(ota().get("succeeded").getAsBoolean());
        // The same otaId, together with ota()'s single-entry assertion, shows the finished report
        // updated the started one instead of adding another.
        assertEquals(started.get("otaId"), ota().get("otaId"));
        assertFalse(ota().get("canceled").getAsBoolean());

        tap(R.id.otaProgressNextButton);
        await(() -> screen() == R.id.otaSuccessFragment);
        tap(R.id.otaSuccessButton);
        // The success screen's button leads back to the My Buds screen.
        await(() -> screen() == R.id.teldeVikFragment);
    }

    @Test
    public void cancelFromProgressEndsAtMyBudsWithACancelReport() throws Exception {
        startFromTheFirmwareRow();
        tap(R.id.otaBenefitsStartButton);
        await(() -> screen() == R.id.otaPlugInCaseFragment);
        tap(R.id.otaPlugInCaseNextButton);
        // one task at a time from here, so that the transfer (a block a task) is still running
        step(() -> screen() == R.id.otaProgressFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        step(() -> toolbar.getMenu().findItem(R.id.menuToolbarCancel) != null);
        // performIdentifierAction fires the cancel item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.menuToolbarCancel, 0);
        // Still stepping one task at a time until the confirmation dialog shows, so the transfer
        // cannot finish in between.
        step(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the positive button the flow returns to My Buds; the canceled flag is awaited
        // separately because it may reach the server later.
        await(() -> screen() == R.id.teldeVikFragment);
        await(() -> ota() != null && ota().has("canceled"));
        assertTrue(ota().get("canceled").getAsBoolean());
        assertFalse(ota().get("succeeded").getAsBoolean());
        assertEquals("1.3.2", buds.getFirmwareVersion());
    }

    @Test
    public void flagOffHidesTheFirmwareRow() throws Exception {
        server.setFirmwareUpdateEnabled(false);
        openMyBuds();
        // the firmware check's answer has come back from the server
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Only the update row is gone; the plain version text stays visible.
        assertEquals(View.GONE, view(R.id.firmwareUpdateLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.firmwareVersionText).getVisibility());
    }

    /**
     * 0 stands for no current destination and matches no resource id, so awaits on a screen keep
     * waiting.
     */
    private int screen() {
        return nav.getCurrentDestination() == null ? 0 : nav.getCurrentDestination().getId();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Waits until the view exists and is shown, then clicks; the assertion fails if performClick
     * found no click listener to call.
     */
    private void tap(int id) {
        await(() -> view(id) != null && view(id).isShown());
        assertTrue(view(id).performClick());
    }

    /**
     * Null until the server holds any report for the left bud's serial; otherwise asserts exactly
     * one entry in its ota array and returns that entry.
     */
    private JsonObject ota() {
        JsonObject held = server.otaReport(buds.getLeftSerial());
        if (held == null) {
            return null;
        }
        assertEquals(1, held.getAsJsonArray("ota").size());
        return held.getAsJsonArray("ota").get(0).getAsJsonObject();
    }

    /** Runs the main looper's due tasks one at a time until the condition holds. */
    private static void step(BooleanSupplier condition) {
        // A 10 s wall-clock budget, after which the final assertion fails with "condition not
        // reached".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // With nothing due on the looper, sleeping 1 ms lets other threads post work instead
            // of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // An interruption becomes a test failure rather than being swallowed.
                    throw new AssertionError(e);
                }
            } else {
                // Exactly one task, so the condition is checked again after each.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
