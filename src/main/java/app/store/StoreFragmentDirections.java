/*
 * Builds the two navigation actions that leave the store collection list: one to a single product
 * and one to a product list for a collection. Callers use the static factory methods at the
 * bottom, whose private constructors reject null arguments by throwing IllegalArgumentException.
 * The navigation framework reads getActionId for the target and getArguments for the Bundle.
 * Values live in a private map filled once at construction, and equals and hashCode compare them
 * together with the action id.
 */
package app.store;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mimero.iqbudsapp.R;

import java.util.HashMap;

public class StoreFragmentDirections {

    /**
     * Action to the product screen. Construction fails on a null product id, so every instance
     * holds a non-null "product_id".
     */
    public static class ActionStoreCollectionListFragmentToStoreProductFragment implements NavDirections {
        private final HashMap arguments;

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The presence check mirrors the map. Because the constructor always stores the id,
            // the Bundle always receives it.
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
            return R.id.action_storeCollectionListFragment_to_storeProductFragment;
        }

        /**
         * Equal only when the same keys are present, the product ids match (both null or equal),
         * and the action ids match.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && ActionStoreCollectionListFragmentToStoreProductFragment.class == obj.getClass()) {
                    ActionStoreCollectionListFragmentToStoreProductFragment actionStoreCollectionListFragmentToStoreProductFragment = (ActionStoreCollectionListFragmentToStoreProductFragment) obj;
                    if (this.arguments.containsKey("product_id") == actionStoreCollectionListFragmentToStoreProductFragment.arguments.containsKey("product_id")) {
                        if (getProductId() == null ? actionStoreCollectionListFragmentToStoreProductFragment.getProductId() == null : getProductId().equals(actionStoreCollectionListFragmentToStoreProductFragment.getProductId())) {
                            return getActionId() == actionStoreCollectionListFragmentToStoreProductFragment.getActionId();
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
            // Example: product id "a" (hash 97) gives (97 + 31) * 31 = 3968, to which the action
            // id is added.
            return (((getProductId() != null ? getProductId().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionStoreCollectionListFragmentToStoreProductFragment(actionId=" + getActionId() + "){productId=" + getProductId() + "}";
        }

        /**
         * The null check runs after the empty map is assigned. A throw means the half-built object
         * never reaches a caller.
         */
        private ActionStoreCollectionListFragmentToStoreProductFragment(String productId) {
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
     * Action to the product list screen. It carries both a collection id and a collection title,
     * and both must be non-null.
     */
    public static class ActionStoreCollectionListFragmentToStoreProductListFragment implements NavDirections {
        private final HashMap arguments;

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Each key is copied only if present. Construction guarantees both, so the target
            // always receives both strings.
            if (this.arguments.containsKey("collection_id")) {
                bundle.putString("collection_id", (String) this.arguments.get("collection_id"));
            }
            if (this.arguments.containsKey("collection_title")) {
                bundle.putString("collection_title", (String) this.arguments.get("collection_title"));
            }
            return bundle;
        }

        public String getCollectionId() {
            return (String) this.arguments.get("collection_id");
        }

        public String getCollectionTitle() {
            return (String) this.arguments.get("collection_title");
        }

        @Override
        public int getActionId() {
            return R.id.action_storeCollectionListFragment_to_storeProductListFragment;
        }

        /**
         * Keys and values are checked in order: collection id, then title, then action id. The
         * first mismatch returns false.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && ActionStoreCollectionListFragmentToStoreProductListFragment.class == obj.getClass()) {
                    ActionStoreCollectionListFragmentToStoreProductListFragment actionStoreCollectionListFragmentToStoreProductListFragment = (ActionStoreCollectionListFragmentToStoreProductListFragment) obj;
                    if (this.arguments.containsKey("collection_id") == actionStoreCollectionListFragmentToStoreProductListFragment.arguments.containsKey("collection_id")) {
                        if (getCollectionId() == null ? actionStoreCollectionListFragmentToStoreProductListFragment.getCollectionId() == null : getCollectionId().equals(actionStoreCollectionListFragmentToStoreProductListFragment.getCollectionId())) {
                            if (this.arguments.containsKey("collection_title") != actionStoreCollectionListFragmentToStoreProductListFragment.arguments.containsKey("collection_title")) {
                                return false;
                            }
                            if (getCollectionTitle() == null ? actionStoreCollectionListFragmentToStoreProductListFragment.getCollectionTitle() == null : getCollectionTitle().equals(actionStoreCollectionListFragmentToStoreProductListFragment.getCollectionTitle())) {
                                return getActionId() == actionStoreCollectionListFragmentToStoreProductListFragment.getActionId();
                            }
                            return false;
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
            // Example: collection id "a" and title "b" give ((97 + 31) * 31 + 98) * 31 = 126046,
            // to which the action id is added.
            return (((getCollectionId() != null ? getCollectionId().hashCode() : 0) + 31) * 31 + (getCollectionTitle() != null ? getCollectionTitle().hashCode() : 0)) * 31 + getActionId();
        }

        public String toString() {
            return "ActionStoreCollectionListFragmentToStoreProductListFragment(actionId=" + getActionId() + "){collectionId=" + getCollectionId() + ", collectionTitle=" + getCollectionTitle() + "}";
        }

        /**
         * The collection id is checked before the title. When both are null, the error names
         * "collection_id".
         */
        private ActionStoreCollectionListFragmentToStoreProductListFragment(String collectionId, String collectionTitle) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (collectionId != null) {
                hashMap.put("collection_id", collectionId);
                if (collectionTitle != null) {
                    hashMap.put("collection_title", collectionTitle);
                    return;
                }
                throw new IllegalArgumentException("Argument \"collection_title\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"collection_id\" is marked as non-null but was passed a null value.");
        }
    }

    /**
     * Factory for the product action. It throws IllegalArgumentException if productId is null.
     */
    public static ActionStoreCollectionListFragmentToStoreProductFragment actionStoreCollectionListFragmentToStoreProductFragment(String productId) {
        return new ActionStoreCollectionListFragmentToStoreProductFragment(productId);
    }

    /**
     * Factory for the product list action. It throws IllegalArgumentException if either argument
     * is null.
     */
    public static ActionStoreCollectionListFragmentToStoreProductListFragment actionStoreCollectionListFragmentToStoreProductListFragment(String collectionId, String collectionTitle) {
        return new ActionStoreCollectionListFragmentToStoreProductListFragment(collectionId, collectionTitle);
    }
}
