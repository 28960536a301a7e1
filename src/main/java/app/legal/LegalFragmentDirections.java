/*
 * Builds the two navigation actions that leave the legal screen, one to the privacy policy and one
 * to terms and conditions. Each action carries an article id and a tracking string. Callers go
 * through the two static factory methods at the bottom, because both constructors are private. The
 * navigation framework then reads getActionId for the target and getArguments for the Bundle it
 * delivers. Each action keeps its values in a private map that is filled once at construction, and
 * equals and hashCode compare those values together with the action id.
 */
package app.legal;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class LegalFragmentDirections {

    /**
     * Action to the privacy policy screen. Its constructor puts both keys into the map, so the map
     * always holds "article_id" and "tracking".
     */
    public static class ActionLegalFragmentToPrivacyPolicyFragment implements NavDirections {
        private final HashMap arguments;

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // A key is copied into the Bundle only when the map contains it. A null tracking value
            // is still written, as a null string under "tracking".
            if (this.arguments.containsKey("article_id")) {
                bundle.putLong("article_id", ((Long) this.arguments.get("article_id")).longValue());
            }
            if (this.arguments.containsKey("tracking")) {
                bundle.putString("tracking", (String) this.arguments.get("tracking"));
            }
            return bundle;
        }

        public long getArticleId() {
            // The cast and unboxing rely on the constructor having stored a Long under this key.
            return ((Long) this.arguments.get("article_id")).longValue();
        }

        public String getTracking() {
            return (String) this.arguments.get("tracking");
        }

        @Override
        public int getActionId() {
            return R.id.action_legalFragment_to_privacyPolicyFragment;
        }

        /**
         * Two actions are equal only when all of these match: which keys are present, the article
         * id, the tracking strings (both null or equal), and the action id.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && ActionLegalFragmentToPrivacyPolicyFragment.class == obj.getClass()) {
                    ActionLegalFragmentToPrivacyPolicyFragment actionLegalFragmentToPrivacyPolicyFragment = (ActionLegalFragmentToPrivacyPolicyFragment) obj;
                    if (this.arguments.containsKey("article_id") == actionLegalFragmentToPrivacyPolicyFragment.arguments.containsKey("article_id") && getArticleId() == actionLegalFragmentToPrivacyPolicyFragment.getArticleId() && this.arguments.containsKey("tracking") == actionLegalFragmentToPrivacyPolicyFragment.arguments.containsKey("tracking")) {
                        if (getTracking() == null ? actionLegalFragmentToPrivacyPolicyFragment.getTracking() == null : getTracking().equals(actionLegalFragmentToPrivacyPolicyFragment.getTracking())) {
                            return getActionId() == actionLegalFragmentToPrivacyPolicyFragment.getActionId();
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            // The 64-bit article id is folded to 32 bits by XOR of its high and low halves, then
            // combined with tracking and the action id using 31 as the multiplier. For example,
            // article id 5 with null tracking gives ((5 + 31) * 31 + 0) * 31 = 34596, to which the
            // action id is added.
            return (((((int) (getArticleId() ^ (getArticleId() >>> 32))) + 31) * 31) + (getTracking() != null ? getTracking().hashCode() : 0)) * 31 + getActionId();
        }

        public String toString() {
            return "ActionLegalFragmentToPrivacyPolicyFragment(actionId=" + getActionId() + "){articleId=" + getArticleId() + ", tracking=" + getTracking() + "}";
        }

        /**
         * Unlike the store actions, this constructor does no null check, so a null tracking value
         * is accepted and stored under its key.
         */
        private ActionLegalFragmentToPrivacyPolicyFragment(long articleId, String tracking) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            hashMap.put("article_id", Long.valueOf(articleId));
            hashMap.put("tracking", tracking);
        }
    }

    /**
     * Action to the terms and conditions screen. It has the same argument handling as the privacy
     * action and differs only in the action id it reports and its toString label.
     */
    public static class ActionLegalFragmentToTermsAndConditionsFragment implements NavDirections {
        private final HashMap arguments;

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("article_id")) {
                bundle.putLong("article_id", ((Long) this.arguments.get("article_id")).longValue());
            }
            if (this.arguments.containsKey("tracking")) {
                bundle.putString("tracking", (String) this.arguments.get("tracking"));
            }
            return bundle;
        }

        public long getArticleId() {
            return ((Long) this.arguments.get("article_id")).longValue();
        }

        public String getTracking() {
            return (String) this.arguments.get("tracking");
        }

        @Override
        public int getActionId() {
            // This resource id is what tells the navigation graph which destination the action
            // opens.
            return R.id.action_legalFragment_to_termsAndConditionsFragment;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && ActionLegalFragmentToTermsAndConditionsFragment.class == obj.getClass()) {
                    ActionLegalFragmentToTermsAndConditionsFragment actionLegalFragmentToTermsAndConditionsFragment = (ActionLegalFragmentToTermsAndConditionsFragment) obj;
                    if (this.arguments.containsKey("article_id") == actionLegalFragmentToTermsAndConditionsFragment.arguments.containsKey("article_id") && getArticleId() == actionLegalFragmentToTermsAndConditionsFragment.getArticleId() && this.arguments.containsKey("tracking") == actionLegalFragmentToTermsAndConditionsFragment.arguments.containsKey("tracking")) {
                        if (getTracking() == null ? actionLegalFragmentToTermsAndConditionsFragment.getTracking() == null : getTracking().equals(actionLegalFragmentToTermsAndConditionsFragment.getTracking())) {
                            return getActionId() == actionLegalFragmentToTermsAndConditionsFragment.getActionId();
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Uses the same mixing as the privacy action. Two actions with equal arguments still
            // hash differently here, because each class adds its own action id.
            return (((((int) (getArticleId() ^ (getArticleId() >>> 32))) + 31) * 31) + (getTracking() != null ? getTracking().hashCode() : 0)) * 31 + getActionId();
        }

        public String toString() {
            return "ActionLegalFragmentToTermsAndConditionsFragment(actionId=" + getActionId() + "){articleId=" + getArticleId() + ", tracking=" + getTracking() + "}";
        }

        /**
         * Both keys are stored unconditionally, so getArticleId and getTracking always find their
         * entries.
         */
        private ActionLegalFragmentToTermsAndConditionsFragment(long articleId, String tracking) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            hashMap.put("article_id", Long.valueOf(articleId));
            hashMap.put("tracking", tracking);
        }
    }

    /**
     * Entry point callers use to build the privacy action. The arguments pass straight to the
     * private constructor.
     */
    public static ActionLegalFragmentToPrivacyPolicyFragment actionLegalFragmentToPrivacyPolicyFragment(long articleId, String tracking) {
        return new ActionLegalFragmentToPrivacyPolicyFragment(articleId, tracking);
    }

    /**
     * Entry point for the terms action. Like the privacy one, it accepts any tracking value, null
     * included.
     */
    public static ActionLegalFragmentToTermsAndConditionsFragment actionLegalFragmentToTermsAndConditionsFragment(long articleId, String tracking) {
        return new ActionLegalFragmentToTermsAndConditionsFragment(articleId, tracking);
    }
}
