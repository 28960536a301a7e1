/*
 * Builds every navigation action that leaves the setup pager. Four actions carry no arguments and
 * are plain ActionOnlyNavDirections with a fixed action id. Three nested direction classes hold
 * their arguments in a map keyed by the bundle names, check required strings for null when built,
 * and copy the values into a new Bundle on each getArguments call. The pick-tips action also
 * writes title and message resource ids that it never stores, taking them from fixed string
 * resources.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class SetupPagerFragmentDirections {
  /**
   * imageId is a primitive, so unlike the string arguments it needs no null check.
   */
  public static ActionSetupPagerToTapControls actionSetupPagerFragmentToTapControlsFragment(
      int imageId) {
    return new ActionSetupPagerToTapControls(imageId);
  }

  /**
   * Fails with IllegalArgumentException through the constructor when budsType is null.
   */
  public static ActionSetupPagerToBluetoothSettings actionSetupPagerFragmentToBluetoothSettingsFragment(
      String budsType) {
    return new ActionSetupPagerToBluetoothSettings(budsType);
  }

  /**
   * A null tracking string makes the constructor throw IllegalArgumentException.
   */
  public static ActionSetupPagerToPickTips actionSetupPagerFragmentToPickTipsFragment(int imageId,
      String tracking) {
    return new ActionSetupPagerToPickTips(imageId, tracking);
  }

  /**
   * Carries no arguments: the result holds only the pairing action id.
   */
  public static NavDirections actionSetupPagerFragmentToPairing() {
    return new ActionOnlyNavDirections(R.id.action_setupPagerFragment_to_pairing);
  }

  public static NavDirections actionSetupPagerFragmentToMaxPairingHelpPagerFragment() {
    return new ActionOnlyNavDirections(R.id.action_setupPagerFragment_to_maxPairingHelpPagerFragment);
  }

  public static NavDirections actionSetupPagerFragmentToChargeInstructionsFragment() {
    return new ActionOnlyNavDirections(R.id.action_setupPagerFragment_to_chargeInstructionsFragment);
  }

  public static NavDirections actionSetupPagerFragmentToMaxBatteryInfoFragment() {
    return new ActionOnlyNavDirections(R.id.action_setupPagerFragment_to_maxBatteryInfoFragment);
  }

  /**
   * Direction to the tap controls screen that carries one int, stored boxed under the key
   * image_id.
   */
  public static class ActionSetupPagerToTapControls implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap<>();

    @SuppressWarnings("unchecked")
    private ActionSetupPagerToTapControls(int imageId) {
      this.arguments.put("image_id", imageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("image_id")) {
        // The cast unboxes the Integer that the constructor stored.
        int imageId = (int) arguments.get("image_id");
        __outBundle.putInt("image_id", imageId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_setupPagerFragment_to_tapControlsFragment;
    }

    @SuppressWarnings("unchecked")
    public int getImageId() {
      // The constructor always stores image_id, so this unboxing cast never meets a missing value.
      return (int) arguments.get("image_id");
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
      ActionSetupPagerToTapControls that = (ActionSetupPagerToTapControls) object;
      if (arguments.containsKey("image_id") != that.arguments.containsKey("image_id")) {
        return false;
      }
      // Both values are primitives, so != compares them by value.
      if (getImageId() != that.getImageId()) {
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
      // An image id of 5 gives 31 * 1 + 5 = 36, before the action id is folded in.
      result = 31 * result + getImageId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupPagerFragmentToTapControlsFragment(actionId=" + getActionId() + "){"
          + "imageId=" + getImageId()
          + "}";
    }
  }

  /**
   * Direction to the Bluetooth settings screen. It carries a required budsType, and equality
   * covers that string and the action id.
   */
  public static class ActionSetupPagerToBluetoothSettings implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap<>();

    @SuppressWarnings("unchecked")
    private ActionSetupPagerToBluetoothSettings(String budsType) {
      if (budsType == null) {
        throw new IllegalArgumentException("Argument \"budsType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("budsType", budsType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor always stores budsType, so this branch always runs and the bundle always
      // carries the string.
      if (arguments.containsKey("budsType")) {
        String budsType = (String) arguments.get("budsType");
        __outBundle.putString("budsType", budsType);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_setupPagerFragment_to_bluetoothSettingsFragment;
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
      ActionSetupPagerToBluetoothSettings that = (ActionSetupPagerToBluetoothSettings) object;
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
      // A null budsType cannot reach here through the constructor, but the hash still counts null
      // as 0.
      result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupPagerFragmentToBluetoothSettingsFragment(actionId=" + getActionId() + "){"
          + "budsType=" + getBudsType()
          + "}";
    }
  }

  /**
   * Direction to the pick-tips screen. The constructor stores only image_id and tracking. title_id
   * and message_id are never put in the map, so getArguments and their getters always use the
   * string resource defaults.
   */
  public static class ActionSetupPagerToPickTips implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap<>();

    @SuppressWarnings("unchecked")
    private ActionSetupPagerToPickTips(int imageId, String tracking) {
      // image_id goes in before the tracking check. A null tracking still throws, and the
      // constructor then returns no object.
      this.arguments.put("image_id", imageId);
      if (tracking == null) {
        throw new IllegalArgumentException("Argument \"tracking\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tracking", tracking);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("image_id")) {
        int imageId = (int) arguments.get("image_id");
        __outBundle.putInt("image_id", imageId);
      }
      if (arguments.containsKey("tracking")) {
        String tracking = (String) arguments.get("tracking");
        __outBundle.putString("tracking", tracking);
      }
      // The defaults are written into the bundle as well, so the receiving screen always finds
      // title_id and message_id.
      if (arguments.containsKey("title_id")) {
        int titleId = (int) arguments.get("title_id");
        __outBundle.putInt("title_id", titleId);
      } else {
        __outBundle.putInt("title_id", R.string.setup_pick_tips_title);
      }
      if (arguments.containsKey("message_id")) {
        int messageId = (int) arguments.get("message_id");
        __outBundle.putInt("message_id", messageId);
      } else {
        __outBundle.putInt("message_id", R.string.setup_pick_tips_message);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_setupPagerFragment_to_pickTipsFragment;
    }

    @SuppressWarnings("unchecked")
    public int getImageId() {
      return (int) arguments.get("image_id");
    }

    @SuppressWarnings("unchecked")
    public String getTracking() {
      return (String) arguments.get("tracking");
    }

    /**
     * title_id is absent from the map, so this returns R.string.setup_pick_tips_title, the same
     * default as getArguments; equals, hashCode and toString all call it.
     */
    @SuppressWarnings("unchecked")
    public int getTitleId() {
      return arguments.containsKey("title_id") ? (int) arguments.get("title_id") : R.string.setup_pick_tips_title;
    }

    /**
     * message_id is absent too, so this returns R.string.setup_pick_tips_message.
     */
    @SuppressWarnings("unchecked")
    public int getMessageId() {
      return arguments.containsKey("message_id") ? (int) arguments.get("message_id") : R.string.setup_pick_tips_message;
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
      ActionSetupPagerToPickTips that = (ActionSetupPagerToPickTips) object;
      // The title and message checks come first, before comparing image or tracking.
      if (arguments.containsKey("title_id") != that.arguments.containsKey("title_id")) {
        return false;
      }
      if (getTitleId() != that.getTitleId()) {
        return false;
      }
      if (arguments.containsKey("message_id") != that.arguments.containsKey("message_id")) {
        return false;
      }
      if (getMessageId() != that.getMessageId()) {
        return false;
      }
      if (arguments.containsKey("image_id") != that.arguments.containsKey("image_id")) {
        return false;
      }
      // Once title and message match, image id and tracking decide equality, with tracking
      // compared by value and null-aware.
      if (getImageId() != that.getImageId()) {
        return false;
      }
      if (arguments.containsKey("tracking") != that.arguments.containsKey("tracking")) {
        return false;
      }
      if (getTracking() != null ? !getTracking().equals(that.getTracking()) : that.getTracking() != null) {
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
      // Fields are folded in the order title, message, image, tracking, action id, the same order
      // equals checks them.
      result = 31 * result + getTitleId();
      result = 31 * result + getMessageId();
      result = 31 * result + getImageId();
      result = 31 * result + (getTracking() != null ? getTracking().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The title and message shown here are the resource defaults, since neither key is ever
      // stored.
      return "ActionSetupPagerFragmentToPickTipsFragment(actionId=" + getActionId() + "){"
          + "titleId=" + getTitleId()
          + ", messageId=" + getMessageId()
          + ", imageId=" + getImageId()
          + ", tracking=" + getTracking()
          + "}";
    }
  }
}
