/*
 * Draws a circular button: a filled disc on a larger background disc, an optional progress wedge
 * behind them, centred text or an icon, and an optional outer ring with tick marks. onSizeChanged
 * derives all geometry from the view size and the styled insets. onDraw reads only fields, so each
 * visual change goes through a field that a setter or a ValueAnimator update listener writes
 * before a redraw. A press inside the disc pulses its radius and calls the click listener; setText
 * and setProgress change content, optionally animated; startMarkingsAnimation grows and recolours
 * both discs and then reveals the ring. The animators are built once, and each gets its real start
 * and end values just before it starts.
 */
package com.mimero.iqbudsapp.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import androidx.core.content.ContextCompat;
import app.util.AnimationEndListener;
import app.resources2.AttributeIds;

public class TestButton extends View {

    /**
     * Rasterises a drawable resource into an ARGB_8888 bitmap at its intrinsic size, so onDraw can
     * blit it centred without scaling. The drawable needs a positive intrinsic width and height,
     * because createBitmap rejects sizes of zero or less.
     */
    public static Bitmap loadBitmap(Context context, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        Bitmap bitmap =
            Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the whole bitmap before draw; otherwise the drawable renders into its
        // default empty bounds and the bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Set in onSizeChanged and shared by every circle, arc, tick, text and icon position in
     * onDraw.
     */
    private PointF center = new PointF();
    private Bitmap icon;
    private Paint ringPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint progressPaint = new Paint();

    private Rect textBounds = new Rect();
    private RectF arcBounds = new RectF(0f, 0f, 0f, 0f);
    private View.OnClickListener clickListener;
    private ValueAnimator radiusAnimator;
    private ValueAnimator ringRadiusAnimator;
    private ValueAnimator fillColorAnimator;
    private ValueAnimator backgroundColorAnimator;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator sweepAnimator;

    /**
     * Radius of the filled disc, animated by radiusAnimator for both the pulse and the completion
     * growth.
     */
    private float radius;
    /**
     * Radius of the background disc behind the fill; it starts at outerRadius minus ringInset and
     * grows to outerRadius in startMarkingsAnimation.
     */
    private float innerRadius;
    /**
     * Equals the initial innerRadius, so on completion the fill disc grows to the background
     * disc's original size.
     */
    private float finalRadius;
    private float outerRadius;
    /**
     * Pulse range: startRadius is the resting fill radius and endRadius is 10% above it.
     */
    private float startRadius;
    private float endRadius;
    private float textBaseline;

    private int animationDuration = 200;
    private int completeDuration = 250;
    /**
     * Half of animationDuration, used for each half of the text swap and of the pulse.
     */
    private int fadeDuration;
    private int textAlpha = 255;

    /**
     * Current disc colours written by the colour animators; the fill starts as errorColor and the
     * background as idleColor.
     */
    private int fillColor;
    private int backgroundColor;

    private int strokeWidth;
    private int markingLength;
    private int ringInset;
    private int ringGap;

    private boolean showText = true;
    private boolean showIcon = false;
    /**
     * showMarkings controls drawing, while drawMarkings remembers the request so
     * startMarkingsAnimation can hide the ring while it runs and restore it at the end.
     */
    private boolean showMarkings = false;
    private boolean drawMarkings = false;

    private int arcColor;
    private int idleColor;
    private int errorColor;
    private int completeColor;
    private int finishedColor;
    private int progressColor;

    /**
     * Only gates whether the wedge is drawn; sweepAngle sets its size.
     */
    private float progress;
    private float sweepAngle;
    private float tickAngle;

    /**
     * Tick end points, overwritten for every tick in onDraw.
     */
    private double innerTickX;
    private double innerTickY;
    private double outerTickX;
    private double outerTickY;

    private String text;
    /**
     * Text waiting to replace the current one once the fade-out finishes.
     */
    private String pendingText;
    private int textSize;
    private int textColor;

    public TestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Attribute indices refer to positions in AttributeIds.testButtonAttrs, each with a fallback
     * default. With a null AttributeSet every styled field keeps its Java default, so colours are
     * 0 (transparent), strokeWidth is 0 and text is null.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.testButtonAttrs, 0, 0);
            try {
                markingLength = a.getDimensionPixelSize(4, 20);
                strokeWidth = a.getDimensionPixelSize(3, 3);
                ringInset = a.getDimensionPixelSize(5, 50);
                ringGap = a.getDimensionPixelSize(9, 50);
                arcColor = a.getColor(2, Color.WHITE);
                idleColor = a.getColor(7, Color.parseColor("#2A2A2A"));
                errorColor = a.getColor(11, Color.parseColor("#DC1920"));
                completeColor = a.getColor(12, Color.parseColor("#1E9D14"));
                finishedColor = a.getColor(8, Color.parseColor("#1B8A12"));
                progressColor = a.getColor(10, Color.parseColor("#1E9D14"));
                text = a.getString(13);
                textSize = a.getDimensionPixelSize(15, 120);
                textColor = a.getColor(14, Color.parseColor("#960409"));
                animationDuration = a.getInt(0, 200);
                completeDuration = a.getInt(1, 250);
                int iconRes = a.getResourceId(6, 0);
                if (iconRes != 0) {
                    icon = loadBitmap(context, iconRes);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if a getter throws.
                a.recycle();
            }
        }

        // Derived after the attributes are read, so a styled animationDuration of 300 gives 150 ms
        // fades and pulse halves.
        fadeDuration = animationDuration / 2;
        fillColor = errorColor;
        backgroundColor = idleColor;

        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(arcColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint.setAntiAlias(true);
        // Integer division halves the stroke: a width of 3 gives 1.
        progressPaint.setStrokeWidth(strokeWidth / 2);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(progressColor);

        // Built while radius is still 0; startPulse and startMarkingsAnimation call setFloatValues
        // before every start, so these placeholder values never animate.
        radiusAnimator = ValueAnimator.ofFloat(radius, radius);
        radiusAnimator.setDuration(animationDuration);
        radiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        radiusAnimator.addUpdateListener(animator -> updateRadius(animator));

        ringRadiusAnimator = ValueAnimator.ofFloat(radius, radius);
        ringRadiusAnimator.setDuration(animationDuration);
        ringRadiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Its listener does not invalidate; it only runs inside the AnimatorSet alongside
        // radiusAnimator, whose listener does.
        ringRadiusAnimator.addUpdateListener(animator -> updateInnerRadius(animator));

        fillColorAnimator = ValueAnimator.ofArgb(fillColor, fillColor);
        fillColorAnimator.setDuration(animationDuration);
        fillColorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fillColorAnimator.addUpdateListener(animator -> updateFillColor(animator));

        backgroundColorAnimator = ValueAnimator.ofArgb(backgroundColor, backgroundColor);
        backgroundColorAnimator.setDuration(animationDuration);
        backgroundColorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        backgroundColorAnimator.addUpdateListener(animator -> updateBackgroundColor(animator));

        // Fixed 255 to 0 and 0 to 255 ranges, so a swap always starts the fade from fully opaque
        // text whatever textAlpha is.
        fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(fadeDuration);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(animator -> updateFadeOut(animator));

        fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(fadeDuration);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.addUpdateListener(animator -> updateFadeIn(animator));

        // Fixed at 200 ms regardless of the styled durations; setProgress sets its range from the
        // current sweepAngle, so a new call mid-animation continues from where the wedge is.
        sweepAnimator = ValueAnimator.ofFloat(sweepAngle, sweepAngle);
        sweepAnimator.setDuration(200);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(animator -> updateSweep(animator));
    }

    private void updateRadius(ValueAnimator animator) {
        this.radius = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void updateInnerRadius(ValueAnimator animator) {
        this.innerRadius = (float) animator.getAnimatedValue();
    }

    /**
     * The colour listeners also skip invalidate and rely on a redraw from another animator.
     * onDraw copies these fields into the paints.
     */
    private void updateFillColor(ValueAnimator animator) {
        this.fillColor = (int) animator.getAnimatedValue();
    }

    private void updateBackgroundColor(ValueAnimator animator) {
        this.backgroundColor = (int) animator.getAnimatedValue();
    }

    private void updateFadeOut(ValueAnimator animator) {
        this.textAlpha = (int) animator.getAnimatedValue();
        invalidate();
    }

    private void updateFadeIn(ValueAnimator animator) {
        this.textAlpha = (int) animator.getAnimatedValue();
        invalidate();
    }

    private void updateSweep(ValueAnimator animator) {
        this.sweepAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Grows the fill disc from startRadius to endRadius and back once with REVERSE, so a tap lasts
     * twice fadeDuration (200 ms at the defaults) and ends at the resting radius. Duration and
     * repeat are set on every call because startMarkingsAnimation changes both.
     */
    private void startPulse() {
        this.radiusAnimator.setDuration(fadeDuration);
        this.radiusAnimator.setFloatValues(startRadius, endRadius);
        this.radiusAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.radiusAnimator.setRepeatCount(1);
        this.radiusAnimator.start();
    }

    public String getText() {
       return text;
    }

    /**
     * Draws back to front: the wedge first, then the background and fill discs over its centre so
     * only the part outside innerRadius shows as a ring, then text, icon and the marked ring on
     * top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setAlpha(textAlpha);
        fillPaint.setColor(fillColor);
        backgroundPaint.setColor(backgroundColor);
        // useCenter true draws a filled wedge; 270° is 12 o'clock because Android angles run
        // clockwise from 3 o'clock, so a sweep of 180 fills the right half.
        if (progress != 0)
            canvas.drawArc(arcBounds, 270f, sweepAngle, true, progressPaint);
        canvas.drawCircle(center.x, center.y, innerRadius, backgroundPaint);
        canvas.drawCircle(center.x, center.y, radius, fillPaint);
        // textBaseline is measured in onSizeChanged and again whenever the text changes, so a text
        // set later is also centred.
        if (showText && text != null) canvas.drawText(text, center.x, textBaseline, textPaint);
        if (showIcon && icon != null) {
            // Offset by half the bitmap size so its centre lands on the view centre; a null paint
            // draws it unmodified.
            canvas.drawBitmap(
                    icon,
                    center.x - (icon.getWidth() / 2),
                    center.y - (icon.getHeight() / 2),
                    null
            );
        }
        if (showMarkings) {
            canvas.drawCircle(center.x, center.y, outerRadius, ringPaint);
            tickAngle = 0;
            // Steps of 25.714285° (360/14) starting half a step in give angles 12.857 + k·25.714
            // for k = 0 to 13, so 14 ticks; the next value, 372.86, ends the loop.
            tickAngle = (float) 12.857145;
            // Short radial tick marks around the outer ring
            while (tickAngle <= 360) {
                // Each tick runs radially from markingLength inside the ring out to the ring
                // itself: with outerRadius 199 and markingLength 20, from radius 179 to 199.
                innerTickX = (center.x + (outerRadius - markingLength)
                        * Math.cos(Math.toRadians(0 + tickAngle)));
                innerTickY = (center.y + (outerRadius - markingLength)
                        * Math.sin(Math.toRadians(0 + tickAngle)));
                outerTickX = (center.x + (outerRadius)
                        * Math.cos(Math.toRadians(0 + tickAngle)));
                outerTickY = (center.y + (outerRadius)
                        * Math.sin(Math.toRadians(0 + tickAngle)));
                canvas.drawLine(
                        (float) innerTickX,
                        (float) innerTickY,
                        (float) outerTickX,
                        (float) outerTickY,
                        ringPaint
                );
                tickAngle = tickAngle + (float) 25.714285;
            }
        }
    }

    /**
     * Forces a square of the smaller spec size and ignores the spec modes: 400 × 500 measures as
     * 400 × 400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredSize;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if(widthSize > heightSize) desiredSize = heightSize;
        else desiredSize = widthSize;

        setMeasuredDimension(desiredSize, desiredSize);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        int size = w > h ? h : w;
        // Reset to the view rectangle and replaced only when text exists; with null text the
        // baseline works out to h/2 − h/2 = 0, unused since nothing is drawn.
        textBounds.set(0, 0, w, h);
        if (text != null) textPaint.getTextBounds(text, 0, text.length(), textBounds);
        center.x = w / 2f;
        center.y = h / 2f;
        // Integer division: size 400 and stroke 3 give 200 − 1 = 199, keeping the ring's stroke
        // inside the view; with both insets 50, innerRadius is 149, radius 99 and endRadius 108.9.
        outerRadius = size / 2 - (strokeWidth / 2);
        finalRadius = innerRadius = outerRadius - ringInset;
        radius = startRadius = innerRadius - ringGap;

        endRadius = radius * 1.1f;
        float yPos = (h / 2f);
        // getTextBounds is relative to the baseline with a negative top, so subtracting its centre
        // moves the baseline below h/2 by half the glyph height and centres the glyphs.
        textBaseline = yPos - textBounds.exactCenterY();
        // The wedge's oval is the outer ring's square, so the progress sweep reaches the ring.
        arcBounds.left = center.x - outerRadius;
        arcBounds.right = center.x + outerRadius;
        arcBounds.top = center.y - outerRadius;
        arcBounds.bottom = center.y + outerRadius;
    }

    /**
     * Only ACTION_DOWN is handled, and the hit test is the square enclosing the fill disc, so its
     * corners outside the circle count too. Every event returns true, and because super is not
     * called, View's own click handling never runs; clickListener is called here directly on the
     * press.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchX > (center.x - radius) && touchX < (center.x + radius)) {
                if (touchY > (center.y - radius) && touchY < (center.y + radius)) {
                    startPulse();
                    if (clickListener != null) clickListener.onClick(this);
                }
            }
        }
        return true;
    }

    /**
     * Sets both flags; drawMarkings survives startMarkingsAnimation, which clears showMarkings
     * until its end.
     */
    public void setDrawBigCircleWithMarkings(boolean drawBigCircle) {
        this.drawMarkings = drawBigCircle;
        this.showMarkings = drawBigCircle;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Kept separately because onTouchEvent invokes it itself.
        this.clickListener = l;
    }

    public void setProgress(float progress, boolean animate) {
        // 3.6 degrees per unit maps 0–100 to a full circle: 25 gives 90°. progress is stored at
        // once, so animating down to 0 stops drawing the wedge immediately.
        float degrees = 3.6f * progress;
        if (animate) {
            this.progress = progress;
            sweepAnimator.setFloatValues(sweepAngle, degrees);
            sweepAnimator.start();
        } else {
            this.progress = progress;
            sweepAngle = degrees;
            invalidate();
        }
    }

    /**
     * Centres a new text vertically, as onSizeChanged does for the first one.
     */
    private void updateTextBaseline() {
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Uses center.y, so the result is only meaningful once onSizeChanged has set the
            // centre; onSizeChanged recomputes it in any case.
            textBaseline = center.y - textBounds.exactCenterY();
        }
    }

    public void setText(String text, boolean animate) {
        if (animate) {
            // this.text and getText keep the old value until the fade-out ends.
            this.pendingText = text;
            swapTextWithFade();
        } else {
            this.text = text;
            updateTextBaseline();
            invalidate();
        }
    }

    /**
     * Switches from text to icon at once and hides the ring while the discs grow.
     */
    public void startMarkingsAnimation() {
        showText = false;
        showIcon = true;
        showMarkings = false;
        // end() finishes any running pulse so radius is settled before it is read as a start
        // value; repeat count 0 makes the growth run once.
        radiusAnimator.end();
        radiusAnimator.setRepeatCount(0);
        radiusAnimator.setDuration(completeDuration);
        ringRadiusAnimator.setDuration(completeDuration);
        fillColorAnimator.setDuration(completeDuration);
        backgroundColorAnimator.setDuration(completeDuration);
        // With the example sizes the fill grows 99 to 149 and the background 149 to 199, while the
        // fill turns completeColor and the background finishedColor, all over completeDuration.
        radiusAnimator.setFloatValues(radius, finalRadius);
        ringRadiusAnimator.setFloatValues(innerRadius, outerRadius);
        fillColorAnimator.setIntValues(fillColor, completeColor);
        backgroundColorAnimator.setIntValues(backgroundColor, finishedColor);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                radiusAnimator,
                ringRadiusAnimator,
                fillColorAnimator,
                backgroundColorAnimator
        );
        // The ring appears only after all four animators finish, and only if
        // setDrawBigCircleWithMarkings(true) asked for it.
        animatorSet.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (drawMarkings) {
                    showMarkings = true;
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Fades out over fadeDuration, swaps in pendingText and recomputes the baseline while
     * invisible, then fades in, for a total of animationDuration.
     */
    public void swapTextWithFade() {
        fadeOutAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                TestButton.this.text = pendingText;
                updateTextBaseline();
                TestButton.this.fadeInAnimator.start();
            }
        });
        fadeOutAnimator.start();
    }
}
