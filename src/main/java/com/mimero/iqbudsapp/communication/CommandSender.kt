/*
 * Turns command enums into vendor-tagged packets for MimeroDriver and converts the driver's
 * listener callbacks into simpler lambdas. Every send ends in the four-argument sendCommand, which
 * attaches the optional payload, queues the packet and reports the result as a Boolean plus the
 * returned payload. Notification listeners are registered directly on the driver, keyed by the
 * OtaCommand value.
 */
package com.mimero.iqbudsapp.communication

import logging.Logger
import com.mimero.iqbudsapp.communication.payload.BasePayload
import com.mimero.iqbudsapp.communication.payload.IntegerPayload

class CommandSender(private val mimeroDriver: MimeroDriver) {

    companion object {
        /**
         * Vendor id stamped into every packet this class builds.
         */
        const val VENDOR_MIMERO = 1082
    }

    fun addNotificationListener(notificationType: OtaCommand, onResponse: (Int) -> Unit) {
        mimeroDriver.addNotificationListener(notificationType.value) { nuheraPayload, _, _ ->
            val integerPayload = nuheraPayload as IntegerPayload
            // The driver's payload for these notifications is cast to IntegerPayload, and only its
            // intValue reaches onResponse.
            onResponse(integerPayload.intValue)
        }
    }

    fun sendCommand(commandType: MimeroCommand, onComplete: (BasePayload?) -> Unit) {
        // The success flag is dropped, so onComplete receives null both on error and when a
        // successful response carries no payload.
        sendCommand(commandType, null, { _, mimeroPayload -> onComplete(mimeroPayload)})
    }

    fun sendCommand(commandType: MimeroCommand,
                    payload: BasePayload? = null,
                    callback: ((Boolean, BasePayload?) -> Unit)? = null) {
        // Callers of this overload always use forceSend = true.
        sendCommand(commandType, payload, true, callback)
    }

    fun sendCommand(commandType: MimeroCommand,
                    payload: BasePayload?,
                    forceSend: Boolean,
                    callback: ((Boolean, BasePayload?) -> Unit)? = null) {

        val mimeroPacket = MimeroPacket(VENDOR_MIMERO, commandType.value)
        mimeroPacket.mimeroPayload = payload
        mimeroDriver.queueMimeroCommand(mimeroPacket, forceSend, object : ResponseListener {
            override fun onSuccess(packet: MimeroPacket) {
                Logger.info("Payload for " + commandType + " (" + commandType.value + ") successfully sent to buds")
                callback?.invoke(true, packet.mimeroPayload)
            }

            override fun onError(mimeroPacket: MimeroPacket, error: MimeroError) {
                Logger.info("Payload for " + commandType + " (" + commandType.value + ") failed send to buds: " + error.stringException)
                callback?.invoke(false, null)
            }
        })
    }

}
