package com.mimero.iqbudsapp.main;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;
import com.mimero.iqbudsapp.model.settings.BudsState;

import app.analytics.AnalyticsTracker;
import app.support.prefs.SupportPreferences;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

/**
 * Placeholder with only the injection contract of the main screen (helper h9 writes the real
 * class); the lead takes h9's file on merge.
 */
public class MainActivity extends AppCompatActivity implements HasAndroidInjector {

    @Inject public DispatchingAndroidInjector<Object> androidInjector;
    @Inject public DeviceSettingsController communication;
    @Inject public BudsState budsState;
    @Inject public SupportPreferences preferences;
    @Inject public AnalyticsTracker analyticsTracker;
    @Inject public ViewModelProvider.Factory viewModelFactory;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
