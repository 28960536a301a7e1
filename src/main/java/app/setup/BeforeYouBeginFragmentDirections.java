/*
 * Builds the navigation actions that leave the before-you-begin screen. The two actions without
 * arguments are ActionOnlyNavDirections that hold just an action id. The setup-pager action
 * carries budsType, which is checked for null when the action is built and copied into a new
 * Bundle each time getArguments is called.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class BeforeYouBeginFragmentDirections {
  /**
   * A null budsType is rejected by the constructor with IllegalArgumentException, so no action
   * exists without a value.
   */
  public static ActionBeforeYouBeginToSetupPager actionBeforeYouBeginFragmentToSetupPagerFragment(
      String budsType) {
    return new ActionBeforeYouBeginToSetupPager(budsType);
  }

  public static NavDirections actionBeforeYouBeginFragmentToUnpackTheBoxFragment() {
    return new ActionOnlyNavDirections(R.id.action_beforeYouBeginFragment_to_unpackTheBoxFragment);
  }

  public static NavDirections actionBeforeYouBeginFragmentToChargeInstructionsFragment() {
    return new ActionOnlyNavDirections(R.id.action_beforeYouBeginFragment_to_chargeInstructionsFragment);
  }

  /**
   * Direction that carries budsType; equality and hashing cover both the argument and the action
   * id.
   */
  public static class ActionBeforeYouBeginToSetupPager implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap<>();

    @SuppressWarnings("unchecked")
    private ActionBeforeYouBeginToSetupPager(String budsType) {
      if (budsType == null) {
        throw new IllegalArgumentException("Argument \"budsType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("budsType", budsType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The only constructor always stores the key, so the bundle returned here always carries
      // budsType.
      if (arguments.containsKey("budsType")) {
        String budsType = (String) arguments.get("budsType");
        __outBundle.putString("budsType", budsType);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_beforeYouBeginFragment_to_setupPagerFragment;
    }

    @SuppressWarnings("unchecked")
    public String getBudsType() {
      return (String) arguments.get("budsType");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBeforeYouBeginToSetupPager that = (ActionBeforeYouBeginToSetupPager) object;
      if (arguments.containsKey("budsType") != that.arguments.containsKey("budsType")) {
        return false;
      }
      if (getBudsType() != null ? !getBudsType().equals(that.getBudsType()) : that.getBudsType() != null) {
        return false;
      }
      // The action id is a fixed resource id, so this check matters only when the budsType values
      // already match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
      // The action id is folded in after budsType, in the same order that equals compares them.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBeforeYouBeginFragmentToSetupPagerFragment(actionId=" + getActionId() + "){"
          + "budsType=" + getBudsType()
          + "}";
    }
  }
}
