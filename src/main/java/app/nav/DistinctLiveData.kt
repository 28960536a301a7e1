/*
 * A MediatorLiveData that ignores setValue when the new value equals the current one.
 */
package app.nav

import androidx.lifecycle.MediatorLiveData

class DistinctLiveData<T> : MediatorLiveData<T>() {
    override fun setValue(value: T?) {
        if(value != this.value) {
            super.setValue(value)
        }
    }
}
