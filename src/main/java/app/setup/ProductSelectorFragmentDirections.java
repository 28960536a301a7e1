/*
 * Builds the navigation actions that leave the product selector screen. toSetupPager and
 * toBeforeYouBegin wrap a required budsType string in an action object. That object's getArguments
 * copies the string into a Bundle under the key "budsType" for the destination. toProductInfo
 * returns an action with no arguments. The two argument-carrying classes share one shape: a
 * private constructor that rejects null, an internal argument map, and equals and hashCode built
 * from budsType and the action id.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class ProductSelectorFragmentDirections {
  /**
   * A null budsType makes the action constructor throw IllegalArgumentException, so callers must
   * always pass a value.
   */
  public static ActionProductSelectorFragmentToSetupPagerFragment toSetupPager(
      String budsType) {
    return new ActionProductSelectorFragmentToSetupPagerFragment(budsType);
  }

  public static ActionProductSelectorFragmentToBeforeYouBeginFragment toBeforeYouBegin(
      String budsType) {
    return new ActionProductSelectorFragmentToBeforeYouBeginFragment(budsType);
  }

  /**
   * Carries only the action id; the destination receives no arguments.
   */
  public static NavDirections toProductInfo() {
    return new ActionOnlyNavDirections(R.id.action_productSelectorFragment_to_productInfoFragment);
  }

  public static class ActionProductSelectorFragmentToSetupPagerFragment implements NavDirections {
    /**
     * Holds arguments by key. The constructor is the only writer, so the map always contains
     * "budsType" once an instance exists; the raw map type is why reads need unchecked casts.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the static helpers of the enclosing class.
     */
    private ActionProductSelectorFragmentToSetupPagerFragment(String budsType) {
      if (budsType == null) {
        throw new IllegalArgumentException("Argument \"budsType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("budsType", budsType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changing the returned Bundle leaves this action's
      // stored value untouched.
      Bundle __result = new Bundle();
      if (arguments.containsKey("budsType")) {
        String budsType = (String) arguments.get("budsType");
        __result.putString("budsType", budsType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_productSelectorFragment_to_setupPagerFragment;
    }

    @SuppressWarnings("unchecked")
    public String getBudsType() {
      return (String) arguments.get("budsType");
    }

    /**
     * Two actions are equal only when they are the same class, agree on whether budsType is
     * present, hold equal budsType strings, and share an action id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProductSelectorFragmentToSetupPagerFragment that = (ActionProductSelectorFragmentToSetupPagerFragment) object;
      if (arguments.containsKey("budsType") != that.arguments.containsKey("budsType")) {
        return false;
      }
      if (getBudsType() != null ? !getBudsType().equals(that.getBudsType()) : that.getBudsType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // With h the budsType hash and id the action id, the result is 31 * (31 * 1 + h) + id, that
      // is 961 + 31h + id, wrapping on int overflow; a null budsType counts as h = 0.
      int result = 1;
      result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductSelectorFragmentToSetupPagerFragment(actionId=" + getActionId() + "){"
          + "budsType=" + getBudsType()
          + "}";
    }
  }

  /**
   * Same layout and rules as the setup-pager action; only the action id and the toString label
   * differ. Because equals compares classes, the two action types are never equal even with the
   * same budsType.
   */
  public static class ActionProductSelectorFragmentToBeforeYouBeginFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionProductSelectorFragmentToBeforeYouBeginFragment(String budsType) {
      if (budsType == null) {
        throw new IllegalArgumentException("Argument \"budsType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("budsType", budsType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("budsType")) {
        String budsType = (String) arguments.get("budsType");
        __result.putString("budsType", budsType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This id is what separates this action from the setup-pager one in navigation.
      return R.id.action_productSelectorFragment_to_beforeYouBeginFragment;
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
      ActionProductSelectorFragmentToBeforeYouBeginFragment that = (ActionProductSelectorFragmentToBeforeYouBeginFragment) object;
      if (arguments.containsKey("budsType") != that.arguments.containsKey("budsType")) {
        return false;
      }
      if (getBudsType() != null ? !getBudsType().equals(that.getBudsType()) : that.getBudsType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductSelectorFragmentToBeforeYouBeginFragment(actionId=" + getActionId() + "){"
          + "budsType=" + getBudsType()
          + "}";
    }
  }
}
