/*
 * Supplies the navigation action that moves from the Bluetooth settings screen to pairing, with no
 * arguments passed along.
 */
package app.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

public class BluetoothSettingsFragmentDirections {
  public static NavDirections actionBluetoothSettingsFragmenttToPairing() {
    return new ActionOnlyNavDirections(R.id.action_bluetoothSettingsFragmentt_to_pairing);
  }
}
