/*
 * Dagger factory that creates a new OtaBenefitsFragment on every get, taking an AnalyticsTracker
 * from its provider and passing it to the fragment constructor through the static newInstance.
 */
package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaBenefitsFragment;

public final class OtaBenefitsFragmentFactory implements Factory<OtaBenefitsFragment> {

    /**
     * Source of the AnalyticsTracker that each new fragment receives.
     */
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public OtaBenefitsFragmentFactory(Provider<AnalyticsTracker> userRepositoryProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static OtaBenefitsFragmentFactory create(Provider<AnalyticsTracker> userRepositoryProvider) {
        return new OtaBenefitsFragmentFactory(userRepositoryProvider);
    }

    public static OtaBenefitsFragment newInstance(AnalyticsTracker analyticsTracker) {
        return new OtaBenefitsFragment(analyticsTracker);
    }

    @Override
    public OtaBenefitsFragment get() {
        // The provider is asked on each call, so whether fragments share a tracker depends on that
        // provider.
        return newInstance(userRepositoryProvider.get());
    }
}
