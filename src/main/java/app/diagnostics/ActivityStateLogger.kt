/*
 * Acting as an activity lifecycle callback, it does work only when an activity resumes; every
 * other callback is empty. On each resume it checks whether any spoken-feedback accessibility
 * service is enabled and reads the density and font scale, then turns them into labels. It sends
 * the labels to AnalyticsReporter as user properties, so the values follow the latest foreground
 * activity.
 */
package app.diagnostics

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.accessibility.AccessibilityManager
import app.analytics.AnalyticsReporter
import app.analytics.UserProperty

class ActivityStateLogger : Application.ActivityLifecycleCallbacks {
    companion object {

    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        val accessibilityManager = (activity.getSystemService(Context.ACCESSIBILITY_SERVICE)) as? AccessibilityManager
        // A missing AccessibilityManager or a null service list counts as "off"; only a non-empty
        // list of spoken-feedback services gives "on".
        val voiceAssistance = when {
          accessibilityManager?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)?.isNotEmpty() == true -> "on"
            else -> "off"
        }
        val configuration = activity.resources?.configuration
        val dpi = configuration?.densityDpi
        val scale = configuration?.fontScale
        // Compares the font scale with exactly 1.0, so 1.15 gives "larger" and 0.85 gives
        // "smaller". With no configuration both TEXT_SCALE and TEXT_SIZE are sent as null.
        val textSize = when {
            scale == null -> null
            scale == 1f -> "default"
            scale > 1f -> "larger"
            else -> "smaller"
        }
        val reporter = AnalyticsReporter
        reporter.setUserProperty(UserProperty.VOICE_ASSISTANCE, voiceAssistance)
        reporter.setUserProperty(UserProperty.TEXT_SCALE, scale?.toString())
        reporter.setUserProperty(UserProperty.TEXT_SIZE, textSize)
        reporter.setUserProperty(UserProperty.DISPLAY_DPI, dpi?.toString())
        // DENSITY_DEVICE_STABLE is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val stableDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            // Compares the current density with the stable one, so 480 against 420 gives "larger".
            // Below API 24 neither DISPLAY_DEFAULT_DPI nor DISPLAY_SIZE is sent.
            val size = when {
                dpi == null -> null
                dpi == stableDpi -> "default"
                dpi > stableDpi -> "larger"
                else -> "smaller"
            }
            reporter.setUserProperty(UserProperty.DISPLAY_DEFAULT_DPI, stableDpi.toString())
            reporter.setUserProperty(UserProperty.DISPLAY_SIZE, size)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStopped(activity: Activity) {}

}
