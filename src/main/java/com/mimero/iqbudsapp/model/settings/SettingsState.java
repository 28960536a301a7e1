/*
 * Groups nine observable settings values, one DistinctMutableLiveData per setting: a name, on/off
 * flags named world, anc, sinc, focus and eq, and integer world volume, sinc level and eq index.
 * Each getter returns the same holder instance for the life of the object. There are no setters,
 * so callers read, observe and write values through the returned holders.
 */
package com.mimero.iqbudsapp.model.settings;

import app.nav.DistinctMutableLiveData;

public final class SettingsState {

    /**
     * Each holder is created once here and no initial value is set in this class, so what a holder
     * reports before its first write depends on DistinctMutableLiveData.
     */
    private final DistinctMutableLiveData<String> name = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Boolean> worldEnabled = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Boolean> ancEnabled = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Integer> worldVolume = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Integer> sincLevel = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Boolean> sincEnabled = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Boolean> focusEnabled = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Integer> eqIndex = new DistinctMutableLiveData<>();
    private final DistinctMutableLiveData<Boolean> eqEnabled = new DistinctMutableLiveData<>();

    public final DistinctMutableLiveData<Boolean> getAncEnabled() {
        return ancEnabled;
    }

    public final DistinctMutableLiveData<Boolean> getEqEnabled() {
        return eqEnabled;
    }

    public final DistinctMutableLiveData<Integer> getEqIndex() {
        return eqIndex;
    }

    public final DistinctMutableLiveData<Boolean> getFocusEnabled() {
        return focusEnabled;
    }

    public final DistinctMutableLiveData<String> getName() {
        return name;
    }

    public final DistinctMutableLiveData<Boolean> getSincEnabled() {
        return sincEnabled;
    }

    public final DistinctMutableLiveData<Integer> getSincLevel() {
        return sincLevel;
    }

    public final DistinctMutableLiveData<Boolean> getWorldEnabled() {
        return worldEnabled;
    }

    public final DistinctMutableLiveData<Integer> getWorldVolume() {
        return worldVolume;
    }

}
