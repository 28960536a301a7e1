/*
 * Supplies StoreProductListFragment instances for dependency injection. get resolves a
 * ViewModelProvider.Factory from the stored provider and passes it to the fragment's constructor
 * through newInstance. create wraps a given provider in a new factory.
 */
package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreProductListFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreProductListFragmentFactory implements Factory<StoreProductListFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreProductListFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreProductListFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreProductListFragmentFactory(viewModelFactoryProvider);
    }

    public static StoreProductListFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreProductListFragment(factory);
    }

    /**
     * Every call creates a new fragment and re-queries the provider; nothing is held between
     * calls.
     */
    @Override // javax.inject.Provider
    public StoreProductListFragment get() {
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
