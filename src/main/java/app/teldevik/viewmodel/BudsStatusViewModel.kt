package app.teldevik.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.BudsSnapshot
import app.shop.BudsDeviceRepository

/**
 * Exposes the buds state as a single [BudsSnapshot] taken from [BudsDeviceRepository].
 */
internal class BudsStatusViewModel(private val context: Context) : ViewModel() {

    /**
     * Each call asks the repository again; callers should hold on to the returned LiveData rather
     * than call this per observation.
     */
    fun connectionState(): LiveData<BudsSnapshot> =
        BudsDeviceRepository.snapshot(context)
}
