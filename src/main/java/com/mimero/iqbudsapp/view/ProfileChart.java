/*
 * Reads a resource array of preset arrays once in the constructor. It then draws up to two of
 * them, chosen by index, as polylines in two colours across the padded area. All presets share one
 * vertical scale: the largest value in any preset (at least 1) maps to the top and 0 to the
 * bottom, so switching presets never rescales the chart.
 */
package com.mimero.iqbudsapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mimero.iqbudsapp.R;

/**
 * Chart of the Personal Profile presets: the band values (125 Hz to 8 kHz) of the left and the
 * right preset from R.array.presets, each drawn as one line across the width.
 */
public class ProfileChart extends View {

    private final int[][] presets;
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * -1 means no line; any index outside the array is likewise drawn as nothing.
     */
    private int leftPreset = -1;
    private int rightPreset = -1;

    public ProfileChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray presetArray = context.getResources().obtainTypedArray(R.array.presets);
        try {
            // The outer array holds resource ids of int arrays, each loaded whole. The finally
            // block recycles the typed array even if loading throws.
            presets = new int[presetArray.length()][];
            for (int i = 0; i < presetArray.length(); i++) {
                presets[i] = context.getResources().getIntArray(presetArray.getResourceId(i, 0));
            }
        } finally {
            presetArray.recycle();
        }
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        leftPaint.setStyle(Paint.Style.STROKE);
        leftPaint.setStrokeWidth(stroke);
        leftPaint.setColor(ContextCompat.getColor(context, R.color.brand_primary));
        rightPaint.setStyle(Paint.Style.STROKE);
        rightPaint.setStrokeWidth(stroke);
        rightPaint.setColor(ContextCompat.getColor(context, R.color.red_1));
    }

    public void setLeftPreset(int preset) {
        leftPreset = preset;
        invalidate();
    }

    public void setRightPreset(int preset) {
        rightPreset = preset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting at 1 keeps the divisor positive when all values are zero or negative. The scan
        // is repeated on every draw.
        int max = 1;
        for (int[] preset : presets) {
            for (int value : preset) {
                max = Math.max(max, value);
            }
        }
        drawPreset(canvas, leftPreset, max, leftPaint);
        drawPreset(canvas, rightPreset, max, rightPaint);
    }

    private void drawPreset(Canvas canvas, int index, int max, Paint paint) {
        // A preset needs at least two values to form a line, since the x spacing divides by length
        // - 1.
        if (index < 0 || index >= presets.length || presets[index].length < 2) {
            return;
        }
        int[] bands = presets[index];
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        path.reset();
        for (int i = 0; i < bands.length; i++) {
            float x = getPaddingLeft() + width * i / (bands.length - 1);
            // For example, max 12, value 6 and 200 px of height put the point 100 px below the top
            // padding; negative values fall below the bottom.
            float y = getPaddingTop() + height * (1f - (float) bands[i] / max);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
