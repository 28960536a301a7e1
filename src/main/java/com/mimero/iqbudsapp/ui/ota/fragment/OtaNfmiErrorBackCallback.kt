package com.mimero.iqbudsapp.ui.ota.fragment

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from creation; while registered it swallows every back press.
 */
class OtaNfmiErrorBackCallback : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        /**
         * Disables the back button: back presses are swallowed while this screen is shown.
         */
    }

}
