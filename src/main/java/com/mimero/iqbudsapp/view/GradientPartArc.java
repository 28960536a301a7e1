/*
 * Draws a circular control with four parts: a 280° track arc starting at 130°, a highlighted
 * segment at the selected position, a stepped grid of colored cells in the middle, and up to four
 * text labels. Touch events drag the selected segment around the ring, and a release that
 * ArcGeometry.isNearPointer accepts toggles an enabled/disabled state. The toggle runs
 * stateAnimator, whose alpha value slides the cell rows apart or together. Its listener starts the
 * four color animators that move both arc gradients between active and idle colors, then commits
 * enabled and notifies the listener when it ends. onSizeChanged must run before drawing, because
 * it sizes the arc, grid and label anchors that onDraw and touch handling read; position, state
 * and animation progress survive configuration changes through a Bundle.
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

import com.mimero.iqbudsapp.R;

public class GradientPartArc extends View {

    /**
     * Keys for the Bundle built in onSaveInstanceState and read back in onRestoreInstanceState;
     * both sides must use the same keys.
     */
    private static final String BUNDLE_POSITION_KEY_STATE = "BUNDLE_POSITION_KEY_STATE";
    private static final String BUNDLE_ANIMATION_START_VALUE_STATE = "BUNDLE_ANIMATION_START_VALUE_STATE";
    private static final String BUNDLE_ANIMATION_END_VALUE_STATE = "BUNDLE_ANIMATION_END_VALUE_STATE";
    private static final String BUNDLE_ALPHA_KEY_STATE = "BUNDLE_ALPHA_KEY_STATE";
    private static final String ENABLED_KEY = "ENABLED_VALUE";
    private static final String BUNDLE_SUPER_STATE = "BUNDLE_SUPER_STATE";

    /**
     * Cell palette applied by setColors(false); these four colors fill paletteFirst to
     * paletteFourth in this order.
     */
    private final int pinkPale = Color.rgb(0xe3, 0xcc, 0xcf);
    private final int pinkLight = Color.rgb(0xe5, 0xa0, 0xaa);
    private final int pinkDeep = Color.rgb(0xe8, 0x60, 0x72);
    private final int redVivid = Color.rgb(0xec, 0x9, 0x28);



    /**
     * Cell palette applied by setColors(true), in the same first-to-fourth order.
     */
    private final int slateLight = Color.rgb(0xcc, 0xdb, 0xe3);
    private final int skyPale = Color.rgb(0xa0, 0xcc, 0xe5);
    private final int skyMedium = Color.rgb(0x60, 0xb6, 0xe8);
    private final int blueVivid = Color.rgb(0x9, 0x99, 0xec);


    /**
     * Grid cells indexed [column][row], allocated as 6 by 9 in the constructors and filled with
     * RectF objects in initAttributes; updateCellBounds rewrites their bounds on every draw.
     */
    private RectF[][] cells;


    private float arcRadius;
    private float cellWidth;
    private float cellHeight;

    /**
     * Gradient end colors read from attributes. Top/bottom color the front segment vertically and
     * left/right color the track horizontally, each with an active and an idle variant.
     */
    private int activeTopColor;
    private int activeBottomColor;
    private int idleTopColor;
    private int idleBottomColor;
    private int activeLeftColor;
    private int activeRightColor;
    private int idleLeftColor;
    private int idleRightColor;

    private int textColor;
    private int centerLabelColor;
    private int paletteFirst;
    private int paletteSecond;
    private int paletteThird;
    private int paletteFourth;

    private String topLabel;
    private String leftLabel;
    private String rightLabel;
    private String centerLabel;
    private int cellPadding;

    //array of indices of segment, defines of which order the cells will be drawn
    private int[] drawOrder;

    private RectF arcBounds;

    //color of the cells from which the grid will be built
    private int[] cellColors;

    //length of one arc's segment
    private float segmentSweep;

    //beggining points of all segments
    private float[] segmentStarts;

    //duration of the animation of cells switch
    private int animationDuration;

    /**
     * Committed state; after construction only onAnimationEnd and state restore assign it, so it
     * lags behind a toggle that is still animating.
     */
    private boolean enabled = true;
    /**
     * Set when a toggle came from a finger release and cleared by setState; it decides the color
     * direction at animation start and whether stateChangeListener is told.
     */
    private boolean released;
    /**
     * True only during onRestoreInstanceState, so that onAnimationStart, which ValueAnimator.start
     * invokes there, can pick the restore branch.
     */
    private boolean restoringState = false;

    private int fadeDuration;

    /**
     * Colors currently shown by the two gradients, driven by the color animators or set directly
     * in setColorsBasingOnState.
     */
    int currentTopColor;
    int currentBottomColor;
    int currentLeftColor;
    int currentRightColor;
    /**
     * Alpha of the center label, 0 to 255, driven by fadeAnimator.
     */
    int textAlpha = 0;

    //Values of alpha animation in FloatRange [0:1]
    private float animationEnd;
    /**
     * Last range given to stateAnimator; an animationEnd near 1 means the control is enabled or
     * heading there.
     */
    private float animationStart;

    //progress of the state animation, shifts the cells vertically
    float alpha;

    /**
     * Last touch that fell inside the ring between 0.6 and 1.4 arc radii; null means onDraw keeps
     * the current position instead of deriving it from a touch.
     */
    private Point pointerPoint;
    /**
     * Where the current gesture began; drags and the pointer-stop callback only act when it lies
     * more than 0.6 radii from the center.
     */
    private Point touchDownPoint;

    //text size shared by all labels
    private int labelTextSize;

    /**
     * Rectangle holding the cell grid, set in onSizeChanged.
     */
    private RectF gridBounds;
    private Point centerPoint;

    /**
     * Label anchors computed in onSizeChanged; labelPaint aligns to center, so these x values are
     * label midpoints.
     */
    private float leftLabelX;
    private float sideLabelY;
    private float rightLabelX;
    private float centerLabelY;

    /**
     * Segment count, replaced by the attribute when one is given; it sizes segmentStarts and
     * bounds setPosition.
     */
    private int segmentCount = 13;
    private int rowCount;
    private int columnCount;

    /**
     * position is the highlighted segment, 0 to segmentCount - 1; lastNotifiedPosition stops
     * repeated pointerChangeListener calls for the same value.
     */
    private int position;
    private int lastNotifiedPosition;

    private int backArcThickness;
    private int frontArcThickness;

    Paint frontPaint;
    Paint backPaint;
    private Paint labelPaint;
    private Paint cellPaint;
    Paint centerLabelPaint;

    /**
     * The four color animators run together in colorAnimatorSet; setColorTargets resets their
     * ranges each time stateAnimator starts.
     */
    private ValueAnimator topColorAnimator;
    private ValueAnimator bottomColorAnimator;
    private ValueAnimator leftColorAnimator;
    private ValueAnimator rightColorAnimator;
    private AnimatorSet colorAnimatorSet;

    /**
     * stateAnimator drives alpha; fadeAnimator drives the center label alpha.
     */
    private ValueAnimator stateAnimator;
    private ValueAnimator fadeAnimator;

    private StateChangeListener stateChangeListener;
    private PointerChangeListener pointerChangeListener;
    private PointerActiveListener pointerStopListener;

    /**
     * All three constructors run this same setup before initAttributes, so a changed default must
     * be repeated in each of them.
     */
    public GradientPartArc(Context context) {
        super(context);
        enabled = true;
        alpha = 1f;
        animationEnd = 1f;
        animationStart = 0f;
        rowCount = 9;
        columnCount = 6;
        cells = new RectF[columnCount][rowCount];
        arcBounds = new RectF();
        gridBounds = new RectF();
        frontPaint = new Paint();
        backPaint = new Paint();
        labelPaint = new Paint();
        cellPaint = new Paint();
        centerLabelPaint = new Paint();
        centerPoint = new Point();
        touchDownPoint = new Point();
        textAlpha = 0;
        cellColors = new int[0];
        // 32 cell indices; onDraw decodes each as column = index % 6 and row = index / 6, with row
        // 0 at the grid bottom. For example 50 is column 2, row 8, the only top cell, and 0 to 5
        // form the full bottom row; cellColors is read in the same order.
        drawOrder = new int[]{50, 44, 38, 31, 32, 33, 25, 26, 27, 18, 19, 20, 21, 22,
                12, 13, 14, 15, 16, 17, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5};
        initAttributes(context, null);
    }

    /**
     * Same setup as the context-only constructor, then reads the XML attributes.
     */
    public GradientPartArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = true;
        alpha = 1f;
        animationEnd = 1f;
        animationStart = 0f;
        rowCount = 9;
        columnCount = 6;
        cells = new RectF[columnCount][rowCount];
        arcBounds = new RectF();
        gridBounds = new RectF();
        frontPaint = new Paint();
        backPaint = new Paint();
        labelPaint = new Paint();
        cellPaint = new Paint();
        centerLabelPaint = new Paint();
        centerPoint = new Point();
        touchDownPoint = new Point();
        textAlpha = 0;
        cellColors = new int[0];
        drawOrder = new int[]{50, 44, 38, 31, 32, 33, 25, 26, 27, 18, 19, 20, 21, 22,
                12, 13, 14, 15, 16, 17, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5};
        initAttributes(context, attrs);
    }

    /**
     * Same setup; defStyleAttr only reaches the superclass, since initAttributes passes 0 for the
     * default style.
     */
    public GradientPartArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enabled = true;
        alpha = 1f;
        animationEnd = 1f;
        animationStart = 0f;
        rowCount = 9;
        columnCount = 6;
        cells = new RectF[columnCount][rowCount];
        arcBounds = new RectF();
        gridBounds = new RectF();
        frontPaint = new Paint();
        backPaint = new Paint();
        labelPaint = new Paint();
        cellPaint = new Paint();
        centerLabelPaint = new Paint();
        centerPoint = new Point();
        touchDownPoint = new Point();
        textAlpha = 0;
        cellColors = new int[0];
        drawOrder = new int[]{50, 44, 38, 31, 32, 33, 25, 26, 27, 18, 19, 20, 21, 22,
                12, 13, 14, 15, 16, 17, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5};
        initAttributes(context, attrs);
    }

    /**
     * Reads attributes only when attrs is non-null; otherwise colors, sizes and durations stay 0
     * and segmentCount stays 13. Everything after the if block runs in both cases and must follow
     * the reads, because the animators capture colors and durations when they are created.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {

            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GradientPartArc,
                    0, 0);

            // indices into R.styleable.GradientPartArc
            try {
                activeTopColor = typedArray.getColor(12, Color.RED);
                activeBottomColor = typedArray.getColor(11, Color.YELLOW);
                idleTopColor = typedArray.getColor(10, Color.GRAY);
                idleBottomColor = typedArray.getColor(9, Color.GRAY);
                frontArcThickness = typedArray.getDimensionPixelSize(13, 16);
                activeLeftColor = typedArray.getColor(5, Color.GREEN);
                activeRightColor = typedArray.getColor(4, Color.BLUE);
                backArcThickness = typedArray.getDimensionPixelSize(6, 12);
                idleLeftColor = typedArray.getColor(3, Color.GRAY);
                idleRightColor = typedArray.getColor(2, Color.GRAY);
                cellPadding = typedArray.getDimensionPixelSize(20, 15);
                animationDuration = typedArray.getInt(0, 500);

                segmentCount = typedArray.getInt(19, 13);
                textColor = typedArray.getColor(17, Color.WHITE);
                labelTextSize = typedArray.getDimensionPixelSize(18, 24);
                topLabel = typedArray.getString(16);
                leftLabel = typedArray.getString(14);
                rightLabel = typedArray.getString(15);

                fadeDuration = typedArray.getInt(1, 150);

                centerLabel = typedArray.getString(7);
                centerLabelColor = typedArray.getColor(8, Color.WHITE);

                // Picks the default palette and fills cellColors; this runs only on the attribute
                // path.
                setColors(false);

            } finally {

                // Recycled in finally so the TypedArray is returned even when a read throws.
                typedArray.recycle();
            }

        }

        // The track begins at 130 degrees and its 280 degrees are split evenly. With 13 segments
        // each sweep is about 21.54, so segment 1 starts near 151.54 and segment 12 near 388.46,
        // past 360.
        segmentStarts = new float[segmentCount];
        segmentStarts[0] = 130f;
        segmentSweep = 280f / segmentCount;

        for (int i = 0; i < segmentCount - 1; i++) {
            segmentStarts[i + 1] = segmentStarts[i] + segmentSweep;
        }

        // Every slot gets its RectF once; later updates only call set, so onDraw allocates no
        // cells.
        for (RectF[] row: cells) {
            for (int i = 0; i < row.length; i++) {
                row[i] = new RectF();
            }
        }


        frontPaint.setAntiAlias(true);
        frontPaint.setStrokeWidth(frontArcThickness);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);
        frontPaint.setStyle(Paint.Style.STROKE);

        backPaint.setStrokeWidth(backArcThickness);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);

        // Built with the initial 0 to 1 range, which animateStateChange and state restore replace
        // before each start; each frame copies the value into alpha and redraws, moving the cells.
        stateAnimator = ValueAnimator.ofFloat(animationStart, animationEnd);
        stateAnimator.setDuration(animationDuration);
        stateAnimator.addListener(new StateAnimatorListener());
        stateAnimator.addUpdateListener(animation -> {
            alpha = (float) animation.getAnimatedValue();
            invalidate();
        });

        // Each color animator interpolates linearly in ARGB; setColorTargets overwrites both ends
        // before every run, so the values given here are only initial.
        topColorAnimator = ValueAnimator.ofArgb(activeTopColor, idleTopColor);
        topColorAnimator.setDuration(animationDuration);
        topColorAnimator.setInterpolator(new LinearInterpolator());
        topColorAnimator.addUpdateListener(animation -> currentTopColor = (int) animation.getAnimatedValue());

        bottomColorAnimator = ValueAnimator.ofArgb(activeBottomColor, idleBottomColor);
        bottomColorAnimator.setDuration(animationDuration);
        bottomColorAnimator.setInterpolator(new LinearInterpolator());
        // The bottom and right listeners also rebuild a shader from the latest current colors and
        // the current view size. None of the color listeners calls invalidate, so the new shaders
        // show on a redraw requested elsewhere, such as by stateAnimator.
        bottomColorAnimator.addUpdateListener(animation -> {
            currentBottomColor = (int) animation.getAnimatedValue();
            frontPaint.setShader(
                    new LinearGradient(0, 0, 0, getHeight(), currentTopColor,
                            currentBottomColor, Shader.TileMode.CLAMP)
            );
        });

        leftColorAnimator = ValueAnimator.ofArgb(activeLeftColor, idleLeftColor);
        leftColorAnimator.setDuration(animationDuration);
        leftColorAnimator.setInterpolator(new LinearInterpolator());
        leftColorAnimator.addUpdateListener(animation -> currentLeftColor = (int) animation.getAnimatedValue());

        rightColorAnimator = ValueAnimator.ofArgb(activeRightColor, idleRightColor);
        rightColorAnimator.setDuration(animationDuration);
        rightColorAnimator.setInterpolator(new LinearInterpolator());
        rightColorAnimator.addUpdateListener(animation -> {
            currentRightColor = (int) animation.getAnimatedValue();
            backPaint.setShader(
                    new LinearGradient(0, 0, getWidth(), 0, currentLeftColor,
                            currentRightColor, Shader.TileMode.CLAMP)
            );
        });

        // playTogether starts all four at once, and they share animationDuration with
        // stateAnimator.
        colorAnimatorSet = new AnimatorSet();
        colorAnimatorSet.playTogether(topColorAnimator, bottomColorAnimator, leftColorAnimator, rightColorAnimator);

        // Starts from 0 here; the range is reset to 255→0 or 0→255 before each later start.
        fadeAnimator = ValueAnimator.ofInt(textAlpha, 255);
        fadeAnimator.setDuration(fadeDuration);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addUpdateListener(animation -> {
            textAlpha = (int) animation.getAnimatedValue();
            centerLabelPaint.setAlpha(textAlpha);
            invalidate();
        });

        cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cellPaint.setStrokeCap(Paint.Cap.SQUARE);
        cellPaint.setAntiAlias(true);

        // A fresh Paint replaces the one from the constructor, so its color, size, alignment and
        // alpha are all set here.
        centerLabelPaint = new Paint();
        centerLabelPaint.setColor(centerLabelColor);
        centerLabelPaint.setTextSize(labelTextSize);
        centerLabelPaint.setAntiAlias(true);
        centerLabelPaint.setTextAlign(Paint.Align.CENTER);
        centerLabelPaint.setAlpha(textAlpha);

        labelPaint.setColor(textColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws back to front: full track, current segment, cells, then labels. position is recomputed
     * from the latest pointer before the segment is drawn, and cell bounds every frame because
     * alpha may be animating.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawArc(arcBounds,130f,280f,false,backPaint);
        updateSegmentFromPointer();
        canvas.drawArc(arcBounds, segmentStarts[position], segmentSweep, false, frontPaint);

        updateCellBounds();

        int i = 0;
        for (int cellIndex : drawOrder) {
            // cellColors and drawOrder are paired by position i, so both arrays must have the same
            // length.
            cellPaint.setColor(cellColors[i]);
            // index % columnCount gives the column and index / columnCount the row, matching
            // cells[column][row].
            canvas.drawRect(cells[cellIndex % columnCount][cellIndex / columnCount], cellPaint);
            i++;
        }

        if (!TextUtils.isEmpty(topLabel)) {
            // The top label sits 0.8 radii below center, lifted by one text size.
            canvas.drawText(topLabel, centerPoint.x,
                    centerPoint.y + 0.8f * arcRadius - labelTextSize, labelPaint);
        }
        if (!TextUtils.isEmpty(leftLabel)) {
            canvas.drawText(leftLabel,leftLabelX,sideLabelY, labelPaint);
        }
        if (!TextUtils.isEmpty(rightLabel)) {
            canvas.drawText(rightLabel,rightLabelX,sideLabelY, labelPaint);
        }
        if (!TextUtils.isEmpty(centerLabel)) {
            canvas.drawText(centerLabel,centerPoint.x,centerLabelY,centerLabelPaint);
        }

    }

    /**
     * Every event is consumed and causes a redraw. Down records the gesture start and moves the
     * pointer, move keeps moving it, and up decides a toggle; other actions only redraw.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // touchDownPoint must be set before updatePointer, which reads it to decide
                // whether this gesture may drag.
                touchDownPoint.set(x, y);
                updatePointer(x, y);

                break;

            case MotionEvent.ACTION_MOVE:

                updatePointer(x, y);

                break;

            case MotionEvent.ACTION_UP:

                releasePointer(x, y);
                break;
        }

        invalidate();

        return true;
    }

    /**
     * Saves position, the stateAnimator range, alpha and enabled, with the superclass state nested
     * under its own key.
     */
    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();

        bundle.putInt(BUNDLE_POSITION_KEY_STATE, position);
        bundle.putFloat(BUNDLE_ANIMATION_START_VALUE_STATE, animationStart);
        bundle.putFloat(BUNDLE_ANIMATION_END_VALUE_STATE, animationEnd);
        bundle.putFloat(BUNDLE_ALPHA_KEY_STATE, alpha);
        bundle.putBoolean(ENABLED_KEY, enabled);
        bundle.putParcelable(BUNDLE_SUPER_STATE, superState);

        return bundle;
    }

    /**
     * Restores the fields, then replays stateAnimator from the saved alpha to the saved end while
     * restoringState is true. A state that is not a Bundle goes straight to the superclass.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {

            restoringState = true;

            Bundle bundle = (Bundle) state;

            enabled = bundle.getBoolean(ENABLED_KEY);
            position = bundle.getInt(BUNDLE_POSITION_KEY_STATE);
            animationStart = bundle.getFloat(BUNDLE_ANIMATION_START_VALUE_STATE);
            animationEnd = bundle.getFloat(BUNDLE_ANIMATION_END_VALUE_STATE);
            alpha = bundle.getFloat(BUNDLE_ALPHA_KEY_STATE);

            stateAnimator.setFloatValues(alpha, animationEnd);
            stateAnimator.start();

            // The superclass must receive its own nested state, not this Bundle.
            state = bundle.getParcelable(BUNDLE_SUPER_STATE);

            // A disabled control shows the center label, so the label fades back in from 0.
            if (!enabled) {
                fadeAnimator.setIntValues(0, 255);
                fadeAnimator.start();
            }
            restoringState = false;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Uses the smaller spec size for both sides, ignoring the measure mode, so the view is always
     * square; for example 1080 by 600 gives 600 by 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int minSize = measuredWidth <= measuredHeight ? measuredWidth : measuredHeight;
        setMeasuredDimension(minSize, minSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius leaves frontArcThickness of margin for the stroke; for w = 600 and a
        // thickness of 16 it is 284, with the center at (300, 300).
        arcRadius = w / 2f - (float) frontArcThickness;
        centerPoint.set(w / 2, h / 2);

        float arcLeftX = centerPoint.x - arcRadius;
        float arcTopY = centerPoint.y - arcRadius;
        float arcRightX = centerPoint.x + arcRadius;
        float arcBootomY = centerPoint.y + arcRadius;

        arcBounds.set(arcLeftX, arcTopY, arcRightX, arcBootomY);
        // The grid spans 0.6 radii left and right, 0.35 up and 0.25 down from center. With a
        // radius of 284 that is about 340.8 by 170.4, giving cells of about 56.8 by 18.9 for 6
        // columns and 9 rows.
        gridBounds.set(centerPoint.x - arcRadius * 0.6f,
                       centerPoint.y - arcRadius * 0.35f,
                       centerPoint.x + arcRadius * 0.6f,
                       centerPoint.y + arcRadius * 0.25f);

        cellWidth = gridBounds.width() / columnCount;
        cellHeight = gridBounds.height() / rowCount;

        // Cell bounds and shaders depend on the new size and are rebuilt here; the shaders use
        // getWidth and getHeight, which only hold real values once the view is sized.
        updateCellBounds();
        setColorsBasingOnState(enabled);

        // Integer division on centerPoint.x: with x = 300, the left anchor is 150 - 18 = 132 and
        // the right is 450 + 18 = 468, mirrored about the center.
        leftLabelX = centerPoint.x / 2 - (float) (centerPoint.x / 16);
        rightLabelX = centerPoint.x / 2 * 3 + centerPoint.x / 16;
        // Side labels sit 1.05 radii below center, lifted by one text size.
        sideLabelY = centerPoint.y + arcRadius * 1.05f - labelTextSize;



        centerLabelY = centerPoint.y;

        Log.i("On Size changed", "Width: " + w + " Height: " + h);
    }

    /**
     * Swaps the four-color cell palette and rebuilds cellColors; it does not invalidate, so the
     * change shows on the next draw.
     */
    public void setColors(boolean invert) {
        if (invert) {
            paletteFirst = slateLight;
            paletteSecond = skyPale;
            paletteThird = skyMedium;
            paletteFourth = blueVivid;
        } else {
            paletteFirst = pinkPale;
            paletteSecond = pinkLight;
            paletteThird = pinkDeep;
            paletteFourth = redVivid;
        }

        buildCellColors();

    }


    /**
     * 32 colors, one per drawOrder entry in the same order; adding or removing a cell means
     * changing both arrays.
     */
    private void buildCellColors() {
        cellColors = new int[]{
                paletteFirst, paletteSecond, paletteThird, paletteFirst, paletteFourth, paletteFirst,
                paletteSecond, paletteFourth, paletteSecond, paletteFirst, paletteThird, paletteFourth,
                paletteThird, paletteFirst, paletteSecond, paletteFourth, paletteFourth, paletteFourth,
                paletteSecond, paletteFirst, paletteThird, paletteFourth, paletteFourth, paletteFourth,
                paletteThird, paletteThird, paletteFourth, paletteFourth, paletteFourth, paletteFourth,
                paletteFourth, paletteFourth
        };
    }

    /**
     * Jumps the gradients straight to the active or idle colors without animating. The track
     * gradient runs left to right across the view width, and the segment gradient runs top to
     * bottom across its height.
     */
    private void setColorsBasingOnState(boolean enabled) {
        currentTopColor = enabled ? activeTopColor : idleTopColor;
        currentBottomColor = enabled ? activeBottomColor : idleBottomColor;
        currentLeftColor = enabled ? activeLeftColor : idleLeftColor;
        currentRightColor = enabled ? activeRightColor : idleRightColor;

        backPaint.setShader(
                new LinearGradient(0, 0, getWidth(), 0, currentLeftColor,
                        currentRightColor, Shader.TileMode.CLAMP)
        );

        frontPaint.setShader(
                new LinearGradient(0, 0, 0, getHeight(), currentTopColor,
                        currentBottomColor, Shader.TileMode.CLAMP)
        );

    }

    /**
     * Ignored while disabled. The touch becomes the pointer only inside the ring band. position is
     * recomputed only in onDraw, so pointerChangeListener receives the value from the latest draw,
     * not from this touch.
     */
    private void updatePointer(int x, int y) {

        if (!enabled) {
            return;
        }

        if (ArcGeometry.distance(centerPoint, touchDownPoint) > (arcRadius * 0.6f)) {

            float pointerRadialDistance = ArcGeometry.radialDistance(centerPoint, x, y);

            if (pointerRadialDistance > (arcRadius * 0.6f) && pointerRadialDistance < (arcRadius * 1.4f)) {

                if (pointerPoint == null) {
                    pointerPoint = new Point();
                }

                pointerPoint.set(x, y);
            }

            if (pointerChangeListener != null) {

                if (position != lastNotifiedPosition) {

                    pointerChangeListener.onPointerChanged(position);
                    lastNotifiedPosition = position;
                }
            }
        }
    }

    /**
     * When ArcGeometry.isNearPointer accepts the release, the state animation starts and released
     * marks the toggle as user-made. Separately, if the gesture began more than 0.6 radii from
     * center, pointerStopListener receives the current position.
     */
    private void releasePointer(int x, int y) {

        if (ArcGeometry.isNearPointer(
                touchDownPoint, centerPoint, x, y, arcRadius)) {

            animateStateChange();
            released = true;
        }


        if (ArcGeometry.distance(centerPoint, touchDownPoint) > (arcRadius * 0.6f)) {
            if (pointerStopListener != null) {
                pointerStopListener.onPointerActive(this.getPosition());
            }
        }
    }

    public void setOnPointerChangeListener(PointerChangeListener pointerChangeListener) {
        this.pointerChangeListener = pointerChangeListener;
    }

    public void setOnPointerStopChangeListener(PointerActiveListener pointerActiveListener) {
        this.pointerStopListener = pointerActiveListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Clamps input to the ends, e.g. -3 gives 0 and 20 gives 12 with 13 segments. Clearing
     * pointerPoint stops onDraw from replacing the new value with one derived from an old touch.
     */
    public void setPosition(int position) {

        if (position >= 0 && position < segmentCount) {
            this.position = position;
        } else {
            if (position < 0) {
                this.position = 0;
            } else {
                this.position = segmentCount - 1;
            }
        }

        pointerPoint = null;
        invalidate();
    }

    /**
     * Returns the committed state, which changes only when a state animation ends or on restore.
     */
    public boolean getState() {
        return enabled;
    }

    /**
     * Acts only when the requested state differs from the committed one and animationEnd still
     * matches the committed state. For example, with enabled true and animationEnd 1,
     * setState(false) animates. Clearing released keeps onAnimationEnd from calling
     * stateChangeListener for programmatic changes.
     */
    public void setState(boolean enabled) {
        if (!enabled == this.enabled &&
                ArcGeometry.approxEquals(animationEnd, enabled ? 0f : 1f)) {
            released = false;
            animateStateChange();
        }
    }

    public void setStateListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public int getFrontArcThickness() {
        return frontArcThickness;
    }

    /**
     * Returns the field itself, which onSizeChanged overwrites, so callers see later changes.
     */
    public Point getCenterPoint() {
        return centerPoint;
    }

    /**
     * Maps the pointer angle to a segment by measuring it from the track start, segmentStarts[0].
     */
    private void updateSegmentFromPointer() {

        if (pointerPoint == null) {
            return;
        }

        float pointerToStart = ArcGeometry.angle(centerPoint,pointerPoint);

        pointerToStart = pointerToStart - segmentStarts[0];

        // Up to 10 degrees before the start snaps to segment 0; anything farther back wraps by
        // 360, e.g. -70 becomes 290.
        if (pointerToStart < 0) {
            if (pointerToStart > -10) {
                position = 0;
                return;
            } else {
                pointerToStart = pointerToStart + 360f;
            }
        }

        // Up to 10 degrees past the end snaps to the last segment, and 290 or more leaves position
        // unchanged. Otherwise the mapping is proportional: 70 degrees gives (70 / 280) * 13 =
        // 3.25, truncated to 3.
        if (pointerToStart >= 280f && pointerToStart < 290f) {
            position = segmentCount - 1;
        } else if (pointerToStart < 280f) {
            position = (int) ((pointerToStart / 280f) * segmentCount);
        }
    }

    /**
     * When disabled, the center label fades out first. A running animation is reversed from its
     * current value: animationEnd flips, and cancel delivers onAnimationCancel and onAnimationEnd,
     * which already see the flipped end. Otherwise enabled runs alpha 1→0 and disabled runs 0→1.
     */
    private void animateStateChange() {

        if (!enabled) {
            fadeAnimator.setIntValues(255, 0);
            fadeAnimator.start();
        }

        if (stateAnimator.isRunning() && stateAnimator.isStarted()) {

            animationEnd = ArcGeometry.approxEquals(animationEnd, 0f) ? 1f : 0f;
            animationStart = (float) stateAnimator.getAnimatedValue();

            stateAnimator.cancel();
            stateAnimator.setFloatValues(animationStart, animationEnd);
            stateAnimator.start();
        } else {
            animationEnd = enabled ? 0f : 1f;
            animationStart = enabled ? 1f : 0f;

            stateAnimator.setFloatValues(animationStart, animationEnd);
            stateAnimator.start();
        }
    }

    /**
     * Ties stateAnimator to the color and label animations and commits enabled when it ends.
     */
    private class StateAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

            // Chooses the color direction, where true means active to idle. Programmatic toggles
            // from enabled, restores while disabled and releases while enabled go active to idle;
            // every other case goes idle to active.
            boolean needToAnimInvertedColors = false;

            if (enabled && !released && !restoringState) {
                needToAnimInvertedColors = true;
            } else if (!enabled && !released && restoringState) {
                needToAnimInvertedColors = true;
            } else if (released) {
                needToAnimInvertedColors = enabled;
            }

            // If the colors are still moving, they are cancelled and the direction flipped so the
            // new run heads back.
            if (colorAnimatorSet.isRunning()) {
                colorAnimatorSet.cancel();
                needToAnimInvertedColors = !needToAnimInvertedColors;
            }

            setColorTargets(needToAnimInvertedColors);

            colorAnimatorSet.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // Sets enabled to whether animationEnd is near 1; listeners are notified and, for
            // disabled, the label faded in only when the value actually changes.
            if (enabled != ArcGeometry.approxEquals(animationEnd, 1f)) {
                enabled = ArcGeometry.approxEquals(animationEnd, 1f);

                // Only user releases report to stateChangeListener.
                if (released && stateChangeListener != null) {
                    stateChangeListener.onStateChanged(enabled);
                }

                if (!enabled) {
                    fadeAnimator.setIntValues(0, 255);
                    fadeAnimator.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel whose end is now 0 fades the center label in from 0.
            if (ArcGeometry.approxEquals(animationEnd, 0f)) {
                fadeAnimator.setIntValues(0, 255);
                fadeAnimator.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Rows count from the grid bottom. As alpha falls from 1 to 0, each row drops by up to 8/9 of
     * the grid height (8 cell heights with 9 rows), clamped at the bottom row, so at 0 every row
     * stacks there. At 0.5 the shift is 4 cells: rows 0 to 4 sit on the bottom row and row 5 one
     * row above it.
     */
    private void updateCellBounds() {
        final float topPositionRatio = 1f - 1f / rowCount;
        for (int x = 0 ; x < cells.length; x++) {
            for (int y = 0; y < cells[x].length; y++) {
                final float boundTop = gridBounds.bottom - (cellHeight * (y + 1)) +
                        (gridBounds.height() * (1f - alpha) * topPositionRatio);
                final float boundTopDelta = boundTop > (gridBounds.bottom - cellHeight) ?
                        gridBounds.bottom - cellHeight : boundTop;
                // Each cell is inset by twice cellPadding left and right and by cellPadding top
                // and bottom.
                cells[x][y].set(gridBounds.left + (cellWidth * x) + (cellPadding * 2),
                        cellPadding + boundTopDelta, gridBounds.left +
                        (cellWidth * (x + 1)) - (cellPadding * 2), boundTopDelta + cellHeight - cellPadding);
            }
        }
    }

    /**
     * true animates each color from active to idle, false from idle to active.
     */
    private void setColorTargets(boolean invertColors) {
        topColorAnimator.setIntValues(invertColors ? activeTopColor : idleTopColor,
                !invertColors ? activeTopColor : idleTopColor);
        bottomColorAnimator.setIntValues(invertColors ? activeBottomColor : idleBottomColor,
                !invertColors ? activeBottomColor : idleBottomColor);
        leftColorAnimator.setIntValues(invertColors ? activeLeftColor : idleLeftColor,
                !invertColors ? activeLeftColor : idleLeftColor);
        rightColorAnimator.setIntValues(invertColors ? activeRightColor : idleRightColor,
                !invertColors ? activeRightColor : idleRightColor);
    }

}
