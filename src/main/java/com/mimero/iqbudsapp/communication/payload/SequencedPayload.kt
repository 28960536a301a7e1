/*
 * Prefixes data with the low byte of the sequence number, so 256 encodes as 0x00.
 */
package com.mimero.iqbudsapp.communication.payload

class SequencedPayload(private val sequenceNumber: Int, private val data: ByteArray) : BasePayload()
{
	override fun generatePayload(): ByteArray
	{
		return byteArrayOf(sequenceNumber.toByte()) + data
	}
}
