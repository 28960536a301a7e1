/*
 * Draws three concentric quarter arcs centred on the bottom edge that expand from, or collapse
 * into, a thin strip near three-quarters height, with text that fades in while collapsed. One
 * value, scale, runs from 0 (collapsed) to 1 (expanded); progressAnimator drives it and
 * onProgressUpdate blends each arc's full bounds with baseBounds by it. Clicks call toggle, which
 * reverses a running animation from its current value or starts the opposite one;
 * StateAnimatorListener then sets enabled from the target, notifies the StateListener and fades
 * the text. onSizeChanged must run before the arcs move, since it computes all bounds and attaches
 * the update listener.
 */
package com.mimero.iqbudsapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import callbacks.StateListener;
import app.resources2.AttributeIds;

public class TripleArc extends View {

    private int animationDuration;
    private int fadeDuration;

    /**
     * True when the arcs rest expanded; only onAnimationEnd changes it.
     */
    private boolean enabled = true;

    private int arcColor;
    private int textColor;
    /**
     * Starts at 0, so the text stays hidden until the first fade-in.
     */
    private int textAlpha = 0;

    /**
     * endProgress is the current target (1 expanded, 0 collapsed) and startProgress the value the
     * last animation began from.
     */
    private float endProgress = 1f;
    private float startProgress = 0f;
    private float scale = 1f;

    private int strokeWidth;

    /**
     * Arc radii as multiples of baseBound, half the width less half a stroke.
     */
    private float innerScale = 0.7f;
    private float middleScale = 1.0f;
    private float outerScale = 1.3f;


    /**
     * Full-size bounds at scale 1; the ArcBounds rects below are what onDraw uses, and baseBounds
     * is where all three collapse at scale 0.
     */
    private RectF outerBounds = new RectF();
    private RectF middleBounds = new RectF();
    private RectF innerBounds = new RectF();

    private RectF outerArcBounds = new RectF();
    private RectF middleArcBounds = new RectF();
    private RectF innerArcBounds = new RectF();
    private RectF baseBounds = new RectF();

    private Paint arcPaint = new Paint();
    private Paint textPaint = new Paint();

    private ValueAnimator progressAnimator;
    private ValueAnimator textAlphaAnimator;

    private StateListener stateListener;

    private Point textPosition = new Point();

    private float textBaseline;
    private int textSize;

    private String text;


    public TripleArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    // Blends rect0 towards rect1 by the current scale and stores it in result
    private void interpolateRect(RectF rect0, RectF rect1, RectF result) {
        result.set(
                (rect0.left - rect1.left) * scale + rect1.left,
                (rect0.top - rect1.top) * scale + rect1.top,
                (rect0.right - rect1.right) * scale + rect1.right,
                (rect0.bottom - rect1.bottom) * scale + rect1.bottom
        );
    }

    /**
     * Attribute indices refer to positions in AttributeIds.tripleArcAttrs; with a null
     * AttributeSet durations, stroke width, colour and text size stay 0 and text stays null.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a =
                    context.getTheme().obtainStyledAttributes(attrs, AttributeIds.tripleArcAttrs, 0, 0);
            try {
                arcColor = a.getColor(2, Color.RED);
                strokeWidth = a.getDimensionPixelSize(3, 10);
                animationDuration = a.getInt(0, 500);
                fadeDuration = a.getInt(1, 150);
                textColor = a.getColor(5, Color.WHITE);
                text = a.getString(4);
                textSize = a.getDimensionPixelSize(6, 24);
            } finally {
                a.recycle();
            }
        }
        // Its range is replaced before each start, so these initial values only fix the duration
        // and interpolator.
        textAlphaAnimator = ValueAnimator.ofInt(textAlpha, 255);
        textAlphaAnimator.setDuration(fadeDuration);
        textAlphaAnimator.setInterpolator(new LinearInterpolator());
        textAlphaAnimator.addUpdateListener(animator -> updateTextAlpha(animator));
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(textAlpha);
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate easing applies;
        // the update listener is added later in onSizeChanged.
        progressAnimator = ValueAnimator.ofFloat(startProgress, endProgress);
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addListener(new StateAnimatorListener());
        setOnClickListener(view -> onArcClicked(view));
    }

    private void updateTextAlpha(ValueAnimator animator) {
        textAlpha = (int) animator.getAnimatedValue();
        textPaint.setAlpha(textAlpha);
        invalidate();
    }

    private void onArcClicked(View view) {
        toggle();
    }

    private void onProgressUpdate(ValueAnimator animator) {
        scale = (float) animator.getAnimatedValue();
        interpolateRect(outerBounds, baseBounds, outerArcBounds);
        interpolateRect(middleBounds, baseBounds, middleArcBounds);
        interpolateRect(innerBounds, baseBounds, innerArcBounds);
        invalidate();
    }

    private void attachProgressListener() {
        progressAnimator.addUpdateListener(animator -> onProgressUpdate(animator));
    }

    /**
     * Reports the arc toggle state rather than View's own enabled flag.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * At rest expanded (endProgress 1) this animates 1 to 0; mid-way toward 1 at 0.4 it flips the
     * target and animates 0.4 to 0 over the full animationDuration.
     */
    public void toggle() {
        // While collapsed the text is visible, so it fades out as the arcs start to expand.
        if (!enabled) {
            textAlphaAnimator.setIntValues(255, 0);
            textAlphaAnimator.start();
        }
        if (progressAnimator.isRunning() && progressAnimator.isStarted()) {
            endProgress = (FloatUtils.nearlyEqual(endProgress, 0f)) ? 1f : 0f;
            startProgress = (float) progressAnimator.getAnimatedValue();
            // endProgress is flipped before cancel, so the cancel and end callbacks that cancel
            // fires already see the new target.
            progressAnimator.cancel();
            progressAnimator.setFloatValues(startProgress, endProgress);
            progressAnimator.start();
        } else {
            startProgress = endProgress;
            endProgress = 1f - endProgress;
            progressAnimator.setFloatValues(startProgress, endProgress);
            progressAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each arc spans 225° to 315°, the upper quarter centred on straight up; useCenter false
        // draws open strokes.
        canvas.drawArc(outerArcBounds, 225f, 90f, false, arcPaint);
        canvas.drawArc(middleArcBounds, 225f, 90f, false, arcPaint);
        canvas.drawArc(innerArcBounds, 225f, 90f, false, arcPaint);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textPosition.x, textBaseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller size unless the height is unspecified; height is then 70% of the width:
        // 400 gives 280.
        if(widthSize > heightSize && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            defaultWidth = heightSize;
        } else {
            defaultWidth = widthSize;
        }

        int defaultHeight = (int) ((float) defaultWidth * 0.7);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Resumes from the saved scale toward the saved target; enabled is not saved, so
        // onAnimationEnd derives it from endProgress.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            startProgress = bundle.getFloat("ANIMATION_START_VALUE");
            endProgress = bundle.getFloat("ANIMATION_END_VALUE");
            scale = bundle.getFloat("ALPHA_KEY");
            progressAnimator.setFloatValues(scale, endProgress);
            progressAnimator.start();
            if (!enabled) {
                textAlphaAnimator.setIntValues(0, 255);
                textAlphaAnimator.start();
            }
            // Unwraps the nested state so View restores its own part.
            state = bundle.getParcelable("SUPER_STATE");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putFloat("ANIMATION_START_VALUE", startProgress);
        bundle.putFloat("ANIMATION_END_VALUE", endProgress);
        bundle.putFloat("ALPHA_KEY", scale);
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Example w 400, h 280, stroke 10: baseBound 195 gives radii 253.5, 195 and 136.5 around
        // (200, 280).
        float baseBound = (w - strokeWidth) / 2f;
        float halfWidth = (float) w / 2f;
        float outerSize = outerScale * baseBound;
        float middleSize = middleScale * baseBound;
        float innerSize = baseBound * innerScale;
        // Holds the full height, placing the arc centres on the bottom edge so only their upper
        // parts fall inside the view.
        float halfHeight = (float) h;
        // Integer division gives (100, 209, 300, 210) for the example: a 200 × 1 strip the arcs
        // shrink into.
        baseBounds.set(w / 4, 3 * (h - 1) / 4, 3 * w / 4, 3 * (h + 1) / 4);
        outerBounds.set(
                halfWidth - outerSize,
                halfHeight - outerSize,
                halfWidth + outerSize,
                halfHeight + outerSize
        );
        middleBounds.set(
                halfWidth - middleSize,
                halfHeight - middleSize,
                halfWidth + middleSize,
                halfHeight + middleSize
        );
        innerBounds.set(
                halfWidth - innerSize,
                halfHeight - innerSize,
                halfWidth + innerSize,
                halfHeight + innerSize
        );
        attachProgressListener();
        textPosition.set(w / 2, h / 2);
        // Example: 140 − 200·0.2 = 100, above the middle of the view.
        textBaseline = (float) textPosition.y - halfWidth * 0.2f;
        // Sets the drawn bounds for the current scale without waiting for an animation frame.
        interpolateRect(outerBounds, baseBounds, outerArcBounds);
        interpolateRect(middleBounds, baseBounds, middleArcBounds);
        interpolateRect(innerBounds, baseBounds, innerArcBounds);
    }

    public void setState(boolean value) {
        // Toggles only when the requested state differs from enabled and endProgress still points
        // at the current state; a transition already heading to the requested state is left alone.
        if (!value == this.enabled && FloatUtils.nearlyEqual(endProgress, (value) ? 0f : 1f)) {
            toggle();
        }
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private class StateAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
            // A target of 0 here means an expansion was reversed, so the text faded out at its
            // start fades back in.
            if (FloatUtils.nearlyEqual(endProgress, 0f)) {
                textAlphaAnimator.setIntValues(0, 255);
                textAlphaAnimator.start();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Acts only on a real change of state: a mid-way reversal leaves endProgress matching
            // the old state, so enabled and the listener stay untouched.
            if (enabled != FloatUtils.nearlyEqual(endProgress, 1f)) {
                enabled = FloatUtils.nearlyEqual(endProgress, 1f);
                if (stateListener != null) {
                    stateListener.onStateChanged(enabled);
                }
                if (!enabled) {
                    textAlphaAnimator.setIntValues(0, 255);
                    textAlphaAnimator.start();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }
}
