/*
 * Age entry screen of the test flow. The Next button is shown only while the typed text is an
 * integer from 1 to 149. Next or the keyboard's Done action hides the keyboard, passes the parsed
 * age to saveAge and then calls finishAgeStep, in that order; Leave hides the keyboard and pauses
 * the test. Keyboard visibility is recomputed on layout passes and decides whether toggling the
 * soft input will hide it.
 */
package app.torvanix;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimero.iqbudsapp.R;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;

import app.nav.BaseFragment;
import app.nav.BaseFragment2;
import app.nav.HiddenNavFragment;
import app.nav.InstanceProvider;
import app.nav.TeldeVikHost;

import app.util.ActivityUtils;

import app.widget.SimpleTextWatcher;

public class TorvaNixAgeFragment extends BaseFragment2<TorvaNixAgeView, TorvaNixAgePresenter> implements TorvaNixAgeView,
        TeldeVikHost, HiddenNavFragment, BaseFragment, TorvaNixScreen {
    /**
     * Updated on every global layout pass. hideKeyboard and onPause toggle the soft input only
     * while this is true, so a toggle is not used to close a keyboard that is not showing.
     */
    private boolean keyboardVisible;

    private EditText ageEditText;

    private InputMethodManager inputMethodManager;

    public static final InstanceProvider<TorvaNixAgeFragment> instance = TorvaNixAgeFragment::new;

    /**
     * The threshold is 35 percent of the display height, for example 700 pixels on a 2000-pixel
     * display. A null context gives 0, so any positive height difference counts as a keyboard.
     */
    private float keyboardThreshold(Context context) {
        if(context != null) {
            return context.getResources().getDisplayMetrics().heightPixels * .35F;
        }

        return 0;
    }

    /**
     * Emptiness is checked first so parseInt is never given empty text. The accepted range is 1
     * through 149, so 0 and 150 are both rejected.
     */
    private boolean isAgeValid() {
        return !TextUtils.isEmpty(ageEditText.getText()) &&
                Integer.parseInt(ageEditText.getText().toString()) > 0 &&
                Integer.parseInt(ageEditText.getText().toString()) < 150;
    }

    private void onLeaveClicked(View v) {
        hideKeyboard();
        presenter.pauseManually();
    }

    /**
     * Parses without checking validity, relying on the Next button being visible only while
     * isAgeValid holds.
     */
    private void onNextClicked(View v) {
        hideKeyboard();
        presenter.saveAge(Integer.parseInt(ageEditText.getText().toString()));
        presenter.finishAgeStep();
    }

    /**
     * Returns true in every case, so the editor action counts as handled even when the age is
     * invalid and nothing is saved.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && isAgeValid()) {
            hideKeyboard();
            presenter.saveAge(Integer.parseInt(ageEditText.getText().toString()));
            presenter.finishAgeStep();
        }

        return true;
    }

    // the keyboard counts as shown when it takes more than the threshold off the root view's height
    private void updateKeyboardVisibility(View view) {
        keyboardVisible = (view.getRootView().getHeight() - view.getHeight()) > keyboardThreshold(getActivity());
    }

    @Override
    protected TorvaNixAgePresenter createPresenter() {
        return new TorvaNixAgePresenter();
    }

    @Override
    public void hideKeyboard() {
        if (inputMethodManager != null && isAdded() && keyboardVisible) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    @Override
    public void onPause() {
        if (inputMethodManager != null && keyboardVisible) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
        }

        super.onPause();
    }

    private void focusAgeField() {
        hideKeyboardIfShown();
        ageEditText.requestFocus();
    }

    /**
     * Unlike hideKeyboard, this toggles without consulting keyboardVisible; it only requires a
     * manager and an attached fragment.
     */
    private void hideKeyboardIfShown() {
        if (inputMethodManager != null && isAdded()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null) {
            // Focus moves to the age field 200 ms after resume, and screen analytics are logged
            // only while an activity is present.
            ActivityUtils.postDelayed(getActivity(), 200, this::focusAgeField);

            AnalyticsReporter.logScreenViewEnum(getActivity(), this, AnalyticsScreen.EAR_ID_AGE);
        }
    }

    @Override
    protected void bindView(View view) {
        final Button nextButton;
        final Button leaveButton;

        if(getActivity() != null) {
            // Keeps the screen on during the test and resizes the window for the keyboard, so the
            // layout shrinks and the global layout listener can measure the difference.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        nextButton = view.findViewById(R.id.next_btn);
        leaveButton = view.findViewById(R.id.leave_test_btn);
        ageEditText = view.findViewById(R.id.age_edit_text);

        leaveButton.setOnClickListener(this::onLeaveClicked);
        nextButton.setOnClickListener(this::onNextClicked);

        // Next starts hidden, and only the text watcher shows it once the input is valid.
        nextButton.setVisibility(View.GONE);

        ageEditText.setOnEditorActionListener(this::onEditorAction);
        ageEditText.addTextChangedListener(new SimpleTextWatcher(ageEditText) {
            @Override
            protected void onTextChanged(TextView view) {
                if (isAgeValid()) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.GONE);
                }
            }
        });

        // Re-evaluates keyboardVisible on every layout pass of this fragment's view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> TorvaNixAgeFragment.this.updateKeyboardVisibility(view));

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fit_age;
    }

    @Override
    protected int getTitleResId() {
        return R.string.self_fit_screen_name;
    }
}
