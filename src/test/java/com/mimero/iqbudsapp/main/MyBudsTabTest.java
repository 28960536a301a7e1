package com.mimero.iqbudsapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The main screen opens on the My Buds tab, whose home shows the stand-in buds as the app reads
 * them, and shows them disconnected once they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBudsTabTest {

    @Test
    public void myBudsShowsTheBudsInRangeAndTheirLoss() throws Exception {
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestIQBudsApplication.budsHost.bringInRange();
        idleUntil(() -> service.connectionState == BluetoothService.CONNECTED
                && activity.findViewById(R.id.disconnectedView).getVisibility() == View.GONE);

        assertEquals(R.id.navigation_my_buds, activity.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.bottomNavigation).getSelectedItemId());
        assertEquals("BOOST", text(activity, R.id.budsNameText));
        assertEquals(TestIQBudsApplication.buds.getBatteryLevel() + "%", text(activity, R.id.batteryText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectedLayout).getVisibility());

        TestIQBudsApplication.budsHost.takeOutOfRange();
        idleUntil(() -> activity.findViewById(R.id.disconnectedView).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.connectedLayout).getVisibility());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Link events come from the link's thread through the main looper. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
