/*
 * Holds the navigation arguments of the setup pager screen; fromBundle is the only way to create
 * one, because the constructor is private. It requires a non-null budsType string, which is kept
 * in a map under its bundle key and served by the getter, equals, hashCode and toString.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SetupPagerFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments;

  @SuppressWarnings("unchecked")
  private SetupPagerFragmentArgs() {
    this.arguments = new HashMap<>();
  }

  public static SetupPagerFragmentArgs fromBundle(Bundle bundle) {
    SetupPagerFragmentArgs __result = new SetupPagerFragmentArgs();
    // Sets the class loader before any value is read, so the bundle unparcels with this app's
    // classes.
    bundle.setClassLoader(SetupPagerFragmentArgs.class.getClassLoader());
    // Fails with IllegalArgumentException both when the key is absent and when its value is null.
    if (bundle.containsKey("budsType")) {
      String budsType;
      budsType = bundle.getString("budsType");
      if (budsType == null) {
        throw new IllegalArgumentException("Argument \"budsType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("budsType", budsType);
    } else {
      throw new IllegalArgumentException("Required argument \"budsType\" is missing and does not have an android:defaultValue");
    }
    return __result;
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
    SetupPagerFragmentArgs that = (SetupPagerFragmentArgs) object;
    // The key check comes before the value check since the getter yields null for an absent key as
    // well.
    if (arguments.containsKey("budsType") != that.arguments.containsKey("budsType")) {
      return false;
    }
    if (getBudsType() != null ? !getBudsType().equals(that.getBudsType()) : that.getBudsType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For budsType "x", whose hash is 120, the result is 31 + 120 = 151.
    result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SetupPagerFragmentArgs{"
        + "budsType=" + getBudsType()
        + "}";
  }
}
