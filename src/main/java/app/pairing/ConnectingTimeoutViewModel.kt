/*
 * Mirrors the buds' connected flag into its own LiveData and, from construction, arms a single
 * 30-second main-thread timer that sets the timeout flag to true when it fires. The connected
 * value is only forwarded here, so it is up to the observer to ignore the timeout once connected.
 */
package app.pairing

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Logger
import com.mimero.iqbudsapp.model.settings.BudsState

class ConnectingTimeoutViewModel(iqBudsSettings: BudsState) : ViewModel() {

    private val connectedState = MediatorLiveData<Boolean?>()
    private val connectingTimeout = MutableLiveData<Boolean?>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        connectedState.addSource(iqBudsSettings.isConnected) { onConnectedChanged(it) }
        startTimeout()
    }

    private fun onConnectedChanged(connected: Boolean?) {
        connectedState.value = connected
    }

    private fun cancelTimeout() {
        Logger.log("Clearing Pairing Connecting Timeout")
        // Passing null removes every pending callback on this handler, so at most one timeout is
        // ever queued.
        handler.removeCallbacksAndMessages(null)
    }

    private fun startTimeout() {
        cancelTimeout()
        Logger.log("Starting Pairing Connecting Timeout")
        handler.postDelayed({ onTimeoutElapsed() }, 30000)
    }

    private fun onTimeoutElapsed() {
        cancelTimeout()
        connectingTimeout.value = true
    }

    fun getConnectingTimeout(): MutableLiveData<Boolean?> {
        return connectingTimeout
    }

    fun getConnectedState(): MediatorLiveData<Boolean?> {
        return connectedState
    }
}
