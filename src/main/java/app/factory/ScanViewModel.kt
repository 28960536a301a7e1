/*
 * Exposes a single action, which starts device scanning through startScanAllowingChange.
 */
package app.factory

import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager

class ScanViewModel(private val dalmeTecManager: DalmeTecManager): ViewModel() {

    fun startScan() {
        dalmeTecManager.startScanAllowingChange()
    }

}
