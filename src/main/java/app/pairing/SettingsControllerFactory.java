/*
 * Single-dependency factory: get() fetches a BudsState from the stored provider on each call and
 * passes it to newController, which constructs a new ConnectingTimeoutViewModel.
 */
package app.pairing;

import com.mimero.iqbudsapp.model.settings.BudsState;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsControllerFactory implements Factory<ConnectingTimeoutViewModel> {
    private final Provider<BudsState> settingsProvider;

    public SettingsControllerFactory(Provider<BudsState> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ConnectingTimeoutViewModel get() {
        return newController(settingsProvider.get());
    }

    public static SettingsControllerFactory create(Provider<BudsState> settingsProvider) {
        return new SettingsControllerFactory(settingsProvider);
    }

    /**
     * Static entry point usable without a factory instance when a BudsState is already available.
     */
    public static ConnectingTimeoutViewModel newController(BudsState budsState) {
        return new ConnectingTimeoutViewModel(budsState);
    }
}
