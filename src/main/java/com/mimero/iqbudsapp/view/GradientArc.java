/*
 * Draws a circular gauge: a 280-degree background arc starting at 130 degrees, a gradient track
 * swept up to the current angle, a round pointer, a wave path across the middle and up to five
 * text labels. Touches on a ring around the arc store a point, and onDraw turns that point into
 * the angle. The angle maps linearly to an integer position in [min,max] and to a visual position
 * in [normalizedMin,normalizedMax], and both are reported to listeners. A tap, as judged by
 * ArcGeometry.isClick on release, toggles an enabled/disabled state. angleAnimator then drives
 * waveScale between 1 and 0, which rebuilds the wave, and its start listener crossfades the track,
 * highlight and pointer colors while alphaAnimator fades the bottom text. onSizeChanged must run
 * before the first useful draw, because it sets the centre, radius, arc bounds, text positions and
 * the path-rebuild listener.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import com.mimero.iqbudsapp.R;

public class GradientArc extends View {

    /**
     * Square of side 2*radius centred in the view, filled in onSizeChanged and used by every
     * drawArc call.
     */
    private final RectF arcBounds = new RectF(0, 0, 0, 0);
    /**
     * Strokes the swept part of the arc; its horizontal gradient shader is replaced in
     * setColorsBasingOnState and on each endColorAnimator frame.
     */
    final Paint trackPaint = new Paint();
    private final Paint pathPaint = new Paint();
    /**
     * Strokes the full 280-degree background arc with a vertical gradient shader.
     */
    final Paint highlightPaint = new Paint();
    /**
     * Draws the pointer as a single round-capped point, so its stroke width is the pointer's
     * diameter; the width switches to clickedPointerThickness while a touch sits on the ring.
     */
    final Paint pointerPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * Separate paint so that alphaAnimator can fade the bottom text without touching the other
     * labels.
     */
    final Paint bottomTextPaint = new Paint();
    /**
     * Wave polyline shared across frames; buildPath resets and refills it.
     */
    private final Path path = new Path();
    private final Point center = new Point();
    /**
     * Start of the current gesture: updatePointer and releasePointer only act on the ring when
     * this point lies more than 0.6*radius from the centre, so a drag that begins in the middle
     * never moves the pointer.
     */
    private final Point downPoint = new Point();

    private float radius;
    /**
     * Pointer sweep in degrees counted from the arc start at 130; clampAngle recomputes it from
     * pointerPoint and bounds it on every draw.
     */
    private float angle;
    /**
     * Last touch point on the ring; while non-null, each draw derives angle from it, and
     * setPosition clears it so that a set angle is not overwritten.
     */
    private Point pointerPoint = null;

    // arc start and end color first half defines the start and end colors of arc track second half defines pointer colors
    private int activeStartColor, inactiveStartColor, activeEndColor, inactiveEndColor, activeGradientStart,
                inactiveGradientStart, activeGradientEnd,inactiveGradientEnd, activePointerColor,inactivePointerColor;
    /**
     * clickedPointerThickness is also subtracted from half the width to get radius, leaving room
     * for the enlarged pointer.
     */
    private int trackThickness, pointerThickness, clickedPointerThickness, highlightThickness;

    private int pathThickness;

    private int topTextColor;
    private int subTextColor;
    private int textSize;

    /**
     * topText and subText come from one attribute split at its first newline; leftText and
     * rightText share lowerTextY.
     */
    private String topText,subText,leftText, rightText, bottomText;
    /**
     * Computed in onSizeChanged from centre, radius and textSize.
     */
    private float topTextY, middleTextY,bottomTextY,lowerTextY;
    private float leftTextX, rightTextX;

    private int trackColor;

    private int animationDuration;
    private int alphaDuration;

    /**
     * True only while onRestoreInstanceState runs angleAnimator.start(), so
     * ArcAnimatorListener.onAnimationStart can choose colors for a restored state.
     */
    private boolean restoringStateFlag = false;
    /**
     * Committed only in ArcAnimatorListener.onAnimationEnd (or by restore); while a toggle
     * animation runs it still holds the old state.
     */
    private boolean enabled = true;
    private boolean snapToPointer = false;
    private AnimatorSet colorAnimatorSet;
    private ValueAnimator startColorAnimator;
    private ValueAnimator endColorAnimator;
    private ValueAnimator gradientStartAnimator;
    private ValueAnimator gradientEndAnimator;
    private ValueAnimator pointerColorAnimator;
    /**
     * Animates waveScale between startValue and endValue with an overshoot; its listener also
     * starts the color crossfade and commits the state at the end.
     */
    private ValueAnimator angleAnimator;
    private ValueAnimator alphaAnimator;

    private PointerChangeListener pointerChangeListener;
    private PointerChangeListener normalizedPointerChangeListener;
    private PointerNormalizedChangeListener pointerActiveListener;
    private PointerActiveListener pointerStopChangeListener;

    /* Minimum & Maximum value of position */
    private int min = 0;
    /**
     * Example with the defaults 0 and 255: an angle of 140 gives getPosition() =
     * round(140*255/280) = round(127.5) = 128.
     */
    private int max = 255;

    /* Minimum & Maximum value displayed on the Arc */
    private int normalizedMin = 0;
    private int normalizedMax = 255;

    /**
     * Last position passed to pointerChangeListener; both change listeners fire only when
     * getPosition() differs from it.
     */
    private int lastPosition;
    /**
     * True when the toggle came from a tap and false when it came from setState; decides whether
     * stateListener is told and which color direction onAnimationStart picks.
     */
    private boolean userInteracting;

    // alpha of the bottom text: 0 -> enabled 255 -> disabled
    int alpha = 0;

    /**
     * Multiplier on the wave amplitude driven by angleAnimator: 1 gives the full wave and 0 a flat
     * line, with overshoot briefly passing these bounds.
     */
    float waveScale = 1;

    // the initial state
    private float endValue = 1;
    /**
     * endValue 1 targets enabled and 0 disabled; onAnimationEnd derives enabled from it and
     * setState compares against it.
     */
    private float startValue = 0;

    /**
     * Current animated colors: start colors are only stored by their animators, and the shaders
     * are rebuilt in the end-color listeners from both values.
     */
    int shaderStartColor;
    int shaderEndColor;

    int verticalStartColor;
    int verticalEndColor;

    int pointerColor;
    private StateChangeListener stateListener;
    private WaveFunction waveFunction;

    /**
     * Maps x in [-1,1) to a relative height; buildPath scales the result by waveScale and half the
     * wave amplitude.
     */
    @FunctionalInterface
    public interface WaveFunction {
        float evaluate(float val);
    }

    public GradientArc(Context context) {
        super(context);
        // Default wave sin(5.5x)+x; at x=0 it returns 0, so the path crosses the centre line in
        // its middle.
        waveFunction = val -> (float) Math.sin(5.5 * val) + val;
        initialize(context, null);
    }

    public GradientArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveFunction = val -> (float) Math.sin(5.5 * val) + val;
        initialize(context, attrs);
    }

    public GradientArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveFunction = val -> (float) Math.sin(5.5 * val) + val;
        initialize(context, attrs);
    }

    /**
     * Reads styled attributes when present, then configures every paint and animator; with no
     * attrs, all colors, thicknesses and durations read here keep the int default of 0.
     */
    private void initialize(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // Values are read by their position in the GradientArc styleable array; the second
            // argument of each getter applies when the attribute is absent.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GradientArc,
                    0, 0);
            try {
                activeStartColor = attributes.getColor(12, Color.RED);
                activeEndColor = attributes.getColor(11, Color.YELLOW);
                inactiveStartColor = attributes.getColor(10, Color.GRAY);
                inactiveEndColor = attributes.getColor(9, Color.GRAY);

                activeGradientStart = attributes.getColor(5, Color.GREEN);
                activeGradientEnd = attributes.getColor(4, Color.BLUE);

                inactiveGradientStart = attributes.getColor(3, Color.GRAY);
                inactiveGradientEnd = attributes.getColor(2, Color.GRAY);

                trackThickness = attributes.getDimensionPixelSize(13, 16);
                highlightThickness = attributes.getDimensionPixelSize(6, 12);
                pointerThickness = attributes.getDimensionPixelSize(19, 20);

                activePointerColor = attributes.getColor(21, Color.CYAN);
                inactivePointerColor = attributes.getColor(22, Color.GRAY);

                clickedPointerThickness = attributes.getDimensionPixelSize(20, 40);

                trackColor = attributes.getColor(23, Color.CYAN);
                pathThickness = attributes.getDimensionPixelSize(24, 5);

                animationDuration = attributes.getInt(0, 500);
                alphaDuration = attributes.getInt(1, 150);

                topTextColor = attributes.getColor(17, Color.WHITE);
                subTextColor = attributes.getColor(8, Color.WHITE);
                textSize = attributes.getDimensionPixelSize(18, 24);

                String text = attributes.getString(16);
                leftText = attributes.getString(14);
                rightText = attributes.getString(15);
                bottomText = attributes.getString(7);

                // Splits at the first newline: topText gets the text before index pos, and subText
                // the remainder starting at index pos.
                if(text != null && text.contains("\n")) {
                    int pos = text.indexOf("\n");
                    topText = text.substring(0, pos);
                    subText = text.substring(pos, text.length());
                } else {
                    topText = text;
                }
            } finally {
                // release the TypedArray so that it can be reused.
                attributes.recycle();
            }
        }

        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(trackThickness);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);

        highlightPaint.setStrokeWidth(highlightThickness);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setAntiAlias(true);

        pointerPaint.setAntiAlias(true);
        pointerPaint.setStrokeWidth(pointerThickness);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStyle(Paint.Style.STROKE);

        // The wave path uses the solid trackColor rather than a shader, so it does not take part
        // in the color crossfade.
        pathPaint.setStrokeWidth(pathThickness);
        pathPaint.setColor(trackColor);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);

        // Starts as 0 to 1 so the default state is enabled; startStateAnimation and restore
        // replace these values before each start.
        angleAnimator = ValueAnimator.ofFloat(startValue, endValue);
        angleAnimator.setDuration(animationDuration);
        angleAnimator.setInterpolator(new OvershootInterpolator());
        angleAnimator.addListener(new ArcAnimatorListener());

        // convert animator to handle colors
        startColorAnimator = ValueAnimator.ofArgb(activeStartColor, inactiveStartColor);
        startColorAnimator.setDuration(animationDuration);
        startColorAnimator.setInterpolator(new LinearInterpolator());
        // Only records the color; the track shader is rebuilt in endColorAnimator's listener from
        // shaderStartColor and shaderEndColor.
        startColorAnimator.addUpdateListener(animation -> shaderStartColor = (int) animation.getAnimatedValue());

        endColorAnimator = ValueAnimator.ofArgb(activeEndColor, inactiveEndColor);
        endColorAnimator.setDuration(animationDuration);
        endColorAnimator.setInterpolator(new LinearInterpolator());
        endColorAnimator.addUpdateListener(animation -> {
            shaderEndColor = (int) animation.getAnimatedValue();
            // A new horizontal gradient spanning the view width is built on every frame, because
            // LinearGradient colors are fixed at creation.
            trackPaint.setShader(new LinearGradient(0, 0, getWidth(), 0,
                    shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
        });

        gradientStartAnimator = ValueAnimator.ofArgb(activeGradientStart, inactiveGradientStart);
        gradientStartAnimator.setDuration(animationDuration);
        gradientStartAnimator.setInterpolator(new LinearInterpolator());
        gradientStartAnimator.addUpdateListener(animation -> verticalStartColor = (int) animation.getAnimatedValue());

        gradientEndAnimator = ValueAnimator.ofArgb(activeGradientEnd, inactiveGradientEnd);
        gradientEndAnimator.setDuration(animationDuration);
        gradientEndAnimator.setInterpolator(new LinearInterpolator());
        gradientEndAnimator.addUpdateListener(animation -> {
            verticalEndColor = (int) animation.getAnimatedValue();
            // Vertical counterpart for the background arc, spanning the view height.
            highlightPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                    verticalStartColor, verticalEndColor, Shader.TileMode.CLAMP));
        });

        pointerColorAnimator = ValueAnimator.ofArgb(activePointerColor, inactivePointerColor);
        pointerColorAnimator.setDuration(animationDuration);
        pointerColorAnimator.setInterpolator(new LinearInterpolator());
        pointerColorAnimator.addUpdateListener(animation -> {
            pointerColor = (int) animation.getAnimatedValue();
            pointerPaint.setColor(pointerColor);
        });

        // All five color animators share one duration and are started together in onAnimationStart
        // after animateColors sets their endpoints.
        colorAnimatorSet = new AnimatorSet();
        colorAnimatorSet.playTogether(
                startColorAnimator,
                endColorAnimator,
                gradientStartAnimator,
                gradientEndAnimator,
                pointerColorAnimator);

        // Initially fades from the current alpha up to 255; later callers reset the range with
        // setIntValues before each start, and each frame invalidates so the fade redraws on its
        // own.
        alphaAnimator = ValueAnimator.ofInt(alpha, 255);
        alphaAnimator.setDuration(alphaDuration);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(animation -> {
            alpha = (int) animation.getAnimatedValue();
            bottomTextPaint.setAlpha(alpha);
            invalidate();
        });

        textPaint.setColor(topTextColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        bottomTextPaint.setColor(subTextColor);
        bottomTextPaint.setTextSize(textSize);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setAlpha(alpha);
    }

    /**
     * Example with radius 100 from onSizeChanged: length and waveLength are 80, halved to 40; the
     * loop adds 80 vertices one pixel apart, with x from left to left+79 and t = i/40-1 from -1 to
     * 0.975. Each vertex sits at center + waveScale*f(t)*40, and at i=40, t=0 the default function
     * puts the vertex exactly on center.
     */
    final void buildPath(float left, float center, float length, float waveLength) {
        /*
         * for simplicity we use such co ordinate system
         * (-1,-1)---------(1,-1)
         * -----------------------
         * (-1, 1)- - - - -(1, 1)
         *
         * and in such assumption (0,0)(0,2) is length is 2. we here multiply x by length/2
         *
         * and as waveLength(we are using it as amplitude) is also represented in this co-ordinate
         * system we multiply it by waveLength/2 to get it in actual coordinate
         */
        length = length / 2;
        waveLength = waveLength / 2;

        // Reset is needed because the path is rebuilt on every angleAnimator frame; without it,
        // vertices would pile up across frames.
        path.reset();

        path.moveTo(left, center + waveScale * waveFunction.evaluate(-1) * waveLength);

        // One vertex per pixel of width, and t stays below 1; the first vertex coincides with the
        // moveTo point.
        for (float i = 0; i < length * 2; i++) {
            float y = waveScale * waveFunction.evaluate((i / length) - 1) * waveLength;
            path.lineTo(left + i, y + center);
        }
    }

    /**
     * Draws the background arc first, then the track and pointer, then the wave and the labels, so
     * later items paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, 130, 280, false, highlightPaint);

        // The touch handlers only store pointerPoint; the angle it implies is computed here, once
        // per frame.
        clampAngle();

        // Snap mode rounds the angle to the nearest visual step before drawing, and needs
        // normalizedMax different from normalizedMin. Example with 0..10 and angle 100: the visual
        // position is round(3.57) = 4, and the drawn sweep is 28*4 = 112 degrees.
        if (snapToPointer) {
            final double approximateAngle = (280f / (normalizedMax - normalizedMin))
                    * (getVisualPosition() - normalizedMin);
            // The track is skipped when the raw angle equals 0 under ArcGeometry.isEqual, leaving
            // only the pointer at the arc start.
            if (!ArcGeometry.isEqual(angle, 0f)) {
                canvas.drawArc(arcBounds, 130,
                        (float) approximateAngle, false, trackPaint);
            }

            // Polar to screen coordinates on the arc's radius at 130+angle degrees; the screen y
            // axis points down, so this follows drawArc's clockwise sweep. Example: angle 0 gives
            // cos(130°) ≈ -0.64 and sin(130°) ≈ 0.77, below and left of the centre.
            canvas.drawPoint((float) (center.x + radius * Math.cos((approximateAngle
                            + 130) * Math.PI / 180)),
                    (float) (center.y + radius * Math.sin((approximateAngle
                            + 130) * Math.PI / 180)),
                    pointerPaint);
        } else {
            if (!ArcGeometry.isEqual(angle, 0f)) {
                canvas.drawArc(arcBounds, 130,
                        angle, false, trackPaint);
            }

            canvas.drawPoint((float) (center.x + radius * Math.cos((angle + 130) * Math.PI / 180)),
                    (float) (center.y + radius * Math.sin((angle + 130) * Math.PI / 180)),
                    pointerPaint);
        }
        canvas.drawPath(path, pathPaint);

        // Labels are drawn only when non-empty; with CENTER alignment the x argument is the middle
        // of the text.
        if (!TextUtils.isEmpty(topText)) {
            canvas.drawText(topText , center.x, topTextY, textPaint);
        }

        if (!TextUtils.isEmpty(subText)) {
            canvas.drawText(subText , center.x, middleTextY, textPaint);
        }

        if (!TextUtils.isEmpty(leftText)) {
            canvas.drawText(leftText, leftTextX, lowerTextY, textPaint);
        }

        if (!TextUtils.isEmpty(rightText)) {
            canvas.drawText(rightText, rightTextX, lowerTextY, textPaint);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            canvas.drawText(bottomText, center.x, bottomTextY, bottomTextPaint);
        }
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture; actions other than
     * down, move and up only trigger a redraw.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            // downPoint must be stored before updatePointer, because updatePointer gates on it.
            case MotionEvent.ACTION_DOWN:
                // Save point, where the touch occurred
                downPoint.set(x, y);

                updatePointer(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                updatePointer(x, y);
                break;

            case MotionEvent.ACTION_UP:

                updatePointer(x, y);
                // releasePointer runs after the final update, so the stop listener and the stroke
                // reset follow the last move; the active listener is told false on every release.
                releasePointer(x, y);
                if (pointerActiveListener != null) {
                    pointerActiveListener.onPointerActive(false);
                }
                break;
        }

        // Force a view to draw again
        invalidate();
        return true;
    }

    /**
     * waveScale is stored under the key BUNDLE_ALPHA_KEY_STATE and read back under the same key in
     * onRestoreInstanceState.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloat("ANGLE", angle);
        bundle.putFloat("BUNDLE_ANIMATION_START_VALUE_STATE", startValue);
        bundle.putFloat("BUNDLE_ANIMATION_END_VALUE_STATE", endValue);
        bundle.putFloat("BUNDLE_ALPHA_KEY_STATE", waveScale);
        bundle.putBoolean("ENABLED_VALUE", enabled);
        bundle.putParcelable("BUNDLE_SUPER_STATE", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * restoringStateFlag brackets angleAnimator.start() so onAnimationStart sees it; the view's
     * own state is unwrapped from the Bundle before the super call, and any other Parcelable is
     * passed on unchanged.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            restoringStateFlag = true;

            enabled = bundle.getBoolean("ENABLED_VALUE");
            angle = bundle.getFloat("ANGLE");
            startValue = bundle.getFloat("BUNDLE_ANIMATION_START_VALUE_STATE");
            endValue = bundle.getFloat("BUNDLE_ANIMATION_END_VALUE_STATE");
            waveScale = bundle.getFloat("BUNDLE_ALPHA_KEY_STATE");

            angleAnimator.setFloatValues(waveScale, endValue);
            angleAnimator.start();

            state = bundle.getParcelable("BUNDLE_SUPER_STATE");

            // A restored disabled view fades its bottom text in from 0 to 255.
            if (!enabled) {
                alphaAnimator.setIntValues(0, 255);
                alphaAnimator.start();
            }

            restoringStateFlag = false;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Takes the smaller of the two spec sizes and ignores the spec modes, so the view is always
     * square; for example, 1080x1500 measures as 1080x1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int size = (width <= height) ? width : height;
        setMeasuredDimension(size, size);
    }

    /**
     * Example with w = h = 400, clickedPointerThickness 40 and textSize 24: radius is 160, the
     * centre is (200,200) and arcBounds is (40,40,360,360). The wave starts at x=136 with length
     * 128, topTextY is 304, leftTextX is 100-12=88, rightTextX is 300+12=312 (integer division),
     * and bottomTextY is 168.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        radius = w / 2f - clickedPointerThickness;

        center.set(w / 2, h / 2);

        float left = center.x - radius;
        float top = center.y - radius;
        float right = center.x + radius;
        float bottom = center.y + radius;

        arcBounds.set(left, top, right, bottom);

        // The gradients depend on getWidth() and getHeight(), so they can only be built once the
        // size is known; this sets the colors for the current state without animation.
        setColorsBasingOnState(enabled);

        // The wave spans 0.8*radius and is centred horizontally; animatePath also makes
        // angleAnimator frames rebuild it.
        animatePath(center.x - 0.4f * radius, center.y, 0.8f * radius, 0.8f *
                radius);

        topTextY = center.y + 0.8f * radius - textSize;
        middleTextY = center.y + 0.9f * radius - textSize;
        leftTextX = center.x/2 - (center.x/16);
        rightTextX = center.x/2*3 + (center.x/16);
        lowerTextY = center.y + 1.05f * radius - textSize;
        bottomTextY = center.y - 0.2f * radius;

        Log.i("On Size changed", "Width: " +w + " Height: " + h);
    }

    /**
     * Move the pointer to the touched point and notify the listeners
     */
    private void updatePointer(int x, int y) {
        // Acts only when enabled and when the gesture began outside the inner disk of 0.6*radius.
        if (enabled && ArcGeometry.distanceBetween(center, downPoint)
                > 0.6f * radius) {
            final float distance = ArcGeometry.distanceTo(center, x, y);
            // Touch near the arc moves the pointer
            if (distance > 0.6f * radius && distance < 1.4f * radius) {
                if (pointerPoint == null) {
                    pointerPoint = new Point();
                }
                if (pointerActiveListener != null) {
                    pointerActiveListener.onPointerActive(true);
                }
                pointerPaint.setStrokeWidth(clickedPointerThickness);
                pointerPoint.set(x, y);
            } else {
                pointerPaint.setStrokeWidth(pointerThickness);
            }

            // getPosition reads angle, which onDraw recomputes from pointerPoint only after this
            // call's invalidate.
            if (pointerChangeListener != null) {
                final int position = getPosition();
                final int visualPosition = getVisualPosition();

                Log.i("onPointerChangeListener", "OP: " + lastPosition + " P: " + position + " VP: " + visualPosition);

                if (lastPosition != position) {
                    // The normalized listener fires only when pointerChangeListener is also set
                    // and the position changed, and it fires before it.
                    if (normalizedPointerChangeListener != null) {
                        normalizedPointerChangeListener.onPointerChanged(visualPosition);
                    }
                    lastPosition = position;
                    pointerChangeListener.onPointerChanged(position);
                }
            }
        }
    }

    /**
     * A tap toggles the state with userInteracting set; the stop listener fires for any gesture
     * that began on the ring, whether or not the view is enabled.
     */
    private void releasePointer(int x, int y) {
        if (ArcGeometry.isClick(downPoint,
                center, x, y, radius)) {
            userInteracting = true;
            startStateAnimation();
        }
        if (ArcGeometry.distanceBetween(center, downPoint) > 0.6f * radius && pointerStopChangeListener != null) {
            pointerStopChangeListener.onPointerStopChanged(getPosition());
        }

        pointerPaint.setStrokeWidth(pointerThickness);
    }

    public void setOnPointerChangeListener(PointerChangeListener ptl) {
        this.pointerChangeListener = ptl;
    }

    public void setOnPointerNormalizedChangeListener(PointerChangeListener ptl) {
        this.normalizedPointerChangeListener = ptl;
    }

    /**
     * Linear map from angle in [0,280] to [min,max], rounded to the nearest integer.
     */
    private int getPosition() {
        return Math.round((angle * (max - min) / 280f)
                + min);
    }

    /**
     * Uses only max, so with min 0 this inverts getPosition up to rounding; for example, 128 with
     * max 255 gives an angle of about 140.55. Clearing pointerPoint stops clampAngle from
     * replacing the angle on the next draw.
     */
    public void setPosition(int position) {
        angle = position * 280f / max;
        pointerPoint = null;
        invalidate();
    }

    /**
     * Same mapping as getPosition, but onto [normalizedMin,normalizedMax]; used for snapping and
     * the normalized listener.
     */
    private int getVisualPosition() {
        return Math.round((angle * (normalizedMax - normalizedMin) / 280f)
                + normalizedMin);
    }

    public int getMax() {
        return max;
    }

    /**
     * No redraw happens here; the new range applies the next time a position is computed.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setNormalizedMin(int min) {
        this.normalizedMin = min;
    }

    public void setNormalizedMax(int max) {
        this.normalizedMax = max;
    }

    public int getClickedPointerThickness() {
        return clickedPointerThickness;
    }

    /**
     * Returns the view's own Point instance, not a copy, so changes by a caller move what onDraw
     * uses.
     */
    public Point getCenterPoint() {
        return center;
    }

    public void setStateListener(StateChangeListener state) {
        this.stateListener = state;
    }

    public void setOnPointerActiveListener(PointerNormalizedChangeListener ptl) {
        this.pointerActiveListener = ptl;
    }

    public void setOnPointerStopChangeListener(PointerActiveListener ptl) {
        this.pointerStopChangeListener = ptl;
    }

    /**
     * Starts a toggle only when the requested state differs from enabled and endValue still
     * targets the current state. For example, setState(true) while disabled runs only if endValue
     * is 0, so a transition already heading to enabled is not restarted. userInteracting is
     * cleared, so stateListener is not told.
     */
    public void setState(boolean state) {
        if (!state == enabled
                && ArcGeometry.isEqual(endValue, state ? 0 : 1)) {
            userInteracting = false;
            startStateAnimation();
        }
    }

    /**
     * Takes effect the next time buildPath runs, on an angleAnimator frame or a size change.
     */
    public void setFunction(WaveFunction waveFunction) {
        this.waveFunction = waveFunction;
    }

    /**
     * Converts the touch direction, treated here as degrees, to a sweep from the arc start. Up to
     * 10 degrees before the start snaps to 0, and up to 10 past the end snaps to 280; touches in
     * the rest of the gap keep the previous angle. Example: a direction of 55 gives -75, then 285,
     * which snaps to 280; a direction of 125 gives -5, which snaps to 0.
     */
    private void clampAngle() {
        final float prevAngle = angle;
        if (pointerPoint != null) {
            angle = ArcGeometry.getAngle(center, pointerPoint)
                    - 130;
        }
        if (angle < 0) {
            if (angle > -10) {
                angle = 0;
            } else {
                angle += 360;
            }
        }
        if (angle > 280) {
            // User dragged pointer somewhere out of the arc
            if (angle < 290) {
                angle = 280;
            } else {
                angle = prevAngle;
            }
        }
    }

    /**
     * Builds the path once now, then rebuilds it with the current waveScale on each angleAnimator
     * frame; the geometry arguments are captured by the listener.
     */
    private void animatePath(float left, float center, float length, float waveLength) {
        buildPath(left, center, length, waveLength);
        angleAnimator.addUpdateListener(animation -> {
            waveScale = (float) animation.getAnimatedValue();
            buildPath(left, center, length, waveLength);
            invalidate();
        });
    }

    /**
     * When the view is disabled, the bottom text first fades out from 255 to 0.
     */
    private void startStateAnimation() {
        if (!enabled) {
            alphaAnimator.setIntValues(255, 0);
            alphaAnimator.start();
        }
        // Reversing mid-animation flips the target and restarts from the current animated value,
        // so the wave does not jump. endValue is flipped before cancel(), and cancel() runs the
        // listener's cancel and end callbacks, which read the new value.
        if (angleAnimator.isRunning() && angleAnimator.isStarted()) {
            endValue = !ArcGeometry.isEqual(endValue, 0) ? 0 : 1;
            startValue = (float) angleAnimator.getAnimatedValue();
            angleAnimator.cancel();
            angleAnimator.setFloatValues(startValue, endValue);
            angleAnimator.start();
        } else {
            // Not running: enabled animates 1 to 0 and disabled 0 to 1; start() triggers
            // onAnimationStart, which starts the color crossfade.
            endValue = enabled ? 0 : 1;
            startValue = !enabled ? 0 : 1;
            angleAnimator.setFloatValues(startValue, endValue);
            angleAnimator.start();
        }
    }

    /**
     * Couples angleAnimator to the color crossfade at start and to the committed enabled state at
     * the end.
     */
    private class ArcAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            // A setState call on an enabled view, or restoring a disabled one, yields true; a tap
            // yields the current enabled value; other cases stay false.
            boolean changeToEnabled = false;
            if (enabled && !userInteracting && !restoringStateFlag) {
                changeToEnabled = true;
            } else if (!enabled && !userInteracting && restoringStateFlag) {
                changeToEnabled = true;
            } else if (userInteracting) {
                changeToEnabled = enabled;
            }
            // When a crossfade is still running, it is cancelled and its direction inverted, so
            // the colors head back the way the reversed wave goes.
            if (colorAnimatorSet.isRunning()) {
                colorAnimatorSet.cancel();
                changeToEnabled = !changeToEnabled;
            }
            // animateColors(true) animates from the active colors to the inactive ones, and false
            // the other way, so true here means a fade toward the inactive look.
            animateColors(changeToEnabled);
            colorAnimatorSet.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The state is committed only when it changed; stateListener hears only tap-driven
            // changes, and a change to disabled fades the bottom text in.
            if (enabled != ArcGeometry.isEqual(endValue, 1)) {
                enabled = ArcGeometry.isEqual(endValue, 1);
                if (userInteracting && stateListener != null) {
                    stateListener.onStateChanged(enabled);
                }
                if (!enabled) {
                    alphaAnimator.setIntValues(0, 255);
                    alphaAnimator.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel while heading to disabled fades the bottom text in from 0.
            if (ArcGeometry.isEqual(endValue, 0)) {
                alphaAnimator.setIntValues(0, 255);
                alphaAnimator.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Sets the colors at once, without animation; the gradients use the current width and height,
     * so this is useful only after layout.
     */
    private void setColorsBasingOnState(boolean isEnabledState) {
        shaderStartColor = isEnabledState ? activeStartColor : inactiveStartColor;
        shaderEndColor = isEnabledState ? activeEndColor : inactiveEndColor;

        verticalStartColor = isEnabledState ? activeGradientStart : inactiveGradientStart;
        verticalEndColor = isEnabledState ? activeGradientEnd : inactiveGradientEnd;

        highlightPaint.setShader(new LinearGradient(0,0, 0, getHeight(),
                verticalStartColor, verticalEndColor, Shader.TileMode.CLAMP));
        trackPaint.setShader(new LinearGradient(0,0,getWidth(),0,shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
        pointerPaint.setColor(isEnabledState ? activePointerColor : inactivePointerColor);
    }

    /**
     * Only sets the endpoints of each color animator; the caller starts colorAnimatorSet.
     */
    private void animateColors(boolean toEnable) {

        startColorAnimator.setIntValues(
                toEnable ? activeStartColor : inactiveStartColor,
                !toEnable ? activeStartColor : inactiveStartColor);

        endColorAnimator.setIntValues(
                toEnable ? activeEndColor: inactiveEndColor,
                !toEnable ? activeEndColor: inactiveEndColor);

        gradientStartAnimator.setIntValues(
                toEnable ? activeGradientStart : inactiveGradientStart,
                !toEnable ? activeGradientStart: inactiveGradientStart);

        gradientEndAnimator.setIntValues(
                toEnable ? activeGradientEnd: inactiveGradientEnd,
                !toEnable ? activeGradientEnd : inactiveGradientEnd);

        pointerColorAnimator.setIntValues(
                toEnable ? activePointerColor: inactivePointerColor,
                !toEnable ? activePointerColor : inactivePointerColor);

    }

    /**
     * Affects drawing only; positions sent to listeners still come from the unsnapped angle.
     */
    public void setSnapPointerPosition(boolean snapPointerPosition) {
        this.snapToPointer = snapPointerPosition;
    }
}
