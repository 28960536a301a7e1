/*
 * Holds no state: the configuration parameter is not stored.
 */
package app.factory

import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.communication.MimeroConfiguration

class ConfigViewModel(configuration: MimeroConfiguration): ViewModel()
