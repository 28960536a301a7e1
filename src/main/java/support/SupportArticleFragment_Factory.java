/*
 * Builds a SupportArticleFragment by pulling a value from each of two providers and passing them
 * to its constructor. create only wraps the providers, while newInstance lets callers build the
 * fragment from values they already hold.
 */
package support;

import app.analytics.AnalyticsTracker;

import helpdesk.ZendeskManager;

import dagger.internal.Factory;

import com.mimero.iqbudsapp.ui.support.fragment.SupportArticleFragment;

public final class SupportArticleFragment_Factory implements Factory<SupportArticleFragment> {
  private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final javax.inject.Provider<ZendeskManager> shopRepositoryProvider;

  public SupportArticleFragment_Factory(
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider,
      javax.inject.Provider<ZendeskManager> shopRepositoryProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.shopRepositoryProvider = shopRepositoryProvider;
  }

  public static SupportArticleFragment_Factory create(
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider,
      javax.inject.Provider<ZendeskManager> shopRepositoryProvider) {
    return new SupportArticleFragment_Factory(
        analyticsTrackerProvider, shopRepositoryProvider);
  }

  public static SupportArticleFragment newInstance(AnalyticsTracker analyticsTracker,
      ZendeskManager shopRepository) {
    return new SupportArticleFragment(analyticsTracker, shopRepository);
  }

  @Override
  public SupportArticleFragment get() {
    // Each get asks both providers again, so whether fragments share dependencies depends on the
    // providers passed in.
    return newInstance(analyticsTrackerProvider.get(), shopRepositoryProvider.get());
  }
}
