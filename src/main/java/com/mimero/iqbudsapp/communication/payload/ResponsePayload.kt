package com.mimero.iqbudsapp.communication.payload

/**
 *  Response message: the first byte holds the result,
 *  the second one the sequence number.
 */
class ResponsePayload(payload: ByteArray) : BasePayload(payload){

	val response: Int?
		get() = when(payload.isNotEmpty())
		{
			// The result byte is sign-extended, so 0xFF reads as -1; null when the payload is
			// empty.
			true -> payload[0].toInt()
			false -> null
		}

	val sequenceNumber: Int?
		get() = when(payload.size > 1)
		{
			// Masked with 0xFF so sequence numbers 128..255 read as positive, matching the byte
			// written by SequencedPayload.
			true -> payload[1].toInt().and(0xFF)
			false -> null
		}

	override fun generatePayload(): ByteArray? = null
}
