/*
 * Adds only a factory to TorvaNixIntroFragment; TorvaNixEntryPresenter logs the intro screen view
 * for this type.
 */
package app.torvanix;

import app.nav.BaseFragment;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;

public class WelcomeFragment extends TorvaNixIntroFragment implements BaseFragment, HiddenNavFragment {


    public static final InstanceProvider<WelcomeFragment> factory = WelcomeFragment::new;

}
