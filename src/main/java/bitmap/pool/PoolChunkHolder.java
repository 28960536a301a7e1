/*
 * Holds one ChunkPool, given at construction, in a final field.
 */
package bitmap.pool;

import buffer.ChunkPool;

public class PoolChunkHolder {
    private final ChunkPool pool;

    public PoolChunkHolder(ChunkPool pool) {
        this.pool = pool;
    }
}
