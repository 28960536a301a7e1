/*
 * Builds the navigation request that carries one required permission string from the splash screen
 * to the permission screen. The factory passes the string to a constructor that rejects null, the
 * request stores it in a map, and getArguments hands it over as a Bundle under the key
 * "permission". Two requests are equal when their permission text and action id match.
 */
package app.resources2;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class SplashDirections {
  public static ActionSplashToPermission actionSplashToPermission(String permission) {
    return new ActionSplashToPermission(permission);
  }

  public static class ActionSplashToPermission implements NavDirections {
    /**
     * Keyed by argument name. The only constructor always puts a non-null "permission", so
     * getPermission never returns null for an instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionSplashToPermission(String permission) {
      if (permission == null) {
        throw new IllegalArgumentException("Argument \"permission\" is marked as non-null but was passed a null value.");
      }

      this.arguments.put("permission", permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {

      Bundle __result = new Bundle();
      // A fresh Bundle is built on each call, so changes made to the returned Bundle do not reach
      // this object.
      if (this.arguments.containsKey("permission")) {
        String permission = (String) this.arguments.get("permission");
        __result.putString("permission", permission);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_splash_to_permissionFragment;
    }

    @SuppressWarnings("unchecked")
    public String getPermission() {
      return (String) arguments.get("permission");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSplashToPermission that = (ActionSplashToPermission) object;
      if (arguments.containsKey("permission") != that.arguments.containsKey("permission")) {
        return false;
      }
      if (getPermission() != null ? !getPermission().equals(that.getPermission()) : that.getPermission() != null) {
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
      // Hashes the same two values that equals compares, so equal requests get equal hash codes.
      result = 31 * result + (getPermission() != null ? getPermission().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSplashToPermissionFragment(actionId=" + getActionId() + "){"
          + "permission=" + getPermission()
          + "}";
    }
  }
}
