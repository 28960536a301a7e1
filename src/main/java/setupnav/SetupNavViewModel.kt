package setupnav

import androidx.lifecycle.ViewModel
import com.mimero.iqbudsapp.model.settings.BudsType
import javax.inject.Inject

/**
 * Keeps the buds type chosen in the setup flow, so the setup host can pick the step after pairing.
 */
class SetupNavViewModel @Inject constructor() : ViewModel() {

    /**
     * Null until a setup destination carrying a budsType argument is reached.
     */
    var budsType: BudsType? = null
}
