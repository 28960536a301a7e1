package app.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import app.util.PreferenceStore;

/**
 * Application-wide settings held in memory, loaded from PreferenceStore when the application
 * starts.
 */
public class AppSettings {

    private Context context;

    private String legalAcceptanceDateString;

    /**
     * The newest firmware version offered for the buds; empty while no newer one is known.
     */
    private final MutableLiveData<String> newerBudsFirmwareVersion = new MutableLiveData<>("");

    /**
     * Called once from the application's onCreate; the getters that read preferences need it.
     */
    public void init(Context context) {
        // The application context is kept so that an Activity passed in is not held beyond its
        // lifetime.
        this.context = context.getApplicationContext();
        this.legalAcceptanceDateString = PreferenceStore.getLegalAcceptanceDateString(this.context);
    }

    /**
     * Null until terms were accepted; the setter keeps the value in memory only, the caller stores
     * it in preferences.
     */
    public String getLegalAcceptanceDateString() {
        return legalAcceptanceDateString;
    }

    public void setLegalAcceptanceDateString(String legalAcceptanceDateString) {
        this.legalAcceptanceDateString = legalAcceptanceDateString;
    }

    public LiveData<String> getNewerBudsFirmwareVersion() {
        // Exposed as LiveData, so callers observe it but cannot post through this type.
        return newerBudsFirmwareVersion;
    }

    /**
     * Registration records by buds serial, read from preferences on each call; never null.
     */
    public HashMap<String, RegistrationInfo> getRegistrationData() {
        // Before init the context is null, and that null is what gets passed to PreferenceStore.
        return PreferenceStore.getRegistrationData(context);
    }
}
