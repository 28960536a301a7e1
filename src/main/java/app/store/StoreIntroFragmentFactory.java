/*
 * Supplies StoreIntroFragment instances for dependency injection. get resolves a
 * ViewModelProvider.Factory from the stored provider and hands it to the fragment's constructor
 * through newInstance. create wraps a given provider in a new factory.
 */
package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreIntroFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreIntroFragmentFactory implements Factory<StoreIntroFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreIntroFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreIntroFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreIntroFragmentFactory(viewModelFactoryProvider);
    }

    public static StoreIntroFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreIntroFragment(factory);
    }

    /**
     * A fresh fragment is built on every call, and the provider is asked again each time.
     */
    @Override // javax.inject.Provider
    public StoreIntroFragment get() {
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
