/*
 * Bitmap pool the factory builds for API 11 to 20. Of its constructor arguments, it keeps only the
 * platform delegate, in a final field.
 */
package bitmap.pool;

import android.annotation.TargetApi;
import android.os.Build;

import javax.annotation.concurrent.ThreadSafe;

import tracking.StatsTracker;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@ThreadSafe
public class HoneycombBitmapPool extends BitmapPool {

    private final com.facebook.imagepipeline.platform.d_2 platformDelegate;

    public HoneycombBitmapPool(PoolChunkHolder chunkHolder, com.facebook.imagepipeline.platform.d_2 platformDelegate, StatsTracker poolStatsTracker) {
        this.platformDelegate = platformDelegate;
    }
}
