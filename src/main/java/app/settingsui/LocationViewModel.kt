/*
 * Turns the controller's list of locations into ordered RangeSetting items for a selector, and
 * forwards favourite and current-location choices to the controller. A user-defined display order
 * is kept in preferences as an index array. buildLocationItems applies that order whenever the
 * controller publishes locations, and moveLocation edits it by swapping two entries. Per-location
 * icon and description resource ids are resolved once at construction from parallel resource
 * arrays keyed by location name.
 */
package app.settingsui

import android.content.Context
import android.util.ArrayMap
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.locationselector.RangeSetting
import app.support.prefs.SupportPreferences
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.communication.DeviceSettingsController
import com.mimero.iqbudsapp.model.settings.Location

class LocationViewModel(
    private val iqBudsManager: DeviceSettingsController,
    private val context: Context,
    private val preferences: SupportPreferences
) : ViewModel() {

    private var locationItems = ArrayList<RangeSetting>()
    val locationItemsLiveData = MediatorLiveData<ArrayList<RangeSetting>>()
    val currentLocationLiveData = MediatorLiveData<String>()

    /**
     * Keyed by location name; a name with no entry gives a null minimum or maximum on its item.
     */
    private val selectorIconIds = ArrayMap<String, Int>()
    private val selectorDescriptionIds = ArrayMap<String, Int>()

    init {
        locationItemsLiveData.addSource(iqBudsManager.locations) { onLocationsChanged(it) }
        currentLocationLiveData.addSource(iqBudsManager.currentLocationName) { onCurrentLocationChanged(it) }

        // Parse stored associations
        val presetDescriptionKeys = context.resources.getStringArray(R.array.presets_description_keys)
        val selectorIdsArray = context.resources.obtainTypedArray(R.array.location_selector_icons)
        val selectorDescriptionsArray = context.resources.obtainTypedArray(R.array.location_selector_descriptions)
        // The three resource arrays are matched by position: key i takes icon i and description i.
        // Keys past the end of a shorter typed array get no entry, so four keys with three icons
        // leave the fourth without an icon.
        var i = 0
        presetDescriptionKeys.forEach {
            if (selectorIdsArray.length() > i)
                selectorIconIds[it] = selectorIdsArray.getResourceId(i, 0)
            if (selectorDescriptionsArray.length() > i)
                selectorDescriptionIds[it] = selectorDescriptionsArray.getResourceId(i, 0)
            i++
        }
        // TypedArray instances must be recycled after use; the ids already copied into the maps
        // stay valid.
        selectorIdsArray.recycle()
        selectorDescriptionsArray.recycle()
    }

    private fun onLocationsChanged(locations: ArrayList<Location>) {
        buildLocationItems(locations)
        // postValue allows the update to come from any thread; observers receive it later on the
        // main thread.
        locationItemsLiveData.postValue(locationItems)
    }

    private fun onCurrentLocationChanged(name: String) {
        currentLocationLiveData.value = name
    }

    val isLocationTorvaNix: Boolean
        get() = preferences.isShowHomeOverview()

    fun moveLocation(from: Int, to: Int) {
        // Treat nulls as default ascending integer set, 0 to n
        val currentIndices = preferences.getPresetOrderIndex() ?: IntArray(locationItemsLiveData.value?.size ?: 0) { it }

        // Swap indices
        val swap = currentIndices[from]
        // Example: stored order [0, 1, 2] with from 0 and to 2 becomes [2, 1, 0]; from and to must
        // both lie inside the array or the swap throws.
        currentIndices[from] = currentIndices[to]
        currentIndices[to] = swap

        // Store updated set
        preferences.setPresetOrderIndex(currentIndices)

        // Rebuild with new ordering
        val locations = iqBudsManager.locations.value
        if (locations != null)
            buildLocationItems(locations)
    }

    private fun buildLocationItems(locations: ArrayList<Location>) {
        val orderIndices = preferences.getPresetOrderIndex()
        val newRanges = ArrayList<RangeSetting>()
        val count = locations.size
        for (i in 0 until count) {
            // A missing stored order, or one whose size differs from the current list, falls back
            // to the controller's own order. Otherwise position i shows
            // locations[orderIndices[i]], so [2, 0, 1] lists the third location first.
            val orderIndex = if (orderIndices == null || orderIndices.size != locations.size) i else orderIndices[i]
            val entry = locations[orderIndex]
            newRanges.add(
                RangeSetting().apply {
                    label = entry.name
                    minimum = if (selectorIconIds.containsKey(entry.name)) selectorIconIds[entry.name] else null
                    maximum = if (selectorDescriptionIds.containsKey(entry.name)) selectorDescriptionIds[entry.name] else null
                    // enabled carries the location's favourite flag.
                    enabled = entry.favourite
                }
            )
        }
        locationItems = newRanges
    }

    fun setLocationFavourite(name: String, favourite: Boolean) {
        iqBudsManager.setLocationFavourite(name, favourite)
    }

    fun setCurrentLocation(name: String) {
        iqBudsManager.setCurrentLocationName(name)
    }
}
