/*
 * Single-method callback that BudsApiClient invokes on the main thread with each request's result.
 */
package app.mimero.cloud;

public interface ResultCallback<T> {
    void onResult(T t);
}
