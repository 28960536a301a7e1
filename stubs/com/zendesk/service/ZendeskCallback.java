/*
 * Stand-in for com.zendesk.service.ZendeskCallback (Zendesk SDK; served only from Zendesk's own
 * repository): the answer to a help-center request, given on the main thread.
 */
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
