/*
 * Stand-in for com.zendesk.service.ErrorResponse (Zendesk SDK; served only from Zendesk's own
 * repository): why a help-center request failed.
 */
package com.zendesk.service;

public interface ErrorResponse {

    String getReason();
}
