package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreProductFragment;

import factory.InstanceFactory;

import provider.InstanceProvider;

/**
 * Builds a StoreProductFragment from a view-model factory, fetched from the provider on each get
 * call.
 */
public final class StoreProductFragmentFactory implements InstanceFactory<StoreProductFragment> {
    private final InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreProductFragmentFactory(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreProductFragmentFactory create(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreProductFragmentFactory(viewModelFactoryProvider);
    }

    /**
     * Static construction path for callers that already hold a factory.
     */
    public static StoreProductFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreProductFragment(factory);
    }

    @Override // provider.InstanceProvider
    public StoreProductFragment get() {
        // A new fragment per call; no instance is kept.
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
