/*
 * Bitmap pool the factory builds for API 21 and later, from pool parameters and a stats tracker.
 */
package bitmap.pool;

import android.annotation.TargetApi;
import android.os.Build;

import javax.annotation.concurrent.ThreadSafe;

import memory.PoolParams;
import tracking.StatsTracker;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ThreadSafe
public class LollipopBitmapPool extends BitmapPool {

    public LollipopBitmapPool(PoolParams poolParams, StatsTracker poolStatsTracker) {
    }
}
