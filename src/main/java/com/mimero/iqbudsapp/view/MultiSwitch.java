/*
 * Draws a horizontal segmented switch: a rounded track with one label per segment and a rounded
 * thumb over the selected segment that shows its label in the selected colour. Geometry rests on
 * segmentWidth, half of one segment's width, so segment i is centred at segmentWidth * (1 + 2i). A
 * touch down picks a segment, animates the thumb there and notifies the PointerChangeListener;
 * setPosition and setTextsArray change state from code.
 */
package com.mimero.iqbudsapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import callbacks.PointerChangeListener;
import app.resources2.AttributeIds;

public class MultiSwitch extends View {
    private static final String[] defaultTexts = {"Left", "Unsure", "Right"};
    private final Paint textPaint = new Paint();
    private final Paint selectedTextPaint = new Paint();
    private final Paint trackFillPaint = new Paint();
    private final Paint thumbFillPaint = new Paint();
    private final Paint thumbStrokePaint = new Paint();
    private Paint trackStrokePaint = new Paint();
    private PointerChangeListener pointerChangeListener;
    private PointF center = new PointF();
    private RectF trackRect = new RectF(0, 0, 0, 0);
    private RectF thumbRect = new RectF(0, 0, 0, 0);
    private Rect textBounds = new Rect(0, 0, 0, 0);
    private String[] texts;
    /**
     * Equals the selected segment's centre at rest and holds in-between values while the animator
     * runs; onDraw places the selected label here.
     */
    private float thumbCenterX;
    private int position;

    private int minSize;
    private int textColor;
    private int selectedTextColor;
    private int trackStrokeColor;
    private int trackFillColor;
    private int thumbStrokeColor;
    private int thumbFillColor;
    private int strokeWidth;
    private int inset;
    private int cornerRadius;
    private float textSize;
    private int segmentWidth;
    private float textBaseline;
    private ValueAnimator animator;

    public MultiSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Snaps the thumb to the selected segment. With width 305 and strokeWidth 5, inset is 2 and
     * segmentWidth is (305 - 4) / 3 / 2 = 50, so position 1 centres at 150 and the rect spans 102
     * to 202 across and inset to height minus inset down.
     */
    private void updateThumbRect() {
        thumbCenterX = segmentWidth * (1 + 2 * position);
        thumbRect.set(thumbCenterX - segmentWidth + inset,
                inset,
                thumbCenterX + segmentWidth + inset,
                getHeight() - inset);
    }

    /**
     * Starts from wherever the thumb is now, so a new selection made mid-animation continues from
     * the thumb's present spot.
     */
    private void animateToPosition() {
        animator.setFloatValues(thumbCenterX, segmentWidth * (1 + 2 * position));
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        int animationDuration = 200;
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.MultiSwitch, 0, 0);
            try {
                minSize = typedArray.getDimensionPixelSize(11, 40);
                strokeWidth = typedArray.getDimensionPixelSize(4, 5);
                cornerRadius = typedArray.getDimensionPixelSize(1, 20);
                textColor = typedArray.getColor(8, Color.GRAY);
                selectedTextColor = typedArray.getColor(7, Color.WHITE);
                trackStrokeColor = typedArray.getColor(3, Color.CYAN);
                trackFillColor = typedArray.getColor(2, Color.DKGRAY);
                thumbStrokeColor = typedArray.getColor(6, Color.CYAN);
                thumbFillColor = typedArray.getColor(5, Color.RED);

                textSize = typedArray.getDimensionPixelSize(9, 50);
                animationDuration = typedArray.getInt(0, 200);

                // A label array referenced from XML replaces the default three labels; a missing
                // reference reads as 0 and leaves texts null for the fallback below.
                int identifier = typedArray.getResourceId(10, 0);
                if (identifier != 0) {
                    texts = getResources().getStringArray(identifier);
                }
            } finally {
                typedArray.recycle();
            }
        }
        if (texts == null) {
            texts = defaultTexts;
        }
        trackStrokePaint.setStrokeWidth(strokeWidth);
        trackStrokePaint.setColor(trackStrokeColor);
        trackStrokePaint.setAntiAlias(true);
        trackStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        trackStrokePaint.setStyle(Paint.Style.STROKE);

        thumbStrokePaint.setStrokeWidth(strokeWidth);
        thumbStrokePaint.setColor(thumbStrokeColor);
        thumbStrokePaint.setAntiAlias(true);
        thumbStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        selectedTextPaint.setColor(selectedTextColor);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        trackFillPaint.setColor(trackFillColor);
        trackFillPaint.setStyle(Paint.Style.FILL);

        thumbFillPaint.setColor(thumbFillColor);
        thumbFillPaint.setStyle(Paint.Style.FILL);

        // Both values are placeholders equal to the current thumbCenterX; animateToPosition sets
        // the real range before each start.
        animator = ValueAnimator.ofFloat(thumbCenterX, thumbCenterX);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new DecelerateInterpolator());

    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        thumbCenterX = val;
        thumbRect.set(thumbCenterX - segmentWidth + inset,
                inset,
                thumbCenterX + segmentWidth + inset,
                getHeight() - inset);
        invalidate();
    }

    /**
     * Positions at or beyond the label count are ignored. Unlike a touch, this never calls the
     * PointerChangeListener.
     */
    public void setPosition(int position, boolean animate) {
        if (texts != null && position < texts.length) {
            this.position = position;
            if (animate) {
                animateToPosition();
            } else {
                updateThumbRect();
            }
            invalidate();
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Order matters: track, then all labels in the normal colour, then the thumb over them, then
     * the selected label at the thumb's centre so it travels with the thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackFillPaint);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackStrokePaint);

        for (int i = 0; i < texts.length; i++) {
            canvas.drawText(texts[i], segmentWidth * (1 + 2 * i), textBaseline, textPaint);
        }
        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbFillPaint);
        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbStrokePaint);
        canvas.drawText(texts[position], thumbCenterX, textBaseline, selectedTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height is capped at the request, never enlarged, and width is taken as offered. With
        // textSize 50 and minSize 40 the request is 130; with minSize 0 it is 50 plus 25 on each
        // side, 100.
        int padding = (int) (textSize * 0.5);
        int requestedHeight;
        if (minSize == 0) {
            requestedHeight = (int) textSize + padding * 2;
        } else {
            requestedHeight = (int) textSize + minSize * 2;
        }

        height = height >= requestedHeight ? requestedHeight : height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2f;
        center.y = h / 2f;
        textBounds.set((int) trackRect.left, (int) trackRect.top, (int) trackRect.right, (int) trackRect.bottom);
        // getTextBounds overwrites textBounds with the first label's bounds; subtracting their
        // vertical centre from the view centre gives one baseline, shared by every label, that
        // centres that label vertically.
        textPaint.getTextBounds(texts[0], 0, texts[0].length(), textBounds);
        textBaseline = center.y - textBounds.exactCenterY();

        // inset must be set before segmentWidth and trackRect, which use it, and updateThumbRect
        // must come last so the thumb follows the new segment width.
        inset = strokeWidth / 2;
        segmentWidth = (w - inset * 2) / texts.length / 2;

        trackRect.set(inset, inset, w - inset, h - inset);

        updateThumbRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // One full segment's width. Only ACTION_DOWN selects: the first segment whose right edge
        // lies beyond x wins, and a touch right of the last edge, left by integer division,
        // matches none.
        int segment = (segmentWidth * 2);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 1; i <= texts.length; i++) {
                if (x < segment * i) {
                    // The listener fires only when the selection actually changes, after the thumb
                    // animation has started.
                    if (position != i - 1) {
                        setPosition(i - 1, true);
                        if (pointerChangeListener != null) {
                            pointerChangeListener.onPointerChanged(i - 1);
                        }
                    }
                    break;
                }
            }
        }
        invalidate();
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setOnPointerChangeListener(PointerChangeListener pointerChangeListener) {
        this.pointerChangeListener = pointerChangeListener;
    }

    public void setTextsArray(String[] texts) {
        // Recomputes segmentWidth for the new count and keeps position within the new labels.
        this.texts = texts;
        if (position >= texts.length) {
            position = texts.length - 1;
        }
        segmentWidth = (getWidth() - inset * 2) / texts.length / 2;
        // Cancelling stops a running animation from moving the thumb with the old geometry; before
        // layout getWidth is 0, so segmentWidth stays 0 until onSizeChanged.
        animator.cancel();
        updateThumbRect();
        invalidate();
    }
}
