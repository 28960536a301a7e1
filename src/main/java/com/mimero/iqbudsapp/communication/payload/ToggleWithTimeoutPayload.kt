/*
 * Encodes an on/off toggle as three bytes. The byte-array constructor reads only byte 0, where 1
 * means enabled, and never reads hasTimeout from the input.
 */
package com.mimero.iqbudsapp.communication.payload

class ToggleWithTimeoutPayload : BasePayload
{
	@JvmField var enabled = false
	var hasTimeout = true

	constructor() : super()
	{
		enabled = true
		hasTimeout = true
	}

	constructor(byteArray: ByteArray) : super(byteArray)
	{
		enabled = true
		hasTimeout = true

		if (byteArray.isNotEmpty())
		{
			this.enabled = (byteArray[0].toInt() == 1)
		}
	}

	override fun generatePayload(): ByteArray
	{
		payload = ByteArray(PAYLOAD_LENGTH)

		val enabled = if (this.enabled) 1 else 0

		payload[0] = enabled.toByte()

		// Bytes 1 and 2 hold a big-endian value and are written only when disabled: with a
		// timeout, 120 gives 0x00 0x78; without one, 0xFFFF gives 0xFF 0xFF. When enabled, both
		// bytes stay 0.
		if (enabled == 0)
		{
			if (hasTimeout)
			{
				payload[1] = (TIMEOUT.shr(8))
				    .toByte()

				payload[2] = TIMEOUT.toByte()
			}
			else
			{
				payload[1] = DISABLED.shr(8)
				    .toByte()

				payload[2] = DISABLED.toByte()
			}
		}

		return payload
	}

	companion object {
		private const val PAYLOAD_LENGTH = 3
		private const val DISABLED = 0xFFFF
		private const val TIMEOUT = 120
	}
}
