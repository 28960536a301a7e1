/*
 * Holds the navigation arguments of the before-you-begin screen. An instance can only be made
 * through fromBundle, because the constructor is private. The single required argument, budsType,
 * is kept in a map under its bundle key, and getBudsType, equals, hashCode and toString all read
 * it from there.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BeforeYouBeginFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments;

  @SuppressWarnings("unchecked")
  private BeforeYouBeginFragmentArgs() {
    this.arguments = new HashMap<>();
  }

  public static BeforeYouBeginFragmentArgs fromBundle(Bundle bundle) {
    BeforeYouBeginFragmentArgs __result = new BeforeYouBeginFragmentArgs();
    // Sets the class loader before any read so that values in the bundle are unparcelled with this
    // app's classes.
    bundle.setClassLoader(BeforeYouBeginFragmentArgs.class.getClassLoader());
    // A missing key and a stored null both throw IllegalArgumentException, so every object
    // returned holds a non-null budsType.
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
    // Comparing getClass rather than using instanceof means only objects of exactly this class can
    // be equal.
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BeforeYouBeginFragmentArgs that = (BeforeYouBeginFragmentArgs) object;
    // Key presence is compared before the value because getBudsType returns null for an absent key
    // and could not tell the two apart.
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
    // Starts from 1 and adds 31 times the string hash; budsType "x" (hash 120) gives 31 + 120 =
    // 151.
    result = 31 * result + (getBudsType() != null ? getBudsType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BeforeYouBeginFragmentArgs{"
        + "budsType=" + getBudsType()
        + "}";
  }
}
