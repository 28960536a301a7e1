/*
 * Draws two concentric stroked rings that keep growing outward from the view centre, fading in and
 * then out. A TimeAnimator started at construction calls onTimeTick every frame, which ignores
 * ticks until layout, reveals rings by elapsed time, advances every visible ring and redraws.
 * onMeasure fixes the square size and maximum radius that onSizeChanged and advanceCircles rely
 * on.
 */
package com.mimero.iqbudsapp.view;

import android.animation.TimeAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import app.resources2.AttributeIds;

public class CircleAnimation extends View {
    private PointF center = new PointF();
    private Paint paint = new Paint();
    private Circle[] circles = new Circle[2];
    private int color;
    private int strokeWidth;
    private int size;
    private float maxRadius;
    private TimeAnimator timeAnimator;

    public CircleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Colour falls back to opaque black and stroke width to 5 px when the XML omits them; with no
     * attrs at all, both keep their field value of 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.CircleAnimation, 0, 0);
            try {
                color = typedArray.getColor(0, 0xFF000000);
                strokeWidth = typedArray.getDimensionPixelSize(1, 5);
            } finally {
                typedArray.recycle();
            }
        }


        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < circles.length; i++) {
            circles[i] = new Circle();
        }
        // Only the first ring runs from the start; the others are switched on by elapsed time in
        // onTimeTick.
        circles[0].visible = true;
        timeAnimator = new TimeAnimator();
        timeAnimator.setTimeListener(this::onTimeTick);
        timeAnimator.start();
    }

    private void onTimeTick(TimeAnimator timeAnimator, long time, long timeDelta) {
        if (!isLaidOut()) {
            return;
        }
        // time is the total elapsed since start, not the frame delta; past circles.length * 1500
        // (3000 ms for two rings) the check is skipped and rings already on stay on.
        float f = time;
        // Each further circle starts 1500 ms after the previous one
        if (f < circles.length * 1500f) {
            for (int i = 1; i < circles.length; i++) {
                if (f > i * 1500f) {
                    circles[i].visible = true;
                }
            }
        }
        advanceCircles();
        invalidate();
    }

    /**
     * Growth is per tick, not per millisecond. With size 200, maxRadius is 100: a ring restarts at
     * radius 40, gains 3 alpha per tick below radius 75, loses 4 per tick above it, and resets to
     * radius 40 and alpha 0 at 100.
     */
    private void advanceCircles() {
        for (Circle c : circles) {
            if (c.visible) {
                if (c.radius < maxRadius) {
                    c.radius += 0.75f;
                    if (c.alpha < 255 && c.radius < maxRadius * 0.75f) {
                        c.alpha += 3;
                    }
                } else {
                    c.radius = size * 0.2f;
                    c.alpha = 0;
                }
                if (c.radius > maxRadius * 0.75f) {
                    if (c.alpha > 4) {
                        c.alpha -= 4;
                    } else {
                        c.alpha = 0;
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timeAnimator != null) {
            timeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Circle c : circles) {
            if (c.visible) {
                paint.setAlpha(c.alpha);
                canvas.drawCircle(c.x, c.y, c.radius, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is square: the smaller offered size less one stroke width, whatever the spec
        // modes.
        width = width > height ? height : width;
        size = width;
        size -= strokeWidth;

        // size is an int, so halving truncates first: a size of 201 gives a maxRadius of 100.
        maxRadius = (size) / 2;

        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2f;
        center.y = h / 2f;
        for (Circle c : circles) {
            c.x = center.x;
            c.y = center.y;
            c.radius = size * 0.2f;
            c.alpha = 0;
        }

    }

    private class Circle {

        float x;
        float y;
        float radius;
        int alpha;
        boolean visible;
    }
}
