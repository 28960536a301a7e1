/*
 * Runs the full app as TestIQBudsApplication starts it. Each test opens Learn once the bound
 * service has connected to StandInBuds, then works the screens through real views: clicks by id,
 * list rows found by their text, and touch events on the demo's circular slider. Progress is
 * checked on the buds' own state (live basic bytes, live EQ, Tap-Touch) and on the shown fragment
 * or navigation destination. Actions are followed by idling the main looper's clock, because link
 * replies and delayed screen work arrive through it; idleUntil turns each expectation into a
 * polled wait with a wall-clock limit.
 */
package com.mimero.iqbudsapp.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.view.DemoCircularSlider;

import app.demo.DemoSincFragment;
import app.demo.DemoVideoFragment;
import app.demo.DemoWorldFragment;
import app.buds.StandInBuds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * My Buds, Learn, Demo with the stand-in buds: the demo's sliders reach the buds, and leaving it
 * or a ringing call gives the buds back their settings and Tap-Touch; older buds get the
 * update-required screen. Learn's rows open their screens, and Back leaves the charge screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoJobTest {

    /**
     * Robolectric creates a fresh application for each test, so this picks up that test's buds.
     */
    private final StandInBuds buds = TestIQBudsApplication.buds;
    /**
     * Set by openDemo and kept so that the first test can drive the demo's end of life itself.
     */
    private ActivityController<DemoActivity> demoController;

    @Test
    public void demoDrivesTheBudsAndLeavingRestoresThem() throws Exception {
        DemoActivity demo = openDemo();
        // Both snapshots are taken before startDemo resets the buds, so they can be compared after
        // leaving the demo.
        byte[] basicBefore = buds.getLiveBasic();
        byte[] eqBefore = buds.getLiveEq();

        DemoActivity activity = startDemo(demo, basicBefore);
        click(activity, R.id.button_next);                       // volume screen
        idleUntil(() -> current(activity) instanceof DemoWorldFragment);

        // The World volume is read from byte 0 of the live basic bytes, and each drag is confirmed
        // by a change there rather than by a fixed value.
        byte worldReset = buds.getLiveBasic()[0];
        drag(activity, 1f);                                       // world volume up to the top
        idleUntil(() -> buds.getLiveBasic()[0] != worldReset);
        byte worldUp = buds.getLiveBasic()[0];
        // Dragging back to a tenth of the arc must change the value again.
        drag(activity, 0.1f);
        idleUntil(() -> buds.getLiveBasic()[0] != worldUp);

        // The steps follow the card's text changes: next, next, World off, World on, finish.
        click(activity, R.id.button_next);
        click(activity, R.id.button_next);
        tapCentre(activity);
        tapCentre(activity);
        click(activity, R.id.button_next);
        idleUntil(() -> current(activity) instanceof DemoSincFragment);

        drag(activity, 0.9f);                                    // SINC up past its minimum position
        // The SINC level is in byte 1, and 4 is the value this drag is expected to produce.
        idleUntil(() -> buds.getLiveBasic()[1] == 4);
        tapCentre(activity);                                     // SINC off
        // The top bit of byte 1 is SINC's mute flag, as LiveBasicPayloadTest reads it.
        idleUntil(() -> (buds.getLiveBasic()[1] & 0x80) != 0);
        // Tap-Touch stays off while the demo runs.
        assertFalse(buds.isTapTouchEnabled());

        click(activity, R.id.button_next);
        idleUntil(() -> current(activity) instanceof DemoVideoFragment);
        click(activity, R.id.demoVideoContinueButton);
        // The video's continue button finishes the demo.
        assertTrue(activity.isFinishing());
        demoController.pause().stop().destroy();                 // the system ends the finished activity
        // The buds are restored as the demo is torn down: Tap-Touch returns and the basic bytes
        // match the snapshot. The EQ is compared only after that wait.
        idleUntil(() -> buds.isTapTouchEnabled() && java.util.Arrays.equals(basicBefore, buds.getLiveBasic()));
        assertArrayEquals(eqBefore, buds.getLiveEq());
    }

    @Test
    public void aRingingCallRestoresTheBuds() throws Exception {
        DemoActivity demo = openDemo();
        byte[] basicBefore = buds.getLiveBasic();
        DemoActivity activity = startDemo(demo, basicBefore);
        click(activity, R.id.button_next);
        idleUntil(() -> current(activity) instanceof DemoWorldFragment);
        // World volume is left raised so that the restore has something to undo.
        drag(activity, 1f);

        // Sent through the application in the form of the system's phone-state broadcast, with the
        // ringing state as its extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // The buds must be restored before the interruption dialog is looked for.
        idleUntil(() -> buds.isTapTouchEnabled() && java.util.Arrays.equals(basicBefore, buds.getLiveBasic()));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("demo_interrupted") != null);
        // The dialog fragment is found by its tag, and its positive button is pressed.
        androidx.fragment.app.DialogFragment dialog =
                (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("demo_interrupted");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);                        // OK closes the demo
    }

    @Test
    public void olderBudsGetTheUpdateRequiredScreen() throws Exception {
        // This is set before openLearn brings the buds into range, so the connection's startup
        // read sees the older version.
        buds.setProtocolVersion(7);
        MainActivity main = openLearn();
        clickRow(main, R.string.my_buds_learn_option_demo);
        idleUntil(() -> destination(main) == R.id.firmwareUpdateRequiredFragment);
        // No DemoActivity is started for these buds; the update-required destination is shown
        // instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void learnRowsOpenTheirScreens() throws Exception {
        MainActivity main = openLearn();
        // Support is clicked by its view id, not found as a list row.
        main.findViewById(R.id.teldeVikLearnSupport).performClick();
        idleUntil(() -> destination(main) == R.id.supportFragment);
        // Popping the back stack returns to Learn before the next row is tried.
        Navigation.findNavController(main, R.id.teldeVikNavHostFragment).popBackStack();
        idleUntil(() -> destination(main) == R.id.teldeVikLearnFragment);

        clickRow(main, R.string.my_buds_learn_option_legal);
        idleUntil(() -> destination(main) == R.id.legalFragment);
        // When opened from Learn, the legal screen hides its continue button.
        assertEquals(View.GONE, main.findViewById(R.id.continueButton).getVisibility());
        Navigation.findNavController(main, R.id.teldeVikNavHostFragment).popBackStack();
        idleUntil(() -> destination(main) == R.id.teldeVikLearnFragment);

        clickRow(main, R.string.my_buds_learn_option_charge);
        idleUntil(() -> destination(main) == R.id.chargeBudsFragment);
        click(main, R.id.buttonView);
        idleUntil(() -> destination(main) == R.id.chargeCaseFragment);
        main.getOnBackPressedDispatcher().onBackPressed();       // Back, Back: the charge screens lead back to Learn
        idleUntil(() -> destination(main) == R.id.chargeBudsFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        idleUntil(() -> destination(main) == R.id.teldeVikLearnFragment);
    }

    private MainActivity openLearn() throws Exception {
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        // setup takes the activity through create, start and resume before the buds come into
        // range.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestIQBudsApplication.budsHost.bringInRange();
        // The service's state alone is not enough here; the screen must also have hidden its
        // disconnected view.
        idleUntil(() -> service.connectionState == BluetoothService.CONNECTED
                && main.findViewById(R.id.disconnectedView).getVisibility() == View.GONE);
        clickRow(main, R.string.my_buds_option_learn);
        idleUntil(() -> destination(main) == R.id.teldeVikLearnFragment);
        return main;
    }

    /** Learn, Demo: the phone permission is asked first, then the intro shows. */
    private DemoActivity openDemo() throws Exception {
        MainActivity main = openLearn();
        clickRow(main, R.string.my_buds_learn_option_demo);
        // Robolectric records the started intent instead of launching it, so the demo is built
        // here from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DemoActivity.class.getName(), intent.getComponent().getClassName());
        demoController = Robolectric.buildActivity(DemoActivity.class, intent).setup();
        // As the window manager does on a phone, the window is shown: Robolectric leaves it GONE,
        // and the World step's card changes (layout transitions) run only in a shown window.
        Object root = demoController.get().getWindow().getDecorView().getViewRootImpl();
        // The method is called by reflection because ViewRootImpl is a hidden platform class.
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        return demoController.get();
    }

    private DemoActivity startDemo(DemoActivity activity, byte[] basicBefore) throws Exception {
        // The permission is granted before the button is tapped, so the request is already
        // satisfied and the intro follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(activity, R.id.permissionButton);
        idleUntil(() -> activity.findViewById(R.id.button_next) != null);
        click(activity, R.id.button_next);                       // intro: continue
        // Reset to default: World volume at its middle, SINC 0 and on; Tap-Touch off.
        idleUntil(() -> !buds.isTapTouchEnabled() && buds.getLiveBasic()[1] == 0);
        // The snapshot's SINC byte must differ from the reset value 0. Otherwise the wait above
        // could pass without any reset, and the restore checks would prove nothing.
        assertTrue(basicBefore[1] != 0);
        return activity;
    }

    private static Fragment current(DemoActivity activity) {
        // The demo's steps are fragments in a single container, so the fragment currently in it
        // identifies the step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.demoFragmentContainer);
    }

    private static int destination(MainActivity main) {
        // Destination ids from the main navigation host let the tests wait for screen changes.
        return Navigation.findNavController(main, R.id.teldeVikNavHostFragment).getCurrentDestination().getId();
    }

    private static void click(android.app.Activity activity, int id) throws Exception {
        // Waits for the view to exist, then idles one second of looper time before and after the
        // click so pending transitions and the resulting link traffic run.
        idleUntil(() -> activity.findViewById(id) != null);
        idleFor(1000);
        activity.findViewById(id).performClick();
        idleFor(1000);
    }

    /** Taps the row whose text is the given string in the visible list. */
    private static void clickRow(MainActivity main, int text) throws Exception {
        // row and scroll are one-element arrays because the lambda below can only capture
        // effectively final locals.
        String label = main.getString(text);
        View[] row = new View[1];
        int[] scroll = {0};
        idleUntil(() -> {
            row[0] = findRow(main.getWindow().getDecorView(), label);
            RecyclerView list = main.findViewById(R.id.teldeVikLearnOptionsRecycler);
            if (row[0] == null && list != null && list.getAdapter() != null) {
                // While the row is not found, the list scrolls to the next position, cycling
                // modulo the item count; with 4 items the positions go 0, 1, 2, 3, 0 and so on.
                // Each poll's idle then lays the list out again.
                list.scrollToPosition(scroll[0]++ % list.getAdapter().getItemCount());
            }
            return row[0] != null;
        });
        row[0].performClick();
        // Idles half a second so the navigation triggered by the tap can run.
        idleFor(500);
    }

    private static View findRow(View view, String label) {
        // A TextView with exactly the label is climbed up to the child directly under a
        // RecyclerView, and that child is the row that gets clicked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Matching text outside a RecyclerView gives null, so the search carries on with the
            // next sibling.
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findRow(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Drags the demo slider's pointer along its arc from the start to the given fraction. */
    private static void drag(DemoActivity activity, float to) throws Exception {
        DemoCircularSlider slider = activity.findViewById(R.id.demo_slider);
        float cx = slider.getWidth() / 2f, cy = slider.getHeight() / 2f;
        // The radius is 90% of the smaller half-size, which keeps every point inside the view.
        float r = Math.min(cx, cy) * 0.9f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Eleven points sweep clockwise from 135° by 270*to degrees in tenths. With to = 1
            // they run from 135° to 405°, the full 270°; with to = 0.1 they end at 162°. Screen y
            // grows downward, so 135° is at the lower left.
            double angle = Math.toRadians(135 + 270 * to * i / 10f);
            // The first point presses down and the rest move, all sharing the down time t with
            // event times one millisecond apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), 0));
        }
        // The release is directly below the centre, at 90°, which lies outside the swept 135° to
        // 405° range.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, cx, cy + r, 0));
        idleFor(1000);
    }

    private static void tapCentre(DemoActivity activity) throws Exception {
        DemoCircularSlider slider = activity.findViewById(R.id.demo_slider);
        float cx = slider.getWidth() / 2f, cy = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the centre, 1 ms apart, with no movement in between.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, cx, cy, 0));
        idleFor(1000);
    }

    private static void idleFor(long millis) {
        // Runs the main looper while advancing its clock, so posts that fall due within that span
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Link events come from the link's thread through the main looper. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds of wall-clock time, separate from the looper time advanced on each loop.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            // Each poll advances 100 ms of looper time, so delayed posts and polls on the looper's
            // clock make progress between checks.
            idleFor(100);
        }
    }
}
