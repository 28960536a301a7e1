/*
 * Lists the charging case's light frames in the order the screen shows them.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R

/**
 * The charging case's lights while it charges, then full.
 */
class ChargeCaseViewModel(private val context: Context) : ViewModel() {

    /**
     * Builds a new list on each call, reading each frame's text from the held context.
     */
    fun getFrames(): List<ChargeFrame> = listOf(
        ChargeFrame(R.drawable.charge_light_charging, context.getString(R.string.charge_lights_case_charging)),
        ChargeFrame(R.drawable.charge_light_full, context.getString(R.string.charge_lights_case_full))
    )
}
