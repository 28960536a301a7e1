package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R

/**
 * The buds' charging lights, from empty to full; the screen shows them in turn.
 */
class ChargeBudsViewModel(private val context: Context) : ViewModel() {

    /**
     * The order off, charging, full is the order shown; the list and its strings are built anew on
     * each call.
     */
    fun getFrames(): List<ChargeFrame> = listOf(
        ChargeFrame(R.drawable.charge_light_off, context.getString(R.string.charge_lights_buds_off)),
        ChargeFrame(R.drawable.charge_light_charging, context.getString(R.string.charge_lights_buds_charging)),
        ChargeFrame(R.drawable.charge_light_full, context.getString(R.string.charge_lights_buds_full))
    )
}
