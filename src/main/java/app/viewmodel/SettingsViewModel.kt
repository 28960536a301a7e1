/*
 * Exposes the store intro preference as a read/write property; every get and set goes straight to
 * SupportPreferences with no cached copy.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.support.prefs.SupportPreferences

class SettingsViewModel(preferencesManager: SupportPreferences) : ViewModel() {
    var isEnabled: Boolean
        get() = preferences.isShowStoreIntro()
        set(value) {
            preferences.setShowStoreIntro(value)
        }

    private val preferences: SupportPreferences = preferencesManager
}
