/*
 * Chooses a bitmap pool by API level: LollipopBitmapPool for API 21 and later, HoneycombBitmapPool
 * over a chunk holder for API 11 to 20, and FallbackBitmapPool below that.
 */
package bitmap.pool;

import android.os.Build;

import com.facebook.imagepipeline.memory.w_2;

import tracking.StatsTracker;

public class BitmapPoolFactory {

    public static BitmapPool create(w_2 rootPoolFactory, com.facebook.imagepipeline.platform.d_2 platformDelegate, StatsTracker poolStatsTracker) {

        BitmapPool bitmapPool;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            bitmapPool = new LollipopBitmapPool(rootPoolFactory.b(), poolStatsTracker);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            bitmapPool = new HoneycombBitmapPool(new PoolChunkHolder(rootPoolFactory.h()), platformDelegate, poolStatsTracker);

        } else {

            bitmapPool = new FallbackBitmapPool();
        }

        return bitmapPool;
    }
}
