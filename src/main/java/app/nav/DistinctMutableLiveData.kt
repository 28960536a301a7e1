/*
 * A MutableLiveData that ignores setValue when the new value equals the current one.
 */
package app.nav

import androidx.lifecycle.MutableLiveData

class DistinctMutableLiveData<T> : MutableLiveData<T>() {
    override fun setValue(value: T?) {
        if(value != this.value) {
            super.setValue(value)
        }
    }
}
