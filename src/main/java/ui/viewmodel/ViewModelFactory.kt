/*
 * Creates view models from a map of providers. An exact class match wins, and otherwise the first
 * entry whose key is a subclass of the requested class is used. If nothing matches, an
 * IllegalArgumentException is thrown.
 */
package ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(
        private val creators: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            // When several keys are subclasses of the requested class, the map's iteration order
            // decides which provider is used.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }

        // Any exception from the provider is wrapped in a RuntimeException. The unchecked cast
        // relies on the map pairing each class with a provider of that type.
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
