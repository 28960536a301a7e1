/*
 * Draws a circular dial that switches between two directions, OFF and NORTH, and animates between
 * them. Layout sets the geometry in onSizeChanged; onDraw then paints layered circles, a gradient
 * wedge, edge highlights, a grid texture and two icons. In OFF the wedge spans a full 360° from
 * 90°; in NORTH it starts at 190° and sweeps 160°. A centered tap or a setDirection call runs one
 * of two animator sets, whose update callbacks change the shared arc, color, stop and alpha fields
 * and invalidate. The direction listener is told once the state is applied directly, or when the
 * last animator of a transition ends.
 */
package com.mimero.iqbudsapp.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import com.mimero.iqbudsapp.R;
import app.resources2.AttributeIds;

public class DirectionDialView extends View {

    /**
     * Ring outline bounds; fillBounds is inset and sweepBounds outset by half the stroke width
     * from it, all set in onSizeChanged.
     */
    private final RectF ringBounds = new RectF(0, 0, 0, 0);
    private final RectF fillBounds = new RectF(0, 0, 0, 0);
    private final RectF sweepBounds = new RectF(0, 0, 0, 0);
    private final Rect drawableBounds = new Rect(0, 0, 0, 0);

    /**
     * Replaced rather than mutated when state is restored, so do not hold references to it.
     */
    private Point center = new Point();
    private final Point touchDownPoint = new Point();
    private float radius = 0;
    private float centerRadius = 0;
    private float cellHeight = 0;
    private float cellWidth = 0;
    /**
     * Upper bound on the measured side length; 0 means no cap.
     */
    private int maxSize = 0;
    private int animationDuration = 0;

    private int fillColor;
    private int strokeColor;
    private int shadowColor;
    private int indicatorColor;

    private int offStartColor;
    private int northStartColor;
    private int offEndColor;
    private int northEndColor;

    private int centerColorStart;
    private int centerColorMid;
    private int centerColorEnd;
    /**
     * The northEndColor at alpha 128, used as the outer gradient stop in NORTH.
     */
    private int blendedColor;
    private int gridColor;

    private int strokeWidth;

    private int gridDivisions;

    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint ringPaint = new Paint();
    private final Paint gradientPaint = new Paint();
    private final Paint northSweepPaint = new Paint();
    private final Paint offSweepPaint = new Paint();
    private final Paint centerDotPaint = new Paint();
    private final Paint gridLinePaint = new Paint();
    private final Paint gridPaint = new Paint();

    /**
     * Start angle and sweep of the wedge in degrees; the sweep is always 360 - 2 * (arcStart -
     * 90), so 90 gives 360 and 190 gives 160.
     */
    private float arcStart = 90;
    private float arcSweep = 360;
    /**
     * Position of the middle radial gradient stop, between 0.6 (OFF) and 0.8 (NORTH).
     */
    private float centerStop;
    /**
     * Angular size in degrees, 0 to 20, of the highlight drawn at each edge of the wedge.
     */
    private float tickSweep;
    protected Drawable offDrawable;
    private Drawable northDrawable;

    private Direction direction;

    private ValueChangeListener directionListener;
    private OnFocusViewReadyListener focusReadyListener;

    private AnimatorSet toOffSet;
    private AnimatorSet toNorthSet;

    private ValueAnimator angleAnimator;
    private ValueAnimator northFillAnimator;
    private ValueAnimator northRingAnimator;
    private ValueAnimator northCenterAnimator;
    private ValueAnimator offFillAnimator;
    private ValueAnimator offRingAnimator;
    private ValueAnimator offCenterAnimator;
    private ValueAnimator tickAnimator;

    /**
     * Guards the one-time focus-ready callback in onSizeChanged.
     */
    protected boolean sizeReported = false;

    private final AnimatorEndListener endListener = new AnimatorEndListener();

    private RadialGradient centerGradient;

    /**
     * Translation applied to the radial gradient; it moves the gradient center up by center.y
     * times the transition progress.
     */
    private final Matrix gradientMatrix = new Matrix();

    /**
     * True while an animated transition should still report its end to the direction listener;
     * cleared before cancelling so the end events of cancelled sets are ignored.
     */
    private boolean awaitingAnimationEnd;

    public DirectionDialView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    /**
     * Reads styled attributes with defaults, keeps maxSize only when positive, then builds
     * drawables, colors, paints and animators in that order.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, AttributeIds.directionDialView, 0, 0);

            try {
                fillColor = typedArray.getColor(
                        1,
                        Color.GREEN
                );

                strokeColor = typedArray.getColor(
                        2,
                        Color.BLACK
                );

                shadowColor = typedArray.getColor(
                        12,
                        Color.BLACK
                );

                indicatorColor = typedArray.getColor(
                        3,
                        Color.RED
                );

                offStartColor = typedArray.getColor(
                        8,
                        Color.BLUE
                );

                northStartColor = typedArray.getColor(
                        9,
                        Color.GREEN
                );

                offEndColor = typedArray.getColor(
                        10,
                        Color.GREEN
                );

                northEndColor = typedArray.getColor(
                        11,
                        Color.BLUE
                );

                gridColor = typedArray.getColor(
                        5,
                        Color.BLACK
                );

                gridDivisions = typedArray.getInt(
                        6,
                        10
                );

                strokeWidth = typedArray.getDimensionPixelSize(
                        4,
                        20
                );

                animationDuration = typedArray.getInt(
                        0,
                        500
                );

                float tempMaxSize = typedArray.getDimension(
                        7, 0
                );

                if (tempMaxSize > 0) {
                    maxSize = Math.round(tempMaxSize);
                }

            } finally {
                // release the TypedArray so that it can be reused
                typedArray.recycle();
            }
        }

        // resetColors must run before initAnimators because the center animators capture
        // blendedColor when created.
        loadDrawables();
        resetColors();
        initPaints();
        initAnimators();
    }

    /**
     * Builds the two transitions from shared animators. toNorthSet plays the angle, colors and
     * icon fade together, then the 100 ms edge highlight; toOffSet plays the highlight first, then
     * the rest. The angle, highlight and alpha animators are used by both sets and always run
     * forward; the update callbacks read direction to mirror them for OFF.
     */
    private void initAnimators() {
        // Starts at the field's initial 90, so it runs 90 to 190.
        angleAnimator = ValueAnimator.ofFloat(
                arcStart,
                190
        );
        angleAnimator.addUpdateListener(this::onAngleUpdate);
        angleAnimator.addListener(endListener);

        northFillAnimator = ValueAnimator.ofArgb(
                offStartColor,
                offEndColor
        );
        northFillAnimator.addUpdateListener(this::onColorUpdate);

        northRingAnimator = ValueAnimator.ofArgb(
                northStartColor,
                northEndColor
        );
        northRingAnimator.addUpdateListener(this::onColorUpdate);

        northCenterAnimator = ValueAnimator.ofArgb(
                northStartColor,
                blendedColor
        );
        northCenterAnimator.addUpdateListener(this::onColorUpdate);

        offFillAnimator = ValueAnimator.ofArgb(
                offEndColor,
                offStartColor
        );
        offFillAnimator.addUpdateListener(this::onColorUpdate);

        offRingAnimator = ValueAnimator.ofArgb(
                northEndColor,
                northStartColor
        );
        offRingAnimator.addUpdateListener(this::onColorUpdate);

        offCenterAnimator = ValueAnimator.ofArgb(
                blendedColor,
                northStartColor
        );
        offCenterAnimator.addUpdateListener(this::onColorUpdate);

        tickAnimator = ValueAnimator.ofFloat(
                0,
                20
        );
        tickAnimator.setDuration(100);
        tickAnimator.addUpdateListener(this::onRadiusUpdate);
        tickAnimator.addListener(endListener);

        // Icon alpha runs 255 to 0; onAlphaUpdate decides which icon fades in.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(
                255,
                0);
        alphaAnim.addUpdateListener(this::onAlphaUpdate);

        AnimatorSet toNorth = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child of the set, so these animators all take
        // animationDuration.
        toNorth.setDuration(animationDuration);
        toNorth.playTogether(
                angleAnimator,
                northFillAnimator,
                northRingAnimator,
                northCenterAnimator,
                alphaAnim
        );

        toNorthSet = new AnimatorSet();
        toNorthSet.playSequentially(
                toNorth,
                tickAnimator
        );

        AnimatorSet toOff = new AnimatorSet();
        toOff.setDuration(animationDuration);
        toOff.playTogether(
                angleAnimator,
                offFillAnimator,
                offRingAnimator,
                offCenterAnimator,
                alphaAnim
        );

        toOffSet = new AnimatorSet();
        toOffSet.playSequentially(
                tickAnimator,
                toOff
        );
    }

    /**
     * Maps animator progress to arc geometry. In OFF the value is mirrored: 140 stays 140, 100
     * becomes 180, so the arc returns from 190 to 90. Example at arcStart 140: pct 0.5, centerStop
     * 0.7, gradient shifted up by half of center.y, sweep 260.
     */
    private void onAngleUpdate(ValueAnimator valueAnimator) {
        arcStart = (float) valueAnimator.getAnimatedValue();

        if(direction == Direction.OFF) {
            float calcAngle = 190 - arcStart;
            arcStart = 90 + calcAngle;
        }

        float pct = (arcStart - 90) / 100;

        float centerX = 0;
        float centerY = -(center.y * pct);

        centerStop = 0.6f + (pct * 0.19999999f);
        gradientMatrix.setTranslate(centerX, centerY);
        // centerGradient is only created once radius > 0, so the matrix is applied here only
        // once it exists; updateGradients applies it when the gradient is created.
        if (centerGradient != null) {
            centerGradient.setLocalMatrix(gradientMatrix);
        }

        arcSweep = 360 - 2 * (arcStart - 90);

        invalidate();
    }

    /**
     * In OFF the 0 to 20 value is reversed, so the edge highlights shrink from 20° to 0° instead
     * of growing.
     */
    private void onRadiusUpdate(ValueAnimator valueAnimator) {
        float radiusChange = (float) valueAnimator.getAnimatedValue();
        if (direction == Direction.OFF) {
            tickSweep = 20 - radiusChange;
        } else {
            tickSweep = radiusChange;
        }

        invalidate();
    }

    /**
     * Routes each color animator to its gradient stop by identity: fill animators drive the inner
     * stop, ring animators the middle and center animators the outer, then rebuilds the shader
     * with the new colors.
     */
    private void onColorUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        if (valueAnimator == northFillAnimator
                || valueAnimator == offFillAnimator) {
            centerColorStart = animatedValue;
        } else if (valueAnimator == offRingAnimator
                || valueAnimator == northRingAnimator) {
            centerColorMid = animatedValue;
        } else if (valueAnimator == offCenterAnimator
                || valueAnimator == northCenterAnimator) {
            centerColorEnd = animatedValue;
        }

        updateGradients();
        invalidate();
    }

    /**
     * Cross-fades the icons; in OFF the off icon goes from 0 to 255 while the north icon goes from
     * 255 to 0, and the reverse in NORTH.
     */
    private void onAlphaUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();

        if (direction == Direction.OFF) {
            offDrawable.setAlpha(255 - value);
            northDrawable.setAlpha(value);
        } else {
            offDrawable.setAlpha(value);
            northDrawable.setAlpha(255 - value);
        }
    }

    /**
     * Sets the OFF starting state; blendedColor alpha is round(127.5) = 128.
     */
    private void resetColors() {
        blendedColor = ColorUtils.setAlphaComponent(northEndColor, Math.round(255 * 0.5f));
        centerColorStart = offStartColor;
        centerColorMid = northStartColor;
        centerColorEnd = centerColorMid;
        centerStop = 0.6f;
        tickSweep = 0;
    }

    private void initPaints() {
        // Software layer so the shadow layers set on the paints below are drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // stroke paint
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth((float) strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
        strokePaint.setAntiAlias(true);

        // fill paint
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        // ring paint
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth((float) strokeWidth);
        ringPaint.setColor(indicatorColor);
        ringPaint.setAlpha(255);
        ringPaint.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
        ringPaint.setAntiAlias(true);

        // center dot
        centerDotPaint.setStyle(Paint.Style.FILL);
        centerDotPaint.setStrokeWidth((float) strokeWidth);
        centerDotPaint.setColor(indicatorColor);
        centerDotPaint.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
        centerDotPaint.setAntiAlias(true);

        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAlpha(255);
        gradientPaint.setAntiAlias(true);

        northSweepPaint.setStyle(Paint.Style.FILL);
        northSweepPaint.setAlpha(255);
        northSweepPaint.setAntiAlias(true);

        offSweepPaint.setStyle(Paint.Style.FILL);
        offSweepPaint.setAlpha(255);
        offSweepPaint.setAntiAlias(true);

        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);

        gridLinePaint.setStyle(Paint.Style.FILL);
        gridLinePaint.setAntiAlias(true);
    }

    /**
     * Cancels a run in progress so start replays the set from its beginning.
     */
    private void startAnimation(Animator animator) {
        if (animator.isRunning() && animator.isStarted()) {
            animator.cancel();
        }

        animator.start();
    }

    /**
     * Skipped until layout gives a positive radius. Rebuilds the radial fill with stops at 0,
     * centerStop and 1, plus two sweep shaders for the wedge edges. A sweep gradient starts at 0°,
     * so each is rotated into place: the leading one to arcStart, fading from 70% fill alpha to
     * clear over the first 5% of the circle (18°); the trailing one to 20° before the wedge end,
     * fading in over the same span.
     */
    private void updateGradients() {
        if(radius > 0) {
            // setup the gradient
            int[] centerColors = new int[]{centerColorStart, centerColorMid, centerColorEnd};
            float[] centerPositions = new float[]{0, centerStop, 1};
            centerGradient = new RadialGradient(
                    center.x,
                    center.y,
                    radius,
                    centerColors,
                    centerPositions,
                    Shader.TileMode.CLAMP
            );
            centerGradient.setLocalMatrix(gradientMatrix);
            gradientPaint.setShader(centerGradient);

            // fill paint shadow for the leading edges
            int triFillA = ColorUtils.setAlphaComponent(fillColor, Math.round(255 * 0.7f));
            int[] northSweepColors = new int[]{triFillA, 0};
            float[] sweepPositions = new float[]{0f, 0.05f};

            Matrix northSweepMatrix = new Matrix();
            northSweepMatrix.setRotate(arcStart, center.x, center.y);

            SweepGradient sweep = new SweepGradient(
                    center.x,
                    center.y,
                    northSweepColors,
                    sweepPositions
            );

            sweep.setLocalMatrix(northSweepMatrix);
            northSweepPaint.setShader(sweep);

            int[] offSweepColors = new int[]{0, triFillA};
            Matrix offSweepMatrix = new Matrix();
            offSweepMatrix.setRotate(arcStart + arcSweep - 20, center.x, center.y);

            SweepGradient offSweep = new SweepGradient(
                    center.x,
                    center.y,
                    offSweepColors,
                    sweepPositions
            );

            offSweep.setLocalMatrix(offSweepMatrix);
            offSweepPaint.setShader(offSweep);
        }
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Paint order matters: base fill and outline, gradient wedge, ring arc, edge highlights at
     * both wedge ends, grid texture clipped to a circle inside the outline, center dot, then both
     * icons, whose alphas pick which shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, radius, fillPaint);
        canvas.drawCircle(center.x, center.y, radius, strokePaint);
        canvas.drawArc(fillBounds, arcStart, arcSweep, true, gradientPaint);
        canvas.drawArc(ringBounds, arcStart, arcSweep, false, ringPaint);
        canvas.drawArc(sweepBounds, arcStart, tickSweep, true, northSweepPaint);
        canvas.drawArc(sweepBounds, arcStart + arcSweep - tickSweep, tickSweep, true, offSweepPaint);
        canvas.drawCircle(center.x, center.y, radius - strokeWidth / 2, gridLinePaint);
        canvas.drawCircle(center.x, center.y, centerRadius, centerDotPaint);

        //Draw icons
        offDrawable.setBounds(drawableBounds);
        offDrawable.draw(canvas);
        northDrawable.setBounds(drawableBounds);
        northDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always square: the smaller of the two available sizes, capped by maxSize; for example
        // 1080 by 600 with maxSize 500 measures 500 by 500.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredSize = widthSize > heightSize ? heightSize : widthSize;

        if (maxSize > 0) {
            desiredSize = desiredSize > maxSize ? maxSize : desiredSize;
        }

        setMeasuredDimension(desiredSize, desiredSize);
    }

    /**
     * Takes center and radius from the bundle written by onSaveInstanceState and rebuilds the
     * gradients with them.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            int x = bundle.getInt("BUNDLE_CENTER_POINT_X");
            int y = bundle.getInt("BUNDLE_CENTER_POINT_Y");

            this.center = new Point(x, y);
            this.radius = bundle.getFloat("BUNDLE_RADIUS");

            state = bundle.getParcelable("BUNDLE_SUPER_STATE");
            updateGradients();
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_CENTER_POINT_X", center.x);
        bundle.putInt("BUNDLE_CENTER_POINT_Y", center.y);
        bundle.putFloat("BUNDLE_RADIUS", radius);
        return bundle;
    }

    /**
     * Example with w = h = 500 and strokeWidth 20: center 250, radius 230, ringBounds 20 to 480,
     * fillBounds 30 to 470, sweepBounds 10 to 490, centerRadius 46 and icon bounds 204 to 296.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        center.set(
                w / 2,
                h / 2
        );

        radius = center.x - strokeWidth;

        float left = center.x - radius;
        float top = center.y - radius;
        float right = center.x + radius;
        float bottom = center.y + radius;

        float outlineOffset = strokeWidth / 2f;
        ringBounds.set(
                left,
                top,
                right,
                bottom
        );

        fillBounds.set(
                left + outlineOffset,
                top + outlineOffset,
                right - outlineOffset,
                bottom - outlineOffset
        );

        sweepBounds.set(
                left - outlineOffset,
                top - outlineOffset,
                right + outlineOffset,
                bottom + outlineOffset
        );

        // Integer division: 500 / 10 gives cells of 50.
        cellWidth = w / gridDivisions;
        cellHeight = h / gridDivisions;

        centerRadius = radius / 5;

        drawableBounds.left = Math.round(center.x - centerRadius);
        drawableBounds.top = Math.round(center.y - centerRadius);

        drawableBounds.right = Math.round(center.x + centerRadius);
        drawableBounds.bottom = Math.round(center.y + centerRadius);

        updateGradients();
        buildGridTexture();

        // The focus-ready listener is called only on the first size change, and only if it was set
        // by then.
        if (!sizeReported) {
            sizeReported = true;

            if (focusReadyListener != null) {
                focusReadyListener.onFocusViewReady();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down and up events matter; returning true on down is what keeps the up event
        // coming to this view.
        int x = (int) event.getX();
        int y = (int) event.getY();

        int actionMasked = event.getAction();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only if both the down and up positions pass FloatUtils.isCenterTap
                // against the dial.
                boolean isHit = FloatUtils.isCenterTap(
                        touchDownPoint,
                        center,
                        x,
                        y,
                        radius
                );

                // A hit toggles the direction, which animates when a direction is already set; a
                // miss falls through to the default case.
                if (isHit) {
                    if (direction == Direction.OFF) {
                        setDirection(Direction.NORTH);
                    } else {
                        setDirection(Direction.OFF);
                    }

                    return performClick();
                }
            default:
                return true;
        }
    }

    protected void loadDrawables() {
        offDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_focus_off);
        northDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_focus_north);
    }

    /**
     * When no direction is set yet, or the same one is passed again, the end state is applied at
     * once and the listener is told right away. A different direction cancels both sets and
     * animates instead; the listener is then told from AnimatorEndListener. The NORTH values here
     * match the end of the NORTH animation.
     */
    public void setDirection(Direction direction) {
        if (this.direction == null || this.direction == direction) {
            this.direction = direction;

            switch (this.direction) {
                case NORTH:
                    arcStart = 190;
                    arcSweep = 360 - 2 * (arcStart - 90);
                    tickSweep = 20;
                    centerColorStart = offEndColor;
                    centerColorMid = northEndColor;
                    centerColorEnd = blendedColor;
                    centerStop = 0.6f + 0.19999999f;
                    gradientMatrix.setTranslate(0, -center.y);
                    northDrawable.setAlpha(255);
                    offDrawable.setAlpha(0);
                    break;
                case OFF:
                    arcStart = 90;
                    arcSweep = 360;
                    tickSweep = 0;
                    northDrawable.setAlpha(0);
                    offDrawable.setAlpha(255);
                    break;
            }

            if (directionListener != null) {
                directionListener.onChanged(this.direction);
            }

            // Rebuild shaders so the snapped arc and colors take effect without an animation
            // frame.
            updateGradients();
            buildGridTexture();
            invalidate();
        } else if (direction != this.direction) {
            awaitingAnimationEnd = false;
            toNorthSet.cancel();
            toOffSet.cancel();
            this.direction = direction;
            awaitingAnimationEnd = true;

            switch (this.direction) {
                case NORTH:
                    startAnimation(toNorthSet);
                    break;
                case OFF:
                    startAnimation(toOffSet);
                    break;
            }
        }
    }

    public void setOnDirectionChangeListener(ValueChangeListener listener) {
        this.directionListener = listener;
    }

    public void setOnFocusViewReadyListener(OnFocusViewReadyListener listener) {
        this.focusReadyListener = listener;
    }

    public enum Direction {
        OFF,
        NORTH
    }

    public interface OnFocusViewReadyListener {
        void onFocusViewReady();
    }

    /**
     * Reports the end of a transition by matching the animator that runs last in the set for the
     * new direction: the angle animator for OFF, the edge highlight for NORTH.
     */
    private class AnimatorEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (directionListener != null && awaitingAnimationEnd &&
                    (animation == angleAnimator && direction == Direction.OFF
                            || animation == tickAnimator && direction == Direction.NORTH)) {
                awaitingAnimationEnd = false;
                directionListener.onChanged(direction);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Skipped before layout. Draws gridDivisions - 1 lines each way, 9 for the default 10, spaced
     * by the cell size, into a bitmap the size of the ring bounds, and installs it as a clamped
     * shader on gridLinePaint for the grid circle in onDraw.
     */
    private void buildGridTexture() {
        if(ringBounds.width() > 0 && ringBounds.height() > 0) {
            Bitmap gridBmp;

            gridBmp = Bitmap.createBitmap(Math.round(ringBounds.width()), Math.round(ringBounds.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gridBmp);

            //Create the grid vertically
            for (int i = 1; i < gridDivisions; i++) {
                float x = i * cellWidth;
                canvas.drawLine(x, ringBounds.top, x, ringBounds.bottom, gridPaint);
            }

            //Create the grid horizontally
            for (int i = 1; i < gridDivisions; i++) {
                float y = i * cellHeight;
                canvas.drawLine(ringBounds.left, y, ringBounds.right, y, gridPaint);
            }

            BitmapShader shader = new BitmapShader(gridBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            gridLinePaint.setShader(shader);
        }
    }
}
