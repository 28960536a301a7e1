/*
 * One tap-touch binding: a side and gesture, in a given call state, trigger a control function.
 */
package com.mimero.iqbudsapp.model.settings

import com.mimero.iqbudsapp.communication.payload.BudSide
import com.mimero.iqbudsapp.communication.payload.CallState
import com.mimero.iqbudsapp.communication.payload.ControlFunction
import com.mimero.iqbudsapp.communication.payload.TouchAction

data class TapTouchConfiguration(
    val side: BudSide,
    val type: TouchAction,
    val context: CallState,
    val function: ControlFunction
)
