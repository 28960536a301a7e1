package com.mimero.iqbudsapp.ui.world.fragment

import androidx.annotation.StringRes

/**
 * Host of the World EQ page: shows the EQ hint, and hears when a preset was picked.
 */
interface EQFragmentListener {
    fun showHint(@StringRes textId: Int)
    /**
     * WorldFragment answers this by hiding its help text.
     */
    fun onPresetReset()
}
