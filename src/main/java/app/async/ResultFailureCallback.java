/*
 * Wraps a result handler and callback so that, when used as an ActivityHost, a reported failure is
 * forwarded together with both of them to DeviceSyncManager.handleFailure.
 */
package app.async;

import app.callbacks.ResultCallback;
import app.results.ResultHandler;
import app.tasks.ActivityHost;

final class ResultFailureCallback implements ActivityHost {

    private final ResultHandler resultHandler;
    private final ResultCallback callback;

    private ResultFailureCallback(ResultHandler resultHandler, ResultCallback callback) {
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    /**
     * Returns a new wrapper on every call; nothing is cached.
     */
    public static ActivityHost of(ResultHandler resultHandler, ResultCallback callback) {
        return new ResultFailureCallback(resultHandler, callback);
    }

    @Override
    public void onFailure(Exception exception) {
        DeviceSyncManager.handleFailure(resultHandler, callback, exception);
    }
}
