package app.torvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.buds.StandInBuds;
import app.support.prefs.SupportPreferences;
import app.util.DialogFactory;
import app.transport.HearingTestSession;
import standin.cloud.CloudApiServer;

/**
 * The Ear ID hearing test as a user takes it on the Ear ID tab, setup complete and the stand-in
 * buds in range: from the intro to the result, whose audiogram and gains reach the buds and whose
 * report reaches the stand-in server, the left ear chosen tested first; then the profile on/off.
 */
@RunWith(RobolectricTestRunner.class)
public class EarIdTestJobTest {

    private CloudApiServer server;
    private StandInBuds buds;
    /**
     * Built only after the buds are connected, so the Ear ID tab opens against a live link; every
     * helper looks views up in it.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // the phone plays the screens' videos as 1 s clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        new SupportPreferences(RuntimeEnvironment.getApplication()).markSetupComplete();
        // an installed build of another version
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "4.0.1";
        buds = TestIQBudsApplication.buds;
        TestIQBudsApplication.budsHost.bringInRange();
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        // Besides the connected state, this waits for a battery level and the live basic payload,
        // so the screens built next have the buds' readings at hand.
        await(() -> TestIQBudsApplication.bluetoothService.connectionState == BluetoothService.CONNECTED
                && app.getConfiguration().getBatteryLevel() > 0 && app.getConfiguration().getLiveBasicPayload() != null);
        // setup() takes the activity through create, start and resume, and the tab is then chosen
        // through the bottom navigation, as a user's tap would choose it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_ear_id);
        idle();
    }

    @After
    public void stop() {
        TestIQBudsApplication.budsHost.takeOutOfRange();
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void introToResultThenProfileOffAndOn() throws Exception {
        // All three tests start here, so the session has begun and the buds have just reconnected
        // before the first question.
        openNoiseCheck();
        // the meter reads the buds' microphones (40/42 dB): quiet enough
        assertEquals(activity.getString(R.string.self_fit_noise_level_ok),
                ((TextView) activity.findViewById(R.id.noise_status_tv)).getText().toString());
        tap(R.id.next_btn);
        screen(TorvaNixAgeFragment.class);
        EditText age = activity.findViewById(R.id.age_edit_text);
        // With the field still empty, Done on the keyboard must keep the age screen and leave Next
        // hidden; only a typed age lets the flow go on.
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        screen(TorvaNixAgeFragment.class);
        assertEquals(View.GONE, activity.findViewById(R.id.next_btn).getVisibility());
        age.setText("30");
        tap(R.id.next_btn);
        answerUpToFamiliarisation();
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        tapOnTones(R.id.pre_test_button, R.id.next_btn);
        // the ear chosen, left, is the first one tested
        assertEquals(0, HearingTestSession.getInstance().events.stream()
                .filter(e -> e.event == HearingTestSession.EventType.NUH_EVENT_TONE).findFirst().get().side);
        tap(R.id.next_btn);
        screen(TorvaNixTestFragment.class);
        tapOnTones(R.id.test_button, R.id.next_btn);
        tap(R.id.next_btn);
        screen(TorvaNixResultFragment2.class);
        // the result video plays for 11.5 s, then the arcs and the buttons come
        for (int i = 0; i < 150 && activity.findViewById(R.id.next_btn).getVisibility() != View.VISIBLE; i++) {
            idle(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_btn).getVisibility());
        String left = buds.getLeftSerial();
        // The report on the server and profile mode 1 on the buds both arrive over the network or
        // the link after the result screen, so they are awaited rather than checked at once.
        await(() -> !server.selfFitResults(left).isEmpty() && buds.getProfileMode() == 1);
        // a tap on every tone: every threshold is the lowest level, 20 dB, on both ears
        byte[] audiogram = buds.getAudiogram();
        for (byte level : audiogram) {
            assertEquals(20, level);
        }
        assertFalse(java.util.Arrays.equals(new byte[16], buds.getCustomProfile()));
        JsonObject threshold = server.selfFitResults(left).get(0).getAsJsonObject("torvaNixData")
                .getAsJsonArray("hearingThresholds").get(0).getAsJsonObject();
        assertEquals("4.0.1", threshold.get("appVersion").getAsString());
        JsonObject stats = threshold.getAsJsonObject("stats");
        // These match the answers given in answerUpToFamiliarisation: female, a hearing aid used
        // before and the left ear. Only the birth date's length is checked, so the date derived
        // from age 30 is not pinned.
        assertEquals("F", stats.get("userGender").getAsString());
        assertEquals(8, stats.get("userBirthDate").getAsString().length());
        assertTrue(stats.get("userHearingAidExperience").getAsBoolean());
        assertEquals("L", stats.get("userBetterEar").getAsString());

        // home: the profile screen, Ear ID on; switched off and on again on the buds
        tap(R.id.next_btn);
        screen(TorvaNixOnOffFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        // The switch starts checked, matching profile mode 1 on the buds; after each tap the test
        // waits for the mode to flip, since the write goes over the link.
        SwitchCompat onOff = activity.findViewById(R.id.self_fit_on_off_switch);
        assertTrue(onOff.isChecked());
        tap(R.id.self_fit_on_off_switch);
        await(() -> buds.getProfileMode() == 0);
        tap(R.id.self_fit_on_off_switch);
        await(() -> buds.getProfileMode() == 1);
        // and the past result explained
        tap(R.id.self_fit_help_me_understand_this_button);
        screen(TorvaNixResultFragment.class);
    }

    @Test
    public void budsOutOfRangeEndTheRunningTest() throws Exception {
        openNoiseCheck();
        HearingTestSession session = HearingTestSession.getInstance();
        // At the noise check the session is paused; losing the buds must end it with
        // BLUETOOTH_LINK_LOST, show the test_terminated_on_disconnected dialog and clear the
        // paused flag.
        assertTrue(session.paused);

        TestIQBudsApplication.budsHost.takeOutOfRange();
        await(() -> !DialogFactory.isDialogAbsent(activity, "test_terminated_on_disconnected"));
        assertEquals(HearingTestSession.TerminationReason.BLUETOOTH_LINK_LOST, session.getTermination());
        assertFalse(session.paused);
    }

    @Test
    public void tonesNotHeardInTheFamiliarisationLeadToTheTipChange() throws Exception {
        openNoiseCheck();
        tap(R.id.next_btn);
        ((EditText) activity.findViewById(R.id.age_edit_text)).setText("30");
        tap(R.id.next_btn);
        answerUpToFamiliarisation();
        // The pre-test is started but no tone is answered; up to 200 rounds of at least 200 ms
        // give the app 40 s of looper time to reach HeartbeatWrongFragment.
        tap(R.id.pre_test_button);
        for (int i = 0; i < 200 && !(activity.getMainFragment() instanceof HeartbeatWrongFragment); i++) {
            idle(Duration.ofMillis(200));
        }
        screen(HeartbeatWrongFragment.class);
        tap(R.id.next_btn);
        screen(PreTestFragment.class);
    }

    /**
     * Checks the fragment before each answer, so a missing or reordered screen fails at its own
     * step; the answers are female, a hearing aid used before, no audiogram and the left ear.
     */
    private void answerUpToFamiliarisation() {
        screen(TorvaNixGenderFragment.class);
        tap(R.id.genderFemaleCheckBoxBtn);
        tap(R.id.next_btn);
        screen(HearingAidFragment.class);
        tap(R.id.hearingAidYesCheckBox);
        tap(R.id.nextButton);
        screen(AudiogramFragment.class);
        tap(R.id.audiogramNoCheckBox);
        tap(R.id.nextButton);
        screen(TorvaNixEarSelectFragment.class);
        // A lone ACTION_DOWN near the switch's top-left corner, with no ACTION_UP after it, sets
        // the choice.
        activity.findViewById(R.id.ear_multi_switch)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // Left
        tap(R.id.next_btn);
        screen(TorvaNixHeartbeatFragment.class);
        tap(R.id.next_btn);
        screen(PreTestFragment.class);
    }

    /** From the Ear ID tab's intro to the noise check, where the test session starts. */
    private void openNoiseCheck() throws Exception {
        screen(TorvaNixIntroFragment.class);
        tap(R.id.next_btn);
        screen(TorvaNixOnOffFragment.class);
        shadowOf(activity).clickMenuItem(R.id.menu_toolbar_recreate);
        idle();
        screen(StepProcessFragment.class);
        tap(R.id.next_btn);
        screen(ActivateFragment.class);
        // the activate button comes once the buds connect anew
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activateButton).getVisibility());
        // Waiting for DISCONNECTED before bringing the buds back makes the next link a new
        // connection rather than one that never dropped.
        TestIQBudsApplication.budsHost.takeOutOfRange();
        await(() -> TestIQBudsApplication.bluetoothService.connectionState == BluetoothService.DISCONNECTED);
        TestIQBudsApplication.budsHost.bringInRange();
        await(() -> activity.findViewById(R.id.activateButton).getVisibility() == View.VISIBLE);
        tap(R.id.activateButton);
        screen(TorvaNixNoiseFragment.class);
        idle(Duration.ofSeconds(2));
    }

    /**
     * Answers tones as they come: one tap at the start, then one more tap in any round of at least
     * 200 ms in which the session's count of NUH_EVENT_TONE events has grown. If two tones arrive
     * within one round, only one tap is sent and seen jumps by two. The loop stops once the done
     * view shows or after 120 s of real time, and the final assert fails the test in the second
     * case.
     */
    private void tapOnTones(int button, int done) {
        HearingTestSession session = HearingTestSession.getInstance();
        int seen = 0;
        tap(button);
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end
                && activity.findViewById(done).getVisibility() != View.VISIBLE; ) {
            idle(Duration.ofMillis(200));
            long tones = session.events.stream().filter(e -> e.event == HearingTestSession.EventType.NUH_EVENT_TONE).count();
            if (tones > seen) {
                seen = (int) tones;
                tap(button);
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(done).getVisibility());
    }

    private void screen(Class<? extends Fragment> expected) {
        Fragment shown = activity.getMainFragment();
        assertNotNull(shown);
        assertEquals(expected, shown.getClass());
    }

    /**
     * The 100 ms of looper time after each click lets the click's posted work, such as a fragment
     * change, run before the next check.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        idle(Duration.ofMillis(100));
    }

    /**
     * Advances the looper clock by the duration, sleeps 20 ms of real time so the link's thread
     * can post replies, then runs those posts that are already due without moving the clock
     * further.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 15 s of real time, each round moving the looper clock by at least 100 ms;
     * the condition is tested once more after the deadline, so a late success still passes.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
