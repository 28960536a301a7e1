/*
 * Provider that returns a new, empty BundleStore on every get; the shared factory instance lives
 * in InstanceHolder and is created when that holder initializes.
 */
package app.extras;

import app.internal.ValueProvider;

public final class BundleStoreFactory implements ValueProvider<BundleStore> {

    public static BundleStoreFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static BundleStore createStore() {
        return new BundleStore();
    }

    @Override
    public final BundleStore get() {
        return createStore();
    }
}
