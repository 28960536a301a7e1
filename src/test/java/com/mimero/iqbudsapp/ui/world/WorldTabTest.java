package com.mimero.iqbudsapp.ui.world;

import static start.Await.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import app.buds.StandInBuds;
import app.locationselector.LocationReorderCallback;
import app.support.prefs.SupportPreferences;

/**
 * The World tab of the main screen, set up and with the stand-in buds in range: each change on it
 * reaches the buds, and the screen shows what the buds hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WorldTabTest {

    private final StandInBuds buds = TestIQBudsApplication.buds;
    private MainActivity activity;

    @Test
    public void worldVolumeOnOffAndEqPresetGoToTheBuds() throws Exception {
        // Protocol 9 opens the full tab; the Focus test opens it with 6.
        openWorldTab(9);

        View volume = activity.findViewById(R.id.volumeSlider);
        drag(volume, 5);
        // Slider position 5 is awaited as 74 in the low seven bits of the first live basic byte,
        // with the label -5; the top bit is masked off because the switch tapped next sets it.
        await(() -> (buds.getLiveBasic()[0] & 0x7F) == 74);
        assertEquals("-5", text(R.id.volumeLabel));

        volume.findViewById(R.id.circularSliderSwitch).performClick();
        await(() -> (buds.getLiveBasic()[0] & 0x80) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.worldOffHelpText).getVisibility());
        volume.findViewById(R.id.circularSliderSwitch).performClick();
        await(() -> buds.getLiveBasic()[0] == 74);

        click("EQ");
        View eq = activity.findViewById(R.id.worldEqSlider);
        // The EQ slider's switch is turned on before the drag; the bytes awaited are preset 2 read
        // from the resources, and the label is the third entry of world_eq_slider_label.
        eq.findViewById(R.id.circularSliderSwitch).performClick();
        drag(eq, 2);
        byte[] preset = preset(2);
        await(() -> Arrays.equals(preset, buds.getLiveEq()));
        assertEquals(activity.getResources().getStringArray(R.array.world_eq_slider_label)[2], text(R.id.worldEqLabel));
    }

    @Test
    public void aLocationIsChosenFavouredReorderedAndReset() throws Exception {
        openWorldTab(9);
        activity.findViewById(R.id.locationSelectorButton).performClick();
        idle();

        click("Street");
        await(() -> buds.getCurrentLocation() == 1);
        RecyclerView list = activity.findViewById(R.id.locationList);
        // getChildAt counts rows laid out on screen, not adapter positions; after the tap the buds
        // are expected to hold favourites 0 and 3.
        list.getChildAt(3).findViewById(R.id.locationSelectorItemFavouriteButton).performClick();
        await(() -> Arrays.equals(new byte[]{0, 3}, buds.getFavourites()));
        idle();

        // The reorder callback is called directly, moving the first row onto the second, so the
        // stored preset order swaps its first two indices to 1, 0, 2, 3.
        new LocationReorderCallback((app.locationselector.LocationSelectorAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertArrayEquals(new int[]{1, 0, 2, 3}, new SupportPreferences(activity).getPresetOrderIndex());

        // the World volume of Street changes, and the reset brings the buds' and the screen's back
        click("Volume");
        // Position 20 is the far end of the arc, awaited as 127; the reset must then bring the
        // buds back to 0x6A and the label back to N.
        drag(activity.findViewById(R.id.volumeSlider), 20);
        await(() -> buds.getLiveBasic()[0] == 127);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuWorldReset));
        await(() -> buds.getLiveBasic()[0] == 0x6A);
        await(() -> "N".contentEquals(text(R.id.volumeLabel)));
    }

    @Test
    public void focusBelowProtocol7OpensTheUpdateRequiredScreen() throws Exception {
        openWorldTab(6);

        click("Focus");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.updateButton).getVisibility());
        assertNull(activity.findViewById(R.id.focusSwitch));
    }

    /** Setup complete, the buds connected, the World tab selected and its tutorial passed with Next. */
    private void openWorldTab(int protocolVersion) throws Exception {
        // Setup is marked complete and the protocol version set before the buds come into range;
        // the looper is idled first so work already posted runs before the link starts.
        new SupportPreferences(RuntimeEnvironment.getApplication()).markSetupComplete();
        buds.setProtocolVersion(protocolVersion);
        shadowOf(Looper.getMainLooper()).idle();
        TestIQBudsApplication.budsHost.bringInRange();
        await(() -> TestIQBudsApplication.bluetoothService.connectionState == BluetoothService.CONNECTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_world);
        idle();
        activity.findViewById(R.id.tutorialNextButton).performClick();
        idle();
    }

    /** Moves the slider's pointer to the position and lets go, as a finger on its arc does. */
    private static void drag(View switchSlider, int position) {
        // The touch point lies on a circle around the slider's centre whose radius is half the
        // height less 10 px, at 135° plus 13.5° per position: position 5 gives 202.5°, and
        // position 20 gives 405°, the same as 45°. Screen y grows downward, so 135° lies lower
        // left.
        View slider = switchSlider.findViewById(R.id.circularSlider);
        float radius = slider.getHeight() / 2f - 10;
        double angle = Math.toRadians(135 + position * 270.0 / 20);
        float x = (float) (slider.getWidth() / 2f + radius * Math.cos(angle));
        float y = (float) (slider.getHeight() / 2f + radius * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads entry index of live_eq_presets, a typed array of array resource ids, and narrows each
     * int level to a byte, so values outside -128 to 127 wrap; the typed array is recycled once
     * its id is read.
     */
    private byte[] preset(int index) {
        TypedArray presets = activity.getResources().obtainTypedArray(R.array.live_eq_presets);
        int[] levels = activity.getResources().getIntArray(presets.getResourceId(index, 0));
        presets.recycle();
        byte[] bytes = new byte[levels.length];
        for (int i = 0; i < levels.length; i++) {
            bytes[i] = (byte) levels[i];
        }
        return bytes;
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** Taps the card or row that shows the text. */
    private void click(String text) throws InterruptedException {
        idle();
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Searches depth-first in child order; a view that is not VISIBLE hides its whole subtree, and
     * the text must match the shown characters exactly.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Five rounds of a 10 ms real sleep and 200 ms of looper time, 1 s of looper time in all, with
     * gaps between rounds for the link's thread to post replies.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The link runs on its own thread; its replies reach the app through the main looper. */}
