/*
 * Carries a short raw byte sequence of at most seven bytes, copied out of the received buffer and
 * written back by generatePayload.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.util.Arrays;

public class BytesPayload extends BasePayload {

    private static final int MAX_PAYLOAD_LENGTH = 8;

    private byte[] values;

    public BytesPayload(byte[] payload) {
        super(payload);

        // Input of eight or more bytes leaves values null, so the getter returns null and
        // generatePayload returns the buffer untouched.
        if (payload.length < MAX_PAYLOAD_LENGTH) {
            values = new byte[payload.length];
            System.arraycopy(payload, 0, values, 0, payload.length);
        }
    }


    @Override
    public byte[] generatePayload() {

        byte[] temp = payload;

        if (temp != null) {
            if (temp.length < MAX_PAYLOAD_LENGTH && values != null) {
                System.arraycopy(values, 0, temp, 0, payload.length);
            }
        }
        // A null buffer becomes an empty array instead of null.
        return temp != null ? temp : new byte[0];
    }

    public byte[] getByteValue() {
        return values;
    }

    /**
     * Copies into the existing values array, so values must already exist and bytes can be no
     * longer than it.
     */
    public void setBytesValue(byte[] bytes) {
        System.arraycopy(bytes, 0, this.values, 0, bytes.length);
    }

    @Override
    public String toString() {
        return "BytesPayload{" +
                "values=" + Arrays.toString(values) +
                '}';
    }
}
