/*
 * Starts device scanning and exposes the OTA updater's raw and mapped status codes, so the scan
 * screen can read them when it needs them.
 */
package app.factory

import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager

class OtaScanViewModel(private val dalmeTecManager: DalmeTecManager,
                       private val iqBudsOTAManager: OtaUpdater
): ViewModel() {

    fun startScan() {
        dalmeTecManager.startScanAllowingChange()
    }

    fun readActualStatus() = iqBudsOTAManager.actualStatusCode

    fun readMappedStatus() = iqBudsOTAManager.mappedStatusCode

}
