/*
 * Shows the splash layout, which it passes to Fragment's layout constructor; holds no logic.
 */
package com.mimero.iqbudsapp.ui.splash.fragment;

import androidx.fragment.app.Fragment;

import com.mimero.iqbudsapp.R;

public final class SplashFragment extends Fragment {

    public SplashFragment() {
        super(R.layout.fragment_splash);
    }
}
