package equalizer;

import static start.Await.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.buds.StandInBuds;
import app.util.PreferenceStore;
import standin.cloud.CloudApiServer;

/**
 * The Personal Profile tab of the main screen with classic buds in range (they hold a left and a
 * right profile): presets, volume, reset and the on/off arc reach the stand-in buds, and the first
 * visit's tutorial runs on the tab itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTabTest {

    private CloudApiServer server;
    private IQBudsApplication app;
    private StandInBuds buds;

    @BeforeClass
    public static void classicBuds() {
        // Holds for every test in this class and is cleared once all of them have run, so other
        // test classes keep the default buds.
        System.setProperty("start.buds", "IQbuds");
    }

    @AfterClass
    public static void defaultBuds() {
        System.clearProperty("start.buds");
    }

    @Before
    public void start() throws Exception {
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        buds = TestIQBudsApplication.buds;
    }

    @After
    public void stop() {
        TestIQBudsApplication.budsHost.takeOutOfRange();
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void presetsVolumeResetAndOnOffReachTheBuds() throws Exception {
        PreferenceStore.setShowPersonalOverview(app, false); // the tutorial was seen before
        MainActivity activity = openPersonalProfileTab();

        // Both changes are made before a single await: the left side gets the high-tones preset at
        // the unchanged volume 63, and the right side's volume byte, at index 11, becomes 100.
        activity.findViewById(R.id.left_preset_4).performClick();
        ((SeekBar) activity.findViewById(R.id.rightVolumeVerticalSeekBar)).setProgress(100);
        await(() -> Arrays.equals(profile(R.array.profile_preset_high_tones, 63), buds.getLeftProfile())
                && buds.getRightProfile()[11] == 100);
        // The indicator shows a label for the level, not the raw byte.
        assertEquals("+3", ((TextView) activity.findViewById(R.id.rightVolumeIndicator)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menuToolbarReset);
        // Reset puts both sides back to the balanced preset at volume 63.
        byte[] defaults = profile(R.array.profile_preset_balanced, 63);
        await(() -> Arrays.equals(defaults, buds.getLeftProfile()) && Arrays.equals(defaults, buds.getRightProfile()));

        // off sets the mute bit on both sides and disables the presets; on clears it again
        View arc = activity.findViewById(R.id.balanceControlTripleArc);
        arc.performClick();
        // 0xBF is 63 with the top bit, 128, added, which gives 191; the cast lets the int literal
        // compare with the signed byte, which reads as -65.
        await(() -> buds.getLeftProfile()[11] == (byte) 0xBF && buds.getRightProfile()[11] == (byte) 0xBF);
        // Presets are disabled while the tab is off.
        assertTrue(!activity.findViewById(R.id.left_preset_1).isEnabled());
        arc.performClick();
        await(() -> buds.getLeftProfile()[11] == 63 && buds.getRightProfile()[11] == 63);
        // After turning on, the right profile equals the full defaults again, so off and on leave
        // the bands untouched.
        assertArrayEquals(defaults, buds.getRightProfile());
    }

    @Test
    public void firstVisitTutorialStaysOnTheTab() throws Exception {
        // This test skips setShowPersonalOverview(false), so the first-visit tutorial runs.
        MainActivity activity = openPersonalProfileTab();
        View overlay = activity.findViewById(R.id.mainLoadingOverlay);
        assertTrue(activity.getMainFragment() instanceof PersonalProfileFragment);
        // The loading overlay stays visible during the tutorial and disappears after the second
        // tooltip.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        assertEquals(app.getString(R.string.tutorial_personal_profile_1), tapTooltip());
        assertEquals(app.getString(R.string.tutorial_personal_profile_2), tapTooltip());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(activity.getMainFragment() instanceof PersonalProfileFragment);
    }

    private MainActivity openPersonalProfileTab() throws Exception {
        TestIQBudsApplication.budsHost.bringInRange();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is selected only once the right profile payload has been read.
        await(() -> app.getConfiguration().getRightProfilePayload() != null);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_personal_profile);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Taps the tooltip on screen once it takes touches, and returns its text. */
    private String tapTooltip() {
        // Lets the tooltip show and become ready for touches before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The text is taken before the tap, which moves on to the next tooltip or ends the
        // tutorial.
        String text = ((TextView) popup.getContentView()).getText().toString();
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (5, 5) on the popup's root view counts as the tap, and a second of
        // idling afterwards lets the next step show.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text;
    }

    /** The profile bytes of a preset: its 11 bands and the volume. */
    private byte[] profile(int presetRes, int volume) {
        int[] bands = app.getResources().getIntArray(presetRes);
        // The array is one byte longer than the band list: 11 bands give 12 bytes, with the volume
        // at index 11; each int is narrowed to its low 8 bits.
        byte[] profile = new byte[bands.length + 1];
        for (int i = 0; i < bands.length; i++) {
            profile[i] = (byte) bands[i];
        }
        profile[bands.length] = (byte) volume;
        return profile;
    }
}
