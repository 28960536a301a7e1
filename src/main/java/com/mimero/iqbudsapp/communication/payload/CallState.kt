/*
 * Maps call-state codes 0 to 5 onto CallState entries through a lookup map keyed by value. build
 * returns ANY for any code without an entry, such as 6 or -1, so it never returns null.
 */
package com.mimero.iqbudsapp.communication.payload

enum class CallState(val value: Int) {
    ANY(value = 0),
    IDLE(value = 1),
    INCOMING_CALL(value = 2),
    OUTGOING_CALL(value = 3),
    IN_CALL(value = 4),
    AUDIO_PLAYING(value = 5);

    companion object {
        private val map = values().associateBy { it.value }
        private fun fromInt(value: Int): CallState? = map[value]

        @JvmStatic
        fun build(value: Int): CallState
        {
            val state = fromInt(value)
            if(state != null)
                return state
            else
                return ANY
        }
    }
}
