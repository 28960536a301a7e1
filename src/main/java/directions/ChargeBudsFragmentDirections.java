/*
 * Builds the one action from the buds charge screen to the case charge screen, carrying only the
 * action id from the navigation graph and no arguments.
 */
package directions;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

/**
 * Navigation actions leaving the buds charge screen.
 */
public class ChargeBudsFragmentDirections {
  public static NavDirections actionChargeBudsFragmentToChargeCaseFragment() {
    return new ActionOnlyNavDirections(R.id.action_chargeBudsFragment_to_chargeCaseFragment);
  }
}
