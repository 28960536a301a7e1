/*
 * Turns the OTA updater's progress and success LiveData into mediators for the UI, converting
 * progress to a whole percentage and dropping null success values. The sources feed the mediators
 * only while those have active observers. Cancelling stops the update before restarting the scan.
 */
package app.factory

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.communication.OtaUpdater
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager

class OtaProgressViewModel(private val iqBudsOTAManager: OtaUpdater, private val dalmeTecManager: DalmeTecManager
): ViewModel() {

    val progressLiveData = MediatorLiveData<Int>()
    val successLiveData = MediatorLiveData<Boolean>()

    init {
        progressLiveData.addSource(iqBudsOTAManager.progress) { onProgressChanged(it) }
        successLiveData.addSource(iqBudsOTAManager.success) { onSuccessChanged(it) }
    }

    private fun onProgressChanged(progress: Float) {
        // A fraction of 0.4567 becomes 45.67 and then 45, because toInt truncates.
        val scaledProgress = progress * 100
        progressLiveData.value = scaledProgress.toInt()
    }

    private fun onSuccessChanged(success: Boolean?) {
        if (success != null) {
            successLiveData.value = success
        }
    }

    fun cancelAndRescan() {
        iqBudsOTAManager.cancelUpdate()
        dalmeTecManager.startScanAllowingChange()
    }

    fun readMappedStatus() = iqBudsOTAManager.mappedStatusCode

}
