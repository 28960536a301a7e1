package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaReconnectTimeoutErrorFragment;

/**
 * Builds the reconnect-timeout error fragment, taking a new instance from each provider on every
 * get.
 */
public final class ReconnectTimeoutErrorFragmentFactory implements Factory<OtaReconnectTimeoutErrorFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public ReconnectTimeoutErrorFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    /**
     * Static entry so callers can build the factory without the constructor.
     */
    public static ReconnectTimeoutErrorFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                              Provider<AnalyticsTracker> userRepositoryProvider) {
        return new ReconnectTimeoutErrorFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaReconnectTimeoutErrorFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                                               AnalyticsTracker analyticsTracker) {
        return new OtaReconnectTimeoutErrorFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaReconnectTimeoutErrorFragment get() {
        // Each call yields a new fragment; providers are read at call time, not at construction.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
