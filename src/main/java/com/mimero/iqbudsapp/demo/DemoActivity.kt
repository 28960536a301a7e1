/*
 * Runs a guided demo as a chain of fragments in demoFragmentContainer: an optional
 * phone-permission screen, then intro, volume, sinc, world and video. onContinue backs up the bud
 * settings through the view model and resets them to defaults. It also starts a repeating timer
 * that keeps tap touch disabled and starts listening for incoming calls. restoreBudState undoes
 * all of this when the activity finishes, on back from the volume screen, or when a call rings.
 * The shared disconnected flag suppresses the restore and the timer's work once the buds
 * disconnect or a call interrupts the demo.
 */
package com.mimero.iqbudsapp.demo

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import logging.Logger
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStateHelper
import com.mimero.iqbudsapp.ui.permission.fragment.PermissionFragment
import permission.PermissionChecker
import app.resources2.ViewIds
import app.util.ActivityUtils
import app.util.EnterAnimation
import app.util.SheetSide
import app.telephony.PhoneStateMonitor
import app.support.prefs.SupportPreferences
import callbacks.ActivityListener
import dialog.AppDialog
import dialog.DialogCallbackAdapter
import dialog.DialogHolder
import dialog.DialogHost2
import app.ui.base.BaseDeviceActivity
import livecontrol.DemoViewModel
import app.demo.DemoIntroFragment
import app.demo.DemoSincFragment
import app.demo.DemoVideoFragment
import app.demo.DemoVolumeFragment
import app.demo.DemoWorldFragment
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Fragments report progress through the listener interfaces, and each callback chooses the next
 * fragment or forwards a setting to the view model.
 */
class DemoActivity : BaseDeviceActivity(), DialogHost2, DemoIntroFragment.IntroListener,
                     DemoVolumeFragment.VolumeListener, DemoWorldFragment.WorldListener, DemoSincFragment.SincListener,
                     DemoVideoFragment.VideoListener, HasAndroidInjector,
                     ActivityListener {

    /**
     * HasAndroidInjector lets hosted fragments get their Dagger injection through this activity.
     */
    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    @Inject lateinit var preferencesManager: SupportPreferences
    @Inject lateinit var permissionManager: PermissionChecker

    /**
     * Set to true when a disconnect happens while paused, when any disconnect happens after
     * onFinished, or when a call rings. Nothing in this class sets it back to false. Once true,
     * restoreBudState skips the restore and the timer task does nothing.
     */
    private var disconnected = false

    private lateinit var dialogManager: DemoDialogController
    private var viewModel: DemoViewModel? = null

    private var tapTouchTimer: Timer? = null
    /**
     * Created only in listenForCalls, so it stays null until the user continues past the intro.
     */
    private var callStateMonitor: PhoneStateMonitor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)

        viewModel = ViewModelProvider(this).get(DemoViewModel::class.java)
        dialogManager = DemoDialogController(this)

        transitionType = SheetSide.BOTTOM

        // When the phone-state request can be skipped, the intro shows directly; otherwise the
        // permission screen comes first and onPhonePermissionDenied leads on to the intro.
        if (permissionManager.canSkipPhoneStateRequest(this)) {
            showMainFragment()
        } else {
            requestPhonePermission()
        }

        // While visible, a disconnect shows the dialog at once. While paused, it only sets the
        // flag, and onResume then shows the dialog.
        IQBudsApplication.getInstance().bluetoothService?.let {
            it.setOnIQBudsDisconnectListener {
                Logger.log("Buds disconnected")
                cancelTapTouchTimer()
                if (!isPaused) {
                    dialogManager.showReasonDialog(DemoDialogController.DemoDialogReason.DISCONNECTED)
                } else {
                    disconnected = true
                }
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DemoActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()

        val fragment = supportFragmentManager.findFragmentById(R.id.demoFragmentContainer)

        // 0: the buds are still connected
        if (BluetoothStateHelper.getBluetoothConnectionState() == 0 && !disconnected) {
            // The timer restarts only past the intro and permission screens, that is, after
            // onContinue has taken the backup. Each restart disables tap touch again at once.
            if (fragment !is DemoIntroFragment && fragment !is PermissionFragment) {
                startTapTouchTimer()
            }
        } else {
            // The video screen is exempt because disconnects after onFinished are expected to only
            // set the flag.
            if (fragment !is DemoVideoFragment) {
                dialogManager.showReasonDialog(DemoDialogController.DemoDialogReason.DISCONNECTED)
            }
        }
    }

    override fun onPause() {
        if (isFinishing) {
            // When finishing, the buds are restored unless the intro is still showing; the backup
            // is taken only in onContinue, so nothing has changed before then.
            when(findCurrentFragment()) {
                is DemoIntroFragment -> {}
                else -> restoreBudState()
            }

            callStateMonitor?.stop()
        } else {
            // When merely paused, the timer stops and tap touch is disabled once; onResume
            // restarts the timer.
            if (!disconnected) {
                when {
                    findCurrentFragment() !is DemoIntroFragment
                            && findCurrentFragment() !is PermissionFragment -> {
                        cancelTapTouchTimer()
                        disableTapTouch()
                    }
                }
            }
        }

        super.onPause()
    }

    private fun listenForCalls() {
        callStateMonitor = PhoneStateMonitor(this)
        callStateMonitor!!.start()
        // onRinging restores first and only then sets disconnected, because restoreBudState skips
        // its work once the flag is true; later restore calls then do nothing.
        callStateMonitor?.listener = object: PhoneStateMonitor.CallStateListener {
            override fun onRinging() {
                Logger.log("Incoming call detected")

                restoreBudState()
                disconnected = true

                if (findCurrentFragment() !is DemoVideoFragment) {
                    dialogManager.showReasonDialog(DemoDialogController.DemoDialogReason.INTERRUPTED)
                }
            }
        }
    }

    private fun showMainFragment() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // overrideDisconnected lets this commit even while the activity is paused. No back stack
        // entry is added, so the intro is the root screen.
        showFragment(
            fragment = DemoIntroFragment.newInstance(),
            addToBackstack = false,
            animation = null,
            overrideDisconnected = true
        )
    }

    private fun findCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.demoFragmentContainer)
    }

    private fun showFragment(
        fragment: Fragment,
        addToBackstack: Boolean = true,
        animation: EnterAnimation? = EnterAnimation.ENTER_FROM_RIGHT,
        overrideDisconnected: Boolean = false
    ) {
        // Equivalent to !isPaused || overrideDisconnected. Any other transaction requested while
        // paused is dropped, not deferred.
        if (!isPaused || (isPaused && overrideDisconnected)) {
            val transaction = supportFragmentManager.beginTransaction()

            animation?.let {
                ActivityUtils.setScreenTransition(transaction, it)
            }

            transaction.replace(
                R.id.demoFragmentContainer,
                fragment
            )

            if (addToBackstack) {
                transaction.addToBackStack(null)
            }

            transaction.commit()
        }
    }

    private fun requestPhonePermission() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        val fragment = PermissionFragment.newInstance(
            permission =  Manifest.permission.READ_PHONE_STATE,
            descriptionResource = R.string.phone_permissions_demo_description
        )

        // Kept off the back stack, so replacing it with the intro leaves no way back to the
        // permission screen.
        showFragment(fragment = fragment, addToBackstack = false, animation = null)
    }

    /**
     * Cancels the timer and stops the call monitor in every case; the view model is touched only
     * while the buds count as connected.
     */
    private fun restoreBudState() {
        cancelTapTouchTimer()
        callStateMonitor?.stop()

        if (!disconnected) {
            Logger.log("Bud state restored.")
            // Restores the values saved by saveBackup in onContinue, then turns tap touch back on.
            viewModel?.restore(deviceType)
            viewModel?.setTapTouchEnabled(true)

        } else {
            Logger.log("Disconnection occurred: Bud state not restored.")
        }
    }

    private fun startTapTouchTimer() {
        Logger.log("Start Disable Tap Touch Timer")

        tapTouchTimer = Timer()
        // The TimerTask runs on the timer's own thread, so it checks the flags there and moves the
        // view-model call onto the UI thread.
        tapTouchTimer?.schedule(object : TimerTask()
        {
            override fun run()
            {
                if (!isPaused && !disconnected) {
                    this@DemoActivity.runOnUiThread {

                        // With no view model the timer is cancelled, and disableTapTouch then does
                        // nothing through its safe call.
                        if (viewModel == null) {
                            cancelTapTouchTimer()
                        }

                        disableTapTouch()
                    }
                }
            }
        }, 0, (1.5 * 60 * 1000).toLong())
    }

    private fun cancelTapTouchTimer() {
        Logger.log("Cancel Disable Tap Touch timer")

        // Safe to call when no timer is running; setting the field to null lets startTapTouchTimer
        // create a fresh Timer.
        tapTouchTimer?.cancel()
        tapTouchTimer = null
    }

    private fun disableTapTouch() {
        viewModel?.setTapTouchEnabled(false)
    }

    /**
     * Every tag gets the same holder, so dismissing any dialog looked up through this host ends
     * the demo.
     */
    override fun findDialog(tag: String?): DialogHolder {
        return object: DialogCallbackAdapter() {
            override fun onDismissed(dialog: AppDialog) {
                // Close dialog
                dialog.dismissDialog()
                finishWithTransition()
            }
        }
    }

    override fun onContinue() {
        // The backup must come before the reset so that restoreBudState brings back the user's own
        // settings, not the defaults.
        viewModel?.saveBackup()
        viewModel?.resetToDefault(deviceType)

        startTapTouchTimer()

        listenForCalls()
        showFragment(fragment = DemoVolumeFragment.newInstance())
    }

    override fun onFinished() {
        // Replaces the disconnect listener from onCreate: during the video, a disconnect only sets
        // the flag, with no dialog and no timer cancel.
        IQBudsApplication.getInstance().bluetoothService?.setOnIQBudsDisconnectListener {
            disconnected = true
        }

        // Fullscreen flags apply only on devices with a navigation bar, and the action bar is
        // hidden for the video.
        if (ActivityUtils.hasNavigationBar(resources)) {
            ActivityUtils.setFullscreenFlags(this)
        }
        supportActionBar?.hide()

        // The coordinator layout stops fitting system windows, so the video can draw under the
        // system bars.
        findViewById<CoordinatorLayout>(ViewIds.coordinatorLayout)?.setFitsSystemWindows(false)
        showFragment(DemoVideoFragment.newInstance())
    }

    override fun onPhonePermissionDenied() {
        // Records in preferences that the permission was shown, then continues to the intro even
        // without the permission.
        preferencesManager.markPermissionShown(Manifest.permission.READ_PHONE_STATE)
        showMainFragment()
    }

    override fun onBackPressed() {
        var doBackPress = true

        // Each screen undoes its own step before popping: back from sinc sets sinc enabled at
        // level 0, back from world resets to defaults, and back from volume restores the backup.
        // Back on the video screen is swallowed.
        when (findCurrentFragment()) {
            is DemoSincFragment -> {
                viewModel?.setSincLevel(sincEnabled = true, sincLevel = 0)
            }

            is DemoWorldFragment -> {
                viewModel?.resetToDefault(deviceType)
            }

            is DemoVolumeFragment -> {
                restoreBudState()
            }

            is DemoVideoFragment -> {
                doBackPress = false
            }
        }

        if (doBackPress) {
            super.onBackPressed()
        }
    }

    /**
     * The volume screen has two exits: committing leads to sinc, and continuing leads to world.
     */
    override fun onVolumeCommitted() {
        showFragment(fragment = DemoSincFragment.newInstance())
    }

    override fun onVolumeContinue() {
        showFragment(fragment = DemoWorldFragment.newInstance())
    }

    override fun onWorldChanged(modified: Boolean?, value: Int?) {
        // Nullable values are passed through unchanged; the view model decides what null means.
        viewModel?.setWorldVolume(modified, value)
    }

    override fun onSincChanged(modified: Boolean?, value: Int?) {
        viewModel?.setSincLevel(modified, value)
    }

    override fun onVideoContinue() {
        // Ends the demo. The buds are restored in onPause unless a disconnect or call has already
        // set the flag.
        finishWithTransition()
    }
}
