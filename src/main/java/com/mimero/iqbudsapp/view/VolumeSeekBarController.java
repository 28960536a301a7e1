package com.mimero.iqbudsapp.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.SeekBar;

/**
 * Drives one volume SeekBar of the Personal Profile screen. The bar runs from 0 to its real
 * maximum (p); its progress maps linearly onto the volume range from the minimum (n) to the
 * maximum (m). Every change of the volume goes to the value listener (q, a set value, included);
 * the volume the user lets go of goes to the log listener. The position listener (o) gets the
 * thumb's y in the parent's coordinates and the volume as a step of -6..+6 around the middle,
 * given as 0..12.
 */
public class VolumeSeekBarController implements SeekBar.OnSeekBarChangeListener {

    /**
     * Steps of the indicator either side of the middle.
     */
    private static final int HALF_STEPS = 6;

    public interface ValueListener {
        void onValue(int value);
    }

    public interface PositionListener {
        void onPosition(float y, int step);
    }

    private final SeekBar seekBar;
    private final ValueListener valueListener;
    private final ValueListener logListener;
    private PositionListener positionListener;

    private int minValue = 0;
    private int maxValue = 100;

    public VolumeSeekBarController(SeekBar seekBar, ValueListener valueListener, ValueListener logListener) {
        this.seekBar = seekBar;
        this.valueListener = valueListener;
        this.logListener = logListener;
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The bar itself.
     */
    public SeekBar j() {
        return seekBar;
    }

    /**
     * Enables or disables the bar.
     */
    public void l(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /**
     * Volume at the top of the bar.
     */
    public void m(int max) {
        maxValue = max;
    }

    /**
     * Volume at the bottom of the bar.
     */
    public void n(int min) {
        minValue = min;
    }

    public void o(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * The bar's own maximum progress.
     */
    public void p(int realMax) {
        seekBar.setMax(realMax);
    }

    /**
     * Shows the given volume on the bar.
     */
    public void q(int value) {
        // Flooring the range at 1 keeps equal bounds from dividing by zero.
        int range = Math.max(1, maxValue - minValue);
        // With volume 0..50 and a bar max of 100, value 20 gives progress 40. Out-of-range values
        // are clamped by the SeekBar.
        seekBar.setProgress(Math.round((float) (value - minValue) * seekBar.getMax() / range));
        // This is posted so it runs after pending layout. It also covers a value that leaves
        // progress unchanged, where onProgressChanged is not called.
        seekBar.post(this::notifyPosition);
    }

    private int toValue(int progress) {
        // This inverts q: progress 40 of 100 with volume 0..50 gives 20.
        return minValue + Math.round((float) progress * (maxValue - minValue) / Math.max(1, seekBar.getMax()));
    }

    private void notifyPosition() {
        if (positionListener == null) {
            return;
        }
        int range = Math.max(1, maxValue - minValue);
        // With volume 0..50, value 25 gives step 6, the middle; the ends give 0 and 12.
        int step = Math.round((float) (toValue(seekBar.getProgress()) - minValue) * 2 * HALF_STEPS / range);

        // The thumb's centre, mapped through the bar's own transformation (a vertical bar is a
        // rotated one) into the parent's coordinates.
        float[] point = new float[]{seekBar.getWidth() / 2f, seekBar.getHeight() / 2f};
        if (seekBar.getThumb() != null) {
            Rect bounds = seekBar.getThumb().getBounds();
            // Thumb bounds are relative to the track, which starts at the left padding less the
            // thumb offset.
            point[0] = seekBar.getPaddingLeft() - seekBar.getThumbOffset() + bounds.exactCenterX();
            point[1] = seekBar.getPaddingTop() + bounds.exactCenterY();
        }
        Matrix matrix = seekBar.getMatrix();
        // The matrix holds rotation and scale but not the view's position, so top is added
        // afterwards.
        matrix.mapPoints(point);
        positionListener.onPosition(seekBar.getTop() + point[1], step);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Every progress change, from the user or from code, reaches the value listener.
        valueListener.onValue(toValue(progress));
        notifyPosition();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Only the released value is logged, never the values passed while dragging or set from
        // code.
        logListener.onValue(toValue(bar.getProgress()));
    }
}
