/*
 * A view that draws a 270-degree ring slider and handles touch on it. A press farther out than 60%
 * of the radius starts a drag that moves the pointer; a tap inside that circle toggles on and off
 * when enabled. Touch angles become a fraction of the arc, then an integer position between min
 * and max, which is reported as is and also rescaled to the normalized range. setPosition and
 * setState only update the drawing. The optional shape function bends the drawn track, while the
 * one-shot min-position flag drives an event.
 */
package com.mimero.iqbudsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mimero.iqbudsapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The demo's round slider. Dragging the pointer along a 270 degree arc sets a position between min
 * and max (also reported on the normalized scale); a tap inside the arc turns the slider on or off
 * once state changes are enabled; the first time the pointer reaches minPosition (a fraction of
 * the arc) the min-position listener is told. If a function is set, the track is drawn with its
 * radius shaped by it (fraction of the arc in, offset out).
 */
public class DemoCircularSlider extends View {

    public interface MinPositionListener {
        void onMinPositionReached();
    }

    /**
     * The arc starts at 135 degrees (screen angles, clockwise because y grows downward) and sweeps
     * 270, ending at 45. That leaves a 90-degree gap centred straight down.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int min = 0;
    private int max = 100;
    private int normalizedMin = 0;
    private int normalizedMax = 100;
    private int position = 0;
    /**
     * The pointer's place as a share of the arc, 0 to 1. During a drag it is continuous, while
     * position is rounded.
     */
    private float fraction = 0f;
    /**
     * The share of the arc the pointer must reach to fire the min-position listener; 0.5 means
     * halfway round.
     */
    private float minPosition = 0.5f;
    /**
     * Only ever set to true in the shown code, so the min-position listener fires at most once per
     * view instance.
     */
    private boolean minPositionReached = false;
    private boolean state = true;
    private boolean enableStateChange = true;
    private boolean snapPointerPosition = false;
    private boolean dragging = false;

    /**
     * Maps a share of the arc (0 to 1) to a radial offset. An offset of 1 pulls the track in by
     * 10% of the radius, and NaN skips that sample.
     */
    private Function1<Float, Float> function;
    private Function1<Integer, Unit> onPointerChangeListener;
    private Function1<Integer, Unit> onPointerNormalizedChangeListener;
    private Function1<Boolean, Unit> onPointerActiveListener;
    private Function1<Boolean, Unit> stateListener;
    private MinPositionListener onMinPositionReachedListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trackPath = new Path();

    public DemoCircularSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        // An 8 dp stroke; the radius margin and the pointer size are derived from it.
        trackPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMin() { return min; }

    /**
     * Re-clamps the current position so it stays inside the new bounds and the fraction matches
     * them.
     */
    public void setMin(int min) { this.min = min; setPosition(position); }

    public int getMax() { return max; }

    public void setMax(int max) { this.max = max; setPosition(position); }

    /**
     * The normalized bounds only rescale what the normalized listener receives; they never move
     * the pointer.
     */
    public void setNormalizedMin(int normalizedMin) { this.normalizedMin = normalizedMin; }

    public void setNormalizedMax(int normalizedMax) { this.normalizedMax = normalizedMax; }

    public float getMinPosition() { return minPosition; }

    public void setMinPosition(float minPosition) { this.minPosition = minPosition; }

    public Function1<Float, Float> getFunction() { return function; }

    public void setFunction(Function1<Float, Float> function) { this.function = function; invalidate(); }

    public Function1<Integer, Unit> getOnPointerChangeListener() { return onPointerChangeListener; }

    public void setOnPointerChangeListener(Function1<Integer, Unit> listener) { onPointerChangeListener = listener; }

    public void setOnPointerNormalizedChangeListener(Function1<Integer, Unit> listener) { onPointerNormalizedChangeListener = listener; }

    public void setOnPointerActiveListener(Function1<Boolean, Unit> listener) { onPointerActiveListener = listener; }

    public Function1<Boolean, Unit> getStateListener() { return stateListener; }

    public void setStateListener(Function1<Boolean, Unit> listener) { stateListener = listener; }

    public MinPositionListener getOnMinPositionReachedListener() { return onMinPositionReachedListener; }

    public void setOnMinPositionReachedListener(MinPositionListener listener) { onMinPositionReachedListener = listener; }

    public void setSnapPointerPosition(boolean snap) { snapPointerPosition = snap; invalidate(); }

    public void setEnableStateChange(boolean enable) { enableStateChange = enable; }

    /** Shows the on/off state without telling the state listener. */
    public void setState(boolean on) { state = on; invalidate(); }

    public void refreshState() { invalidate(); }

    /** Moves the pointer without telling the listeners. */
    public void setPosition(int target) {
        // For example, min 0, max 100 and target 130 give position 100 and fraction 1. When max is
        // not above min, the fraction is 0.
        position = Math.max(min, Math.min(max, target));
        fraction = max > min ? (position - min) / (float) (max - min) : 0f;
        invalidate();
    }

    private float centerX() { return getWidth() / 2f; }

    private float centerY() { return getHeight() / 2f; }

    private float radius() {
        // Leaves two stroke widths of margin so the round cap and the pointer (1.5 strokes) fit.
        // For example, 400x300 px at density 2 gives 150 - 32 = 118.
        return Math.min(getWidth(), getHeight()) / 2f - 2 * trackPaint.getStrokeWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX();
        float dy = event.getY() - centerY();
        // Touches closer than 60% of the radius count as inside, the on/off area. Everything else,
        // including points beyond the ring, grabs the pointer.
        boolean inside = Math.hypot(dx, dy) < radius() * 0.6;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The decision is made on down and kept for the whole gesture. A drag that wanders
                // inside still moves the pointer, and a tap that slides out does not toggle.
                dragging = !inside;
                if (dragging) {
                    notifyActive(true);
                    moveTo(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) moveTo(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    notifyActive(false);
                } else if (inside && enableStateChange) {
                    state = !state;
                    invalidate();
                    if (stateListener != null) stateListener.invoke(state);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    notifyActive(false);
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void notifyActive(boolean active) {
        if (onPointerActiveListener != null) onPointerActiveListener.invoke(active);
    }

    private void moveTo(float dx, float dy) {
        // The screen angle of the touch, -180 to 180 degrees, measured clockwise since y grows
        // downward.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Measured from the arc start and wrapped into 0 to 360. For example, a touch straight up
        // is -90, and (-225 % 360 + 360) % 360 = 135, the middle of the arc.
        float along = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        // In the gap below the arc the pointer stays at the nearer end.
        if (along > SWEEP_ANGLE) along = along < (SWEEP_ANGLE + 360f) / 2f ? SWEEP_ANGLE : 0f;
        fraction = along / SWEEP_ANGLE;
        // Rounded to the nearest step; for example, min 0, max 10 and fraction 0.46 give 5.
        int newPosition = min + Math.round(fraction * (max - min));
        // Listeners hear only when the integer position changes, not on every move event.
        if (newPosition != position) {
            position = newPosition;
            if (onPointerChangeListener != null) onPointerChangeListener.invoke(position);
            if (onPointerNormalizedChangeListener != null) {
                // Rescaled from the rounded position, not the raw fraction. For example, range
                // 0..10, position 5 and normalized -12..12 give -12 + round(0.5 * 24) = 0.
                float at = max > min ? (position - min) / (float) (max - min) : 0f;
                onPointerNormalizedChangeListener.invoke(normalizedMin + Math.round(at * (normalizedMax - normalizedMin)));
            }
        }
        // Compared against the raw fraction on every move, even when the position did not change.
        if (!minPositionReached && fraction >= minPosition) {
            minPositionReached = true;
            if (onMinPositionReachedListener != null) onMinPositionReachedListener.onMinPositionReached();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        // Before layout, or when the view is too small for the margin, nothing is drawn.
        if (radius <= 0) return;
        int onColor = ContextCompat.getColor(getContext(), R.color.brand_primary);
        trackPaint.setColor(state ? onColor : Color.LTGRAY);
        trackPath.reset();
        boolean first = true;
        // The track is sampled at 91 points, one every 3 degrees of the arc.
        for (int i = 0; i <= 90; i++) {
            float x = i / 90f;
            float offset = function != null ? function.invoke(x) : 0f;
            if (Float.isNaN(offset)) continue;
            double angle = Math.toRadians(START_ANGLE + x * SWEEP_ANGLE);
            // Positive offsets draw inside the base radius and negative ones outside it; without a
            // function the track is a plain arc.
            float r = radius * (1f - 0.1f * offset);
            float px = centerX() + (float) (r * Math.cos(angle));
            float py = centerY() + (float) (r * Math.sin(angle));
            if (first) trackPath.moveTo(px, py); else trackPath.lineTo(px, py);
            first = false;
        }
        canvas.drawPath(trackPath, trackPaint);

        // With snapping, the pointer is drawn at the rounded position instead of the raw drag
        // fraction. For example, range 0..4 and fraction 0.3 round to position 1, drawn at 0.25.
        float shown = snapPointerPosition && max > min ? (position - min) / (float) (max - min) : fraction;
        double pointerAngle = Math.toRadians(START_ANGLE + shown * SWEEP_ANGLE);
        pointerPaint.setColor(state ? Color.WHITE : Color.GRAY);
        pointerPaint.setStyle(Paint.Style.FILL);
        float pointerRadius = trackPaint.getStrokeWidth() * 1.5f;
        // The pointer sits on the base radius, not on the shaped track.
        canvas.drawCircle(centerX() + (float) (radius * Math.cos(pointerAngle)),
                centerY() + (float) (radius * Math.sin(pointerAngle)), pointerRadius, pointerPaint);
        // A fill and then an outline of the same size in the on colour, so the pointer keeps a
        // brand-coloured ring even when the slider is off.
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(onColor);
        canvas.drawCircle(centerX() + (float) (radius * Math.cos(pointerAngle)),
                centerY() + (float) (radius * Math.sin(pointerAngle)), pointerRadius, pointerPaint);
    }
}
