/*
 * Marks the session with the "Hearing Test" serial on attach and stores the yes/no hearing-test
 * choice.
 */
package app.torvanix

import app.nav.HostProvider

class AudiogramPresenter : TorvaNixBasePresenter<HostProvider>() {
    companion object {

    }

    override fun onAttach(view: HostProvider) {
        super.onAttach(view)

        session.setSerial("Hearing Test")
    }

    fun applySetting(on: Boolean) {
        session.setHearingTestChoice(on)
    }
}
