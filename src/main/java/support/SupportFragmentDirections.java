/*
 * Describes the navigation step from the support screen to an article screen: the static method
 * packs an article id and tracking string into an action object that reports its action id and
 * turns its argument map into a Bundle. The Bundle keys match the ones
 * SupportArticleFragmentArgs.fromBundle reads, and both are always written.
 */
package support;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class SupportFragmentDirections {
  public static ActionSupportFragmentToSupportArticleFragment actionSupportFragmentToSupportArticleFragment(
      long articleId, String tracking) {
    return new ActionSupportFragmentToSupportArticleFragment(articleId, tracking);
  }

  public static class ActionSupportFragmentToSupportArticleFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSupportFragmentToSupportArticleFragment(long articleId, String tracking) {
      // Both arguments are stored even when tracking is null, so the containsKey checks in
      // getArguments and equals are always true for this class.
      this.arguments.put("article_id", articleId);
      this.arguments.put("tracking", tracking);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("article_id")) {
        // The long was autoboxed when stored, so this cast unboxes it back.
        long articleId = (long) arguments.get("article_id");
        __result.putLong("article_id", articleId);
      }
      if (arguments.containsKey("tracking")) {
        String tracking = (String) arguments.get("tracking");
        __result.putString("tracking", tracking);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_supportFragment_to_supportArticleFragment;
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
      ActionSupportFragmentToSupportArticleFragment that = (ActionSupportFragmentToSupportArticleFragment) object;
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
      // Unlike SupportArticleFragmentArgs, equality and hashing here also include the action id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int)(getArticleId() ^ (getArticleId() >>> 32));
      result = 31 * result + (getTracking() != null ? getTracking().hashCode() : 0);
      // For articleId 5 and null tracking: 31 + 5 = 36, then 31 * 36 + 0 = 1116, then 31 * 1116
      // plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSupportFragmentToSupportArticleFragment(actionId=" + getActionId() + "){"
          + "articleId=" + getArticleId()
          + ", tracking=" + getTracking()
          + "}";
    }
  }
}
