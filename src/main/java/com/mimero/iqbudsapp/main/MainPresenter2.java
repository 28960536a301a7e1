package com.mimero.iqbudsapp.main;

/**
 * What the bottom navigation tells the main screen about the screen now on top: whether popups
 * may come up over it.
 */
public interface MainPresenter2 {

    /**
     * Called with false while the screen on top must not be covered by a popup.
     */
    void setDialogsEnabled(boolean enabled);
}
