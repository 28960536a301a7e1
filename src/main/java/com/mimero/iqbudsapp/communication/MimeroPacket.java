/*
 * Wraps one message identified by vendor and command id. When built from a received Packet, the
 * first payload byte becomes the status code and the remaining bytes are kept as the raw payload.
 * A decoded BasePayload can be attached afterwards with setMimeroPayload.
 */
package com.mimero.iqbudsapp.communication;

import app.packet.Packet;
import com.mimero.iqbudsapp.communication.payload.BasePayload;

import java.util.Arrays;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
class MimeroPacket {
  private BasePayload mMimeroPayload;
  private int mVendor;
  private int mCommand;
  int mStatusCode;

  public byte[] getPayload() {
    return mPayload;
  }

  byte[] mPayload;

  MimeroPacket(Packet packet) {
    mCommand = packet.getShortId();
    mVendor = packet.getKind();
    mStatusCode = packet.payloadByteAt(0);
    // A payload of one byte or less leaves mPayload null. For example, the bytes {0x00, 0x12,
    // 0x34} give status 0 and the raw payload {0x12, 0x34}.
    if (packet.getPayload() != null && packet.getPayload().length > 1) {
      mPayload = Arrays.copyOfRange(packet.getPayload(), 1, packet.getPayload().length);
    }
  }

  int getCommand() {
    return mCommand;
  }

  BasePayload getMimeroPayload() {
    return mMimeroPayload;
  }

  int getStatusCode() {
    return mStatusCode;
  }

  int getVendor() {
    return mVendor;
  }

  void setMimeroPayload(BasePayload mimeroPayload) {
    mMimeroPayload = mimeroPayload;
  }

  // Builds a packet from vendor and command alone, so the status code stays 0 and the raw payload
  // stays null.
  MimeroPacket(int vendor, int command) {
    this.mVendor = vendor;
    this.mCommand = command;
  }
}
