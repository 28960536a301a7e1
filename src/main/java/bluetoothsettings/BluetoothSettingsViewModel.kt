package bluetoothsettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.model.settings.BudsState

/**
 * The buds' link state while the user pairs them in the system's Bluetooth settings.
 */
class BluetoothSettingsViewModel(budsState: BudsState) : ViewModel() {

    /**
     * BudsState's own LiveData, exposed as is, so values follow the shared state.
     */
    val connected: LiveData<Boolean> = budsState.isConnected

    val connecting: LiveData<Boolean> = budsState.isConnecting
}
