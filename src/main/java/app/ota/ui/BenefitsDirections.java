/*
 * Creates the argument-free navigation action from the OTA benefits screen to the plug-in-case
 * screen, as a new object on each call.
 */
package app.ota.ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

public class BenefitsDirections {
  public static NavDirections toOtaPlugInCaseFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaBenefitsFragment_to_otaPlugInCaseFragment);
  }
}
