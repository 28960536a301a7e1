/*
 * Reports a finished request together with its response or its error.
 */
package com.mimero.iqbudsapp.communication;

public interface FinishCallback<T, R> {
  void onFinish(T request, R response, MimeroError error);
}
