/*
 * Watches call state by registering a receiver for phone-state-changed broadcasts and forwarding
 * the ringing state to an optional listener. start builds the receiver lazily and registers it,
 * and stop unregisters it and drops it so the next start creates a fresh one.
 */
package app.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.telephony.TelephonyManager

class PhoneStateMonitor(private val context: Context) {

    private val filter = IntentFilter()
    private var receiver: BroadcastReceiver? = null

    /**
     * This is read when each broadcast arrives, so it can be set or swapped after start.
     */
    var listener: CallStateListener? = null

    init {
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
    }

    private fun createReceiver() {
        receiver = object : RingingReceiver() {
            override fun onRinging() {
                listener?.onRinging()
            }
        }
    }

    fun start() {
        if (receiver == null) {
            createReceiver()
        }
        context.registerReceiver(receiver, filter)
    }

    fun stop() {
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
    }

    interface CallStateListener {
        fun onRinging()
    }
}
