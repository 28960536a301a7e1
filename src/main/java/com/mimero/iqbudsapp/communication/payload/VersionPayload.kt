/*
 * Parses a version byte and, only when the payload is exactly two bytes long, a device-type byte.
 * generatePayload writes the version back into byte 0.
 */
package com.mimero.iqbudsapp.communication.payload

class VersionPayload(payload: ByteArray) : BasePayload(payload)
{
	var version: Int = 0
		/**
		 * Negative values are ignored, so a first byte of 0x80 or above (-128 after toInt) leaves
		 * version at 0.
		 */
		private set(value)
		{
			if((value >= MIN_VALUE) && (value <= MAX_VALUE))
				field = value
		}

	var deviceType: Int = DEVICE_TYPE_UNSUPPORTED
		private set

	init {
		// Requires at least one byte; an empty array throws here.
		version = payload[0].toInt()

		if(payload.size == PAYLOAD_WITH_DEVICE_TYPE_LENGTH)
		{
			deviceType = payload[1].toInt()
		}
	}

	override fun generatePayload(): ByteArray?
	{
		payload?.let {
			it[0] = version.toByte()
		}

		return payload
	}

	companion object {
		private const val DEVICE_TYPE_UNSUPPORTED = -1
		private const val DEVICE_TYPE_IQBUDS = 0
		private const val DEVICE_TYPE_BOOST = 1
		private const val DEVICE_TYPE_LIVEIQ = 2

		private const val MIN_VALUE = 0
		private const val MAX_VALUE = Int.MAX_VALUE

		private const val PAYLOAD_WITH_DEVICE_TYPE_LENGTH = 2
	}
}
