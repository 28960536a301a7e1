/*
 * Builds the list of tap-touch gestures for one bud side and sends the user's chosen function to
 * the device. getAction reads string-array resources for gesture names, icons and each gesture's
 * selectable functions. It filters out Focus and None by protocol version and buds type, and tags
 * each gesture with the function currently configured in BudsState. Both getTapFunctionName and
 * setTapTouchFunction treat a position in tap_touch_function_names as the ControlFunction value.
 * The order of that array therefore ties display names to device values.
 */
package app.raltatia

import android.content.Context
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.communication.payload.BudSide
import com.mimero.iqbudsapp.communication.payload.ControlFunction
import com.mimero.iqbudsapp.communication.payload.TouchAction
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType

class TapTouchActionsViewModel(private val context: Context,
                               private val iqBudsManager: DeviceSettingsController,
                               private val iqBudsSettings: BudsState
) : ViewModel() {

    /**
     * A single list is reused, so each getAction call clears and refills the list a caller
     * received from the previous call.
     */
    private val records = ArrayList<TapTouchAction>()
    /**
     * Position n holds the display name of the function whose value is n.
     */
    private val tapTouchFunction = context.resources.getStringArray(R.array.tap_touch_function_names)

    private fun getTapFunctionName(function: ControlFunction?): String {
        // A null function is shown as NONE. A value past the array end falls back to the none
        // string, for example value 9 with an 8-entry array.
        val value = function?.value ?: ControlFunction.NONE.value
        return if (tapTouchFunction.size > value) {
            tapTouchFunction[value]
        } else {
            context.resources.getString(R.string.tap_touch_function_none)
        }
    }

    fun isTapTouchEnabled(): Boolean {
        return iqBudsManager.tapTouchEnabled
    }

    fun getAction(isLeft: Boolean): ArrayList<TapTouchAction> {
        val actionSrc = if (isLeft) {
            R.array.left_tap_touch_actions
        } else {
            R.array.right_tap_touch_actions
        }
        // An unknown protocol counts as 0, which hides both Focus and None.
        val protocolVersion = iqBudsManager.protocolVersion.value ?: 0
        // Focus needs protocol 7 or later on non-classic buds, None needs protocol 4 or later
        val hasFocus = (protocolVersion >= 7) && iqBudsSettings.type.value != BudsType.CLASSIC
        val hasNone = (protocolVersion >= 4)

        val actions = context.resources.getStringArray(actionSrc)
        val iconArray = context.resources.obtainTypedArray(R.array.tap_touch_action_icons)
        val focusText = context.getString(R.string.tap_touch_function_focus)
        val noneText = context.getString(R.string.tap_touch_function_none)

        records.clear()
        // Index 0, 1 and 2 map to single tap, double tap and press-and-hold; any further index
        // falls back to SINGLE_TAP and the single-tap function list.
        actions.forEachIndexed { index, actionName ->
            var drawable = if (iconArray.length() > index) {
                val drawableId = iconArray.getResourceId(index, 0)
                if (drawableId != 0) {
                    context.getDrawable(drawableId)
                } else {
                    null
                }
            } else {
                null
            }

            val action = when (index) {
                1 -> TouchAction.DOUBLE_TAP
                2 -> TouchAction.PRESS_AND_HOLD
                else -> TouchAction.SINGLE_TAP
            }
            val funcSrc = when (index) {
                1 -> {
                    if (isLeft) {
                        R.array.left_double_tap_touch_functions
                    } else {
                        R.array.right_double_tap_touch_functions
                    }
                }
                2 -> {
                    if (isLeft) {
                        R.array.left_long_tap_touch_functions
                    } else {
                        R.array.right_long_tap_touch_functions
                    }
                }
                else -> {
                    if (isLeft) {
                        R.array.left_tap_touch_functions
                    } else {
                        R.array.right_tap_touch_functions
                    }
                }
            }
            val item = iqBudsSettings.tapTouchSettings.getConfiguration(BudSide.getSide(isLeft), action)
            val functions = ArrayList<TapTouchFunctionItem>()
            val functionNameList = context.resources.getStringArray(funcSrc)

            functionNameList.forEach {
                // Matching is by exact display text, so the function arrays must use the same
                // strings as tap_touch_function_focus and tap_touch_function_none.
                val available = when (it) {
                    focusText -> hasFocus
                    noneText -> hasNone
                    else -> true
                }
                if (available) {
                    val tapTouchFunction = TapTouchFunctionItem()
                    tapTouchFunction.setName(it)
                    functions.add(tapTouchFunction)
                }
            }
            val value = TapTouchAction(actionName, functions)

            value.setIcon(drawable)
            value.setFunctionName(getTapFunctionName(item?.function))
            records.add(value)
        }

        // The TypedArray is released only after the loop, because every index reads from it.
        iconArray.recycle()
        return records
    }

    fun setTapTouchFunction(isLeft: Boolean, itemIndex: Int, previousOption: String, newOption: String) {
        val budSide = BudSide.getSide(isLeft)
        // Uses the same index-to-gesture mapping as getAction, so itemIndex is a position in the
        // list it returned.
        val action = when (itemIndex) {
            1 -> TouchAction.DOUBLE_TAP
            2 -> TouchAction.PRESS_AND_HOLD
            else -> TouchAction.SINGLE_TAP
        }
        // The position of the last matching name becomes the function value; if a name appears
        // twice, the later position wins.
        val functionIndex1 = tapTouchFunction.indexOfLast { it == newOption }
        val functionIndex2 = tapTouchFunction.indexOfLast { it == previousOption }
        val function1 = ControlFunction.fromInt(functionIndex1)
        val function2 = ControlFunction.fromInt(functionIndex2)
        // The previous function is passed before the new one.
        iqBudsManager.setTapTouchConfiguration(budSide, action, function2, function1)
    }

}
