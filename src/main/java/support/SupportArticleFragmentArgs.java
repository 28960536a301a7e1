/*
 * Reads a fragment's navigation arguments from a Bundle into a private map and exposes them
 * through typed getters, with equality, hashing and text built from the same two values. Instances
 * come only from fromBundle, which needs both the article_id and tracking keys to be present.
 */
package support;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SupportArticleFragmentArgs implements NavArgs {
  public static SupportArticleFragmentArgs fromBundle(Bundle bundle) {
    SupportArticleFragmentArgs __result = new SupportArticleFragmentArgs();
    bundle.setClassLoader(SupportArticleFragmentArgs.class.getClassLoader());
    // Both keys are required and a missing one throws IllegalArgumentException, so every built
    // instance holds both entries and getArticleId can unbox without meeting a null.
    if (bundle.containsKey("article_id")) {
      long supportArticleId;
      supportArticleId = bundle.getLong("article_id");
      __result.arguments.put("article_id", supportArticleId);
    } else {
      throw new IllegalArgumentException("Required argument \"article_id\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("tracking")) {
      String tracking;
      // A key stored with a null string still counts as present, so tracking may be null here.
      tracking = bundle.getString("tracking");
      __result.arguments.put("tracking", tracking);
    } else {
      throw new IllegalArgumentException("Required argument \"tracking\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  private final HashMap arguments = new HashMap();

  private SupportArticleFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public long getArticleId() {
    return (long) arguments.get("article_id");
  }

  @SuppressWarnings("unchecked")
  public String getTracking() {
    return (String) arguments.get("tracking");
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
    SupportArticleFragmentArgs that = (SupportArticleFragmentArgs) object;
    if (arguments.containsKey("article_id") != that.arguments.containsKey("article_id")) {
      return false;
    }
    if (getArticleId() != that.getArticleId()) {
      return false;
    }
    if (arguments.containsKey("tracking") != that.arguments.containsKey("tracking")) {
      return false;
    }
    if (getTracking() != null ? !getTracking().equals(that.getTracking()) : that.getTracking() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into an int; for id 5 this gives 5, so result becomes 31 + 5 = 36 before
    // tracking is mixed in.
    result = 31 * result + (int)(getArticleId() ^ (getArticleId() >>> 32));
    result = 31 * result + (getTracking() != null ? getTracking().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SupportArticleFragmentArgs{"
        + "articleId=" + getArticleId()
        + ", tracking=" + getTracking()
        + "}";
  }
}
