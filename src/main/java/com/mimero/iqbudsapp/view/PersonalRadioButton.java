package com.mimero.iqbudsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One preset button of the Personal Profile screen; the fragment enables and disables the whole
 * row together with the volume sliders.
 */
public class PersonalRadioButton extends AppCompatRadioButton {

    /**
     * Only the layout-inflation constructor exists, so code cannot create it from a context alone.
     */
    public PersonalRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
