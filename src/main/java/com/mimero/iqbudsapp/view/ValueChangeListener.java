/*
 * Callback that receives a DirectionDialView.Direction when a change is reported.
 */
package com.mimero.iqbudsapp.view;

public interface ValueChangeListener {
    void onChanged(DirectionDialView.Direction direction);
}
