/*
 * Folds object hash codes into one int using the multiply-by-31 scheme, with a null object counted
 * as hash 0. The object variants compute each hashCode and pass the results to the combine method
 * that takes the same number of values.
 */
package app.hash;

import javax.annotation.Nullable;

public class HashUtils {
  public static int hashPair(@Nullable Object o1, @Nullable Object o2) {
    int h1 = o1 == null ? 0 : o1.hashCode();
    int h2 = o2 == null ? 0 : o2.hashCode();
    return combine2(h1, h2);
  }

  public static int hashSix(@Nullable Object o1, @Nullable Object o2, @Nullable Object o3,
                            @Nullable Object o4, @Nullable Object o5, @Nullable Object o6) {
    int h1 = o1 == null ? 0 : o1.hashCode();
    int h2 = o2 == null ? 0 : o2.hashCode();
    int h3 = o3 == null ? 0 : o3.hashCode();
    int h4 = o4 == null ? 0 : o4.hashCode();
    int h5 = o5 == null ? 0 : o5.hashCode();
    int h6 = o6 == null ? 0 : o6.hashCode();
    return combine6(h1, h2, h3, h4, h5, h6);
  }

  /**
   * Starting from 31 + hash1 is the same as starting from 1 and multiplying by 31 once. Hashes 1
   * and 2 give 32, then 32 * 31 + 2 = 994. An int overflow wraps silently.
   */
  public static int combine2(int hash1, int hash2) {
    int result = 31 + hash1;
    result = 31 * result + hash2;
    return result;
  }

  /**
   * Same fold over six values, so earlier hashes carry higher powers of 31 and swapping two
   * arguments usually changes the result.
   */
  public static int combine6(int hash1, int hash2, int hash3, int hash4, int hash5, int hash6) {
    int result = 31 + hash1;
    result = 31 * result + hash2;
    result = 31 * result + hash3;
    result = 31 * result + hash4;
    result = 31 * result + hash5;
    result = 31 * result + hash6;
    return result;
  }
}
