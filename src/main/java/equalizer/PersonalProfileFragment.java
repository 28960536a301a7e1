/*
 * Personal-profile equalizer screen that wires its views to an EqualizerPresenter and implements
 * EqualizerView so the presenter can push state back. bindView looks up the views and builds two
 * volume controllers that forward changes to the presenter. It also installs listeners for the
 * preset groups, the balance arc and the turn-on button. Presenter callbacks set presets, volumes,
 * enabled states and which of two layouts is visible. A two-step tooltip tutorial covers the right
 * presets and then the right volume bar, with the current tooltip kept in one shared field.
 */
package equalizer;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.BaseFragment2;
import app.nav.InstanceProvider;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.PersonalRadioButton;
import com.mimero.iqbudsapp.view.ProfileChart;
import com.mimero.iqbudsapp.view.TripleArc;
import com.mimero.iqbudsapp.view.VolumeSeekBarController;

import it.sephiroth.android.library.tooltip.Tooltip;

import tooltip.TooltipAction;
import tooltip.TooltipHelper;

public class PersonalProfileFragment extends BaseFragment2<EqualizerView, EqualizerPresenter> implements EqualizerView {
    public static final InstanceProvider<PersonalProfileFragment> FACTORY = PersonalProfileFragment::new;

    /**
     * Thirteen labels indexed directly by volume progress: index 0 is "-6", 6 is "N" and 12 is
     * "+6".
     */
    private static final String[] PRESET_LABELS = new String[]{"-6", "-5", "-4", "-3", "-2", "-1", "N", "+1", "+2", "+3", "+4", "+5", "+6"};

    private ProfileChart profileChart;
    private TripleArc balanceArc;
    private VolumeSeekBarController leftVolumeControl;
    private VolumeSeekBarController rightVolumeControl;

    private RadioGroup leftPresetGroup;
    private RadioGroup rightPresetGroup;

    private TextView leftVolumeIndicator;
    private TextView rightVolumeIndicator;

    /**
     * Holds the tooltip currently shown, or null. showTooltip sets it, clearTutorial and
     * clearPresetSelection clear it, and isStoredPersonalised reports whether it is set.
     */
    private Tooltip.TooltipView tooltip;

    private PersonalRadioButton[] presetButtons;

    private ViewGroup personalProfileLayout;
    private ViewGroup personalProfileOffLayout;

    /**
     * Read by onCreateOptionsMenu to decide whether the reset item is inflated; it changes only
     * through setControlsEnabled.
     */
    private boolean resetMenuEnabled = false;

    @Override
    protected EqualizerPresenter createPresenter() {
        return new EqualizerPresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the flag is false the toolbar gets no reset item, so onOptionsItemSelected never
        // sees menuToolbarReset.
        if (resetMenuEnabled) {
            inflater.inflate(R.menu.menu_toolbar_reset, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getTitleResId() {
        return R.string.navigation_menu_personal_profile;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_profile;
    }

    @Override
    protected void bindView(View view) {
        profileChart = view.findViewById(R.id.profileChart);
        balanceArc = view.findViewById(R.id.balanceControlTripleArc);

        leftPresetGroup = view.findViewById(R.id.leftPreset);
        rightPresetGroup = view.findViewById(R.id.rightPreset);

        leftVolumeIndicator = view.findViewById(R.id.leftVolumeIndicator);
        rightVolumeIndicator = view.findViewById(R.id.rightVolumeIndicator);

        presetButtons = new PersonalRadioButton[]{
                view.findViewById(R.id.right_preset_1),
                view.findViewById(R.id.right_preset_2),
                view.findViewById(R.id.right_preset_3),
                view.findViewById(R.id.right_preset_4),
                view.findViewById(R.id.right_preset_5),
                view.findViewById(R.id.left_preset_1),
                view.findViewById(R.id.left_preset_2),
                view.findViewById(R.id.left_preset_3),
                view.findViewById(R.id.left_preset_4),
                view.findViewById(R.id.left_preset_5),
        };

        personalProfileLayout = view.findViewById(R.id.personal_profile_layout);
        personalProfileOffLayout = view.findViewById(R.id.personal_profile_off_layout);

        Button turnWorldOnButton = view.findViewById(R.id.pp_turn_world_on_button);


        // The method references below, such as presenter::setLeftVolume, evaluate presenter
        // immediately, so createPresenter must already have run; a null presenter throws
        // NullPointerException there.
        SeekBar leftVolumeSeekbar = view.findViewById(R.id.leftVolumeVerticalSeekBar);
        SeekBar rightVolumeSeekbar = view.findViewById(R.id.rightVolumeVerticalSeekBar);

//      setup volume controllers
        leftVolumeControl = new VolumeSeekBarController(leftVolumeSeekbar, presenter::setLeftVolume, presenter::logLeftVolumeChange);
        // Both controllers receive the same three integer resources in the same order, so the left
        // and right sides share one range.
        leftVolumeControl.n(getResources().getInteger(R.integer.profile_volume_min_value));
        leftVolumeControl.m(getResources().getInteger(R.integer.profile_volume_max_value));
        leftVolumeControl.p(getResources().getInteger(R.integer.profile_volume_seekbar_real_max_value));

        // The callback receives a float y position and an int progress. The indicator's text comes
        // from PRESET_LABELS at that progress, and the indicator is moved to y.
        leftVolumeControl.o((y, leftProgressFinal) -> {
            updateLeftVolumeIndicator(y, leftProgressFinal);
        });

        rightVolumeControl = new VolumeSeekBarController(rightVolumeSeekbar, presenter::setRightVolume, presenter::logRightVolumeChange);
        rightVolumeControl.n(getResources().getInteger(R.integer.profile_volume_min_value));
        rightVolumeControl.m(getResources().getInteger(R.integer.profile_volume_max_value));
        rightVolumeControl.p(getResources().getInteger(R.integer.profile_volume_seekbar_real_max_value));

        rightVolumeControl.o((y, rightProgressFinal) -> {
            updateRightVolumeIndicator(y, rightProgressFinal);
        });

        // The listener receives the checked button's view id, not its position;
        // onLeftPresetChecked converts ids into 0-based preset indices.
        leftPresetGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            onLeftPresetChecked(radioGroup, id);
        });

        rightPresetGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            onRightPresetChecked(radioGroup, id);
        });

        balanceArc.setStateListener(presenter::setProfileMuted);

        turnWorldOnButton.setOnClickListener(v -> onTurnWorldOnClicked(v));

        setHasOptionsMenu(true);
    }

    private void onTurnWorldOnClicked(View view) {
        presenter.turnWorldOnFromPersonalProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The call falls through to super in every case, so the return value comes from the base
        // class even for the reset item.
        if (item.getItemId() == R.id.menuToolbarReset) {
            presenter.resetToDefault();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void clearLiveState() {
        // Starts the tutorial chain rather than clearing state: first the tooltip on the right
        // preset group, then the one on the right volume bar.
        showPresetTutorial();
    }

    @Override
    public boolean isConnectedAndUnmuted() {
        // Answered by the balance arc's enabled flag alone; no connection or mute state is held
        // here.
        return balanceArc.isEnabled();
    }

    @Override
    public void clearPresetSelection() {
        // Removes only the tooltip currently referenced and does not notify the presenter, unlike
        // clearTutorial.
        if (tooltip != null) {
            tooltip.remove();
            tooltip = null;
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // With no attached activity the flag stays unchanged. Otherwise invalidateOptionsMenu
        // makes onCreateOptionsMenu run again and pick up the new value.
        if (getActivity() != null) {
            resetMenuEnabled = enabled;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void setLeftPreset(int leftPreset) {
        profileChart.setLeftPreset(leftPreset);

        // leftPreset is a child position in the group, and getChildAt returns null outside the
        // valid range, which then fails at setChecked. This position matches onLeftPresetChecked's
        // 0–4 mapping only if left_preset_1 to left_preset_5 are the group's first five children,
        // in that order. If the button was not already checked, checking it fires the group
        // listener, so the index reaches selectLeftPreset again.
        RadioButton rb = (RadioButton) leftPresetGroup.getChildAt(leftPreset);
        rb.setChecked(true);
    }

    @Override
    public void setRightPreset(int rightPreset) {
        profileChart.setRightPreset(rightPreset);

        RadioButton rb = (RadioButton) rightPresetGroup.getChildAt(rightPreset);
        rb.setChecked(true);
    }

    @Override
    public void setLeftVolumeProgress(int leftVolumeProgress) {
        leftVolumeControl.q(leftVolumeProgress);
    }

    @Override
    public void setRightVolumeProgress(int rightVolumeProgress) {
        rightVolumeControl.q(rightVolumeProgress);
    }

    @Override
    public boolean isStoredPersonalised() {
        return tooltip != null;
    }

    @Override
    public void setRightMuted(boolean enabled) {
        // The flag applies to both sides: both volume controllers, both indicators and all ten
        // preset buttons. The indicators use INVISIBLE rather than GONE, so they keep their layout
        // space while hidden.
        leftVolumeControl.l(enabled);
        rightVolumeControl.l(enabled);

        leftVolumeIndicator.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        rightVolumeIndicator.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        for (PersonalRadioButton b : presetButtons) {
            b.setEnabled(enabled);
        }
    }

    @Override
    public void setLeftMuted(boolean left) {
        balanceArc.setState(left);
    }

    private void onLeftPresetChecked(RadioGroup group, int id) {
        // Ids map to indices 0–4 in button order; for example, left_preset_3 becomes 2. Any other
        // id, such as the -1 a group reports when cleared, is ignored.
        switch (id) {
            case R.id.left_preset_1:
                presenter.selectLeftPreset(0);
                break;
            case R.id.left_preset_2:
                presenter.selectLeftPreset(1);
                break;
            case R.id.left_preset_3:
                presenter.selectLeftPreset(2);
                break;
            case R.id.left_preset_4:
                presenter.selectLeftPreset(3);
                break;
            case R.id.left_preset_5:
                presenter.selectLeftPreset(4);
                break;
        }
    }

    private void onRightPresetChecked(RadioGroup group, int id) {
        switch (id) {
            case R.id.right_preset_1:
                presenter.selectRightPreset(0);
                break;
            case R.id.right_preset_2:
                presenter.selectRightPreset(1);
                break;
            case R.id.right_preset_3:
                presenter.selectRightPreset(2);
                break;
            case R.id.right_preset_4:
                presenter.selectRightPreset(3);
                break;
            case R.id.right_preset_5:
                presenter.selectRightPreset(4);
                break;
        }
    }

    @Override
    public void setIqVolumeMuted(boolean isMuted) {
        // Exactly one of the two layouts is visible, and GONE removes the hidden one from layout.
        // Each call logs a screen view, even when the flag is repeated.
        personalProfileLayout.setVisibility(isMuted ? View.GONE : View.VISIBLE);
        personalProfileOffLayout.setVisibility(isMuted ? View.VISIBLE : View.GONE);

        if(isMuted) {
            AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.PERSONAL_PROFILE_WORLD_OFF);
        } else {
            AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.PERSONAL_PROFILE);
        }
    }

    private static String presetLabel(int leftPreset) {
        // No range check is made: progress 8 gives "+2", and anything outside 0–12 throws
        // ArrayIndexOutOfBoundsException.
        return PRESET_LABELS[leftPreset];
    }

    private void updateLeftVolumeIndicator(float y, int leftProgressFinal) {
        leftVolumeIndicator.setText(presetLabel(leftProgressFinal));
        leftVolumeIndicator.setY(y);
    }

    private void updateRightVolumeIndicator(float y, int rightProgressFinal) {
        rightVolumeIndicator.setText(presetLabel(rightProgressFinal));
        rightVolumeIndicator.setY(y);
    }


    private void showPresetTutorial() {
        showTooltip(rightPresetGroup, Tooltip.Gravity.BOTTOM, R.string.tutorial_personal_profile_1, this::scheduleRightVolumeTutorial);
    }

    private void scheduleRightVolumeTutorial() {
        // Posting defers showRightVolumeTutorial to a later pass of the message queue instead of
        // running it inside the first tooltip's completion callback.
        rightVolumeControl.j().post(this::showRightVolumeTutorial);
    }

    private void showRightVolumeTutorial() {
        // When view is null at the moment the posted task runs, the second tooltip is skipped.
        if(view != null) {
            LinearLayout rightVolumeVerticalContainer = view.findViewById(R.id.rightVolumeVerticalContainer);

            showTooltip(
                    rightVolumeVerticalContainer,
                    Tooltip.Gravity.TOP,
                    R.string.tutorial_personal_profile_2,
                    null
            );
        }
    }

    private void showTooltip(View target, Tooltip.Gravity placement, int descriptionViewTextRes, TooltipAction onComplete) {
        // With no activity nothing is shown and the field keeps its previous value. Otherwise the
        // new tooltip overwrites the field, and clearTutorial is passed as the second callback.
        if (getActivity() != null) {

            tooltip = TooltipHelper.show(
                    getActivity(),
                    target,
                    placement,
                    descriptionViewTextRes,
                    onComplete,
                    this::clearTutorial
            );

            tooltip.show();
        }
    }

    private void clearTutorial() {
        // The presenter's flows are unbound before the tooltip is dropped. tooltip must be
        // non-null here because remove() is called on it directly.
        presenter.unbindFlows();

        tooltip.remove();
        tooltip = null;
    }
}
