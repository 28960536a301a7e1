/*
 * Base for activities tied to the buds. On create it takes the application's bluetooth service and
 * the configured device type. When the service reports connection state 0 and a type is known, it
 * stores that type's value as the last connected device. setContentView also installs the view
 * with id ViewIds.toolbar as the support action bar.
 */
package app.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import app.resources2.ViewIds
import app.util.PreferenceStore
import com.mimero.iqbudsapp.application.IQBudsApplication
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService
import com.mimero.iqbudsapp.model.settings.BudsType

abstract class BaseDeviceActivity : BaseActivity() {
    private var bluetoothService: BluetoothService? = null

    /**
     * Read from the application configuration in onCreate; null before that or when the
     * configuration has none.
     */
    var deviceType: BudsType? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val iqBudsApplication = IQBudsApplication.getInstance()
        bluetoothService = iqBudsApplication.bluetoothService
        val config = iqBudsApplication.configuration
        deviceType = config.deviceType
        // Copied into a local so the null check can smart-cast the mutable property.
        val safeService = bluetoothService
        if (safeService != null && safeService.connectionState == 0 && deviceType != null) {
            PreferenceStore.setLastConnectedDevice(this, deviceType!!.value)
        }
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        setSupportActionBar(findViewById(ViewIds.toolbar))
    }

}
