/*
 * Declares the calls EqualizerPresenter makes on its screen: setters for each side's preset,
 * volume and mute state, control enablement and clearing, plus two queries the presenter reads for
 * enablement and the stored overview flag.
 */
package equalizer;

import app.nav.HostProvider;

/**
 * View interface for equalizer functionality.
 */
interface EqualizerView extends HostProvider {
    void setRightVolumeProgress(int progress);
    void setRightPreset(int preset);
    void setIqVolumeMuted(boolean iqVolumeMuted);
    void setLeftMuted(boolean muted);
    void setLeftVolumeProgress(int progress);
    void clearPresetSelection();
    void setLeftPreset(int preset);
    void setControlsEnabled(boolean enabled);
    void setRightMuted(boolean muted);
    boolean isStoredPersonalised();
    void clearLiveState();
    boolean isConnectedAndUnmuted();
}
