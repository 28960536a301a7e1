/*
 * Gives callers an instance-based front end to AnalyticsReporter; every method forwards to it.
 * logScreen first logs which of activity or fragment is missing, then still forwards, leaving the
 * reporter to skip the send.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import logging.Logger

class AnalyticsTracker {

    companion object {

        /**
         * Reports a shown dialog as a screen view, with the dialog as the screen's class.
         */
        @JvmStatic
        fun trackDialog(owner: Activity?, dialog: Fragment?, screenName: AnalyticsScreen) {
            AnalyticsReporter.logScreenViewEnum(owner, dialog, screenName)
        }
    }

    /**
     * Defaults mirror AnalyticsReporter.logEvent, so the passed bundle is modified the same way.
     */
    fun logEvent(action: AnalyticsEvent, label: String? = null, params: Bundle = Bundle()) {
        AnalyticsReporter.logEvent(action, label, params)
    }

    fun logEventWithLabel(action: AnalyticsEvent, label: SettingValue) {
        AnalyticsReporter.logActionWithLabelEnum(action, label)
    }

    fun logScreen(activity: Activity?, fragment: Fragment?, screenName: String) {
        if (activity == null) {
            Logger.error("Activity null for $screenName.value")
        }
        // The two checks are independent, so both errors are logged when both arguments are null.
        if (fragment == null) {
            Logger.error("Fragment null for $screenName")
        }
        AnalyticsReporter.logScreenView(activity, fragment, screenName)
    }

    fun logScreenEnum(activity: Activity?, fragment: Fragment?, screenName: AnalyticsScreen) {
        logScreen(activity, fragment, screenName.value)
    }
}
