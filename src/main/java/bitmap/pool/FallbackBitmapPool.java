/*
 * Bitmap pool with no members of its own, chosen below API 11.
 */
package bitmap.pool;

public class FallbackBitmapPool extends BitmapPool {

}
