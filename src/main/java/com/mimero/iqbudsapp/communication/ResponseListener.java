/*
 * Receives the response packet on success, or the original request with its error on failure.
 */
package com.mimero.iqbudsapp.communication;

interface ResponseListener {
	void onSuccess(MimeroPacket response);
	void onError(MimeroPacket request, MimeroError error);
}
