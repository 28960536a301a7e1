/*
 * Builds the single navigation action from the product list to the product screen. The action
 * carries a required product id. Callers go through the static factory method, because the private
 * constructor throws IllegalArgumentException on a null id. The navigation framework reads
 * getActionId for the target and getArguments for the Bundle. equals and hashCode compare the
 * product id together with the action id.
 */
package app.store;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class StoreProductListFragmentDirections {

    /**
     * Action to the product screen from the product list. Every instance holds a non-null
     * "product_id" because construction rejects null.
     */
    public static class ActionStoreProductListFragmentToStoreProductFragment implements NavDirections {
        private final HashMap arguments;

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key is always present after construction, so the Bundle always carries the
            // product id.
            if (this.arguments.containsKey("product_id")) {
                bundle.putString("product_id", (String) this.arguments.get("product_id"));
            }
            return bundle;
        }

        public String getProductId() {
            return (String) this.arguments.get("product_id");
        }

        @Override
        public int getActionId() {
            return R.id.action_storeProductListFragment_to_storeProductFragment;
        }

        /**
         * Two actions are equal only when the key presence, the product ids and the action ids all
         * match.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && ActionStoreProductListFragmentToStoreProductFragment.class == obj.getClass()) {
                    ActionStoreProductListFragmentToStoreProductFragment actionStoreProductListFragmentToStoreProductFragment = (ActionStoreProductListFragmentToStoreProductFragment) obj;
                    if (this.arguments.containsKey("product_id") == actionStoreProductListFragmentToStoreProductFragment.arguments.containsKey("product_id")) {
                        if (getProductId() == null ? actionStoreProductListFragmentToStoreProductFragment.getProductId() == null : getProductId().equals(actionStoreProductListFragmentToStoreProductFragment.getProductId())) {
                            return getActionId() == actionStoreProductListFragmentToStoreProductFragment.getActionId();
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
            // Example: product id "a" (hash 97) gives (97 + 31) * 31 = 3968, to which this
            // action's id is added.
            return (((getProductId() != null ? getProductId().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionStoreProductListFragmentToStoreProductFragment(actionId=" + getActionId() + "){productId=" + getProductId() + "}";
        }

        /**
         * The map is assigned before the null check. A throw means the instance never reaches the
         * caller.
         */
        private ActionStoreProductListFragmentToStoreProductFragment(String productId) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (productId != null) {
                hashMap.put("product_id", productId);
                return;
            }
            throw new IllegalArgumentException("Argument \"product_id\" is marked as non-null but was passed a null value.");
        }
    }

    /**
     * Factory for the action. It throws IllegalArgumentException when productId is null.
     */
    public static ActionStoreProductListFragmentToStoreProductFragment actionStoreProductListFragmentToStoreProductFragment(String productId) {
        return new ActionStoreProductListFragmentToStoreProductFragment(productId);
    }
}
