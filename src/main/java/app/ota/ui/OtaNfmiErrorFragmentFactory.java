/*
 * Dagger factory that creates a new OtaNfmiErrorFragment on each get, injecting the
 * AnalyticsTracker taken from its single provider through the static newInstance.
 */
package app.ota.ui;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.mimero.iqbudsapp.ui.ota.fragment.OtaNfmiErrorFragment;

public final class OtaNfmiErrorFragmentFactory implements Factory<OtaNfmiErrorFragment> {

    /**
     * Holds the AnalyticsTracker source; it is read only when get runs, never at construction.
     */
    private final Provider<AnalyticsTracker> userRepositoryProvider;

    public OtaNfmiErrorFragmentFactory(Provider<AnalyticsTracker> userRepositoryProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static OtaNfmiErrorFragmentFactory create(Provider<AnalyticsTracker> userRepositoryProvider) {
        return new OtaNfmiErrorFragmentFactory(userRepositoryProvider);
    }

    public static OtaNfmiErrorFragment newInstance(AnalyticsTracker analyticsTracker) {
        return new OtaNfmiErrorFragment(analyticsTracker);
    }

    @Override
    public OtaNfmiErrorFragment get() {
        // One provider lookup happens for each fragment created.
        return newInstance(userRepositoryProvider.get());
    }
}
