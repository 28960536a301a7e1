package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreProductFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a StoreProductFragment from a view-model factory, fetched from the provider on each get
 * call.
 */
public final class StoreProductFragmentFactory implements Factory<StoreProductFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreProductFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreProductFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreProductFragmentFactory(viewModelFactoryProvider);
    }

    /**
     * Static construction path for callers that already hold a factory.
     */
    public static StoreProductFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreProductFragment(factory);
    }

    @Override // javax.inject.Provider
    public StoreProductFragment get() {
        // A new fragment per call; no instance is kept.
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
