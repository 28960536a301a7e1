/*
 * Stores the tap-touch bindings unpacked from a key-to-item map. It answers which binding applies
 * to a side and gesture, looking only at the idle or any-state context.
 */
package com.mimero.iqbudsapp.model.settings

import androidx.lifecycle.MutableLiveData
import com.mimero.iqbudsapp.communication.payload.BudSide
import com.mimero.iqbudsapp.communication.payload.CallState
import com.mimero.iqbudsapp.communication.payload.ControlFunction
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload
import com.mimero.iqbudsapp.communication.payload.TapTouchKey
import com.mimero.iqbudsapp.communication.payload.TouchAction

class TapTouchSettings {
    val configurations = MutableLiveData<ArrayList<TapTouchConfiguration>>()

    /**
     * Among bindings for the side and gesture whose context is IDLE or ANY, returns the first
     * whose function is not NONE, otherwise the first match, otherwise null; order follows the
     * stored list.
     */
    fun getConfiguration(side: BudSide, type: TouchAction): TapTouchConfiguration? {
        // Key can be one side only
        val configurations = configurations.value
            ?.filter { it.side == side }
            ?.toCollection(ArrayList()) ?: arrayListOf()

        // Keep only IDLE or ANY details of the requested type
        val filtered = configurations
            .filterTo(ArrayList()) { (it.context == CallState.IDLE || it.context == CallState.ANY) && it.type == type }

        // Prioritise first available non-None details
        filtered.forEach {
            if (it.function != ControlFunction.NONE) {
                return it
            }
        }

        return if (filtered.isNotEmpty())
            filtered.first()
        else
            null
    }

    /**
     * Each map entry becomes one binding from its key's side, type and context plus the item's
     * function; the list follows HashMap iteration order, which getConfiguration's tie-breaking
     * depends on.
     */
    fun updateTapTouch(map: HashMap<TapTouchKey, TapTouchItemPayload>) {
        val unpackedConfigurations = arrayListOf<TapTouchConfiguration>()
        map.forEach { (key, item) ->
            unpackedConfigurations.add(
                TapTouchConfiguration(
                    side = key.side,
                    type = key.type,
                    context = key.context,
                    function = item.function
                )
            )
        }

        this.configurations.value = unpackedConfigurations
    }
}
