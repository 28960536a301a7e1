/*
 * Maps control-function codes 0 to 17 onto ControlFunction entries and groups some of them.
 * fromInt is public and returns null for an unknown code. build substitutes NONE, not INVALID, so
 * only fromInt lets a caller see that a code was unknown.
 */
package com.mimero.iqbudsapp.communication.payload

enum class ControlFunction(val value: Int)
{
    INVALID(value = 0),
    NONE(value = 1),
    WORLD_ON_OFF(value = 2),
    WORLD_ON_AND_PAUSE_MUSIC(value = 3),
    PLAY_PAUSE(value = 4),
    ANSWER_CALL(value = 5),
    REJECT_CALL(value = 6),
    HANG_UP_CALL(value = 7),
    NEXT_TRACK(value = 8),
    PREVIOUS_TRACK(value = 9),
    ACTIVATE_BUILT_IN_ASSISTANT(value = 10),
    ACTIVATE_CONFIGURABLE_ASSISTANT(value = 11),
    CHANGE_LOCATION(value = 12),
    VOLUME_UP(value = 13),
    VOLUME_DOWN(value = 14),
    BLUETOOTH_PAIRING(value = 15),
    MUTE(value = 16),
    FOCUS(value = 17);

    companion object {
        private val map = values().associateBy { it.value }
        fun fromInt(value: Int): ControlFunction? { return map[value] }

        @JvmStatic
        fun build(value: Int): ControlFunction
        {
            val function = fromInt( value)

            if(function != null)
                return function
            else
                return NONE
        }

        /**
         * True for exactly four entries: CHANGE_LOCATION, WORLD_ON_OFF, WORLD_ON_AND_PAUSE_MUSIC
         * and FOCUS. Every other entry, including INVALID and NONE, gives false.
         */
        fun isWorldFunction(function: ControlFunction): Boolean {
            return (function == CHANGE_LOCATION
                    || function == WORLD_ON_OFF
                    || function == WORLD_ON_AND_PAUSE_MUSIC
                    || function == FOCUS)
        }
    }
}
