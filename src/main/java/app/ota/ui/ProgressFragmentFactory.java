package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaProgressFragment;

/**
 * Builds the progress fragment, taking a new instance from each provider on every get.
 */
public final class ProgressFragmentFactory implements Factory<OtaProgressFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public ProgressFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                   Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static ProgressFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                 Provider<AnalyticsTracker> userRepositoryProvider) {
        return new ProgressFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaProgressFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                                  AnalyticsTracker analyticsTracker) {
        return new OtaProgressFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaProgressFragment get() {
        // Each call yields a new fragment; providers are read at call time.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
