/*
 * Shows the self fit calibration result arcs with a switch that turns the feature on or off,
 * backed by TorvaNixProfilePresenter. User toggles go to presenter.setTorvaNixEnabled, but only
 * while the fragment is added and resumed. Presenter updates come back through setSwitchChecked,
 * which sets the switch with its listener detached, so the change is not reported back. The
 * toolbar recreate item appears only when the presenter asks for it, and an overlay disables the
 * switch when the presenter turns it off.
 */
package app.torvanix;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.MultipleArcs;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.InstanceProvider;

/*
 * "On/Off" screen with Bud's calibration results and switch to enable self fit.
 *
 */
public class TorvaNixOnOffFragment extends BaseFragment2<TorvaNixOnOffView, TorvaNixProfilePresenter>
        implements TorvaNixOnOffView, TorvaNixScreen {

    public static final InstanceProvider<TorvaNixOnOffFragment> FACTORY = TorvaNixOnOffFragment::new;

    private MultipleArcs resultArcs;
    private SwitchCompat onOffSwitch;
    private ViewGroup onOffOverlay;
    /**
     * Read by onCreateOptionsMenu and changed only through setMenuRecreateVisible.
     */
    private boolean menuRecreateVisible = false;

    private void onHelpClicked(View v) {
        presenter.stopTorvaNix();
    }

    private void onTurnWorldOnClicked(View v) {
        presenter.muteWorldSound();
    }

    private void onSwitchToggled(CompoundButton switchView, boolean checked) {
        if (!isAdded() || !isResumed()) return; // only while added and resumed
        presenter.setTorvaNixEnabled(checked);
    }

    private void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isAdded() || !isResumed()) return; // only while added and resumed
        presenter.setTorvaNixEnabled(isChecked);
    }

    @Override
    protected TorvaNixProfilePresenter createPresenter() {
        return new TorvaNixProfilePresenter();
    }

    @Override
    public void setSwitchChecked(boolean selected) {
        // Posting to the switch's queue runs the change on the UI thread after any messages
        // already queued.
        onOffSwitch.post(() -> setSwitchCheckedSilently(selected));
    }

    private void setSwitchCheckedSilently(boolean selected) {
        // Detaching the listener first keeps this programmatic change from reaching
        // setTorvaNixEnabled. The listener put back is onSwitchCheckedChanged, which acts the same
        // as onSwitchToggled.
        onOffSwitch.setOnCheckedChangeListener(null);
        onOffSwitch.setChecked(selected);
        onOffSwitch.setOnCheckedChangeListener(this::onSwitchCheckedChanged);
    }

    @Override
    public void setMenuRecreateVisible(boolean visible) {
        // Without an activity the flag is left unchanged, so the menu keeps its current state.
        if (getActivity() != null) {
            menuRecreateVisible = visible;
            // Triggers onCreateOptionsMenu, which reads menuRecreateVisible.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuRecreateVisible) {
            inflater.inflate(R.menu.menu_toolbar_recreate, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_toolbar_recreate) {
            // Super is still called for every item, including this one.
            presenter.enableWorldSound();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops teardown of the switch from calling into the presenter.
        onOffSwitch.setOnCheckedChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public void showArcs(int[] data0, int[] data1) {
        resultArcs.startAnimation(data0, data1, true, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_ON_OFF);
        // The listener is attached on every resume and replaces whichever one
        // setSwitchCheckedSilently left.
        onOffSwitch.setOnCheckedChangeListener(this::onSwitchToggled);
    }

    @Override
    public void setOverlayVisible(boolean enabled) {
        if (enabled) {
            // When enabled is true the overlay is hidden and the switch can be used; when false
            // the overlay is shown and the switch is disabled.
            onOffOverlay.setVisibility(View.GONE);
            onOffSwitch.setEnabled(true);
        } else {
            onOffOverlay.setVisibility(View.VISIBLE);
            onOffSwitch.setEnabled(false);
        }
    }

    @Override
    protected void bindView(View rootView) {
        resultArcs = rootView.findViewById(R.id.result_multiple_arcs);
        onOffSwitch = rootView.findViewById(R.id.self_fit_on_off_switch);
        onOffOverlay = rootView.findViewById(R.id.self_fit_on_off_overlay);
        rootView.findViewById(R.id.self_fit_help_me_understand_this_button).setOnClickListener(this::onHelpClicked);
        rootView.findViewById(R.id.self_fit_on_off_turn_world_on).setOnClickListener(this::onTurnWorldOnClicked);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void setArcsEnabled(boolean enabled) {
        resultArcs.setEnabled(enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_on_off;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }
}
