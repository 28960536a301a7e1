package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreProductListFragment;

import factory.InstanceFactory;

import provider.InstanceProvider;

/**
 * Builds a StoreProductListFragment, asking the provider for a view-model factory on each get
 * call.
 */
public final class StoreProductListFragmentFactory implements InstanceFactory<StoreProductListFragment> {
    private final InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreProductListFragmentFactory(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreProductListFragmentFactory create(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreProductListFragmentFactory(viewModelFactoryProvider);
    }

    /**
     * Static construction path for callers that already hold a factory.
     */
    public static StoreProductListFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreProductListFragment(factory);
    }

    @Override // provider.InstanceProvider
    public StoreProductListFragment get() {
        // A new fragment is created per call; the provider's scope decides whether the factory is
        // shared.
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
