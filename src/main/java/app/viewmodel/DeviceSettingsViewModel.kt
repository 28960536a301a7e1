/*
 * View model that mirrors the buds' type and name from BudsState into its own mediators for
 * observers. It unregisters through RegistrationManager. The sources are only observed while a
 * mediator has active observers, so values arrive once something observes it.
 */
package app.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.mimero.cloud.RegistrationManager
import com.mimero.iqbudsapp.model.settings.BudsState
import com.mimero.iqbudsapp.model.settings.BudsType

class DeviceSettingsViewModel(iqBudsSettings: BudsState,private val registerService: RegistrationManager) : ViewModel() {
    val nameLiveData = MediatorLiveData<String?>()
    val typeLiveData = MediatorLiveData<BudsType>()

    init {
        // Each change is copied unchanged, including null.
        typeLiveData.addSource(iqBudsSettings.type) { type -> forwardType(type) }
        nameLiveData.addSource(iqBudsSettings.name) { name -> forwardName(name) }
    }

    private fun forwardType(type: BudsType?) {
        typeLiveData.value = type
    }

    private fun forwardName(name: String?) {
        nameLiveData.value = name
    }

    /**
     * Unregistering reuses register with no email (sent as "NA") and the mailing list opt-in off.
     */
    public fun unregister() {
        registerService.register(null, false);
    }
}
