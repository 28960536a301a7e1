/*
 * Its constructor calls d() on the given factory and wraps the factory's chunk pool in a holder;
 * it keeps no fields.
 */
package bitmap.pool;

import com.facebook.imagepipeline.memory.w_2;

import lifecycle.Initializable;

public class BitmapPoolInitializer implements Initializable {

    public BitmapPoolInitializer(w_2 poolFactory) {

        poolFactory.d();

        new PoolChunkHolder(poolFactory.h());

    }
}
