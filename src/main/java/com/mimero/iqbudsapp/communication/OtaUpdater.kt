/*
 * Runs a firmware over-the-air update of the buds from the bundled raw resource. startUpdate sends
 * a start command carrying the file's CRC32 and size, then waits for a READY event before
 * streaming the file in 214-byte sequenced blocks; the next block goes out only when the device
 * acknowledges the current sequence number. A CRC_GOOD reply triggers the commit, and after
 * COMMIT_COMPLETE the result is decided by the reconnect: the connection listener installed in
 * init checks the firmware versions, or a two-minute timer fails the update. Every failure passes
 * through updateStatus, which clears the transfer state and publishes the outcome through progress
 * and success.
 */
package com.mimero.iqbudsapp.communication

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.payload.BasePayload
import com.mimero.iqbudsapp.communication.payload.FileInfoPayload
import com.mimero.iqbudsapp.communication.payload.ResponsePayload
import com.mimero.iqbudsapp.communication.payload.SequencedPayload
import com.mimero.iqbudsapp.model.settings.BudsState
import app.nav.DistinctLiveData
import app.nav.DistinctMutableLiveData
import logging.Logger
import app.update.AwsOtaReporter
import app.util.VersionChecker
import java.util.zip.CRC32
import kotlin.math.min

class OtaUpdater(
    private val context: Context,
    private val settings: BudsState,
    private val commandHandler: CommandSender,
    private val budsOtaRepository: AwsOtaReporter
) {

    /**
     * This field, fileSize and fileIndex describe the transfer: fileIndex is the offset of the
     * next block to send.
     */
    private var fileData: ByteArray? = null
    private var fileSize: Int = 0
    private var fileIndex = 0
    /**
     * The last sequence number handed out, which wraps within 1..255; currentSequence holds the
     * one a reply must echo for sending to continue.
     */
    private var sequence = 0
    private var isUpdating = false
    private var isSending = false
    private var commitComplete = false
    private var currentSequence = 0
    private var reconnectHandler: Handler? = null

    val progress = DistinctMutableLiveData<Float>()
    /**
     * Invoked when a READY event starts the transfer.
     */
    var onStarted: (() -> Unit)? = null

    /**
     * mappedStatusCode holds the OtaStatus code of the final outcome, or STATUS_ERROR when a
     * failure had no known status. actualStatusCode holds the raw device reply, or the event value
     * plus 100.
     */
    var mappedStatusCode: Int? = null
        private set
    var actualStatusCode: Int? = null
        private set

    val success = DistinctLiveData<Boolean>()

    enum class OtaStatus(val status: Int) {
        OK(0x00),
        CRC_GOOD(0x01),
        CRC_BAD(0x02),
        BAD_SEQUENCE_NUMBER(0x03),
        WRITE_TIMEOUT(0x04),
        WRITE_ERROR(0x05),
        ERASE_TIMEOUT(0x06),
        ERASE_ERROR(0x07),
        INVALID_DATA_SIZE(0x08),
        INIT_ERROR(0x09),
        FILE_SYSTEM_ERROR(0x0A),
        NFMI_ERROR(0x0B),
        NFMI_TIMEOUT(0x0C),
        NFMI_OFFLINE(0x0D),
        NFMI_OFFSET_ERROR(0x0E),
        NFMI_INVALID_RESPONSE(0x0F),
        COMMIT_COMPLETE(0x10),
        BLUETOOTH_BUSY(0x11),
        BATTERY_LEVEL_TOO_LOW(0x12),
        TOO_MUCH_DATA_RECEIVED(0x13),
        BAD_LENGTH_RECEIVED(0x14),
        MEMORY_ERROR(0x15),
        SYSTEM_ERROR_OTA_DFU(0x16),
        READY(0x3C),
        NFMI_ERROR_2(0x3D),
        OUT_OF_CASE_ERROR(0x3E),
        TIMEOUT_ERROR(0x3F),
        UPGRADE_CANCELLED(0x40),
        CASE_UNPLUGGED(0x41),
        CASE_UNPLUGGED_RH(0x42),
        SYSTEM_ERROR(0x43),
        STATUS_ERROR(+100),
        EVENT_NFMI_ERROR(+101),
        EVENT_OUT_OF_CASE_ERROR(+102),
        EVENT_TIMEOUT_ERROR(+103),
        EVENT_UPGRADE_CANCELLED(+104),
        EVENT_CASE_UNPLUGGED(+105),
        EVENT_CASE_UNPLUGGED_RH(+106),
        RECONNECT_TIMEOUT(+107),
        BLUETOOTH_ERROR(+108),
        FILE_OR_DEVICE_ERROR(+109),
        BLUETOOTH_DISCONNECTED(+110);

        companion object {
            /**
             * fromInt returns null for a null or unlisted code, and updateStatus then records
             * STATUS_ERROR.
             */
            private val map = values().associateBy(OtaStatus::status)
            // Value can be null
            fun fromInt(value: Int?) = map[value]
        }
    }

    /**
     * Non-READY events are shifted by 100 into the EVENT_* statuses, so NFMI_ERROR (1) becomes
     * 101, EVENT_NFMI_ERROR. UNKNOWN (255) becomes 355, which has no status and so ends as
     * STATUS_ERROR.
     */
    enum class OtaEvent(val value: Int) {
        READY(0),
        NFMI_ERROR(1),
        OUT_OF_CASE_ERROR(2),
        TIMEOUT_ERROR(3),
        UPGRADE_CANCELLED_ERROR(4),
        CASE_UNPLUGGED_ERROR(5),
        CASE_UNPLUGGED_RH_ERROR(6),
        UNKNOWN(255);

        companion object {
            private val map = OtaEvent.values().associateBy(OtaEvent::value)
            fun fromValue(value: Int): OtaEvent? = map[value]
        }
    }

    init {
        settings.otaConnectionListener = object : BudsState.ConnectionListener {

            override fun onConnecting() {
                clearReconnectHandler()
            }

            override fun onConnect() {
                // After commit, the update counts as finished only if neither side still reports
                // an update available against "1.3.3". Otherwise a new timeout is armed to wait
                // for a later reconnect.
                if (isUpdating && commitComplete && isUpdateAvailable(settings.leftFirmwareVersion.value, settings.rightFirmwareVersion.value)) {
                    startReconnectHandler()
                } else if (isUpdating && commitComplete) {
                    updateStatus(status = null, succeeded = true)
                    budsOtaRepository.finishOta(true, null)
                } else {
                    Logger.info("Connect occurred but ignored")
                }
            }

            override fun onDisconnect() {
                // After commit a disconnect is expected while the buds restart, so only a drop
                // during the transfer counts as a failure.
                if (!isUpdating || commitComplete || success.value == true) {
                    Logger.info("Disconnect occurred but ignored")
                } else {
                    Logger.info("OTA failed due to buds disconnect")
                    updateStatus(OtaStatus.BLUETOOTH_DISCONNECTED)
                }
            }
        }
    }

    private fun clearReconnectHandler() {
        reconnectHandler?.removeCallbacksAndMessages(null)
        reconnectHandler = null
    }

    private fun getFileFromResources() {
        val inputStream = context.resources.openRawResource(R.raw.iqbuds_firmware)
        fileData = inputStream.readBytes()
    }

    /**
     * The counter wraps from 255 back to 1, so 0 is used only as the reset value from startUpdate.
     */
    private fun getSequenceNumber(): Int {
        sequence++
        if (sequence > 255) {
            sequence = 1
        }
        return sequence
    }

    /**
     * The CRC32 of the whole firmware image serves as the session id sent in FileInfoPayload; it
     * is 0 when no file is loaded.
     */
    private fun getSessionId(): Long {
        val crc = CRC32()
        if (fileData == null) {
            return 0
        }
        crc.update(fileData!!, 0, fileData!!.size)
        return crc.value
    }

    private fun startReconnectHandler() {
        // The callback runs on the main looper after TIMEOUT (120000 ms) unless onConnecting or
        // updateStatus clears it first.
        reconnectHandler = Handler(Looper.getMainLooper())
        reconnectHandler?.postDelayed({
            // The timeout was reached without reconnecting
            Logger.info("OTA Timeout reached")
            updateStatus(OtaStatus.RECONNECT_TIMEOUT)
        }, TIMEOUT)
    }

    /**
     * Ends the update with any outcome. On failure a null status is recorded as STATUS_ERROR and
     * reported to the OTA reporter. On success the caller reports to the reporter itself, as
     * onConnect does.
     */
    private fun updateStatus(
        status: OtaStatus?,
        succeeded: Boolean = false
    ) {
        isUpdating = false
        isSending = false
        fileData = null
        fileSize = 0
        fileIndex = 0
        progress.value = ZERO_PERCENT
        clearReconnectHandler()

        mappedStatusCode = status?.status
        if (!succeeded) {
            if (status == null) {
                mappedStatusCode = OtaStatus.STATUS_ERROR.status
            }
            budsOtaRepository.finishOta(false, status)
        }
        updateSuccess(succeeded)
    }

    private fun updateSuccess(result: Boolean?) {
        // Once success is true, later failure events cannot turn it back to false. Only
        // startUpdate resets it, by writing null directly.
        if (success.value != true) {
            Logger.info("OTA success changed: $result")
            success.value = result
        }
    }

    private fun isUpdateAvailable(leftVersion: String?, rightVersion: String?): Boolean {
        val versionChecker = VersionChecker
        return versionChecker.isUpdateAvailable(leftVersion, "1.3.3") || versionChecker.isUpdateAvailable(rightVersion, "1.3.3")
    }

    private fun sendFile() {
        isSending = true
        sendData()
    }

    private fun sendData() {
        fileData?.let { data ->
            val offset = fileIndex
            // With fileSize 500 the blocks are [0,214), [214,428) and [428,500).
            val limit = min(offset + BLOCK_LENGTH, fileSize)
            val percent = fileIndex.toFloat() / fileSize
            // Progress is capped at 0.98 during the transfer, leaving 0.99 for the commit.
            progress.value = min(percent, RECONNECT_PERCENT)

            Logger.info("Percent of data transferred $fileIndex / $fileSize = $percent")

            val block = data.copyOfRange(offset, limit)
            currentSequence = getSequenceNumber()
            val sequencedPacket = SequencedPayload(currentSequence, block)
            commandHandler.sendCommand(MimeroCommand.DFU_DATA, sequencedPacket, forceSend = false) { success, basePayload ->
                handleResponse(success, basePayload)
            }
            // The index moves forward only after the send is queued, so the next sendData call
            // picks up at the following block.
            fileIndex = limit
        } ?: let {
            updateStatus(OtaStatus.FILE_OR_DEVICE_ERROR)
        }
    }

    private fun sendCommit() {
        // After COMMIT_COMPLETE, a reconnect timeout is armed; any other reply, or a non-response
        // payload, ends the update as a failure.
        progress.value = COMMIT_PERCENT
        val mimeroCommand = MimeroCommand.DFU_COMMIT
        Logger.info("OTA Sending $mimeroCommand")
        commandHandler.sendCommand(mimeroCommand, null, forceSend = false) { success, payload ->
            if (success) {
                when (payload) {
                    is ResponsePayload -> {
                        actualStatusCode = payload.response
                        Logger.info("OTA Response: ${payload.response}")
                        if (payload.response == OtaStatus.COMMIT_COMPLETE.status) {
                            commitComplete = true
                            startReconnectHandler()
                        } else {
                            updateStatus(OtaStatus.fromInt(payload.response))
                        }
                    }
                    else -> updateStatus(OtaStatus.BLUETOOTH_ERROR)
                }
            } else {
                updateStatus(OtaStatus.fromInt((payload as? ResponsePayload)?.response))
            }
        }
    }

    /**
     * Handles replies to both the start command and the data blocks. An OK reply while isSending
     * is false (the reply to the start command) does nothing further, because the transfer waits
     * for the READY event.
     */
    private fun handleResponse(success: Boolean, basePayload: BasePayload?) {
        if (success) {
            when (basePayload) {
                is ResponsePayload -> {
                    actualStatusCode = basePayload.response
                    Logger.info("OTA Response: ${basePayload.response}")
                    if (basePayload.response == OtaStatus.OK.status) {
                        if (isSending && basePayload.sequenceNumber != null) {
                            val sequenceNum = basePayload.sequenceNumber!!.toInt()
                            // A reply echoing an older sequence number is only logged; only an
                            // exact match sends the next block.
                            if (sequenceNum < currentSequence) {
                                Logger.warn("Received duplicate OTA Sequence Num: $sequenceNum")
                            }
                            if (currentSequence == sequenceNum) {
                                sendData()
                            }
                        }
                    } else if (basePayload.response == OtaStatus.CRC_GOOD.status) {
                        // CRC_GOOD means the device has verified the whole image, so the commit
                        // follows and the reporter is told of verification.
                        sendCommit()
                        budsOtaRepository.verifyOta()
                    } else {
                        updateStatus(OtaStatus.fromInt(basePayload.response))
                    }
                }
                else -> updateStatus(OtaStatus.BLUETOOTH_ERROR)
            }
        } else {
            val response = (basePayload as? ResponsePayload)?.response
            updateStatus(OtaStatus.fromInt(response))
        }
    }

    fun startUpdate() {
        // State is reset before the session id and size are computed, because both come from the
        // freshly read file.
        getFileFromResources()
        fileSize = fileData?.size ?: 0
        fileIndex = 0
        sequence = 0
        isUpdating = true
        isSending = false
        commitComplete = false
        progress.value = ZERO_PERCENT
        mappedStatusCode = null
        actualStatusCode = null
        success.value = null
        val fileInfoPayload = FileInfoPayload(getSessionId(), fileSize)

        commandHandler.addNotificationListener(OtaCommand.OTA_EVENT) { value ->
            val event = OtaEvent.fromValue(value)
            if (event != null) {
                Logger.info("OTA event received: $event")
                when (event) {
                    // The isSending guard means that a repeated READY during the transfer does not
                    // restart it.
                    OtaEvent.READY -> if (!isSending) {
                        onStarted?.invoke()
                        budsOtaRepository.startOta()
                        sendFile()
                    }
                    else -> {
                        actualStatusCode = event.value + 100
                        updateStatus(OtaStatus.fromInt(event.value + 100))
                    }
                }
            }
        }

        val mimeroCommand = MimeroCommand.DFU_START
        Logger.info("OTA sending $mimeroCommand")
        commandHandler.sendCommand(mimeroCommand, fileInfoPayload) { success, basePayload ->
            handleResponse(success, basePayload)
        }
    }

    /**
     * Local state is left as it is here; the device's reply to the cancel is only logged.
     */
    fun cancelUpdate() {
        val mimeroCommand = MimeroCommand.DFU_CANCEL
        Logger.info("OTA sending $mimeroCommand")
        budsOtaRepository.cancelOta()
        commandHandler.sendCommand(mimeroCommand) { basePayload ->
            if (basePayload is ResponsePayload) {
                if (basePayload.response == OtaStatus.OK.status) {
                    Logger.info("OTA cancel command successful")
                } else {
                    Logger.warn("OTA cancel command: ${basePayload.response}")
                }
            }
        }
    }

    companion object {
        /**
         * BLOCK_LENGTH is the number of bytes per DFU_DATA packet, and TIMEOUT is two minutes in
         * milliseconds.
         */
        private const val BLOCK_LENGTH = 214
        private const val RECONNECT_PERCENT = 0.98F
        private const val COMMIT_PERCENT = 0.99F
        private const val ZERO_PERCENT = 0f
        private const val TIMEOUT = 120000L
    }
}
