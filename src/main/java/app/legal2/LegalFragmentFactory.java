package app.legal2;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.legal.fragment.LegalFragment;

import factory.InstanceFactory;

import provider.InstanceProvider;

/**
 * Builds a LegalFragment from a view-model factory and an analytics tracker, fetched fresh from
 * their providers on each get call.
 */
public final class LegalFragmentFactory implements InstanceFactory<LegalFragment> {
    private final InstanceProvider<AnalyticsTracker> repositoryProvider;
    private final InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * Argument order is view-model factory first, tracker second; swapping providers of these
     * types would not compile.
     */
    public LegalFragmentFactory(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider, InstanceProvider<AnalyticsTracker> repositoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static LegalFragmentFactory create(InstanceProvider<ViewModelProvider.Factory> viewModelFactoryProvider, InstanceProvider<AnalyticsTracker> repositoryProvider) {
        return new LegalFragmentFactory(viewModelFactoryProvider, repositoryProvider);
    }

    public static LegalFragment newInstance(ViewModelProvider.Factory factory, AnalyticsTracker analyticsTracker) {
        return new LegalFragment(factory, analyticsTracker);
    }

    @Override // provider.InstanceProvider
    public LegalFragment get() {
        // Each call asks both providers again, so whether instances are shared depends on the
        // providers, not on this class.
        return newInstance(this.viewModelFactoryProvider.get(), this.repositoryProvider.get());
    }
}
