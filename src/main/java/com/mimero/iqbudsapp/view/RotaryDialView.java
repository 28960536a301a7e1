/*
 * Draws an on/off dial: a gradient track and progress arc over a 280 degree sweep starting at 130
 * degrees, a round pointer, a wave path and text labels. Touch handling stores the finger point,
 * and each onDraw turns it into the pointer angle, which maps onto min..max and
 * normalizedMin..normalizedMax for the listeners. A tap near the center toggles the state through
 * progressAnimator, whose listener starts a color cross-fade set and whose values drive the wave
 * amplitude, while alphaAnimator fades the caption. onSizeChanged must run before drawing or touch
 * handling because it sets radius, center, arc bounds, shaders and the wave.
 */
package com.mimero.iqbudsapp.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import app.resources2.AttributeIds;
import callbacks.PointerActiveListener;
import callbacks.PointerChangeListener;
import callbacks.PointerStopListener;
import callbacks.StateListener;

public class RotaryDialView extends View {

    /**
     * Shape of the wave: buildWavePath calls it with x from -1 up to just below 1 and scales the
     * result by the amplitude and half the wave height.
     */
    @FunctionalInterface
    public interface CurveFunction {
        float apply(float x);
    }

    /**
     * Follows progressAnimator: at start it picks the color direction and runs the color set, at
     * end it commits the new enabled value from animationEnd, notifies the state listener and
     * fades the caption in when turning off.
     */
    private class AnimationStateListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {
            // enabled still holds the old state here, except while restoring, where it already
            // holds the restored target, hence the restoringState terms. true means colors run
            // from on to off, as setColorTargets reads it. Example: enabled, setState(false),
            // nothing pending or restoring gives true, so colors fade to off.
            boolean targetState = (enabled && !stateChangePending && !restoringState) || (!enabled && stateChangePending) || (!enabled && !stateChangePending && restoringState);
            // For a pending toggle only the current enabled value counts: true fades to the off
            // colors, false to the on colors.
            targetState = stateChangePending ? enabled : targetState;

            // A toggle during a running fade cancels the set and inverts the chosen direction
            // before restarting it.
            if (colorAnimatorSet.isRunning()) {
                colorAnimatorSet.cancel();
                targetState = !targetState;
            }
            setColorTargets(targetState);
            colorAnimatorSet.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // animationEnd of 1 means on and 0 means off; enabled changes only here, so it trails
            // the animation. The listener hears only changes marked pending, from a center tap or
            // a touch that turned the dial on; setState clears the flag.
            if(enabled != FloatUtils.nearlyEqual(animationEnd, 1f)){
                enabled = FloatUtils.nearlyEqual(animationEnd, 1f);
                if(stateChangePending && stateListener != null)
                    stateListener.onStateChanged(enabled);
                // The caption is shown while off: it fades in here, and animateToState fades it
                // out when turning back on.
                if (!enabled) {
                    alphaAnimator.setIntValues(0, 255);
                    alphaAnimator.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled run that was heading to off still fades the caption in.
            if(FloatUtils.nearlyEqual(animationEnd, 0f)){
                alphaAnimator.setIntValues(0, 255);
                alphaAnimator.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Runs between 0 (off) and 1 (on) with an overshoot; its value is the wave amplitude and its
     * listener drives state and colors.
     */
    private ValueAnimator progressAnimator;
    private ValueAnimator gradientStartAnimator;
    private ValueAnimator gradientEndAnimator;
    private ValueAnimator verticalGradientStartAnimator;
    private ValueAnimator verticalGradientEndAnimator;
    private ValueAnimator pointerColorAnimator;
    /**
     * Plays the four gradient animators and the pointer color animator together, all over
     * animationDuration.
     */
    private AnimatorSet colorAnimatorSet;
    /**
     * Fades the caption paint's alpha over fadeDuration.
     */
    private ValueAnimator alphaAnimator;

    // Circle Constants
    private final RectF arcBounds = new RectF(0f, 0f, 0f, 0f);
    /**
     * Half the width less clickedPointerThickness, so the enlarged pointer dot stays inside the
     * view; the pointer and both arcs lie on this circle.
     */
    protected float radius;

    // Paint
    private final Paint progressPaint = new Paint();
    private final Paint wavePaint = new Paint();
    private final Paint trackPaint = new Paint();
    private final Paint pointerPaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint captionPaint = new Paint();
    private final Path wavePath = new Path();

    // Temp helpers
    private final Point center = new Point();
    /**
     * Where the current gesture went down; its distance from center decides, for the whole
     * gesture, whether it drags the pointer or may be a center tap.
     */
    private final Point downPoint = new Point();
    /**
     * Last finger point inside the ring band; null until the first drag and after setPosition, in
     * which case onDraw keeps the current angle.
     */
    private Point touchPoint;

    /**
     * Canvas angles run clockwise from 3 o'clock, so the sweep starts lower-left at 130 and ends
     * at 410, that is 50 degrees lower-right, leaving an 80 degree gap at the bottom.
     */
    private final static int mStartAngle = 130;
    private final static int mSweepAngle = 280;

    /**
     * Pointer offset along the sweep in degrees, kept within 0..280 by updateAngleFromTouch.
     */
    private float angle;

    // Listeners
    private PointerStopListener onPointerStopChangeListener;
    private PointerChangeListener onPointerChangeListener;
    private PointerChangeListener onPointerNormalizedChangeListener;
    private PointerActiveListener onPointerActiveListener;
    private StateListener stateListener;

    // Drawing Parameters
    private int onGradientStartColor;
    private int offGradientStartColor;
    private int onGradientEndColor;
    private int offGradientEndColor;
    private int onVerticalStartColor;
    private int offVerticalStartColor;
    private int onVerticalEndColor;
    private int offVerticalEndColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int verticalGradientStartColor;
    private int verticalGradientEndColor;
    protected int thumbColorOn;
    private int thumbColorOff;
    protected int pointerStrokeWidth;
    private int backgroundStrokeWidth;
    private int strokeWidth;
    /**
     * True only inside onRestoreInstanceState, so the start callback can tell a restore from a
     * toggle.
     */
    private boolean restoringState = false;
    /**
     * Current scale of the wave; 0 flattens it to a straight line through its vertical center.
     */
    private float waveAmplitude = 1f;
    private int waveColor;
    private int waveStrokeWidth;
    private int clickedPointerThickness;
    private int animationDuration;
    private int fadeDuration;
    private int labelColor;
    private int captionColor;
    private float animationStart;
    /**
     * Target of the last progress run: 1 marks the on state, 0 the off state.
     */
    private float animationEnd = 1f;
    private int labelTextSize;
    /**
     * Position last sent to the listeners, used to skip repeats; since it starts at 0, a first
     * position of 0 is not reported.
     */
    private int lastPosition;
    /**
     * Committed state; it flips only when progressAnimator ends, not when a toggle begins.
     */
    private boolean enabled = true;
    private boolean snapPointerPosition = false;  // draw the pointer at the rounded normalized value
    private boolean enableOnTouch = true;
    private boolean enableStateChange = true;
    /**
     * Starts at 0, so the caption stays hidden until an off state fades it in.
     */
    private int captionAlpha;
    /**
     * Set when the user caused the toggle, so onAnimationEnd notifies stateListener; setState
     * clears it.
     */
    private boolean stateChangePending;

    private String title, subtitle, rightLabel, leftLabel, caption;
    private float subtitleBaseline, titleBaseline, leftLabelX, rightLabelX, labelBaseline, captionY;
    protected boolean showWave = true;

    /**
     * Range reported by the position listener; normalizedMin..normalizedMax serves the normalized
     * listener and pointer snapping.
     */
    private int min = 0;
    private int max = 255;
    protected int normalizedMin = 0;
    protected int normalizedMax = 255;
    private int pointerColorValue = 0;

    public RotaryDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public RotaryDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public int getClickedPointerThickness() {
        return clickedPointerThickness;
    }

    /**
     * Returns the view's own Point, not a copy; onSizeChanged updates it and any change by the
     * caller shifts drawing.
     */
    public Point getCenterPoint() {
        return center;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * Reads colors, sizes, durations and texts from the theme by index into
     * AttributeIds.rotaryDialView, each with a default; without attrs those fields stay zero or
     * null. Then configures the paints and builds the animators from those colors.
     */
    private void initAttributes(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.rotaryDialView, 0, 0);
            try {
                onGradientStartColor = a.getColor(15, Color.RED);
                onGradientEndColor = a.getColor(14, Color.YELLOW);
                offGradientStartColor = a.getColor(13, Color.GRAY);
                offGradientEndColor = a.getColor(12, Color.GRAY);
                onVerticalStartColor = a.getColor(5, Color.GREEN);
                onVerticalEndColor = a.getColor(4, Color.BLUE);
                offVerticalStartColor = a.getColor(3, Color.GRAY);
                offVerticalEndColor = a.getColor(2, Color.GRAY);
                strokeWidth = a.getDimensionPixelSize(16, 16);
                backgroundStrokeWidth = a.getDimensionPixelSize(6, 12);
                pointerStrokeWidth = a.getDimensionPixelSize(20, 20);
                thumbColorOn = a.getColor(18, Color.CYAN);
                thumbColorOff = a.getColor(19, Color.GRAY);
                clickedPointerThickness = a.getDimensionPixelSize(9, 40);
                waveColor = a.getColor(10, Color.CYAN);
                waveStrokeWidth = a.getDimensionPixelSize(11, 5);
                animationDuration = a.getInt(0, 500);
                fadeDuration = a.getInt(1, 150);
                labelColor = a.getColor(23, 0xFFFFFFFF);
                captionColor = a.getColor(8, 0xFFFFFFFF);
                labelTextSize = a.getDimensionPixelSize(24,24);

                String text = a.getString(22);
                rightLabel = a.getString(17);
                leftLabel = a.getString(21);
                caption = a.getString(7);

                // Text up to the first newline becomes the title; the rest, starting at the
                // newline, becomes the subtitle.
                if(text != null && text.contains("\n")){
                    int index = text.indexOf("\n");
                    title = text.substring(0, index);
                    subtitle = text.substring(index, text.length());
                }else {
                    title = text;
                }

            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }

        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint.setStrokeWidth(backgroundStrokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);

        pointerPaint.setAntiAlias(true);
        pointerPaint.setStrokeWidth(pointerStrokeWidth);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStyle(Paint.Style.STROKE);

        wavePaint.setStrokeWidth(waveStrokeWidth);
        wavePaint.setColor(waveColor);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStyle(Paint.Style.STROKE);

        // animationStart defaults to 0 and animationEnd to 1 here; each toggle or restore sets new
        // values before starting.
        progressAnimator = ValueAnimator.ofFloat(animationStart, animationEnd);
        progressAnimator.setDuration(animationDuration);
        // Overshoot makes the wave amplitude swing past its target before settling.
        progressAnimator.setInterpolator(new OvershootInterpolator());
        progressAnimator.addListener(new AnimationStateListener());

        // The color animators get their real from and to values from setColorTargets on each
        // start; these initial values run from on to off.
        gradientStartAnimator = ValueAnimator.ofArgb(onGradientStartColor, offGradientStartColor);
        gradientStartAnimator.setDuration(animationDuration);
        gradientStartAnimator.setInterpolator(new LinearInterpolator());
        gradientStartAnimator.addUpdateListener(this::onGradientStartAnimated);

        gradientEndAnimator = ValueAnimator.ofArgb(onGradientEndColor, offGradientEndColor);
        gradientEndAnimator.setDuration(animationDuration);
        gradientEndAnimator.setInterpolator(new LinearInterpolator());
        gradientEndAnimator.addUpdateListener(this::onGradientEndAnimated);

        verticalGradientStartAnimator = ValueAnimator.ofArgb(onVerticalStartColor, offVerticalStartColor);
        verticalGradientStartAnimator.setDuration(animationDuration);
        verticalGradientStartAnimator.setInterpolator(new LinearInterpolator());
        verticalGradientStartAnimator.addUpdateListener(this::onVerticalStartAnimated);

        verticalGradientEndAnimator = ValueAnimator.ofArgb(onVerticalEndColor, offVerticalEndColor);
        verticalGradientEndAnimator.setDuration(animationDuration);
        verticalGradientEndAnimator.setInterpolator(new LinearInterpolator());
        verticalGradientEndAnimator.addUpdateListener(this::onVerticalEndAnimated);

        pointerColorAnimator = ValueAnimator.ofArgb(thumbColorOn, thumbColorOff);
        pointerColorAnimator.setDuration(animationDuration);
        pointerColorAnimator.setInterpolator(new LinearInterpolator());
        pointerColorAnimator.addUpdateListener(this::onPointerColorAnimated);

        colorAnimatorSet = new AnimatorSet();
        colorAnimatorSet.playTogether(gradientStartAnimator, gradientEndAnimator, verticalGradientStartAnimator, verticalGradientEndAnimator, pointerColorAnimator);

        // captionAlpha is 0 at this point, so this runs 0 to 255 until a toggle sets new values.
        alphaAnimator = ValueAnimator.ofInt(captionAlpha, 255);
        alphaAnimator.setDuration(fadeDuration);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(this::applyAlpha);

        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        captionPaint.setColor(captionColor);
        captionPaint.setTextSize(labelTextSize);
        captionPaint.setAntiAlias(true);
        captionPaint.setTextAlign(Paint.Align.CENTER);
        captionPaint.setAlpha(captionAlpha);
    }

    private void applyAlpha(ValueAnimator animation) {
        // Invalidates on each frame so the caption fade is visible.
        captionAlpha = (int) animation.getAnimatedValue();
        captionPaint.setAlpha(captionAlpha);
        invalidate();
    }

    /**
     * Draws the wave once at the current amplitude, then registers another update listener on
     * progressAnimator that rebuilds it with these bounds on each frame.
     */
    private void startWaveAnimation(float cx, float cy, float width, float height){
        buildWavePath(cx, cy, width, height);
        progressAnimator.addUpdateListener(animator -> onWaveAnimated(cx, cy, width, height, animator));
    }

    private void onWaveAnimated(float cx, float cy, float width, float height, ValueAnimator valueAnimator){
        waveAmplitude = (float)valueAnimator.getAnimatedValue();
        buildWavePath(cx, cy, width, height);
        invalidate();
    }

    /**
     * Traces one line segment per pixel from cx to cx + width, mapping pixel i to x = i / (width /
     * 2) - 1. Example: width 200 gives x -1 at i 0, 0 at i 100 and 0.99 at i 199. Each value is
     * scaled by amplitude and half the height and added to cy, so positive results land below cy
     * since canvas y grows downward.
     */
    private void buildWavePath(float cx, float cy, float width, float height) {
        final float halfHeight = height / 2;
        final float halfWidth = width / 2;
        // reset drops the previous frame's path before retracing.
        wavePath.reset();
        wavePath.moveTo(cx, cy + waveAmplitude * function.apply(-1f) * halfHeight);
        for (float i = 0; i < width; i++) {
            float percent = i / halfWidth- 1;
            final float y = waveAmplitude * function.apply(percent) * halfHeight;
            wavePath.lineTo(cx + i, cy + y);
        }
    }

    /**
     * Default curve; setFunction swaps it and the new shape appears at the next rebuild.
     */
    private CurveFunction function = t -> waveFunction(t);

    private static float waveFunction(float x) {
        // A sine ripple on a rising line: at x = 1 the result is about 0.29 and at x = -1 about
        // -0.29.
        return (float) Math.sin(x * 5.5) + x;
    }

    /**
     * Only stores the color; onGradientEndAnimated rebuilds the progress shader from both stored
     * values.
     */
    private void onGradientStartAnimated(ValueAnimator animation){
        gradientStartColor = (int) animation.getAnimatedValue();
    }
    private void onGradientEndAnimated(ValueAnimator animation) {
        gradientEndColor = (int) animation.getAnimatedValue();
        // Horizontal gradient across the view width. No invalidate here; redraws during the fade
        // come from other listeners' invalidate calls, such as the wave's on progressAnimator.
        progressPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
    }
    private void onVerticalStartAnimated(ValueAnimator animation){
        verticalGradientStartColor = (int) animation.getAnimatedValue();
    }
    private void onVerticalEndAnimated(ValueAnimator animation){
        verticalGradientEndColor = (int) animation.getAnimatedValue();
        // Vertical gradient across the view height, for the track.
        trackPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), verticalGradientStartColor, verticalGradientEndColor, Shader.TileMode.CLAMP));
    }
    private void onPointerColorAnimated(ValueAnimator animation) {
        pointerColorValue = (int) animation.getAnimatedValue();
        pointerPaint.setColor(pointerColorValue);
    }

    @Override
    protected void onDraw(Canvas canvas){
        int startAngle = mStartAngle;
        int sweepAngle = mSweepAngle;

        // Draw Track
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);

        // The pointer angle is derived from touchPoint only here, so it changes on redraw, not on
        // the touch event itself.
        updateAngleFromTouch();

        if(snapPointerPosition){

            // Snaps the drawn angle to whole normalized steps. Example: normalized 0..10 and angle
            // 100 give value round(3.57) = 4 and relativeAngle 28 * 4 = 112.
            double relativeAngle = ((float)mSweepAngle / (normalizedMax - normalizedMin)) * (angleToNormalizedValue(angle) - normalizedMin);

            // The progress arc is left out while the raw angle is 0; the pointer is still drawn.
            if(!FloatUtils.nearlyEqual(angle, 0))
                canvas.drawArc(arcBounds, mStartAngle, (float) relativeAngle, false, progressPaint);

            // The pointer sits on the circle at start angle plus offset, in the same clockwise
            // degrees as drawArc. Example: offset 0 gives 130 degrees, cos -0.64 and sin 0.77,
            // which is lower-left.
            double x = center.x + this.radius * Math.cos((relativeAngle + mStartAngle) * Math.PI / 180);
            double y = center.y + this.radius * Math.sin((relativeAngle + mStartAngle) * Math.PI / 180);

            // The round cap turns the point into a dot whose diameter is the paint's stroke width,
            // enlarged while dragging.
            canvas.drawPoint((float) x, (float) y, pointerPaint);
        }else {
            if(!FloatUtils.nearlyEqual(angle, 0))
                canvas.drawArc(arcBounds, mStartAngle, angle, false, progressPaint);

            double x = center.x + this.radius * Math.cos((angle + mStartAngle) * Math.PI / 180);
            double y = center.y + this.radius * Math.sin((angle + mStartAngle) * Math.PI / 180);

            canvas.drawPoint((float) x, (float) y, pointerPaint);
        }

        if(showWave)
            canvas.drawPath(wavePath, wavePaint);

        // Title
        if(!TextUtils.isEmpty(title))
            canvas.drawText(title, center.x, titleBaseline, labelPaint);

        // Subtitle
        if(!TextUtils.isEmpty(subtitle))
            canvas.drawText(subtitle, center.x, subtitleBaseline, labelPaint);

        // Left Label
        if(!TextUtils.isEmpty(leftLabel))
            canvas.drawText(leftLabel, leftLabelX, labelBaseline, labelPaint);

        // Right Label
        if(!TextUtils.isEmpty(rightLabel))
            canvas.drawText(rightLabel, rightLabelX, labelBaseline, labelPaint);

        // Caption
        if(!TextUtils.isEmpty(caption))
            canvas.drawText(caption, center.x, captionY, captionPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Takes the smaller offered size for both sides, so the circle sized from the width also
        // fits the height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = (width > height) ? height : width;
        setMeasuredDimension(size, size);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state){
        if(state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            // Set around progressAnimator.start() so the start callback it fires chooses colors
            // for the restored enabled value instead of treating this as a toggle.
            restoringState = true;
            enabled = bundle.getBoolean("ENABLED_VALUE");
            angle = bundle.getFloat("ANGLE");
            animationStart = bundle.getFloat( "BUNDLE_ANIMATION_START_VALUE_STATE");
            animationEnd = bundle.getFloat("BUNDLE_ANIMATION_END_VALUE_STATE");
            waveAmplitude = bundle.getFloat("BUNDLE_ALPHA_KEY_STATE");
            // Animates the wave from its saved amplitude to the saved end value, which also
            // replays the color change for the restored state.
            progressAnimator.setFloatValues(waveAmplitude, animationEnd);
            progressAnimator.start();
            // The saved View state is unwrapped here and handed to the superclass below.
            state = bundle.getParcelable("BUNDLE_SUPER_STATE");

            // A restored off state fades the caption back in, since captionAlpha is not saved.
            if(!enabled){
                alphaAnimator.setIntValues(0, 255);
                alphaAnimator.start();
            }

            restoringState = false;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState(){
        final Bundle bundle = new Bundle();
        bundle.putFloat("ANGLE", angle);
        bundle.putFloat("BUNDLE_ANIMATION_START_VALUE_STATE", animationStart);
        bundle.putFloat("BUNDLE_ANIMATION_END_VALUE_STATE", animationEnd);
        // The wave amplitude goes under the alpha key that onRestoreInstanceState reads back.
        bundle.putFloat("BUNDLE_ALPHA_KEY_STATE", waveAmplitude);
        bundle.putBoolean("ENABLED_VALUE", enabled);
        bundle.putParcelable("BUNDLE_SUPER_STATE", super.onSaveInstanceState());

        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Example: 600 px wide with clickedPointerThickness 40 gives radius 260, center (300, 300)
        // and arc bounds 40..560 on both axes.
        this.radius = (width / 2f) - clickedPointerThickness;
        center.set(width / 2, height / 2);
        arcBounds.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);

        // Applies the current state's colors at once; the shaders need the new width and height.
        setColorsBasingOnState(enabled);

        // The wave spans 0.8 radius, centered horizontally on the dial and vertically on center.y.
        startWaveAnimation(center.x - 0.4f * radius, center.y, 0.8f * radius, 0.8f * radius);

        // Text baselines sit below the center at fractions of the radius, lifted by one text size.
        titleBaseline = center.y + radius * 0.80f - labelTextSize;
        subtitleBaseline = center.y + radius * 0.90f - labelTextSize;
        // center.x is an int, so these divisions truncate: center.x 300 gives left 150 - 18 = 132
        // and right 450 + 18 = 468.
        leftLabelX = (center.x / 2) - center.x /16;
        rightLabelX = (center.x / 2 * 3) + center.x /16;
        labelBaseline = center.y + radius * 1.05f - labelTextSize;
        captionY = center.y - radius * 0.20f;
    }

    /**
     * Sets all gradient and pointer colors for a state without animating; needs the view laid out
     * because the shaders span getWidth and getHeight.
     */
    private void setColorsBasingOnState(boolean state){
        gradientStartColor = state ? onGradientStartColor : offGradientStartColor;
        gradientEndColor = state ? onGradientEndColor : offGradientEndColor;
        verticalGradientStartColor = state ? onVerticalStartColor : offVerticalStartColor;
        verticalGradientEndColor = state ? onVerticalEndColor : offVerticalEndColor;

        trackPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), verticalGradientStartColor, verticalGradientEndColor, Shader.TileMode.CLAMP));
        progressPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        pointerPaint.setColor(state ? thumbColorOn : thumbColorOff);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(x, y);
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Moves first so the final finger position is stored before the release logic
                // runs.
                onTouchMove(x, y);
                onTouchRelease(x, y);

                if(onPointerActiveListener != null)
                    onPointerActiveListener.onPointerActive(false);

                break;
        }
        invalidate();  //绘制
        // Returning true keeps this view receiving the gesture's later move and up events.
        return true;
    }

    private void onTouchRelease(int x, int y) {
        // Stateable
        if (FloatUtils.isCenterTap(downPoint, center, x, y, radius)) {
            // A center tap toggles the state; marking it pending lets the end callback notify
            // stateListener.
            if(enableStateChange) {
                stateChangePending = true;
                animateToState();
            }
        }

        // Stop event
        float distanceOfTouch = FloatUtils.distanceBetween(center, downPoint);
        // Only gestures that started on the ring report a stop; the position uses the angle from
        // the last draw.
        if (distanceOfTouch > radius * 0.6f && onPointerStopChangeListener != null) {
            onPointerStopChangeListener.onPointerStopped(getPosition());
        }

        // Restores the normal dot size after a drag.
        pointerPaint.setStrokeWidth(pointerStrokeWidth);
    }

    private void onTouchMove(int x, int y) {
        // Uses the down point, not the current one: a gesture that starts inside 0.6 radius never
        // moves the pointer, even if it reaches the ring.
        float distanceOfTouch = FloatUtils.distanceBetween(center, downPoint);
        if (distanceOfTouch > radius * 0.6f) {

            // Touching the ring while off starts the turn-on animation; pending is set after
            // setState, which clears it, so the user is notified. Since enabled flips only when
            // that animation ends, the pointer does not follow until then, and repeated calls are
            // ignored by setState's animationEnd check.
            if(!enabled && enableOnTouch) {
                setState(true);
                stateChangePending = true;
            }

            if(enabled) {
                final float distance = FloatUtils.distanceToPoint(center, x, y);
                // Only points between 0.6 and 1.4 radius update touchPoint; outside that band the
                // pointer stays where it was and shrinks back.
                if (distance > radius * 0.6f && distance < radius * 1.4f) {
                    if (touchPoint == null) touchPoint = new Point();

                    if(onPointerActiveListener != null)
                        onPointerActiveListener.onPointerActive(true);

                    pointerPaint.setStrokeWidth(clickedPointerThickness);
                    touchPoint.set(x, y);
                } else {
                    pointerPaint.setStrokeWidth(pointerStrokeWidth);
                }

                // Both listeners fire only while a position listener is set, and only when the
                // min..max position changes. The angle here is the value from the last onDraw,
                // since touchPoint is converted during drawing.
                if (onPointerChangeListener != null) {
                    int p = getPosition();
                    int np = angleToNormalizedValue(angle);
                    if (lastPosition != p) {
                        if(onPointerNormalizedChangeListener != null)
                            onPointerNormalizedChangeListener.onPointerChanged(np);
                        lastPosition = p;
                        onPointerChangeListener.onPointerChanged(p);
                    }
                }
            }
        }
    }

    private int getPosition(){
        // Maps the swept angle onto min..max and rounds. Example: min 0, max 255 and angle 140
        // give 127.5, rounded to 128.
        return Math.round(angle * (max - min) / mSweepAngle + min);
    }

    protected int angleToNormalizedValue(float angle) {
        // Same mapping onto normalizedMin..normalizedMax; angle 280 gives normalizedMax.
        return Math.round(angle * (normalizedMax - normalizedMin) / mSweepAngle + normalizedMin);
    };

    /**
     * Turns touchPoint into an offset from the start angle and clamps it to 0..280; without a
     * touchPoint only the clamping runs.
     */
    private void updateAngleFromTouch(){
        final float lastAngle = angle;

        if(touchPoint != null)
            angle = FloatUtils.angleBetween(center, touchPoint) - mStartAngle;

        // Offsets within 10 degrees before the start snap to 0; other negatives wrap by 360.
        // Example: a touch at 125 degrees gives -5 and snaps to 0, one at 45 degrees gives -85 and
        // wraps to 275.
        if (angle < 0){
            if(angle > -10)
                angle = 0;
            else
                angle = angle + 360;
        }

        // Up to 10 degrees past the end snaps to 280; further, inside the bottom gap, the previous
        // angle is kept. Example: 55 degrees wraps to 285 and snaps, 90 degrees wraps to 320 and
        // is ignored.
        if(angle > mSweepAngle){
            if(angle < mSweepAngle + 10){
                angle = mSweepAngle;
            }else{
                angle = lastAngle;
            }
        }
    }

    /**
     * Starts the transition to the opposite of enabled, or reverses a transition already running.
     */
    private void animateToState() {
        // Turning on hides the caption.
        if(!enabled){
            alphaAnimator.setIntValues(255, 0);
            alphaAnimator.start();
        }

        // Mid-run, flips the target and restarts from the current value, so the motion reverses
        // without jumping.
        if(progressAnimator.isRunning() && progressAnimator.isStarted()){
            animationEnd = FloatUtils.nearlyEqual(animationEnd, 0f) ? 1f : 0f;
            animationStart = (float) progressAnimator.getAnimatedValue();
            progressAnimator.cancel();
            progressAnimator.setFloatValues(animationStart, animationEnd);
            progressAnimator.start();
        }else {
            // When idle, runs 1 to 0 while on and 0 to 1 while off.
            animationEnd = enabled ? 0 : 1;
            animationStart = enabled ? 1 : 0;
            progressAnimator.setFloatValues(animationStart, animationEnd);
            progressAnimator.start();
        }
    }

    /**
     * Sets each color animator to run from the given state's colors to the opposite ones; true
     * runs from on to off.
     */
    private void setColorTargets(boolean state) {
        gradientStartAnimator.setIntValues(state ? onGradientStartColor : offGradientStartColor, !state ? onGradientStartColor : offGradientStartColor);
        gradientEndAnimator.setIntValues(state ? onGradientEndColor : offGradientEndColor, !state ? onGradientEndColor : offGradientEndColor);
        verticalGradientStartAnimator.setIntValues(state ? onVerticalStartColor : offVerticalStartColor, !state ? onVerticalStartColor : offVerticalStartColor);
        verticalGradientEndAnimator.setIntValues(state ? onVerticalEndColor : offVerticalEndColor, !state ? onVerticalEndColor : offVerticalEndColor);
        pointerColorAnimator.setIntValues(state ? thumbColorOn : thumbColorOff, !state ? thumbColorOn : thumbColorOff);
    }

    /**
     * Changing the range does not move the pointer; only the mapping used for reported positions
     * changes.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setNormalizedMax(int normalizedMax) {
        this.normalizedMax = normalizedMax;
    }

    public void setNormalizedMin(int normalizedMin) {
        this.normalizedMin = normalizedMin;
    }

    public void setState(boolean state) {
        // Acts only when state differs from enabled and no transition toward it is under way, as
        // animationEnd still matches the current state. Example: enabled with animationEnd 1,
        // setState(false) animates; calling it again mid-run does nothing because animationEnd is
        // now 0.
        if(!state == enabled && FloatUtils.nearlyEqual(animationEnd, state ? 0f : 1f)) {
            // Programmatic changes are not reported to stateListener unless a caller sets the flag
            // afterwards.
            stateChangePending = false;
            animateToState();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnPointerStopChangeListener(PointerStopListener onPointerStopChangeListener) {
        this.onPointerStopChangeListener = onPointerStopChangeListener;
    }

    public void setOnPointerChangeListener(PointerChangeListener onPointerChangeListener) {
        this.onPointerChangeListener = onPointerChangeListener;
    }

    public void setOnPointerNormalizedChangeListener(PointerChangeListener onPointerNormalizedChangeListener) {
        this.onPointerNormalizedChangeListener = onPointerNormalizedChangeListener;
    }

    public void setOnPointerActiveListener(PointerActiveListener onPointerActiveListener) {
        this.onPointerActiveListener = onPointerActiveListener;
    }

    public void setPosition(int position) {
        // Maps min..max onto the sweep; position max gives the full sweep.
        // Clearing touchPoint keeps onDraw from overriding it.
        this.angle = (position - min) * (float) mSweepAngle / (max - min);
        this.touchPoint = null;
        invalidate();
    }

    public void setEnableOnTouch(boolean enableOnTouch){
        this.enableOnTouch = enableOnTouch;
    }

    public void setEnableStateChange(boolean enableStateChange){
        this.enableStateChange = enableStateChange;
    }

    public void setFunction(CurveFunction curveFunction) {
        this.function = curveFunction;
    }

    /**
     * Takes effect on the next draw.
     */
    public void setSnapPointerPosition(boolean result) {
        this.snapPointerPosition = result;
    }
}
