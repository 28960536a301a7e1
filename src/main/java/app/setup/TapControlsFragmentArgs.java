/*
 * Reads the arguments passed to the tap controls screen. fromBundle checks for the required
 * integer "image_id" and throws if it is absent. Otherwise it stores the value in a map that
 * getImageId, equals, hashCode and toString read back.
 */
package app.setup;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TapControlsFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private TapControlsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static TapControlsFragmentArgs fromBundle(Bundle bundle) {
    TapControlsFragmentArgs __result = new TapControlsFragmentArgs();
    // The class loader is set on the Bundle before any lookup; a null bundle fails here with
    // NullPointerException.
    bundle.setClassLoader(TapControlsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("image_id")) {
      int imageId;
      imageId = bundle.getInt("image_id");
      __result.arguments.put("image_id", imageId);
    } else {
      throw new IllegalArgumentException("Required argument \"image_id\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Unboxes the stored Integer. fromBundle is the only way to create an instance and always stores
   * the key, so the value is present.
   */
  public int getImageId() {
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
    TapControlsFragmentArgs that = (TapControlsFragmentArgs) object;
    if (arguments.containsKey("image_id") != that.arguments.containsKey("image_id")) {
      return false;
    }
    if (getImageId() != that.getImageId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // For image id 5 the hash is 31 * 1 + 5 = 36.
    int result = 1;
    result = 31 * result + getImageId();
    return result;
  }

  @Override
  public String toString() {
    return "TapControlsFragmentArgs{"
        + "imageId=" + getImageId()
        + "}";
  }
}
