package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaPlaceBudsFragment;

/**
 * Builds the place-buds fragment, taking a new instance from each provider on every get.
 */
public final class PlaceBudsFragmentFactory implements Factory<OtaPlaceBudsFragment> {

    private final Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider;
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public PlaceBudsFragmentFactory(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                    Provider<AnalyticsTracker> userRepositoryProvider) {
        this.viewModelProvider = viewModelProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static PlaceBudsFragmentFactory create(Provider<androidx.lifecycle.c0_2.b_2> viewModelProvider,
                                                  Provider<AnalyticsTracker> userRepositoryProvider) {
        return new PlaceBudsFragmentFactory(viewModelProvider, userRepositoryProvider);
    }

    /**
     * Builds the fragment directly from ready values, bypassing the providers.
     */
    public static OtaPlaceBudsFragment newInstance(androidx.lifecycle.c0_2.b_2 viewModelProvider,
                                                   AnalyticsTracker analyticsTracker) {
        return new OtaPlaceBudsFragment(viewModelProvider, analyticsTracker);
    }

    @Override
    public OtaPlaceBudsFragment get() {
        // Each call yields a new fragment; providers are read at call time.
        return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
    }
}
