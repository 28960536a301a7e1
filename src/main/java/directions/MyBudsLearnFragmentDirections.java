/*
 * Static factories, each wrapping one navigation-graph action id from the Learn screen in an
 * ActionOnlyNavDirections with no argument bundle; the private constructor keeps the class from
 * being instantiated.
 */
package directions;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

/**
 * The actions of the Learn screen of My Buds that take no arguments.
 */
public class MyBudsLearnFragmentDirections {
  private MyBudsLearnFragmentDirections() {
  }

  public static NavDirections actionTeldeVikLearnFragmentToCharge() {
    return new ActionOnlyNavDirections(R.id.action_teldeVikLearnFragment_to_charge);
  }

  public static NavDirections actionTeldeVikLearnFragmentToLegal() {
    return new ActionOnlyNavDirections(R.id.action_teldeVikLearnFragment_to_legal);
  }

  public static NavDirections actionTeldeVikLearnFragmentToSupportFragment() {
    return new ActionOnlyNavDirections(R.id.action_teldeVikLearnFragment_to_supportFragment);
  }

  /**
   * The battery page is the one from which TeldeVikLearnBatteryFragmentDirections continues to the
   * max battery info screen.
   */
  public static NavDirections actionTeldeVikLearnFragmentToTeldeVikLearnBatteryFragment() {
    return new ActionOnlyNavDirections(R.id.action_teldeVikLearnFragment_to_teldeVikLearnBatteryFragment);
  }
}
