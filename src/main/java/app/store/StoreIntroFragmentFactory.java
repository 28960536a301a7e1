package app.store;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.store.fragment.StoreIntroFragment;

import factory.InstanceFactory;

import provider.InstanceProvider;

/**
 * Builds a StoreIntroFragment from a view-model factory obtained from the provider on each get
 * call.
 */
public final class StoreIntroFragmentFactory implements InstanceFactory<StoreIntroFragment> {
    private final InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public StoreIntroFragmentFactory(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static StoreIntroFragmentFactory create(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new StoreIntroFragmentFactory(viewModelFactoryProvider);
    }

    /**
     * Static construction path usable without a provider instance.
     */
    public static StoreIntroFragment newInstance(ViewModelProvider.Factory factory) {
        return new StoreIntroFragment(factory);
    }

    @Override // provider.InstanceProvider
    public StoreIntroFragment get() {
        // Returns a new fragment each time; provider scope decides factory sharing.
        return newInstance(this.viewModelFactoryProvider.get());
    }
}
