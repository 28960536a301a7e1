package com.mimero.iqbudsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mimero.iqbudsapp.R;

/**
 * Meter of the background noise level (dB, 0 to 100): a bar filled up to the level, in the ok
 * colour below the threshold and in the too-loud colour from it, with a mark at the threshold.
 */
public class NoiseMeter extends View {

    private static final int MAX_LEVEL = 100;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint okPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    /**
     * Until a threshold is set, every level draws in the ok colour and the mark sits at the right
     * edge.
     */
    private int threshold = MAX_LEVEL;

    public NoiseMeter(Context context) {
        this(context, null);
    }

    public NoiseMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x33888888);
        okPaint.setColor(ContextCompat.getColor(context, R.color.noise_meter_ok_color));
        loudPaint.setColor(ContextCompat.getColor(context, R.color.noise_meter_too_loud_color));
    }

    public void setPosition(int position) {
        // Levels are clamped to 0..100. The threshold is not clamped, so its mark can fall outside
        // the view.
        this.position = Math.max(0, Math.min(MAX_LEVEL, position));
        invalidate();
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, backPaint);
        // A level equal to the threshold already counts as too loud. On a 200 px view, level 40
        // fills 80 px.
        canvas.drawRect(0, 0, width * position / MAX_LEVEL, height, position < threshold ? okPaint : loudPaint);
        float mark = width * threshold / MAX_LEVEL;
        // The mark is 4 px wide, centred on the threshold.
        canvas.drawRect(mark - 2, 0, mark + 2, height, loudPaint);
    }
}
