/*
 * Holds the shared BundleStoreFactory returned by getInstance, built when this class is first
 * initialized.
 */
package app.extras;

final class InstanceHolder {

    static final BundleStoreFactory INSTANCE = new BundleStoreFactory();
}
