/*
 * Supplies LegalFragment instances for dependency injection. get pulls a ViewModelProvider.Factory
 * and an AnalyticsTracker from the two providers and hands them to the fragment's constructor.
 * create builds this factory around given providers, and newInstance builds a fragment directly
 * from dependencies that are already resolved.
 */
package app.legal;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.legal.fragment.LegalFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LegalFragmentFactory implements Factory<LegalFragment> {
    /**
     * Despite its name, this provider yields the AnalyticsTracker that becomes the fragment's
     * second constructor argument.
     */
    private final Provider<AnalyticsTracker> repositoryProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public LegalFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsTracker> repositoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static LegalFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AnalyticsTracker> repositoryProvider) {
        return new LegalFragmentFactory(viewModelFactoryProvider, repositoryProvider);
    }

    public static LegalFragment newInstance(ViewModelProvider.Factory factory, AnalyticsTracker analyticsTracker) {
        return new LegalFragment(factory, analyticsTracker);
    }

    /**
     * Both providers are queried again on every call, so whether dependencies are shared between
     * fragments depends only on how those providers are scoped.
     */
    @Override // javax.inject.Provider
    public LegalFragment get() {
        return newInstance(this.viewModelFactoryProvider.get(), this.repositoryProvider.get());
    }
}
