/*
 * Reads the charge screen's navigation arguments from a Bundle; a missing fromSetup key keeps the
 * false default.
 */
package directions;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * The charge screen's argument: fromSetup, false unless the setup flow opens the screen.
 */
public class ChargeBudsFragmentArgs implements NavArgs {
  private boolean fromSetup = false;

  /**
   * Private, so instances come only from fromBundle.
   */
  private ChargeBudsFragmentArgs() {
  }

  public static ChargeBudsFragmentArgs fromBundle(Bundle bundle) {
    ChargeBudsFragmentArgs __result = new ChargeBudsFragmentArgs();
    bundle.setClassLoader(ChargeBudsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fromSetup")) {
      __result.fromSetup = bundle.getBoolean("fromSetup");
    }
    return __result;
  }

  public boolean getFromSetup() {
    return fromSetup;
  }
}
