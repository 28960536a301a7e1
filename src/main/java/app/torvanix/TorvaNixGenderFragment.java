/*
 * Gender screen of the test flow. Three check-box buttons act as a single choice: each checked box
 * unchecks the other two and records a code (male 1, female 2, other 0) that getGender returns.
 * Next is visible only while one box is checked and asks the presenter to start the test; Leave
 * pauses it.
 */
package app.torvanix;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.view.CheckBoxButton;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;

import app.nav.BaseFragment;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.TeldeVikHost;

public class TorvaNixGenderFragment extends BaseFragment2<TorvaNixGenderView, TorvaNixProfilePresenter2> implements TorvaNixGenderView,
        TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {
    public static final InstanceProvider<TorvaNixGenderFragment> instance = TorvaNixGenderFragment::new;

    /**
     * Holds the last code chosen. Unchecking a box leaves it unchanged, but Next is hidden then,
     * so the button cannot submit it without a checked box.
     */
    private int selectedGender;

    private CheckBoxButton maleCheckBox;
    private CheckBoxButton femaleCheckBox;
    private CheckBoxButton otherCheckBox;

    private Button nextButton;

    private void updateNextButtonVisibility() {
        if(maleCheckBox.isChecked() || femaleCheckBox.isChecked() || otherCheckBox.isChecked()) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecking the other two boxes fires their listeners with false, which only recompute Next's
     * visibility and leave selectedGender alone.
     */
    private void onMaleChecked(boolean isChecked) {
        if(isChecked) {
            selectedGender = 1;

            femaleCheckBox.setChecked(false);
            otherCheckBox.setChecked(false);
        }

        updateNextButtonVisibility();
    }

    private void onFemaleChecked(boolean isChecked) {
        if(isChecked) {
            selectedGender = 2;

            maleCheckBox.setChecked(false);
            otherCheckBox.setChecked(false);
        }

        updateNextButtonVisibility();
    }

    private void onOtherChecked(boolean isChecked) {
        if(isChecked) {
            selectedGender = 0;

            maleCheckBox.setChecked(false);
            femaleCheckBox.setChecked(false);
        }

        updateNextButtonVisibility();
    }

    private void onNextClicked(View v) {
        presenter.startTorvaNix();
    }

    private void onLeaveClicked(View v) {
        presenter.pauseManually();
    }

    @Override
    protected TorvaNixProfilePresenter2 createPresenter() {
        return new TorvaNixProfilePresenter2();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_GENDER);
    }

    @Override
    public int getGender() {
        return selectedGender;
    }

    @Override
    protected void bindView(View view) {
        if(getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        maleCheckBox = view.findViewById(R.id.genderMaleCheckBoxBtn);
        femaleCheckBox = view.findViewById(R.id.genderFemaleCheckBoxBtn);
        otherCheckBox = view.findViewById(R.id.genderOtherCheckBoxBtn);

        nextButton = view.findViewById(R.id.next_btn);

        final Button leaveButton = view.findViewById(R.id.leave_test_btn);

        // Hidden until a box is checked.
        nextButton.setVisibility(View.GONE);

        maleCheckBox.setOnCheckedChangeListener(this::onMaleChecked);
        femaleCheckBox.setOnCheckedChangeListener(this::onFemaleChecked);
        otherCheckBox.setOnCheckedChangeListener(this::onOtherChecked);

        nextButton.setOnClickListener(this::onNextClicked);
        leaveButton.setOnClickListener(this::onLeaveClicked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_gender;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }
}
