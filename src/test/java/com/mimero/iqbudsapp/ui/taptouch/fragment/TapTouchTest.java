package com.mimero.iqbudsapp.ui.taptouch.fragment;

import static start.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.mimero.iqbudsapp.ui.common.fragment.WebViewFragment;

import app.buds.StandInBuds;
import pages.TapTouchPageFragment;
import standin.cloud.CloudApiServer;

/**
 * Tap-Touch from the My Buds tab with the stand-in buds in range: a function picked for the right
 * bud's double tap, the global switch and the reset reach the buds; buds below protocol 3 get the
 * firmware-update-required screen instead, whose "Show me how" opens the firmware update manual.
 */
@RunWith(RobolectricTestRunner.class)
public class TapTouchTest {

    /**
     * Arguments to StandInBuds.getTapTouchFunction in the order side, gesture and state, followed
     * by function values it returns.
     */
    private static final int RIGHT = 1;
    private static final int DOUBLE_TAP = 2;
    private static final int IDLE = 1;
    private static final int AUDIO_PLAYING = 5;
    private static final int NEXT_TRACK = 8;
    private static final int VOLUME_UP = 13;

    private CloudApiServer server;
    private StandInBuds buds;

    @Before
    public void start() throws Exception {
        server = CloudApiServer.start(0);
        // The endpoint property is set before any activity is built and is cleared again in
        // stop().
        System.setProperty("cloud.api.endpoint", server.url());
        buds = TestIQBudsApplication.buds;
    }

    @After
    public void stop() {
        // Buds leave range before the server stops, because the shared budsHost must start the
        // next test out of range.
        TestIQBudsApplication.budsHost.takeOutOfRange();
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void rightDoubleTapSwitchAndResetReachTheBuds() throws Exception {
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = openTapTouch(app);
        assertEquals(R.id.tapTouchFragment, currentDestination(activity));
        // a second visit shows the buds' pages again
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tapOption(activity, app);
        // Fetched after the second visit, since the page fragments live in the child manager of
        // the Tap-Touch screen now shown.
        FragmentManager navHost = navHost(activity);
        assertEquals(R.id.tapTouchFragment, currentDestination(activity));
        // A second of looper time lets the pages fill from the buds before any row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the right bud, its double tap row, then volume up from the row's functions
        activity.findViewById(R.id.rightBudLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second child of the right page's action list is the double tap row.
        ViewGroup doubleTap = (ViewGroup) rightPage(navHost).<ViewGroup>findViewById(R.id.tapTouchPageActions).getChildAt(1);
        doubleTap.findViewById(R.id.tapTouchActionRow).performClick();
        // Clicking the row shows its function options; clickText picks the one whose text is the
        // volume up label.
        clickText(doubleTap.findViewById(R.id.tapTouchFunctionOptions), app.getString(R.string.tap_touch_function_volume_up));
        // A single pick sets the function for both the IDLE and AUDIO_PLAYING states of the right
        // bud's double tap.
        await(() -> buds.getTapTouchFunction(RIGHT, DOUBLE_TAP, IDLE) == VOLUME_UP
                && buds.getTapTouchFunction(RIGHT, DOUBLE_TAP, AUDIO_PLAYING) == VOLUME_UP);
        // The option list collapses once a function is picked.
        assertEquals(View.GONE, doubleTap.findViewById(R.id.tapTouchFunctionOptions).getVisibility());

        // the switch is checked while Tap-Touch is off
        Switch off = activity.findViewById(R.id.tapTouchSwitch);
        off.setChecked(true);
        await(() -> !buds.isTapTouchEnabled());
        // The disabled layout shows while the switch is checked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tapTouchDisabledLayout).getVisibility());
        off.setChecked(false);
        await(buds::isTapTouchEnabled);

        shadowOf(activity).clickMenuItem(R.id.menuToolbarReset);
        // After the toolbar reset, the right double tap returns to NEXT_TRACK on the buds.
        await(() -> buds.getTapTouchFunction(RIGHT, DOUBLE_TAP, IDLE) == NEXT_TRACK);
        // the page shows the buds' defaults again once they are read back
        String next = app.getString(R.string.tap_touch_function_next_track);
        // Re-reads the right page on every poll until the row's function label shows the next
        // track text.
        await(() -> next.equals(((TextView) ((ViewGroup) rightPage(navHost).<ViewGroup>findViewById(R.id.tapTouchPageActions)
                .getChildAt(1)).findViewById(R.id.tapTouchActionFunction)).getText().toString()));
    }

    @Test
    public void budsBelowProtocolThreeGetTheUpdateRequiredScreen() throws Exception {
        // Set before openTapTouch brings the buds in range, so the version is in place when they
        // connect.
        buds.setProtocolVersion(2);
        MainActivity activity = openTapTouch((IQBudsApplication) RuntimeEnvironment.getApplication());
        // With version 2, the Tap-Touch option leads to the update-required destination instead of
        // the Tap-Touch screen.
        assertEquals(R.id.firmwareUpdateRequiredFragment, currentDestination(activity));
        // "Show me how": the firmware update manual for buds other than Max
        activity.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The manual opens as the activity's main fragment, with the same url argument as the
        // companion's firmware update manual arguments.
        assertTrue(activity.getMainFragment() instanceof WebViewFragment);
        assertEquals(WebViewFragment.WebViewFragmentCompanion.getFirmwareUpdateManualArgs().getString("url"),
                activity.getMainFragment().requireArguments().getString("url"));
    }

    /** Starts the main screen (on My Buds) with the buds in range and taps the Tap-Touch option. */
    private MainActivity openTapTouch(IQBudsApplication app) throws Exception {
        TestIQBudsApplication.budsHost.bringInRange();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both a CONNECTED link and a non-null current location in the app's
        // configuration before the option is tapped.
        await(() -> TestIQBudsApplication.bluetoothService.connectionState == BluetoothService.CONNECTED
                && app.getConfiguration().getCurrentLocation() != null);
        tapOption(activity, app);
        return activity;
    }

    private static void tapOption(MainActivity activity, IQBudsApplication app) {
        // Searches the whole window for the option's label, then climbs from it to the row that is
        // a direct child of the RecyclerView and clicks that row.
        View option = find(activity.getWindow().getDecorView(), app.getString(R.string.my_buds_option_tap_touch));
        while (!(option.getParent() instanceof RecyclerView)) {
            option = (View) option.getParent();
        }
        option.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragments of the Tap-Touch screen in the My Buds graph's host: its two pages. */
    private static FragmentManager navHost(MainActivity activity) {
        // Goes from the main fragment to its nav host by id, then to that host's current
        // destination fragment, whose child manager holds the pages.
        return activity.getMainFragment().getChildFragmentManager().findFragmentById(R.id.teldeVikNavHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
    }

    private static int currentDestination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.teldeVikNavHostFragment).getCurrentDestination().getId();
    }

    private static View find(View view, String text) {
        // Searches depth first and returns the first TextView whose text equals the label exactly,
        // or null where none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View rightPage(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // The page whose left argument is false belongs to the right bud; the method returns
            // its view, not the fragment.
            if (fragment instanceof TapTouchPageFragment && !fragment.requireArguments().getBoolean("left")) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no right page");
    }

    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to TextView; the first child with matching text is clicked, and
            // a missing option fails the test.
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
