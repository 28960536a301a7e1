/*
 * Drives the start of an OTA update: scanning stops before the updater starts, and the updater's
 * onStarted callback sets startedLiveData to true. Success comes straight from the updater's own
 * LiveData. Cancelling works in the reverse order: it cancels first and then restarts scanning.
 */
package app.factory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.nav.DistinctMutableLiveData
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager

class OtaUpdateViewModel(private val iqBudsOTAManager: OtaUpdater, private val dalmeTecManager: DalmeTecManager): ViewModel() {

    val startedLiveData = DistinctMutableLiveData<Boolean>()

    init {
        iqBudsOTAManager.onStarted = {
            startedLiveData.value = true
        }
    }

    fun beginUpdate() {
        dalmeTecManager.stopScanPreventingChange()
        iqBudsOTAManager.startUpdate()
    }

    fun cancelAndRescan() {
        iqBudsOTAManager.cancelUpdate()
        dalmeTecManager.startScanAllowingChange()
    }

    fun readMappedStatus() = iqBudsOTAManager.mappedStatusCode

    val updateSuccess: LiveData<Boolean> = iqBudsOTAManager.success

}
