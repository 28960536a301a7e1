/*
 * Runs the first-time setup flow: on a fresh start it adds the setup navigation fragment and
 * schedules a daily background job. It is also the SetupNavigationListener that setup fragments
 * call back into. Dagger fills both injected fields before they are used. When openMainActivity is
 * called, setup is recorded as complete, several overview and help flags are cleared, and the main
 * screen opens with a firstLaunch extra while this activity finishes.
 */
package com.mimero.iqbudsapp.ui.setup.activity

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.amazon.AmazonJobService
import com.mimero.iqbudsapp.main.MainActivity
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.nav.FragmentTransactions
import javax.inject.Inject
import app.support.prefs.SupportPreferences
import setupflow.SetupNavigationListener
import app.setup.SetupNavFragment
import app.util.ActivityUtils
import app.resources2.ViewIds

class SetupActivity : AppCompatActivity(), HasAndroidInjector, SetupNavigationListener {

    // Preferences manager
    @Inject
    lateinit var preferencesManager: SupportPreferences

    /**
     * The job uses the fixed id 0, so scheduling it again replaces the earlier job with that id
     * instead of adding a second one. It survives reboots and runs only on an unmetered network
     * while the device is idle. The interval is 86,400,000 ms. If the system service cannot be
     * cast to JobScheduler, nothing is scheduled.
     */
    private fun scheduleAmazonJob() {
        val serviceComponent = ComponentName(applicationContext, AmazonJobService::class.java)
        val builder = JobInfo.Builder(0, serviceComponent).apply {
            setPeriodic(1000 * 3600 * 24) // Schedule every 24 hours
            setPersisted(true)
            setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
            setRequiresDeviceIdle(true)
            setRequiresCharging(false)
        }

        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        jobScheduler?.schedule(builder.build())
    }

    private fun resetPreferences() {
        preferencesManager.apply {
            setShowHomeOverview(false)
            setShowWorldVolumeHelp(false)
            setShowWorldSincHelp(false)
            setShowLiveEqOverview(false)
            setShowPersonalOverview(false)
        }
    }

    /**
     * Completion is saved before the main screen starts, and finish() removes this activity so
     * Back from the main screen does not return to setup.
     */
    override fun openMainActivity() {
        preferencesManager.markSetupComplete()
        resetPreferences()
        startActivity(MainActivity.createIntent(this).apply {
            putExtra("firstLaunch", true)
        })
        overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
        finish()
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        // After recreation the FragmentManager restores the earlier fragment, so adding it only
        // when the container is empty avoids stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.setupFragmentContainer) == null) {
            FragmentTransactions.addFragment(supportFragmentManager, R.id.setupFragmentContainer, SetupNavFragment.newInstance())
        }

        setSupportActionBar(findViewById(ViewIds.setupToolbar))

        // Scheduling happens only on a first creation, not after rotation or restore.
        if (savedInstanceState == null) {
            scheduleAmazonJob()
        }
    }

    /**
     * Setup fragments call this through the listener, and CongratulationsFragment does so on
     * attach. Turning off fitsSystemWindows lets the coordinator layout draw behind the system
     * bars.
     */
    override fun enableEdgeToEdge() {
        ActivityUtils.setFullscreenFlags(this)
        findViewById<CoordinatorLayout>(ViewIds.setupCoordinatorLayout)?.fitsSystemWindows = false
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SetupActivity::class.java)
        }
    }
}
