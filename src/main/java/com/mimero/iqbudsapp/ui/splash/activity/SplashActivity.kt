/*
 * Shows a splash screen, waits 100 ms, then sends the user either to a location permission screen
 * in its own navigation container or straight on to the main or setup activity. Launch handling
 * runs only on a fresh create and starts the timer, and the timer's finish runs the permission
 * check. A denial reported back through onPermissionDenied records the request as shown and then
 * makes the same next-screen choice.
 */
package com.mimero.iqbudsapp.ui.splash.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.navigation.Navigation
import ui.ToolbarHost
import callbacks.ActivityListener
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.main.MainActivity
import com.mimero.iqbudsapp.ui.setup.activity.SetupActivity
import app.resources2.SplashDirections
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import permission.PermissionChecker
import app.support.prefs.SupportPreferences

class SplashActivity : ToolbarHost(R.layout.activity_splash), ActivityListener, HasAndroidInjector {

    /**
     * Total time and interval are both 100 ms, so the wait ends in a single step and onFinish does
     * the routing.
     */
    private val timer = object : CountDownTimer(100L, 100L) {
        override fun onTick(ignored: Long) {
            // no-op
        }
        override fun onFinish() {
            checkPermissionAndRoute()
        }
    }

    @Inject
    lateinit var preferencesManager: SupportPreferences

    @Inject
    lateinit var permissionManager: PermissionChecker

    @Inject
    lateinit var iqBudsApplication: IQBudsApplication

    @Inject
    lateinit var androidInjector: AndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        // A restored instance skips this, so recreating the activity neither starts a second timer
        // nor routes twice.
        if (savedInstance == null) {
            handleLaunchIntent()
        }
    }

    /**
     * Left empty so back cannot dismiss the splash before routing has happened.
     */
    override fun onBackPressed() {
        // no-op
    }

    override fun onPermissionDenied() {
        preferencesManager.markPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION)
        openNextScreen()
    }

    private fun checkPermissionAndRoute() {
        // When canSkipLocationRequest returns false, the permission screen is shown instead; its
        // denial path comes back through onPermissionDenied.
        if (permissionManager.canSkipLocationRequest(this)) {
            openNextScreen()
        } else {
            navigateToPermissionScreen()
        }
    }

    private fun navigateToPermissionScreen() {
        val action =
            SplashDirections.actionSplashToPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        Navigation.findNavController(this, R.id.splashFragmentContainerView).navigate(action)
    }

    private fun openNextScreen() {
        val nextActivity = when {
            preferencesManager.isSetupComplete() -> MainActivity.createIntent(this)
            else -> SetupActivity.createIntent(this)
        }

        startActivity(nextActivity)
        // Finishing takes the splash off the back stack, so back from the next activity does not
        // return here.
        finish()
    }

    private fun handleLaunchIntent() {
        // Only a launcher ACTION_MAIN intent in a task where this activity is not the root
        // finishes at once; any other launch starts the timer.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action == Intent.ACTION_MAIN
        ) {
            // Duplicate Activity has been relaunched
            finish()
        } else {
            timer.start()
        }
    }

    companion object
}
