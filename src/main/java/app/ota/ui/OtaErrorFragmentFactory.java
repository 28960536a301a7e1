package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaErrorFragment;

/**
 * Builds the generic error fragment, taking a new instance from each provider on every get.
 */
public final class OtaErrorFragmentFactory implements Factory<OtaErrorFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public OtaErrorFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                   Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static OtaErrorFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                 Provider<AnalyticsTracker> userRepositoryProvider) {
        return new OtaErrorFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaErrorFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                               AnalyticsTracker analyticsTracker) {
        return new OtaErrorFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaErrorFragment get() {
        // Each call yields a new fragment; providers are read at call time.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
