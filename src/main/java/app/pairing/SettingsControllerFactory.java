package app.pairing;

import com.mimero.iqbudsapp.model.settings.BudsState;

import cb.d_2;
import db.a_2;

/**
 * Builds a ConnectingTimeoutViewModel from an injected BudsState provider.
 */
public final class SettingsControllerFactory implements d_2<ConnectingTimeoutViewModel> {
    private final a_2<BudsState> settingsProvider;

    public SettingsControllerFactory(a_2<BudsState> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ConnectingTimeoutViewModel get() {
        return newController(settingsProvider.get());
    }

    public static SettingsControllerFactory create(a_2<BudsState> settingsProvider) {
        return new SettingsControllerFactory(settingsProvider);
    }

    /**
     * Static form, usable when a BudsState is already at hand without a provider.
     */
    public static ConnectingTimeoutViewModel newController(BudsState budsState) {
        return new ConnectingTimeoutViewModel(budsState);
    }
}
