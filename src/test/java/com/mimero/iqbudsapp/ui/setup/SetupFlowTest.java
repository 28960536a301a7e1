/*
 * Walks the setup activity's navigation graph screen by screen, asserting the destination after
 * each step, with a fresh CloudApiServer per test receiving the registration. The before step
 * starts the server, points cloud.api.endpoint at it, grants fine location, marks its permission
 * screen as shown and switches location on; each test then places the buds through budsHost before
 * startSetup builds SetupActivity. view() looks in the nav host's primary fragment and, failing
 * that, in a resumed child page, and click() asserts the view is enabled, clicks it and runs the
 * main looper until idle, so the next assertion sees the new screen.
 */
package com.mimero.iqbudsapp.ui.setup;

import static start.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonObject;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.ui.setup.activity.SetupActivity;
import com.mimero.iqbudsapp.ui.splash.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.support.prefs.SupportPreferences;
import standin.cloud.CloudApiServer;

/**
 * The first-time setup as a new user goes through it, in SetupActivity's nav graph under the
 * manifest's application: the stand-in buds are in range but not yet paired with the phone, and the
 * register step reaches the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    private CloudApiServer server;
    /**
     * activity and nav are set by startSetup, so view(), click() and the destination checks need
     * it called first.
     */
    private SetupActivity activity;
    private NavController nav;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, stopped again in stop().
        server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        // the first start's permission screen was answered: location allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new SupportPreferences(RuntimeEnvironment.getApplication()).markPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Robolectric's media player plays what it is told about: the setup's videos, 2 s each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stop() {
        // budsHost is a static of TestIQBudsApplication, so leaving the buds in range would carry
        // over into the next test.
        TestIQBudsApplication.budsHost.takeOutOfRange();
        server.stop();
        System.clearProperty("cloud.api.endpoint");
    }

    @Test
    public void newUserPairsRegistersAndReachesTheMainScreen() throws Exception {
        // Unbonded but in range: the buds must be found and paired through the pairing screen.
        TestIQBudsApplication.budsHost.unbond();
        TestIQBudsApplication.budsHost.bringInRange();
        startSetup();

        // Boost is the product selector's second page
        click(R.id.productSelectorNextButton);
        click(R.id.productSelectorContinueButton);
        assertEquals(R.id.beforeYouBeginFragment, nav.getCurrentDestination().getId());
        click(R.id.beforeYouBeginFirstCheckButton);
        // Continue stays disabled with only the first box checked; both boxes are needed.
        assertFalse(view(R.id.beforeYouBeginContinueButton).isEnabled());
        click(R.id.beforeYouBeginSecondCheckButton);
        click(R.id.beforeYouBeginContinueButton);

        // the four guidance pages, then the search
        assertEquals(R.id.setupPagerFragment, nav.getCurrentDestination().getId());
        for (int page = 0; page < 4; page++) {
            click(R.id.setup_pager_next_button);
        }
        assertEquals(R.id.pairingFragment, nav.getCurrentDestination().getId());
        // The found buds' name arrives asynchronously from the search, so it is awaited before
        // pairing.
        await(() -> "IQbudsBoost".equals(((TextView) view(R.id.pairingBudsNameText)).getText().toString()));
        click(R.id.pairingPairButton);
        // Pairing completes after the click returns, so the next screen is awaited rather than
        // asserted at once.
        await(() -> nav.getCurrentDestination().getId() == R.id.chargeBudsFragment);

        // Both charge screens use the buttonView id, so the same click advances twice.
        click(R.id.buttonView);
        assertEquals(R.id.chargeCaseFragment, nav.getCurrentDestination().getId());
        click(R.id.buttonView);

        assertEquals(R.id.legalFragment, nav.getCurrentDestination().getId());
        click(R.id.termsAcceptButton);
        // Terms alone leave continue disabled; privacy acceptance is needed too.
        assertFalse(view(R.id.continueButton).isEnabled());
        click(R.id.privacyAcceptButton);
        click(R.id.continueButton);

        assertEquals(R.id.register, nav.getCurrentDestination().getId());
        ((EditText) view(R.id.registerEmailEdit)).setText("new.user@example.org");
        click(R.id.registerOptInCheck);
        click(R.id.registerButton);
        // The server stores the registration under the left bud's serial.
        String left = TestIQBudsApplication.buds.getLeftSerial();
        // The registration reaches the server asynchronously; await until it is stored.
        await(() -> server.registration(left) != null);
        JsonObject user = server.registration(left).getAsJsonObject("userData");
        assertEquals("new.user@example.org", user.get("email").getAsString());
        assertEquals(TestIQBudsApplication.buds.getRightSerial(), user.get("budsRightSerial").getAsString());

        assertEquals(R.id.congratulationsFragment, nav.getCurrentDestination().getId());
        click(R.id.congratulationsContinueButton);
        // getNextStartedActivity removes the recorded intent, which then builds MainActivity
        // below.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(new SupportPreferences(RuntimeEnvironment.getApplication()).isSetupComplete());
        // Builds MainActivity from the recorded intent so its start runs as the handover would run
        // it.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // the next start goes straight to the main screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 150 ms of looper time passes the splash's wait, after which it has started its next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Without unbond the buds count as known, so after the four guidance pages the flow reaches
     * the legal terms with no pairing step.
     */
    @Test
    public void maxBudsGoFromPairingStraightToTheLegalTerms() throws Exception {
        // buds the phone already knows: they connect as they come into range
        TestIQBudsApplication.budsHost.bringInRange();
        startSetup();
        // Max is the first page and skips before-you-begin
        click(R.id.productSelectorContinueButton);
        for (int page = 0; page < 4; page++) {
            click(R.id.setup_pager_next_button);
        }
        await(() -> nav.getCurrentDestination().getId() == R.id.legalFragment);
    }

    @Test
    public void budsGoneWhilePairingTimeOutAndTheSearchStartsAgain() throws Exception {
        TestIQBudsApplication.budsHost.unbond();
        TestIQBudsApplication.budsHost.bringInRange();
        startSetup();
        click(R.id.productSelectorContinueButton);
        for (int page = 0; page < 4; page++) {
            click(R.id.setup_pager_next_button);
        }
        await(() -> view(R.id.pairingPairButton).getVisibility() == View.VISIBLE);
        // Removed from range after the pair button shows but before it is clicked, so the pairing
        // attempt finds no buds.
        TestIQBudsApplication.budsHost.takeOutOfRange();
        click(R.id.pairingPairButton);

        // The try-again button is still GONE after 29 s of looper time; one more second later it
        // can be clicked, so the timeout falls between 29 and 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.GONE, view(R.id.pairingTryAgainButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.pairingTryAgainButton);
        // Try again returns to the pairing screen, restarting the search.
        assertEquals(R.id.pairingFragment, nav.getCurrentDestination().getId());
    }

    private void startSetup() {
        activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Runs the first layout's posted work before the nav controller is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        nav = Navigation.findNavController(activity, R.id.setupNavHostFragment);
    }

    private View view(int id) {
        // Container fragment, then the nav host inside it, then its primary navigation fragment,
        // the screen now shown.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.setupFragmentContainer)
                .getChildFragmentManager().findFragmentById(R.id.setupNavHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        View view = shown.requireView().findViewById(id);
        if (view == null) {
            // the shown page of a pager
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                // Only a resumed page counts, because a pager keeps neighbouring pages created;
                // the first resumed page holding the id is used.
                if (page.isResumed() && page.requireView().findViewById(id) != null) {
                    return page.requireView().findViewById(id);
                }
            }
        }
        // Can be null when neither the screen nor a resumed page holds the id.
        return view;
    }

    private void click(int id) {
        View view = view(id);
        // A disabled view fails with "not enabled" instead of a click that would do nothing.
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
        // Idling after each click lets navigation and posted UI work finish before the caller's
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
