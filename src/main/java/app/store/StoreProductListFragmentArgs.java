/*
 * Reads the two required arguments, "collection_id" and "collection_title", out of a Bundle into a
 * private map. It exposes them through typed getters. fromBundle is the only source of instances,
 * and it throws IllegalArgumentException unless both keys are present with non-null strings. The
 * equals, hashCode and toString methods all read the values back through the getters.
 */
package app.store;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StoreProductListFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private StoreProductListFragmentArgs() {
    }

    public static StoreProductListFragmentArgs fromBundle(Bundle bundle) {
        StoreProductListFragmentArgs storeProductListFragmentArgs = new StoreProductListFragmentArgs();
        // The class loader is set first, so values unparceled from the bundle resolve against this
        // class's loader.
        bundle.setClassLoader(StoreProductListFragmentArgs.class.getClassLoader());
        // The collection id is validated before the title. A bundle missing both keys therefore
        // reports "collection_id" as the missing argument.
        if (bundle.containsKey("collection_id")) {
            String string = bundle.getString("collection_id");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"collection_id\" is marked as non-null but was passed a null value.");
            }
            // The id is stored before the title is validated. If the title check then throws, the
            // partly filled object is discarded with the exception and never returned.
            storeProductListFragmentArgs.arguments.put("collection_id", string);
            if (bundle.containsKey("collection_title")) {
                String string2 = bundle.getString("collection_title");
                // A present key that holds null is rejected separately from a missing key, so the
                // message tells the two cases apart.
                if (string2 == null) {
                    throw new IllegalArgumentException("Argument \"collection_title\" is marked as non-null but was passed a null value.");
                }
                storeProductListFragmentArgs.arguments.put("collection_title", string2);
                return storeProductListFragmentArgs;
            }
            throw new IllegalArgumentException("Required argument \"collection_title\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"collection_id\" is missing and does not have an android:defaultValue");
    }

    public String getCollectionId() {
        return (String) this.arguments.get("collection_id");
    }

    public String getCollectionTitle() {
        return (String) this.arguments.get("collection_title");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StoreProductListFragmentArgs storeProductListFragmentArgs = (StoreProductListFragmentArgs) obj;
        // Each field is compared as key presence first, then value, with two nulls counting as
        // equal. The first difference returns false.
        if (this.arguments.containsKey("collection_id") != storeProductListFragmentArgs.arguments.containsKey("collection_id")) {
            return false;
        }
        if (getCollectionId() == null ? storeProductListFragmentArgs.getCollectionId() != null : !getCollectionId().equals(storeProductListFragmentArgs.getCollectionId())) {
            return false;
        }
        if (this.arguments.containsKey("collection_title") != storeProductListFragmentArgs.arguments.containsKey("collection_title")) {
            return false;
        }
        return getCollectionTitle() == null ? storeProductListFragmentArgs.getCollectionTitle() == null : getCollectionTitle().equals(storeProductListFragmentArgs.getCollectionTitle());
    }

    public int hashCode() {
        // Example: collection id "a" (97) and title "b" (98) give (97 + 31) * 31 + 98 = 4066.
        return ((getCollectionId() != null ? getCollectionId().hashCode() : 0) + 31) * 31 + (getCollectionTitle() != null ? getCollectionTitle().hashCode() : 0);
    }

    public String toString() {
        return "StoreProductListFragmentArgs{collectionId=" + getCollectionId() + ", collectionTitle=" + getCollectionTitle() + "}";
    }
}
