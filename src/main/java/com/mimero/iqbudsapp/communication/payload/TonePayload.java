/*
 * Holds a fixed nine-byte tone block, all zeros by default, filled from received bytes and
 * returned as a fresh copy.
 */
package com.mimero.iqbudsapp.communication.payload;

import app.util.ByteUtils;

public class TonePayload extends BasePayload {

    private static final int PAYLOAD_MINIMAL_LENGTH = 1;

    private static final int MIN_P_COUNT = 0;
    private static final int MAX_P_COUNT = 9;

    private  byte[] temp = {
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00
    };

    public TonePayload(byte[] payload) {
        super(payload);

        if (payload.length >= PAYLOAD_MINIMAL_LENGTH) {
            // Copies at most nine bytes. A 4-byte input fills the first four and leaves the rest
            // zero; a 12-byte input keeps the first nine.
            System.arraycopy(payload, 0, temp, 0, Math.min(payload.length, MAX_P_COUNT));
        }
    }


    @Override
    public byte[] generatePayload() {
        // Creates a new array on every call, so the inherited buffer is replaced and the result
        // always has nine bytes.
        payload = new byte[MAX_P_COUNT];
        System.arraycopy(temp, 0, payload, 0, MAX_P_COUNT);
        return payload;
    }

    @Override
    public String toString() {
        return "TonePayload{" +
                "temp=" + ByteUtils.toHexString(temp) +
                '}';
    }
}
