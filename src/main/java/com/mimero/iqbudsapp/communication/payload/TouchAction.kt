/*
 * Maps touch-action codes 0 to 5 onto TouchAction entries. build returns NONE for any code without
 * an entry, so a code of 9 reads as no action.
 */
package com.mimero.iqbudsapp.communication.payload

enum class TouchAction(val value: Int) {
	NONE(value = 0),
	SINGLE_TAP(value = 1),
	DOUBLE_TAP(value = 2),
	PRESS_AND_HOLD(value = 3),
	LONG_PRESS_AND_HOLD(value = 4),
	BOTH_LONG_PRESS_AND_HOLD(value = 5);

	companion object {
		private val map = values().associateBy { it.value }
		private fun fromInt(value: Int): TouchAction? = map[value]

		@JvmStatic
		fun build(value:Int): TouchAction
		{
			val action = fromInt(value)
			if(action != null)
				return action
			else
				return NONE
		}
	}
}
