package mybudsnav;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

/**
 * The action of the battery screen of My Buds Learn.
 */
public class TeldeVikLearnBatteryFragmentDirections {
  /**
   * Only static factories; no instances.
   */
  private TeldeVikLearnBatteryFragmentDirections() {
  }

  /**
   * No arguments; the destination is the one the graph binds to this action id.
   */
  public static NavDirections actionTeldeVikLearnBatteryFragmentToMaxBatteryInfoFragment() {
    return new ActionOnlyNavDirections(R.id.action_teldeVikLearnBatteryFragment_to_maxBatteryInfoFragment);
  }
}
