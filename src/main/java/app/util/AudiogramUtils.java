/*
 * Copies an eleven-value audiogram into the per-frequency setters of a LiveEQPayload, and loads a
 * typed-array resource of int-array resources into a jagged int[][]; the two helpers share no
 * state.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.mimero.iqbudsapp.communication.payload.LiveEQPayload;

public class AudiogramUtils {
    /**
     * Index 0 goes to 125 Hz and index 10 to 8 kHz in ascending order; an array shorter than 11
     * throws ArrayIndexOutOfBoundsException partway, after the earlier setters have already run,
     * and extra entries are ignored.
     */
    public static void setAudiogramFrequencies(int[] audiogramDecibels, LiveEQPayload liveEQPayload) {
        liveEQPayload.setFreq_125_Hz(audiogramDecibels[0]);
        liveEQPayload.setFreq_250_Hz(audiogramDecibels[1]);
        liveEQPayload.setFreq_500_Hz(audiogramDecibels[2]);
        liveEQPayload.setFreq_750_Hz(audiogramDecibels[3]);
        liveEQPayload.setFreq_1_KHz(audiogramDecibels[4]);
        liveEQPayload.setFreq_1_5_KHz(audiogramDecibels[5]);
        liveEQPayload.setFreq_2_KHz(audiogramDecibels[6]);
        liveEQPayload.setFreq_3_KHz(audiogramDecibels[7]);
        liveEQPayload.setFreq_4_KHz(audiogramDecibels[8]);
        liveEQPayload.setFreq_6_KHz(audiogramDecibels[9]);
        liveEQPayload.setFreq_8_KHz(audiogramDecibels[10]);
    }

    /**
     * Each item of the resId typed array must reference an int-array resource and becomes one row,
     * so a typed array of three int arrays yields three rows, each as long as its own resource.
     */
    public static int[][] loadAudiogramArrays(Context context, int resId) {
        TypedArray typedArray = null;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
            int[][] arrays = new int[typedArray.length()][];

            for (int i = 0; i < typedArray.length(); ++i) {
                // An item that is not a resource reference gives id 0, which getIntArray cannot
                // resolve.
                arrays[i] = context.getResources().getIntArray(typedArray.getResourceId(i, 0));
            }
            return arrays;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }
}
