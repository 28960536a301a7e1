/*
 * Draws a square gauge made of concentric pairs of arcs around a filled center circle, with a
 * vertical center line, tick caps and two text labels, and animates it. The attributes read at
 * construction set the colors, sizes, duration and arc count, and create one paint and one
 * animator per arc on each side. onSizeChanged then works out the ring bounds, the inner radius
 * and the angle scale. startAnimation clamps the new values, sets the sweep angles back to zero
 * and rebuilds staggered per-arc animators whose listeners write into startAngles and endAngles. A
 * separate sweep animator redraws on every frame and reports the end, while onDraw only reads this
 * shared state.
 */
package com.mimero.iqbudsapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.util.AnimationEndListener;
import app.resources2.AttributeIds;

import java.util.ArrayList;

/**
 * Index 0 is the outermost ring and each later index sits one stroke width further in, so every
 * per-arc list (colors, paints, bounds, angles, animators) is read by the same index and must hold
 * at least arcCount entries.
 */
public class MultipleArcs extends View {

    /**
     * Per-arc colors from integer-array resources. The paint setup reads the enabled lists by
     * index, and setEnabled reads the disabled lists the same way, so each list needs arcCount
     * colors or get throws.
     */
    private final ArrayList<Integer> enabledLeftColors = new ArrayList<>();
    private final ArrayList<Integer> enabledRightColors = new ArrayList<>();
    private final ArrayList<Integer> disabledLeftColors = new ArrayList<>();
    private final ArrayList<Integer> disabledRightColors = new ArrayList<>();
    /**
     * Copies of the enabled colors, used only to give the paints their first color.
     */
    private final ArrayList<Integer> activeLeftColors = new ArrayList<>();
    private final ArrayList<Integer> activeRightColors = new ArrayList<>();
    private final ArrayList<Paint> leftArcPaints = new ArrayList<>();
    private final ArrayList<Paint> rightArcPaints = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final Paint capPaint = new Paint();
    private final Paint centerPaint = new Paint();
    private final Paint textPaint = new Paint();

    private final ArrayList<RectF> arcBounds = new ArrayList<>();
    /**
     * Current sweep in degrees for each arc, measured from the bottom of its ring. startAngles are
     * driven to negative targets and endAngles to positive ones, and both lists stay empty until
     * the first startAnimation, so no arcs are drawn before then.
     */
    private final ArrayList<Float> startAngles = new ArrayList<>();
    private final ArrayList<Float> endAngles = new ArrayList<>();
    private final ArrayList<ValueAnimator> leftAnimators = new ArrayList<>();
    private final ArrayList<ValueAnimator> rightAnimators = new ArrayList<>();

    private ValueAnimator invalidateAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator lineAlphaAnimator;
    private ValueAnimator textAlphaAnimator;
    private ValueAnimator sweepAnimator;
    private Handler handler;

    private float arcStrokeWidth;
    private float lineStrokeWidth;
    private float capStrokeWidth;
    private float textSize;
    private int textColor;
    private int lineColor;
    private int capColor;
    private int enabledColor;
    private int disabledColor;
    /**
     * Range of values spread over a quarter turn; changing it has no effect on the drawing until
     * degreesPerUnit is recomputed.
     */
    private int min = 20;
    private int max = 70;
    /**
     * Equals 90/(max-min), which is 1.8 for the defaults 20 and 70. If max equals min, float
     * division gives infinity instead of an exception.
     */
    private float degreesPerUnit;
    /**
     * These default arrays only fix arcCount (six) at construction; startAnimation replaces them
     * with the caller's arrays.
     */
    private int[] rightArcValues = new int[]{ 60, 45, 30, 35, 45, 20 };
    private int[] leftArcValues = new int[]{ 60, 45, 30, 35, 45, 20 };
    private float radius;
    private float arcWidthRatio;
    private float middleStartY;
    private float middleEndY;
    /**
     * Length of the cap ticks: the combined thickness of all rings, so a tick crosses the whole
     * arc band.
     */
    private float tickLength;
    private float outlineExtra;
    private float textBaseline;
    /**
     * Last alpha written by any alpha animator. The center paint, setEnabled and the outline all
     * read this shared value.
     */
    private int alpha = 0;

    private int currentColor;
    private String leftText;
    private String rightText;

    private int duration;
    private int arcDelay;
    private boolean animationComplete = false;
    private boolean hasMinMarker = false;
    private Rect textBounds = new Rect(0,0,0,0);
    private Point center = new Point();
    private int arcCount;

    public MultipleArcs(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Listener for the first of the animators built at construction. It stores the angle and
     * redraws only while animationComplete is false and the last left animator is idle, because
     * that animator's own listener already redraws on every frame while it runs.
     */
    private void updateFirstStartAngle(int pos, ValueAnimator valueAnimator) {
        startAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
        if (!animationComplete && !leftAnimators.get(leftAnimators.size() - 1).isRunning()) invalidate();
    }

    /**
     * Listener for the last animator built at construction; it redraws after every update.
     */
    private void updateLastStartAngle(int pos, ValueAnimator valueAnimator) {
        startAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
        invalidate();
    }

    /**
     * Listener for the left animators rebuilt in startAnimation. Like updateEndAngle, it only
     * stores the value and leaves the redraw to the sweep animator.
     */
    private void updateStartAngle(int pos, ValueAnimator valueAnimator) {
        startAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
    }

    private void updateEndAngle(int pos, ValueAnimator valueAnimator) {
        endAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
    }

    private void updateMiddleStartAngle(int pos, ValueAnimator valueAnimator) {
        startAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
    }

    private void updateMiddleEndAngle(int pos, ValueAnimator valueAnimator) {
        endAngles.set(pos, (Float) valueAnimator.getAnimatedValue());
    }

    /**
     * Fades the center, text and line together. Setting the outline provider again makes the
     * outline be rebuilt with the new alpha. This method does not redraw by itself, so the frames
     * come from other animators calling invalidate.
     */
    private void updateAllAlpha(ValueAnimator valueAnimator) {
        alpha = (Integer) valueAnimator.getAnimatedValue();

        centerPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        setOutlineProvider(outlineProvider);
    }

    /**
     * Fades only the center circle and redraws; the line and text variants below do the same for
     * their paints.
     */
    private void updateCenterAlpha(ValueAnimator valueAnimator) {
        alpha = (Integer) valueAnimator.getAnimatedValue();

        centerPaint.setAlpha(alpha);
        invalidate();
    }

    private void updateLineAlpha(ValueAnimator valueAnimator) {
        alpha = (Integer) valueAnimator.getAnimatedValue();

        linePaint.setAlpha(alpha);
        invalidate();
    }

    private void updateTextAlpha(ValueAnimator valueAnimator) {
        alpha = (Integer) valueAnimator.getAnimatedValue();

        textPaint.setAlpha(alpha);
        invalidate();
    }

    private void invalidateOnUpdate(ValueAnimator unused) {
        invalidate();
    }

    /**
     * Points each arc's animators from its current angle to its target. resetAngles must run first
     * so that every arc grows from zero.
     */
    private void updateArcTargets() {
        // Runs only when the new arrays have arcCount entries. Otherwise the animators keep their
        // 0-to-0 values and the arcs stay at zero sweep.
        if (startAngles.size() != rightArcValues.length) return;

        for (int i = 0; i < leftAnimators.size(); i++) {
            // The left sweep uses the right value and runs counterclockwise, and the right sweep
            // uses the left value. For example, value 45 with the default range gives valueToAngle
            // 45, so the targets are -135 and 135 degrees.
            leftAnimators.get(i).setFloatValues(startAngles.get(i), -(90f + valueToAngle(rightArcValues[i])));
            rightAnimators.get(i).setFloatValues(endAngles.get(i), 90f + valueToAngle(leftArcValues[i]));
        }
    }

    /**
     * Fills both angle lists with arcCount zeros. This starts every sweep from nothing and also
     * gives onDraw non-empty lists.
     */
    private void resetAngles() {
        startAngles.clear();
        endAngles.clear();
        for (int i = 0; i < arcCount; i++) {
            startAngles.add(0f);
            endAngles.add(0f);
        }
    }

    /**
     * Maps min to 90 and max to 0 degrees. For example, 30 gives 90 - 10*1.8 = 72, so lower values
     * produce longer arcs, and min reaches the top of the ring.
     */
    private float valueToAngle(int value) {
        return 90f - (value - min) * degreesPerUnit;
    }

    /**
     * Keeps the caller's arrays by reference and clamps them in place into min..max, so the caller
     * sees the clamped numbers.
     */
    private void setArcValues(int[] left, int[] right) {
        leftArcValues = left;
        rightArcValues = right;

        // When the lengths differ, the arrays are still stored but nothing is clamped.
        if (left.length != right.length) return;
        for (int i = 0; i < leftArcValues.length; i++) {
            if (left[i] < min) {
                left[i] = min;
            } else if (left[i] > max) {
                leftArcValues[i] = max;
            }
            // Clamps the right value in one step; for example, 75 becomes 70 and 10 becomes 20.
            right[i] = Math.max(min, Math.min(max, right[i]));
        }
    }

    /**
     * Sets the flag when any left or right value equals the literal 20, which is the default min
     * and marks an arc that reaches the top.
     */
    private void updateMinMarkerFlag() {
        hasMinMarker = false;
        for (int value: leftArcValues) {
            if (value == 20) {
                hasMinMarker = true;
                break;
            }
        }

        if (!hasMinMarker) {
            for (int value: rightArcValues) {
                if (value == 20) {
                    hasMinMarker = true;
                    break;
                }
            }
        }
    }

    /**
     * Reads styled attributes, then builds paints and animators sized to arcCount. Without attrs
     * the color lists stay empty and the paint loop fails on its first get.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by position in AttributeIds.multipleArcs, so each index must
            // match that array's order.
            final TypedArray a =
                    context.getTheme().obtainStyledAttributes(attrs, AttributeIds.multipleArcs, 0, 0);

            try {
                // Colors for enabled left arcs
                int enabledLeftResource = a.getResourceId(12, 0);
                if (enabledLeftResource != 0) {
                    int[] enabledLeft = getResources().getIntArray(enabledLeftResource);
                    for (int color: enabledLeft)
                        enabledLeftColors.add(color);
                }

                // Colors for enabled right arcs
                int enabledRightResource = a.getResourceId(7, 0);
                if (enabledRightResource != 0) {
                    int[] enabledRight = getResources().getIntArray(enabledRightResource);
                    for (int color: enabledRight)
                        enabledRightColors.add(color);
                }

                // Colors for disabled left arcs
                int disabledLeftResource = a.getResourceId(13, 0);
                if (disabledLeftResource != 0) {
                    int[] disabledLeft = getResources().getIntArray(disabledLeftResource);
                    for (int color: disabledLeft)
                        disabledLeftColors.add(color);
                }

                // Colors for disabled right arcs
                int disabledRightResource = a.getResourceId(8, 0);
                if (disabledRightResource != 0) {
                    int[] disabledRight = getResources().getIntArray(disabledRightResource);
                    for (int color: disabledRight)
                        disabledRightColors.add(color);
                }

                arcWidthRatio = a.getFloat(2, 0.032f);
                // The default of 0 means the width is later derived from the view width in
                // onSizeChanged.
                arcStrokeWidth = a.getDimensionPixelSize(1, 0);
                lineStrokeWidth = a.getDimensionPixelSize(6, 3);
                capStrokeWidth = a.getDimensionPixelSize(11, 6);
                textSize = a.getDimensionPixelSize(16, 80);

                textColor = a.getColor(15, Color.parseColor("#4E606B"));
                lineColor = a.getColor(5, Color.parseColor("#4E606B"));
                capColor = a.getColor(10, Color.WHITE);
                enabledColor = a.getColor(3, Color.parseColor("#CCEBFF"));
                disabledColor = a.getColor(4, Color.WHITE);

                leftText = a.getString(9);
                rightText = a.getString(14);

                duration = a.getInteger(0, 750);
                // The stagger between neighbouring arcs is a tenth of the duration: 75 ms for the
                // default 750.
                arcDelay = duration / 10;
            } finally {
                a.recycle();
            }
        }

        // The number of arcs is the shorter of the two default arrays and stays fixed for the life
        // of the view.
        arcCount = rightArcValues.length < leftArcValues.length ? rightArcValues.length : leftArcValues.length;
        activeLeftColors.addAll(enabledLeftColors);
        activeRightColors.addAll(enabledRightColors);
        currentColor = enabledColor;

        // Initialize left arc paints
        for (int i = 0; i < arcCount; i++) {
            Paint arcPaint = new Paint();
            arcPaint.setStrokeWidth(arcStrokeWidth);
            arcPaint.setStyle(Paint.Style.STROKE);
            // Throws when the enabled left colors hold fewer than arcCount entries.
            arcPaint.setColor(activeLeftColors.get(i));
            arcPaint.setAntiAlias(true);

            leftArcPaints.add(arcPaint);
            arcBounds.add(new RectF());
        }

        // Initialize right arc paints
        for (int i = 0; i < arcCount; i++) {
            Paint arcPaint = new Paint();
            arcPaint.setStrokeWidth(arcStrokeWidth);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setColor(activeRightColors.get(i));
            arcPaint.setAntiAlias(true);

            rightArcPaints.add(arcPaint);
        }

        // Line paint
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setAntiAlias(true);
        // The line, center and text paints start transparent and only appear through the alpha
        // fade.
        linePaint.setAlpha(0);

        // Line cap paint
        capPaint.setStrokeWidth(capStrokeWidth);
        capPaint.setColor(capColor);
        capPaint.setAntiAlias(true);
        capPaint.setStrokeCap(Paint.Cap.ROUND);
        capPaint.setStyle(Paint.Style.STROKE);

        // Center circle paint
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(currentColor);
        centerPaint.setAlpha(0);
        centerPaint.setAntiAlias(true);

        // Text paint
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setAlpha(0);

        // Initialize left animators
        for (int i = 0; i < arcCount; i++) {
            final int index = i;
            // Placeholder animators from 0 to 0; startAnimation clears and replaces both lists.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 0f);
            if (i == 0) {
                animator.addUpdateListener(animation -> updateFirstStartAngle(index, animation));
            } else if (i == arcCount - 1) {
                animator.addUpdateListener(animation -> updateLastStartAngle(index, animation));
            } else {
                animator.addUpdateListener(animation -> updateMiddleStartAngle(index, animation));
            }
            leftAnimators.add(animator);
        }

        // Initialize right animators
        for (int i = 0; i < arcCount; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 0f);
            animator.addUpdateListener(animation -> updateMiddleEndAngle(index, animation));
            rightAnimators.add(animator);
        }

        // Initialize alpha animator
        alphaAnimator = ValueAnimator.ofInt(0,0);
        // The fade starts halfway into the arc sweep; startAnimation sets this delay again before
        // each run.
        alphaAnimator.setStartDelay(duration / 2);
        alphaAnimator.addUpdateListener(animation -> updateAllAlpha(animation));

        // Initialize center circle alpha animator
        invalidateAnimator = ValueAnimator.ofInt(0,0).setDuration(duration);
        invalidateAnimator.addUpdateListener(animation -> updateCenterAlpha(animation));

        // Initialize center line alpha animator
        lineAlphaAnimator = ValueAnimator.ofInt(0,0).setDuration(duration / 2);
        lineAlphaAnimator.addUpdateListener(animation -> updateLineAlpha(animation));

        // Initialize text alpha animator
        textAlphaAnimator = ValueAnimator.ofInt(0,0).setDuration(duration / 2);
        textAlphaAnimator.addUpdateListener(animation -> updateTextAlpha(animation));

        // The layout editor never runs startAnimation, so the preview shows the center, line and
        // text at full alpha.
        if (isInEditMode()) {
            centerPaint.setAlpha(255);
            linePaint.setAlpha(255);
            textPaint.setAlpha(255);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // A zero width means no width attribute was given. For example, a view 500 px wide with
        // ratio 0.032 gets 16 px strokes, and existing paints are updated to match.
        if (arcStrokeWidth == 0) {
            arcStrokeWidth = w * arcWidthRatio;
            for (Paint p : leftArcPaints) {
                p.setStrokeWidth(arcStrokeWidth);
            }
            for (Paint p : rightArcPaints) {
                p.setStrokeWidth(arcStrokeWidth);
            }
        }

        // This is half the width minus one stroke, so it is really the outer ring's radius to the
        // stroke center. For w=500 and a 16 px stroke it is 234, leaving half a stroke of margin
        // at the edge.
        float arcDiameter = (getMeasuredWidth() / 2f) - arcStrokeWidth;
        center.set(w / 2, h / 2);

        float centerX = center.x;
        float centerY = center.y;

        float arcStartX = centerX - arcDiameter;
        float arcStartY = centerY - arcDiameter;
        float arcEndX = centerX + arcDiameter;
        float arcEndY = centerY + arcDiameter;

        // Initialize arc bounds
        for (int i = 0; i < arcCount; i++) {
            // Each ring is inset by one stroke width, so neighbouring rings touch without
            // overlapping.
            float offset = i * arcStrokeWidth;
            arcBounds.get(i).set(
                arcStartX + offset,
                arcStartY + offset,
                arcEndX   - offset,
                arcEndY   - offset
            );
        }

        // The center circle meets the inner edge of the innermost ring. With the numbers above:
        // 234 - 16*5 - 8 = 146.
        radius = arcDiameter - (arcStrokeWidth * (arcCount - 1)) - (arcStrokeWidth / 2f);
        // Recomputed here and in startAnimation because setMin and setMax do not update it.
        degreesPerUnit = 90f / (max - min);
        textBounds.set((int)(center.x - radius),(int)(center.y - radius),
                (int)(center.x + radius),(int)(center.y + radius));

        // getTextBounds replaces the square set just above with box coordinates relative to the
        // baseline, and only the left label is measured.
        if (leftText != null) {
            textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
        }
        // Subtracting the box's vertical center centers the text on center.y. This is only
        // recomputed on a size change, so later label changes keep the old baseline.
        textBaseline = (center.y - textBounds.exactCenterY());

        middleStartY = center.y - radius;
        middleEndY = center.y + radius;
        tickLength = arcBounds.size() * arcStrokeWidth;
        // The outline oval grows by one and a half times the elevation beyond the circle.
        outlineExtra = 1.5f * getElevation();

        setOutlineProvider(outlineProvider);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // Uses the smaller of the two spec sizes for both sides, whatever the spec mode, so the
        // view is always square.
        int smallest = MeasureSpec.getSize(width);

        if (smallest > MeasureSpec.getSize(height)) {
            smallest = MeasureSpec.getSize(height);
        }

        setMeasuredDimension(smallest, smallest);
    }

    private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Converts the 0..255 alpha to 0..1, with 255 mapped to exactly 1; for example, 128
            // gives about 0.5.
            outline.setAlpha(alpha == 0xFF ? 1f : alpha * (1f / 255f));
            outline.setOval(
                (int) (center.x - radius - outlineExtra),
                (int) (center.y - radius - outlineExtra),
                (int) (center.x + radius + outlineExtra),
                (int) (center.y + radius + outlineExtra)
            );
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // The angle lists stay empty until startAnimation, so this skips the arcs while still
        // drawing the center parts.
        if (arcBounds.size() > 0 && startAngles.size() > 0 && endAngles.size() > 0) {
            for (int i = 0; i < arcCount; i++) {
                // Both sweeps start at 90 degrees (the bottom); the negative start angle runs
                // counterclockwise and the positive end angle runs clockwise.
                canvas.drawArc(arcBounds.get(i), 90f, startAngles.get(i), false, leftArcPaints.get(i));
                canvas.drawArc(arcBounds.get(i), 90f, endAngles.get(i), false, rightArcPaints.get(i));
            }
        }

        // Draw center circle
        canvas.drawCircle(center.x, center.y, radius, centerPaint);

        // Draw center line
        canvas.drawLine(center.x, center.y - radius, center.x, center.y + radius, linePaint);

        // Draw top line cap when an arc value sits at 20
        if (hasMinMarker) canvas.drawLine(center.x, middleStartY - tickLength, center.x, middleStartY, capPaint);

        // Draw bottom line cap
        canvas.drawLine(center.x, middleEndY, center.x, middleEndY + tickLength, capPaint);

        // Draw text
        if (leftText != null && rightText != null) {
            // Each label is centered halfway between the middle line and the circle edge, on its
            // own side.
            canvas.drawText(leftText, center.x - radius / 2, textBaseline, textPaint);
            canvas.drawText(rightText, center.x + radius / 2, textBaseline, textPaint);
        }
    }

    /**
     * Stops the per-arc and sweep animators. The alpha animators other than invalidateAnimator
     * keep running.
     */
    public void cancelAnimations() {
        for (Animator a : rightAnimators) a.cancel();
        for (Animator a : leftAnimators) a.cancel();

        invalidateAnimator.cancel();
        if (sweepAnimator != null) sweepAnimator.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public void startAnimation(int[] left, int[] right, boolean animateArcs, AnimationEndListener listener) {
        // Cancelling a running ValueAnimator also ends it, so removing the listeners first stops
        // the previous caller's listener from firing when the old sweep is cancelled.
        if (sweepAnimator != null) sweepAnimator.removeAllListeners();
        cancelAnimations();
        rightAnimators.clear();
        leftAnimators.clear();

        // The first delay is the length of the right array times arcDelay, and it drops by one
        // step for each arc, so inner arcs start first. With six arcs and 750 ms the delays are
        // 450, 375, 300, 225, 150 and 75.
        long delay = right.length * arcDelay;

        for (int i = 0; i < arcCount; i++) {
            final int index = i;
            ValueAnimator leftAnimator = ValueAnimator.ofFloat(0f, 0f);
            // Without animateArcs, every arc starts at once but still animates over the full
            // duration.
            leftAnimator.setStartDelay(animateArcs ? delay : 0);
            leftAnimator.setDuration(duration);
            leftAnimator.addUpdateListener(animation -> updateStartAngle(index, animation));
            leftAnimators.add(leftAnimator);

            ValueAnimator rightAnimator = ValueAnimator.ofFloat(0f, 0f);
            rightAnimator.setStartDelay(animateArcs ? delay : 0);
            rightAnimator.setDuration(duration);
            rightAnimator.addUpdateListener(animation -> updateEndAngle(index, animation));

            rightAnimators.add(rightAnimator);

            delay -= arcDelay;
        }

        // An animator from 0 to 0 that exists only to redraw on every frame. It lasts for the
        // longest arc delay plus one duration: 750 + 75*6 = 1200 ms.
        sweepAnimator = ValueAnimator.ofFloat(0f, 0f).setDuration(duration + (arcDelay * rightAnimators.size()));
        sweepAnimator.addUpdateListener(animation -> invalidateOnUpdate(animation));

        // Recomputed so that any setMin or setMax call made since the last size change is
        // reflected in valueToAngle.
        degreesPerUnit = 90f / (max - min);

        // The order matters: values are clamped, the angles are set to zero, and then the targets
        // are computed from those zeros.
        setArcValues(left, right);
        animationComplete = false;
        resetAngles();
        updateArcTargets();

        alphaAnimator.setStartDelay(duration / 2);
        // Fades from whatever alpha is current, so restarting mid-fade does not flash back to
        // transparent.
        alphaAnimator.setIntValues(alpha, 255);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();

        for (ValueAnimator a : leftAnimators) {
            a.start();
        }
        for (ValueAnimator a : rightAnimators) {
            a.start();
        }
        
        // Uses the arrays that setArcValues just stored, so the top tick matches the new values.
        updateMinMarkerFlag();
        sweepAnimator.start();
        sweepAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }
        });
    }
    
    /**
     * Stores the array and redraws, but the drawn sweeps come only from the animated angles, and
     * the next startAnimation replaces this array.
     */
    public void setLeftArcValues(int[] values) {
        leftArcValues = values;
        invalidate();
    }

    /**
     * Takes effect on the next startAnimation or size change, when degreesPerUnit is recomputed.
     */
    public void setMax(int newMax) {
        max = newMax;
        invalidate();
    }

    public void setMin(int newMin) {
        min = newMin;
        invalidate();
    }

    public void setRightArcValues(int[] values) {
        rightArcValues = values;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Indexes the enabled and disabled lists for every paint, so all four lists need at least
        // arcCount colors.
        for (int i = 0; i < leftArcPaints.size(); i++) {
            leftArcPaints.get(i).setColor(enabled ? enabledLeftColors.get(i) : disabledLeftColors.get(i));
            rightArcPaints.get(i).setColor(enabled ? enabledRightColors.get(i) : disabledRightColors.get(i));
        }

        currentColor = enabled ? enabledColor : disabledColor;

        centerPaint.setColor(currentColor);
        // setColor also sets the paint's alpha from the color, so the current fade alpha is
        // applied again afterwards.
        centerPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Only the field changes; paint widths are updated in onSizeChanged only while this value is
     * zero, and ring bounds on the next size change.
     */
    public void setArcStrokeWidth(float width) {
        arcStrokeWidth = width;
        invalidate();
    }

    /**
     * Neither label setter redraws or measures text again; the baseline still comes from the left
     * label measured at the last size change.
     */
    public void setLeftText(String s) {
        leftText = s;
    }

    public void setRightText(String s) {
        rightText = s;
    }

    /**
     * Sets a new duration with its tenth as the stagger (1000 ms gives 100 ms), then runs
     * startAnimation. The line and text fade durations set at construction stay unchanged.
     */
    public void startAnimationWithDuration(int[] left, int[] right, boolean animateArcs, AnimationEndListener listener, int durationMillis) {
        duration = durationMillis;
        arcDelay = durationMillis / 10;
        startAnimation(left, right, animateArcs, listener);
    }
}
