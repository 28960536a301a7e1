/*
 * Stateless singleton whose release recycles the given bitmap; getInstance creates the instance on
 * its first call.
 */
package bitmap.pool;

import android.graphics.Bitmap;

import resource.Releaser;

public class BitmapRecycler implements Releaser<Bitmap> {
    private static BitmapRecycler instance = null;

    private BitmapRecycler() {
        // no internal state
    }

    public static BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler();
        }
        return instance;
    }


    @Override
    public void release(Bitmap value) {
        value.recycle();
    }
}
