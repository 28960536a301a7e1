/*
 * On attach it marks the session "Hearing Aid"; a choice sets both the hearing-aid and
 * hearing-test choices to that value.
 */
package app.torvanix

import app.nav.HostProvider

class HearingAidPresenter : TorvaNixBasePresenter<HostProvider>() {
    companion object {
    }

    override fun onAttach(view: HostProvider) {
        super.onAttach(view)

        session.setSerial("Hearing Aid")
    }

    fun applySetting(on: Boolean) {
        session.setHearingAidChoice(on)
        session.setHearingTestChoice(on)
    }
}
