/*
 * Checks where SplashActivity sends the user, based on two SupportPreferences flags, permission
 * shown and setup complete, that each test sets before starting the splash. startSplashAndWait
 * advances the main looper 50 ms, checks nothing has started yet, then advances 100 ms more;
 * assertStarted then pops the recorded intent and checks its target class and that the splash is
 * finishing. The first test goes on to drive the main screen's bottom navigation, overlay and bar
 * methods, and the permission tests answer the recorded permission request by calling
 * onRequestPermissionsResult themselves.
 */
package com.mimero.iqbudsapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.ui.permission.fragment.PermissionFragment;
import com.mimero.iqbudsapp.ui.setup.activity.SetupActivity;
import com.mimero.iqbudsapp.ui.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.support.prefs.SupportPreferences;

/**
 * The start: the splash waits 100 ms, asks for the location permission while it may still ask,
 * then opens the main screen once setup is complete and the setup otherwise, under the manifest's
 * application and its object graph.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * A new wrapper on each call, over the running application.
     */
    private static SupportPreferences preferences() {
        return new SupportPreferences(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity startSplashAndWait() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Nothing is started before the 100 ms are up.
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        // 50 + 100 = 150 ms of looper time in all, past the splash's 100 ms wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent, so a second call would see the next one or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it hands over.
        assertTrue(from.isFinishing());
    }

    @Test
    public void completeSetupOpensTheMainScreenWithItsTabs() {
        // Marked shown so the splash skips the permission screen and routes on the setup flag
        // alone.
        preferences().markPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION);
        preferences().markSetupComplete();

        SplashActivity splash = startSplashAndWait();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent the splash recorded, then idled so its first
        // fragment work has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView bottomNav = main.findViewById(R.id.bottomNavigation);
        Menu menu = bottomNav.getMenu();
        assertEquals(4, menu.size());
        assertEquals("World", menu.getItem(0).getTitle().toString());
        assertEquals("Personal Profile", menu.getItem(1).getTitle().toString());
        assertEquals("Ear ID", menu.getItem(2).getTitle().toString());
        assertEquals("My Buds", menu.getItem(3).getTitle().toString());

        // It opens on the home tab, My Buds (its screen titled "My buds"), with the toolbar and the bar shown.
        assertEquals(R.id.navigation_my_buds, bottomNav.getSelectedItemId());
        assertEquals("My buds", main.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, bottomNav.getVisibility());

        // Setting the selection through the view runs the same handling as a tap; the title
        // follows the tab.
        bottomNav.setSelectedItemId(R.id.navigation_world);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("World", main.getSupportActionBar().getTitle().toString());
        // The World tab shows its root screen.
        assertTrue(main.getMainFragment() instanceof app.pelvedor.PelveDorFragment);

        // showEarIdScreen and proceedToHome change the selected tab, so bottomNav reflects each
        // call.
        main.showEarIdScreen();
        assertEquals(R.id.navigation_ear_id, bottomNav.getSelectedItemId());
        main.proceedToHome();
        assertEquals(R.id.navigation_my_buds, bottomNav.getSelectedItemId());

        // onHide and onShow switch the bottom bar between GONE and VISIBLE.
        main.onHide();
        assertEquals(View.GONE, bottomNav.getVisibility());
        main.onShow();
        assertEquals(View.VISIBLE, bottomNav.getVisibility());

        main.setLoading(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLoadingOverlay).getVisibility());
        main.hideOverlay();
        assertEquals(View.GONE, main.findViewById(R.id.mainLoadingOverlay).getVisibility());

        // setTestActive(true) marks a test as running; closeTorvaNix ends it and leaves the Ear ID
        // tab selected.
        main.setTestActive(true);
        assertTrue(main.isTestRunning());
        main.closeTorvaNix();
        assertEquals(false, main.isTestRunning());
        assertEquals(R.id.navigation_ear_id, bottomNav.getSelectedItemId());
        assertNotNull(main.getDialogManager());
    }

    @Test
    public void incompleteSetupOpensTheSetup() {
        // Only the permission flag: setup is incomplete, so the setup opens.
        preferences().markPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = startSplashAndWait();
        // peek leaves the intent recorded for assertStarted, which pops it; the peeked intent then
        // builds SetupActivity.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertStarted(splash, SetupActivity.class);

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavController setupNav = Navigation.findNavController(setup, R.id.setupNavHostFragment);
        // The setup graph opens on the product selector.
        assertEquals(R.id.productSelectorFragment, setupNav.getCurrentDestination().getId());
    }

    @Test
    public void locationPermissionIsAskedFirstAndTheStartGoesOnAfterARefusal() {
        // No flags set: the permission screen comes first and nothing is started yet.
        SplashActivity splash = startSplashAndWait();
        assertNull(shadowOf(splash).peekNextStartedActivity());

        NavController navController = Navigation.findNavController(splash, R.id.splashFragmentContainerView);
        assertEquals(R.id.permissionFragment, navController.getCurrentDestination().getId());
        // Idling completes the fragment transaction so the primary navigation fragment is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = splash.getSupportFragmentManager().findFragmentById(R.id.splashFragmentContainerView)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof PermissionFragment);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shown.requireArguments().getString("permission"));

        // The button makes the activity request the permission; Robolectric records the request
        // instead of showing a system dialog.
        shown.requireView().findViewById(R.id.permissionButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The shadow's permission state is set to denied, and the result callback is called by
        // hand as the system would after the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // After the refusal the permission counts as shown, and since setup is incomplete the
        // setup starts.
        assertTrue(preferences().isPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION));
        assertStarted(splash, SetupActivity.class);
    }

    @Test
    public void grantedLocationGoesOnTheSameWay() {
        // Setup complete but the permission not yet marked shown, so the permission screen comes
        // first and a grant lets the start go on to the main screen.
        preferences().markSetupComplete();
        SplashActivity splash = startSplashAndWait();
        Fragment shown = splash.getSupportFragmentManager().findFragmentById(R.id.splashFragmentContainerView)
                .getChildFragmentManager().getPrimaryNavigationFragment();

        shown.requireView().findViewById(R.id.permissionButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertStarted(splash, MainActivity.class);
    }
}
