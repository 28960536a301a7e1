/*
 * View model that passes an email and the mailing-list opt-in straight to RegistrationManager.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.mimero.cloud.RegistrationManager

class RegistrationViewModel(private val registerService: RegistrationManager) : ViewModel() {
    fun register(email: String?, isOnMaillist: Boolean) {
        registerService.register(email, isOnMaillist)
    }

}
