package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaPlugInCaseFragment;

/**
 * Builds the plug-in-case fragment, taking a new instance from each provider on every get.
 */
public final class PlugInCaseFragmentFactory implements Factory<OtaPlugInCaseFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public PlugInCaseFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                     Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static PlugInCaseFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                   Provider<AnalyticsTracker> userRepositoryProvider) {
        return new PlugInCaseFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaPlugInCaseFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                                    AnalyticsTracker analyticsTracker) {
        return new OtaPlugInCaseFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaPlugInCaseFragment get() {
        // Each call yields a new fragment; providers are read at call time.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
