/*
 * Creates the argument-free navigation action from the OTA plug-in-case screen to the place-buds
 * screen, with a new object on each call.
 */
package app.ota.ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

public class PlugInCaseDirections {
  public static NavDirections toOtaPlaceBudsFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaPlugInCaseFragment_to_otaPlaceBudsFragment);
  }
}
