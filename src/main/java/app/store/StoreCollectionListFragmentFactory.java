/*
 * Supplies StoreCollectionListFragment instances for dependency injection. Each get resolves a
 * ViewModelProvider.Factory from the stored provider and passes it to the fragment constructor
 * through newInstance. create is the static way to wrap a given provider.
 */
package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreCollectionListFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreCollectionListFragmentFactory implements Factory<StoreCollectionListFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreCollectionListFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreCollectionListFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreCollectionListFragmentFactory(viewModelFactoryProvider);
    }

    public static StoreCollectionListFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreCollectionListFragment(factory);
    }

    /**
     * Each call builds a new fragment and re-queries the provider; nothing is cached in this
     * class.
     */
    @Override // javax.inject.Provider
    public StoreCollectionListFragment get() {
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
