package com.mimero.iqbudsapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.ui.common.customview.ConnectingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen opens on the My Buds tab, whose home shows the stand-in buds as the app reads
 * them; Info shows their serials and closes when they leave, and the home shows them disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBudsTabTest {

    @Test
    public void myBudsShowsTheBudsInRangeAndTheirLoss() throws Exception {
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        // an installed build of another version
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // versionName and the long version code together make the version line checked below as
        // Version 4.0.1 (1001).
        installed.versionName = "4.0.1";
        installed.setLongVersionCode(1001);
        // The activity exists before the buds come into range, so the home has to update as the
        // connection arrives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestIQBudsApplication.budsHost.bringInRange();
        // This waits for the home to hide its disconnected view as well as for the service, so the
        // view checks below see the connected layout.
        idleUntil(() -> service.connectionState == BluetoothService.CONNECTED
                && activity.findViewById(R.id.disconnectedView).getVisibility() == View.GONE);

        assertEquals(R.id.navigation_my_buds, activity.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.bottomNavigation).getSelectedItemId());
        assertEquals("BOOST", text(activity, R.id.budsNameText));
        assertEquals(TestIQBudsApplication.buds.getBatteryLevel() + "%", text(activity, R.id.batteryText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectedLayout).getVisibility());
        assertEquals("Version 4.0.1 (1001)", text(activity, R.id.appVersionText));

        shadowOf(activity).clickMenuItem(R.id.menuToolbarInfo);
        // The whole window is searched, first waiting for the right serial's text, then checking
        // the left one's in the same tree.
        idleUntil(() -> texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains("R0001"));
        assertTrue(texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains("L0001"));

        TestIQBudsApplication.budsHost.takeOutOfRange();
        // Losing the buds must close Info: the nav host is back on teldeVikFragment, and the home
        // shows its disconnected view with the connected layout invisible, not gone.
        idleUntil(() -> activity.findViewById(R.id.disconnectedView) != null
                && activity.findViewById(R.id.disconnectedView).getVisibility() == View.VISIBLE);
        assertEquals(R.id.teldeVikFragment,
                Navigation.findNavController(activity, R.id.teldeVikNavHostFragment).getCurrentDestination().getId());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.connectedLayout).getVisibility());

        // Back on the home leaves the app
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConnectingAnimationRunsOnlyWhileItsViewIsShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = (ViewGroup) activity.findViewById(R.id.connectingView).getParent();
        // Built from an empty attribute set, then attached and detached once with its invalidation
        // flag cleared, so any invalidation in the next second of looper time would come from an
        // animation still running while detached.
        View connecting = new ConnectingView(activity, Robolectric.buildAttributeSet().build());
        home.addView(connecting);
        home.removeView(connecting);
        shadowOf(connecting).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(connecting).wasInvalidated());
        // Attached again, the view must invalidate within a second of looper time.
        home.addView(connecting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(connecting).wasInvalidated());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first, appending each visible TextView's text to into and returning
     * that same list; each view's own visibility is checked, not its parents'.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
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
