/*
 * Builds the single no-argument action that takes NavController.navigate from the World tutorial
 * to the World screen.
 */
package directions;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

/**
 * Navigation actions leaving the World tutorial.
 */
public class WorldTutorialFragmentDirections {
  public static NavDirections actionWorldTutorialFragmentToWorldFragment() {
    return new ActionOnlyNavDirections(R.id.action_worldTutorialFragment_to_worldFragment);
  }
}
