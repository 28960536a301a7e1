/*
 * Base receiver that reads the call-state extra from each broadcast and calls onRinging only when
 * that state is ringing; other states, a null intent or missing extras are ignored.
 */
package app.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

abstract class RingingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.extras?.getString(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
            onRinging()
        }
    }

    abstract fun onRinging()
}
