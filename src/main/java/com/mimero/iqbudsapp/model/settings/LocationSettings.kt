/*
 * Keeps the location list and the current location's settings in line with payloads from the buds.
 * updateLocations accepts any subset of inputs. A name list rebuilds the locations with their
 * favourite flags, and an index picks the current location's name. A basic payload sets the
 * toggles and levels, and an EQ payload is matched against the preset tables to choose the EQ
 * index.
 */
package com.mimero.iqbudsapp.model.settings

import androidx.lifecycle.MutableLiveData
import com.mimero.iqbudsapp.communication.payload.FavouritePayload
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload

class LocationSettings {
    val currentLocation = SettingsState()
    val locations = MutableLiveData<ArrayList<Location>>()
    var favourites: ArrayList<Int>? = null
    /**
     * Last matched non-default preset index; it is reset to 0 when the current location changes.
     */
    private var previousEQIndex = 0

    fun updateLocations(locationIndex: Int? = null,
                        locations: ArrayList<String>? = null,
                        favouritePayload: FavouritePayload? = null,
                        basicPayload: LiveBasicPayload? = null,
                        eqPayload: LiveEQPayload? = null,
                        eqPresets: Array<IntArray>? = null) {
        if (locations != null) {
            val updatedLocations = ArrayList<Location>()
            // Favourite entries are location indices; without a payload, favourites is null and no
            // location is marked as a favourite.
            favourites = favouritePayload?.favourites?.toCollection(ArrayList())

            locations.forEachIndexed { index, locationName ->
                val locationEntry = Location(locationName)

                locationEntry.favourite = favouritePayload?.favourites?.contains(index) ?: false
                updatedLocations.add(locationEntry)
            }

            this.locations.value = updatedLocations
        }

        // Runs over the stored list, so an index can be applied without sending names again; an
        // index out of range changes nothing.
        this.locations.value?.forEachIndexed { index, location ->
            if (locationIndex != null && index == locationIndex) {
                previousEQIndex = 0
                currentLocation.name.value = location.name
            }
        }

        basicPayload?.apply {
            // The payload carries mute flags, so each enabled state is their negation; any nonzero
            // focus value counts as enabled.
            currentLocation.worldEnabled.value = !isMuteIQvolume
            currentLocation.sincEnabled.value = !isMuteSinc
            currentLocation.worldVolume.value = iqVolume
            currentLocation.sincLevel.value = sincLevel
            currentLocation.ancEnabled.value = ancEnabled
            currentLocation.focusEnabled.value = focus != 0
        }

        eqPayload?.let { payload ->
            eqPresets?.forEachIndexed { index, preset ->
                if (areEQPresetLevelsTheSame(preset, payload)) {
                    // If several presets match, the last one wins. For example, after preset 2 has
                    // matched, a later payload equal to preset 7 keeps eqIndex at 2 but sets
                    // eqEnabled false.
                    if (index == DEFAULT_PRESET_INDEX) {
                        currentLocation.eqIndex.value = previousEQIndex
                        currentLocation.eqEnabled.value = false
                    } else {
                        previousEQIndex = index
                        currentLocation.eqIndex.value = index
                        currentLocation.eqEnabled.value = true
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_PRESET_INDEX = 7

        /**
         * Compares the first 11 entries with the 11 band levels in order; a null preset gives
         * false, and an array shorter than 11 throws.
         */
        fun areEQPresetLevelsTheSame(preset: IntArray?, liveEQPayload: LiveEQPayload) =
            preset?.run {
                get(0) == liveEQPayload.freq_125_Hz
                        && get(1) == liveEQPayload.freq_250_Hz
                        && get(2) == liveEQPayload.freq_500_Hz
                        && get(3) == liveEQPayload.freq_750_Hz
                        && get(4) == liveEQPayload.freq_1_KHz
                        && get(5) == liveEQPayload.freq_1_5_KHz
                        && get(6) == liveEQPayload.freq_2_KHz
                        && get(7) == liveEQPayload.freq_3_KHz
                        && get(8) == liveEQPayload.freq_4_KHz
                        && get(9) == liveEQPayload.freq_6_KHz
                        && get(10) == liveEQPayload.freq_8_KHz
            } ?: false
    }
}
