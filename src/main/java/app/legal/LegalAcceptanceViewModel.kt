/*
 * Decides which date string is recorded as the user's legal acceptance date and writes it to both
 * the in-memory AppSettings and SupportPreferences. checkLegalAcceptance picks one of three
 * sources: a string already held in AppSettings, the terms publication date fetched from the
 * server through CloudService, or the current time formatted as compact UTC when no network is
 * available.
 */
package app.legal

import android.content.Context
import androidx.lifecycle.ViewModel
import app.hearing.model.TermsResponse
import app.model.AppSettings
import app.mimero.cloud.CloudService
import app.support.prefs.SupportPreferences
import app.util.CommonUtils
import app.util.DateFormats
import logging.Logger
import java.util.Date

class LegalAcceptanceViewModel(private val context: Context, private val userInfo: AppSettings, private val preferences: SupportPreferences) : ViewModel(){

    private fun handleGetLegalDate(legalAcceptanceDateString: TermsResponse) {
        // A response without data or without a publication date leaves both stores untouched.
        legalAcceptanceDateString.data?.termsConditionsPubDate?.let {
            userInfo.legalAcceptanceDateString = it
            Logger.log("Legal acceptance server date String: $it")
            preferences.setLegalAcceptanceDate(it)
        }
    }

    fun checkLegalAcceptance() {
        val storedPreviousDate = userInfo.legalAcceptanceDateString
        // The fetch runs only when nothing is stored and a connection exists; its result is
        // written later, from the callback, not before this method returns.
        if (storedPreviousDate.isNullOrEmpty() && CommonUtils.isNetworkConnected(context)) {
            fetchLegalDate()
        } else {
            if (!storedPreviousDate.isNullOrEmpty()) {
                preferences.setLegalAcceptanceDate(storedPreviousDate)
            } else {
                // With no stored date and no network, the moment of this call is recorded instead.
                val calendar = Date()
                val dateString = DateFormats.compactUtcFormat.format(calendar)
                userInfo.legalAcceptanceDateString = dateString
                preferences.setLegalAcceptanceDate(dateString)
                Logger.log("Legal acceptance click date String (no internet connection): $dateString")
            }
        }
    }

    // Asks the server for the publication date of the current terms
    private fun fetchLegalDate() {
        CloudService.getInstance().fetchTerms {
            handleGetLegalDate(it)
        }
    }

}
