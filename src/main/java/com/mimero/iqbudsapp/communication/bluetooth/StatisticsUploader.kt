/*
 * Uploads the buds' usage statistics to the cloud only when they may have changed since the last
 * accepted upload. It asks the buds for a session count and compares it and the left serial with
 * the values saved in PreferenceStore. If either differs and the network is up, it fetches the
 * statistics and uploads them. The saved values change only after the cloud accepts the upload, so
 * a failed upload is retried on the next call.
 */
package com.mimero.iqbudsapp.communication.bluetooth

import android.content.Context
import app.model.Stats
import app.mimero.cloud.CloudService
import app.util.CommonUtils
import app.util.DateFormats
import app.util.PreferenceStore
import com.mimero.iqbudsapp.communication.MimeroConfiguration
import com.mimero.iqbudsapp.communication.MimeroDriver
import com.mimero.iqbudsapp.communication.payload.IntegerPayload
import java.util.Date

class StatisticsUploader(private val context: Context,
                         private val configuration: MimeroConfiguration,
                         private val driver: MimeroDriver) {

    fun getStatisticsDataIfNeeded() {
        // Below protocol version 2 no statistics are requested. From version 6 on the indexed
        // query is used, otherwise the plain one.
        if (configuration.protocolVersion >= 2) {
            val commandsHelper = driver.commandsHelper
            // The request argument is a one-byte IntegerPayload set to 0. The reply's intValue is
            // used as the buds' session count.
            val payload = IntegerPayload(ByteArray(1))
            payload.intValue = 0

            if (configuration.protocolVersion >= 6) {
                commandsHelper.getStatisticIndexedValue(payload) { nuheraPayload, nuheraPacket, nuheraError ->
                    nuheraPayload?.let {
                        val sessionCount = it.intValue
                        if (shouldUpdateStatisticsData(sessionCount)) {
                            if (CommonUtils.isNetworkConnected(context)) {
                                getAndSendStatisticsData(sessionCount)
                            }
                        }
                    }
                }
            } else {
                commandsHelper.getStatisticValue(payload) { nuheraPayload, nuheraPacket, nuheraError ->
                    nuheraPayload?.let {
                        val sessionCount = it.intValue
                        if (shouldUpdateStatisticsData(sessionCount)) {
                            if (CommonUtils.isNetworkConnected(context)) {
                                getAndSendStatisticsData(sessionCount)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getAndSendStatisticsData(sessionCount: Int) {
        driver.commandsHelper.getStatisticsCommands(configuration) { error ->
            val array = configuration.statisticsArray
            array?.let {
                if (error == null && it.isNotEmpty()) {
                    val date = Date()
                    val dateString = DateFormats.dateTimeFormat.format(date)
                    val stats = Stats()
                            .withValues(it)
                            .withFirmwareVersion(configuration.leftSTMversion)
                            .withUpdatedOn(dateString)
                            .withPlatform("Android")
                            .withAppVersion(CommonUtils.getAppVersionName(context))

                    CloudService.getInstance().uploadStatistics(stats, configuration.leftSerial) { clusterResponse ->
                        val responseCode = clusterResponse.code?.toInt()
                        // Only codes 1 and 2 count as accepted. Any other or missing code leaves
                        // the saved serial and count unchanged.
                        if (responseCode != null &&
                                (responseCode == 2 || responseCode == 1)) {
                            PreferenceStore.setStatisticsLeftSerial(context, configuration.leftSerial)
                            PreferenceStore.setStatisticsSessionCount(context, sessionCount)
                        }
                    }
                }
            }
        }
    }

    private fun shouldUpdateStatisticsData(sessionCount: Int): Boolean {
        val currentLeftSerial = PreferenceStore.getStatisticsLeftSerial(context)
        val currentSessionCount = PreferenceStore.getStatisticsSessionCount(context)

        // Example: with the same serial saved and a stored count of 5, a reported count of 5 gives
        // false and 6 gives true. A different left serial gives true whatever the count.
        return (configuration.leftSerial != currentLeftSerial) || // new pair
                (sessionCount != currentSessionCount) // new session
    }

}
