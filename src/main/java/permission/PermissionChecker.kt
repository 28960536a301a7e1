/*
 * Answers whether the location and phone-state permissions are granted and whether asking for them
 * again can be skipped. It combines the platform's runtime-permission state with a preferences
 * record of which permission prompts were already shown.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.support.prefs.SupportPreferences

class PermissionChecker(private val context: Context, private val preferences: SupportPreferences) {

    /**
     * Below API 23 permissions are granted at install, so isGranted returns true and both skip
     * checks pass.
     */
    private val isRuntimePermissionSupported get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    private fun isGranted(permission: String) = !isRuntimePermissionSupported || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    private fun isPermanentlyDenied(permission: String, activity: Activity) = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun hasLocationPermission() = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * shouldShowRequestPermissionRationale also returns false before the first request, so the
     * stored shown flag is what separates a permanent denial from a permission that was never
     * asked for.
     */
    fun canSkipLocationRequest(activity: Activity)
            = !isRuntimePermissionSupported
            || (preferences.isPermissionShown(Manifest.permission.ACCESS_FINE_LOCATION) && isPermanentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION, activity))

    /**
     * Same rule as canSkipLocationRequest, applied to READ_PHONE_STATE.
     */
    fun canSkipPhoneStateRequest(activity: Activity)
        = !isRuntimePermissionSupported
            || (preferences.isPermissionShown(Manifest.permission.READ_PHONE_STATE) && isPermanentlyDenied(Manifest.permission.READ_PHONE_STATE, activity))

}
