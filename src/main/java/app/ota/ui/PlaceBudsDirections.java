/*
 * Creates argument-free navigation actions from the OTA place-buds screen to the error, Nfmi
 * error, progress and reconnect-timeout error screens, with a new object on each call.
 */
package app.ota.ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

public class PlaceBudsDirections {
  public static NavDirections toOtaErrorFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaPlaceBudsFragment_to_otaErrorFragment);
  }

  public static NavDirections toOtaNfmiErrorFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaPlaceBudsFragment_to_otaNfmiErrorFragment);
  }

  public static NavDirections toOtaProgressFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaPlaceBudsFragment_to_otaProgressFragment);
  }

  public static NavDirections toOtaReconnectTimeoutErrorFragment() {
    // The resource id is spelled Timout, so searches for this action must use that spelling.
    return new ActionOnlyNavDirections(R.id.action_otaPlaceBudsFragment_to_otaReconnectTimoutErrorFragment);
  }
}
