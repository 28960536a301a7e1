/*
 * Pairs a request packet with the ResponseListener that should hear its success or error, and
 * keeps both unchanged for later lookup.
 */
package com.mimero.iqbudsapp.communication;

@SuppressWarnings("WeakerAccess")
public class PendingRequest {
  private MimeroPacket mMimeroPacket;
  private ResponseListener mMimeroResponseListener;

  public PendingRequest(MimeroPacket packet, ResponseListener listener) {
    this.mMimeroPacket = packet;
    this.mMimeroResponseListener = listener;
  }

  public MimeroPacket getMimeroPacket() {
    return mMimeroPacket;
  }

  public ResponseListener getMimeroResponseListener() {
    return mMimeroResponseListener;
  }
}
