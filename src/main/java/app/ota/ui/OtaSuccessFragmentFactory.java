package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaSuccessFragment;

/**
 * Builds the success fragment, taking a new instance from each provider on every get.
 */
public final class OtaSuccessFragmentFactory implements Factory<OtaSuccessFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public OtaSuccessFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                     Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static OtaSuccessFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                   Provider<AnalyticsTracker> userRepositoryProvider) {
        return new OtaSuccessFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaSuccessFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                                 AnalyticsTracker analyticsTracker) {
        return new OtaSuccessFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaSuccessFragment get() {
        // Each call yields a new fragment; providers are read at call time.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
