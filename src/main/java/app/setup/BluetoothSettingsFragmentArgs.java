/*
 * Holds the navigation arguments of the Bluetooth settings screen, built only by fromBundle
 * because the constructor is private. Its one required, non-null argument, budsType, is stored in
 * a map under its bundle key and read back by the getter, equals, hashCode and toString.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BluetoothSettingsFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments;

  @SuppressWarnings("unchecked")
  private BluetoothSettingsFragmentArgs() {
    this.arguments = new HashMap<>();
  }

  public static BluetoothSettingsFragmentArgs fromBundle(Bundle bundle) {
    BluetoothSettingsFragmentArgs __result = new BluetoothSettingsFragmentArgs();
    // The class loader is set before reading so that the bundle unparcels its contents with this
    // app's classes.
    bundle.setClassLoader(BluetoothSettingsFragmentArgs.class.getClassLoader());
    // Both an absent key and a null value end in IllegalArgumentException, so a returned object
    // never holds a null budsType.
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
    BluetoothSettingsFragmentArgs that = (BluetoothSettingsFragmentArgs) object;
    // Presence is checked first because a missing key and a null value both read back as null
    // through getBudsType.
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
    // With budsType "x" (hash 120) this gives 31 * 1 + 120 = 151; a null value would add 0.
    result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BluetoothSettingsFragmentArgs{"
        + "budsType=" + getBudsType()
        + "}";
  }
}
