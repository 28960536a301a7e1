/*
 * Reads the required "product_id" argument out of a Bundle into a private map and exposes it
 * through getProductId. The constructor is private, so fromBundle is the only way to obtain an
 * instance. fromBundle throws IllegalArgumentException rather than return an instance without a
 * non-null product id.
 */
package app.store;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StoreProductFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private StoreProductFragmentArgs() {
    }

    public static StoreProductFragmentArgs fromBundle(Bundle bundle) {
        StoreProductFragmentArgs storeProductFragmentArgs = new StoreProductFragmentArgs();
        // The class loader is set before reading, so values unparceled from the bundle resolve
        // against this class's loader.
        bundle.setClassLoader(StoreProductFragmentArgs.class.getClassLoader());
        // A missing key and a key holding null are separate failures, and each has its own
        // message. There is no default, so both cases throw.
        if (bundle.containsKey("product_id")) {
            String string = bundle.getString("product_id");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"product_id\" is marked as non-null but was passed a null value.");
            }
            // Because fromBundle is the only caller of the constructor and it stores only a
            // non-null string, getProductId never returns null on an instance it produced.
            storeProductFragmentArgs.arguments.put("product_id", string);
            return storeProductFragmentArgs;
        }
        throw new IllegalArgumentException("Required argument \"product_id\" is missing and does not have an android:defaultValue");
    }

    public String getProductId() {
        return (String) this.arguments.get("product_id");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StoreProductFragmentArgs storeProductFragmentArgs = (StoreProductFragmentArgs) obj;
        // Equal when both hold the key in the same way and the product ids are both null or equal.
        return this.arguments.containsKey("product_id") == storeProductFragmentArgs.arguments.containsKey("product_id") && (getProductId() == null ? storeProductFragmentArgs.getProductId() == null : getProductId().equals(storeProductFragmentArgs.getProductId()));
    }

    public int hashCode() {
        // Example: product id "a" (hash 97) gives 31 + 97 = 128.
        return 31 + (getProductId() != null ? getProductId().hashCode() : 0);
    }

    public String toString() {
        return "StoreProductFragmentArgs{productId=" + getProductId() + "}";
    }
}
