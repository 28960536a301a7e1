/*
 * Builds the navigation actions leading out of the OTA progress screen: three argument-free
 * actions to the error, reconnect-timeout error and success screens, and one to a cancel dialog
 * that carries four string resource ids. The dialog action keeps optional ids in a map, and
 * getArguments, the typed getters, hashCode and toString all read each id through the same
 * present-or-default rule, so an unset id looks the same as one set to its default; only equals
 * also compares which keys are present.
 */
package app.ota.ui;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ProgressDirections {
  /**
   * Each call returns a new action whose argument map starts empty, so every id reads as its
   * default.
   */
  public static ActionOtaProgressFragmentToOtaCancelAlertDialog toOtaCancelAlertDialog() {
    return new ActionOtaProgressFragmentToOtaCancelAlertDialog();
  }

  /**
   * The three plain actions carry only an action id and no arguments.
   */
  public static NavDirections toOtaErrorFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaProgressFragment_to_otaErrorFragment);
  }

  public static NavDirections toOtaReconnectTimeoutErrorFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaProgressFragment_to_otaReconnectTimoutErrorFragment);
  }

  public static NavDirections toOtaSuccessFragment() {
    return new ActionOnlyNavDirections(R.id.action_otaProgressFragment_to_otaSuccessFragment);
  }

  public static class ActionOtaProgressFragmentToOtaCancelAlertDialog implements NavDirections {
    /**
     * Raw map from argument key to boxed id; whether a key is present, not its value, decides
     * between the stored id and the default.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances are created only within ProgressDirections.
     */
    private ActionOtaProgressFragmentToOtaCancelAlertDialog() {
    }

    // Arguments that were not set fall back to the default string resources
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on each call, and each of the four keys is put in every case, so the
      // receiving dialog can always read them.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("title_id")) {
        // The cast unboxes a stored Integer; a stored value of another type throws
        // ClassCastException and a stored null throws NullPointerException.
        int titleId = (int) arguments.get("title_id");
        __outArguments.putInt("title_id", titleId);
      } else {
        __outArguments.putInt("title_id", R.string.ota_cancel_title);
      }
      if (arguments.containsKey("message_id")) {
        int messageId = (int) arguments.get("message_id");
        __outArguments.putInt("message_id", messageId);
      } else {
        __outArguments.putInt("message_id", R.string.ota_cancel_message);
      }
      if (arguments.containsKey("positive_button_id")) {
        int positiveButtonId = (int) arguments.get("positive_button_id");
        __outArguments.putInt("positive_button_id", positiveButtonId);
      } else {
        __outArguments.putInt("positive_button_id", R.string.ota_cancel_yes_button);
      }
      if (arguments.containsKey("negative_button_id")) {
        int negativeButtonId = (int) arguments.get("negative_button_id");
        __outArguments.putInt("negative_button_id", negativeButtonId);
      } else {
        __outArguments.putInt("negative_button_id", R.string.ota_cancel_no_button);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return com.mimero.iqbudsapp.R.id.action_otaProgressFragment_to_otaCancelAlertDialog;
    }

    /**
     * An absent key falls back to the same default string resource that getArguments uses.
     */
    @SuppressWarnings("unchecked")
    public int getTitleId() {
      return arguments.containsKey("title_id") ? (int) arguments.get("title_id") : R.string.ota_cancel_title;
    }

    @SuppressWarnings("unchecked")
    public int getMessageId() {
      // Same present-or-default rule as getTitleId, defaulting to the cancel message resource.
      return arguments.containsKey("message_id") ? (int) arguments.get("message_id") : R.string.ota_cancel_message;
    }

    @SuppressWarnings("unchecked")
    public int getPositiveButtonId() {
      return arguments.containsKey("positive_button_id") ? (int) arguments.get("positive_button_id") : R.string.ota_cancel_yes_button;
    }

    @SuppressWarnings("unchecked")
    public int getNegativeButtonId() {
      return arguments.containsKey("negative_button_id") ? (int) arguments.get("negative_button_id") : R.string.ota_cancel_no_button;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Comparing getClass means an instance of a subclass never equals this one.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionOtaProgressFragmentToOtaCancelAlertDialog that = (ActionOtaProgressFragmentToOtaCancelAlertDialog) object;
      // Presence is checked first, so an action that stores an id with its default value is
      // unequal to one that leaves that id unset.
      if (arguments.containsKey("title_id") != that.arguments.containsKey("title_id")) {
        return false;
      }
      // The getters run even when both maps lack the key; they then return the default resources.
      if (getTitleId() != that.getTitleId()) {
        return false;
      }
      if (arguments.containsKey("message_id") != that.arguments.containsKey("message_id")) {
        return false;
      }
      if (getMessageId() != that.getMessageId()) {
        return false;
      }
      if (arguments.containsKey("positive_button_id") != that.arguments.containsKey("positive_button_id")) {
        return false;
      }
      if (getPositiveButtonId() != that.getPositiveButtonId()) {
        return false;
      }
      if (arguments.containsKey("negative_button_id") != that.arguments.containsKey("negative_button_id")) {
        return false;
      }
      if (getNegativeButtonId() != that.getNegativeButtonId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Built with the usual 31-based fold, e.g. all values 0 give 31^5 = 28629151 before adding the
     * action id; unset arguments use their default resources.
     */
    @Override
    public int hashCode() {
      // Unlike equals, hashCode ignores presence, so the set-versus-unset pair described in equals
      // is unequal yet shares a hash, which the hashCode contract permits.
      int result = 1;
      result = 31 * result + getTitleId();
      result = 31 * result + getMessageId();
      result = 31 * result + getPositiveButtonId();
      result = 31 * result + getNegativeButtonId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints resolved ids, so an unset argument shows its default resource number.
      return "ActionOtaProgressFragmentToOtaCancelAlertDialog(actionId=" + getActionId() + "){"
          + "titleId=" + getTitleId()
          + ", messageId=" + getMessageId()
          + ", positiveButtonId=" + getPositiveButtonId()
          + ", negativeButtonId=" + getNegativeButtonId()
          + "}";
    }
  }
}
