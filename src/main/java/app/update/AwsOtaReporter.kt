/*
 * Records a firmware update of the buds as an OtaUpdateInfo and reports it to the cloud service at
 * each stage. startOta builds the report with a single entry and sends it. verifyOta, finishOta
 * and cancelOta then change that first entry and resend the same object. Because the report lives
 * in pendingReport, startOta must run first, or the later calls do nothing. cancelOta and
 * finishOta clear it, while verifyOta leaves it in place for the final result.
 */
package app.update

import android.os.Build
import app.mimero.cloud.CloudService
import app.hearing.model.OtaEntry
import app.hearing.model.OtaUpdateInfo
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.mimero.iqbudsapp.model.settings.BudsState
import logging.Logger
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.math.BigDecimal
import java.util.UUID

class AwsOtaReporter(private val settings: BudsState, private val amazonRESTHelper: CloudService) {
    companion object {
        private const val NEW_FIRMWARE_VERSION = "1.3.3"
        /**
         * All timestamps are taken in UTC and formatted with this pattern, so they carry no zone
         * suffix.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

    private var pendingReport: OtaUpdateInfo? = null

    /**
     * Asks the cloud service for its firmware update status and passes only the enabled flag to
     * onComplete.
     */
    fun fetchFirmwareUpdateEnabled(onComplete: (enabled: Boolean) -> Unit) {
        amazonRESTHelper.getFirmwareUpdateStatus { config -> onComplete(config.firmwareUpdateEnabled) }
    }

    fun cancelOta() {
        pendingReport?.let {
            it.ota?.firstOrNull()?.apply {
                setEndDate(DateTime(DateTimeZone.UTC).toString(DATE_FORMAT))
                setSucceeded(false)
                setCanceled(true)

                amazonRESTHelper.reportOta(it) {
                    Logger.info("Logged OTA cancel to AWS")
                }
            }

            // Cleared at once, without waiting for the report callback, and cleared even when the
            // report holds no entry.
            pendingReport = null
        }
    }

    fun verifyOta() {
        pendingReport?.let {
            it.ota?.firstOrNull()?.apply {
                setEndDate(DateTime(DateTimeZone.UTC).toString(DATE_FORMAT))

                amazonRESTHelper.reportOta(it) {
                    Logger.info("Logged OTA verify to AWS")
                }
            }
        }
    }

    fun finishOta(success: Boolean, otaStatus: OtaUpdater.OtaStatus?) {
        pendingReport?.let {
            it.ota?.firstOrNull()?.apply {
                setVerificationDate(DateTime(DateTimeZone.UTC).toString(DATE_FORMAT))
                setSucceeded(success)
                setCanceled(false)
                // A null otaStatus sends no error code; otherwise its numeric status becomes the
                // code.
                setErrorCode(if (otaStatus == null) null else BigDecimal.valueOf(otaStatus.status.toLong()))

                amazonRESTHelper.reportOta(it) {
                    if (success) {
                        Logger.info("Logged OTA success to AWS")
                    } else {
                        Logger.info("Logged OTA error to AWS")
                    }

                    // Cleared only inside the report callback, and not at all if the report holds
                    // no entry.
                    pendingReport = null
                }
            }
        }
    }

    fun startOta() {
        pendingReport = OtaUpdateInfo().apply {
            // The serial number and current firmware version come from the left bud only.
            setSerialNumber(settings.leftSerialNumber.value)
            ota = mutableListOf(
                OtaEntry().apply {
                    // Each startOta call gets a fresh random id, which every later report of this
                    // update carries.
                    setOtaId(UUID.randomUUID().toString())
                    setPlatform(Build.MANUFACTURER + " " + Build.MODEL + " Android-" + Build.VERSION.SDK_INT)
                    setCurrentFirmwareVersion(settings.leftFirmwareVersion.value)
                    setNewFirmwareVersion(NEW_FIRMWARE_VERSION)
                    setStartDate(DateTime(DateTimeZone.UTC).toString(DATE_FORMAT))
                }
            )
        }

        amazonRESTHelper.reportOta(pendingReport) {
            Logger.info("Logged OTA start to AWS")
        }
    }
}
