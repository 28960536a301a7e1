/*
 * Encodes the mute flag as one byte and reuses the existing payload array: 0x00 when isMute is
 * true, 0x01 otherwise.
 */
package com.mimero.iqbudsapp.communication.payload

class MutePayload : BasePayload()
{
	var isMute: Boolean = false

	override fun generatePayload(): ByteArray?
	{
		if(payload == null)
			payload = ByteArray(size = 1)

		if(isMute)
			payload!![0] = IDLE
		else
			payload!![0] = STREAMING

		return payload
	}

	companion object {
		private const val IDLE: Byte = 0x00
		private const val STREAMING: Byte = 0x01
	}
}
