/*
 * Draws a custom view of four overlapping white discs and an optional centre image that fades in.
 * Each disc's size and the image opacity come from fields that their own ValueAnimators write. A
 * longer master animator only calls invalidate, and onDraw reads those fields on each frame.
 * Nothing moves until startAnimations is called; before that, every progress value is zero and the
 * image alpha is zero. In the layout editor the final values are set so a preview shows.
 */
package com.mimero.iqbudsapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.mimero.iqbudsapp.R;

public class ExpandingCircles extends View {

    private static final String TAG = ExpandingCircles.class.getSimpleName();

    private PointF center = new PointF();
    /**
     * The diameter a disc has at progress 1, set in onMeasure.
     */
    private int circleSize;
    private Paint circlePaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Bitmap centerBitmap;
    /**
     * Base length of each animation in milliseconds; the master animator runs 600 ms longer than
     * this.
     */
    private int duration = 1000;


    /**
     * Lasts 1600 ms, which covers the fourth disc's animator, the last to finish at 300 + 1000 =
     * 1300 ms, so redraws keep coming until every value has settled.
     */
    private ValueAnimator masterAnimator;

    private ValueAnimator firstRingAnimator;
    /**
     * Each progress value is the disc diameter as a fraction of circleSize.
     */
    float firstRingProgress;

    private ValueAnimator secondRingAnimator;
    float secondRingProgress;

    private ValueAnimator thirdRingAnimator;
    float thirdRingProgress;

    private ValueAnimator fourthRingAnimator;
    float fourthRingProgress;

    private ValueAnimator alphaAnimator;
    int bitmapAlpha;


    public ExpandingCircles(Context context) {
        super(context);
        setup(context, null);
    }

    public ExpandingCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public ExpandingCircles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    /**
     * Rasterises the drawable at its intrinsic size; it returns null when the resource yields no
     * drawable.
     */
    public static Bitmap loadBitmap(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);

        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    private void setup(Context context, AttributeSet set) {
        if (set != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    set,
                    R.styleable.ExpandingCircles,
                    0, 0);

            try {
                duration = 1000;

                // first attribute of the styleable: the image drawn in the centre
                int drawableResource = a.getResourceId(0, 0);
                // A resource id of 0 means the attribute was not set, so no image is loaded.
                if (drawableResource != 0) {
                    centerBitmap = loadBitmap(context, drawableResource);
                }
            } finally {
                a.recycle();
            }
        }

        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        // bitmapAlpha is still 0 here, so the image stays invisible until alphaAnimator updates
        // it.
        bitmapPaint.setAlpha(bitmapAlpha);

        masterAnimator = ValueAnimator.ofFloat(0f, 1f);
        masterAnimator.setDuration(duration + 600);
        masterAnimator.setInterpolator(new OvershootInterpolator());
        masterAnimator.addUpdateListener(animation -> invalidate());

        // The end values 0.2, 0.5, 0.75 and 1 give nested discs, each starting 100 ms after the
        // previous one. OvershootInterpolator briefly pushes each value past its end before it
        // settles.
        firstRingAnimator = ValueAnimator.ofFloat(0f, 0.2f);
        firstRingAnimator.setDuration(duration);
        firstRingAnimator.setStartDelay(0);
        firstRingAnimator.setInterpolator(new OvershootInterpolator());
        firstRingAnimator.addUpdateListener(animation -> firstRingProgress = (Float) animation.getAnimatedValue());

        secondRingAnimator = ValueAnimator.ofFloat(0, 0.5f);
        secondRingAnimator.setDuration(duration);
        secondRingAnimator.setStartDelay(100);
        secondRingAnimator.setInterpolator(new OvershootInterpolator());
        secondRingAnimator.addUpdateListener(animation -> secondRingProgress = (Float) animation.getAnimatedValue());

        thirdRingAnimator = ValueAnimator.ofFloat(0, 0.75f);
        thirdRingAnimator.setDuration(duration);
        thirdRingAnimator.setStartDelay(200);
        thirdRingAnimator.setInterpolator(new OvershootInterpolator());
        thirdRingAnimator.addUpdateListener(animation -> thirdRingProgress = (Float) animation.getAnimatedValue());

        fourthRingAnimator = ValueAnimator.ofFloat(0, 1f);
        fourthRingAnimator.setDuration(duration);
        fourthRingAnimator.setStartDelay(300);
        fourthRingAnimator.setInterpolator(new OvershootInterpolator());
        fourthRingAnimator.addUpdateListener(animation -> fourthRingProgress = (Float) animation.getAnimatedValue());

        alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(animation -> bitmapAlpha = (Integer) animation.getAnimatedValue());

        // Animators do not run in the layout editor, so the final frame is set directly.
        if (isInEditMode()) {
            firstRingProgress = 0.2f;
            secondRingProgress = 0.5f;
            thirdRingProgress = 0.75f;
            fourthRingProgress = 1f;
            bitmapAlpha = 255;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Determine the width
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Uses 85% of the smaller offered side and ignores the measure-spec mode. For example,
        // 1080×1920 gives 1080, and 1080 × 0.85 truncates to 918.
        circleSize = width <= height ? width : height;
        circleSize *= 0.85f;

        // Finally, calling this will store the measured width and height (the job done
        // by the super class)
        setMeasuredDimension(circleSize, circleSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre comes from the actual size, which can differ from the measured circleSize if
        // the parent overrides it.
        center.x = w / 2f;
        center.y = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws from largest and faintest to smallest and opaque, so inner discs cover outer ones.
        // The alphas 0.1, 0.2, 0.3 and 1 become 25, 51, 76 and 255.
        drawRing(canvas, circlePaint, 0.1f, fourthRingProgress);
        drawRing(canvas, circlePaint, 0.2f, thirdRingProgress);
        drawRing(canvas, circlePaint, 0.3f, secondRingProgress);
        drawRing(canvas, circlePaint, 1f, firstRingProgress);

        if (centerBitmap != null) {
            bitmapPaint.setAlpha(bitmapAlpha);
            // Centres the image using integer halves of its size.
            canvas.drawBitmap(centerBitmap, center.x - centerBitmap.getWidth() / 2, center.y - centerBitmap.getHeight() / 2, bitmapPaint);
        }
    }

    /**
     * The radius is circleSize × scale / 2; for example, 918 × 0.5 / 2 gives 229.5. The shared
     * paint's alpha is overwritten on each call.
     */
    private void drawRing(Canvas canvas, Paint paint, float alpha, float scale) {
        paint.setAlpha((int) (255 * alpha));
        canvas.drawCircle(center.x, center.y, circleSize * scale / 2, paint);
    }

    /**
     * All animators start together, and the stagger comes only from their start delays;
     * masterAnimator provides the redraws.
     */
    public void startAnimations() {
        alphaAnimator.start();
        fourthRingAnimator.start();
        thirdRingAnimator.start();
        secondRingAnimator.start();
        firstRingAnimator.start();
        masterAnimator.start();
    }

    /**
     * This does not call invalidate, so the new image appears on the next redraw.
     */
    public void setDrawableResId(int drawableRes) {
        centerBitmap = loadBitmap(getContext(), drawableRes);
    }
}
