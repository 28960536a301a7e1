/*
 * Introductory screen of the test flow. When the view is bound, it reads an optional
 * ignore_connect flag from its arguments, defaulting to false, and passes it to the presenter's
 * setFirstTime. On every resume the presenter is asked to open the next screen, and the Next
 * button marks the intro as seen.
 */
package app.torvanix;

import android.view.View;
import android.widget.Button;

import com.mimero.iqbudsapp.R;

import app.nav.BaseFragment2;
import app.nav.HostProvider;
import app.nav.InstanceProvider;

public class TorvaNixIntroFragment extends BaseFragment2<HostProvider, TorvaNixEntryPresenter> implements TorvaNixScreen {
    public static final InstanceProvider<TorvaNixIntroFragment> FACTORY = TorvaNixIntroFragment::new;

    private boolean ignoreConnect = false;

    private void onNextClicked(View v) {
        presenter.markIntroSeen();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.openNextScreen(getActivity(), this);

    }

    @Override
    protected void bindView(View view) {
        if (getArguments() != null) {
            ignoreConnect = getArguments().getBoolean("ignore_connect", false);
        }

        presenter.setFirstTime(ignoreConnect);

        final Button nextButton = view.findViewById(R.id.next_btn);

        nextButton.setOnClickListener(this::onNextClicked);
    }

    @Override
    protected TorvaNixEntryPresenter createPresenter() {
        return new TorvaNixEntryPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_intro;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }
}
