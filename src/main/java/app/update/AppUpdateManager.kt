/*
 * Wraps the Play Core update manager to check for and install app updates, and publishes whether
 * an update exists through a LiveData flag that starts false. checkForUpdate only queries and
 * records availability. startAppUpdate registers an install-state listener and then launches the
 * update flow from the given activity. Both methods fetch fresh update info asynchronously, and
 * the flag is written from their callbacks and from the install listener.
 */
package app.update

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import logging.Logger

class AppUpdateManager(private val context: Context) {
    /**
     * Created once per instance from the context; every query, listener registration and update
     * flow goes through it.
     */
    private val appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Written with value rather than postValue, so it has to be set on the main thread.
     */
    private val updateAvailable = MutableLiveData<Boolean>()

    init {
        updateAvailable.value = false
    }

    fun checkForUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnFailureListener { e -> Logger.error(e, "App update info failed to load") }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            // Availability 2 means an update is available; update type 0 is flexible, 1 is immediate
            if (appUpdateInfo.updateAvailability() == 2) {
                // Observers of getUpdateAvailable see true until a later check finds no update or
                // an install becomes pending.
                updateAvailable.value = true

                Logger.info("App update available: " + appUpdateInfo.availableVersionCode())
                Logger.info("Is Flexible App Update Allowed: " + appUpdateInfo.isUpdateTypeAllowed(0))
                Logger.info("Is Immediate App Update Allowed: " + appUpdateInfo.isUpdateTypeAllowed(1))


            } else {
                Logger.info("App update not available " + appUpdateInfo.availableVersionCode() + " " + appUpdateInfo.updateAvailability())
                updateAvailable.value = false
            }
        }
    }

    /**
     * Exposes the flag as read-only LiveData so callers can observe it while only this class
     * changes it.
     */
    fun getUpdateAvailable(): LiveData<Boolean> {
        return updateAvailable
    }

    fun startAppUpdate(activity: Activity) {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Create a listener to track request state updates.
        appUpdateManager.registerListener { state: InstallState ->
            // Install status: 1 pending, 2 downloading, 4 installed, 5 failed, 11 downloaded
            when (state.installStatus()) {
                11 -> {
                    // Once the download has finished, completeUpdate asks Play Core to install it.
                    appUpdateManager.completeUpdate()
                    Logger.info("App install downloaded")
                }
                1 -> {
                    // Clearing the flag once an install is pending stops the app from offering the
                    // update again.
                    updateAvailable.value = false
                    Logger.info("App install pending")
                }
                5 -> Logger.warn("App install failed " + state.installErrorCode())
                4 -> Logger.info("App installed")
                2 -> Logger.info("App install downloading")
            }
        }
        appUpdateInfoTask.addOnFailureListener { e -> Logger.error(e, "App update failed to load: $e") }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            // Start the immediate update flow only when an update is available and allowed
            if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    // Request code 0 identifies the result in the activity's onActivityResult, and
                    // any exception from launching is logged, not rethrown.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 0)
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
        }
    }
}
