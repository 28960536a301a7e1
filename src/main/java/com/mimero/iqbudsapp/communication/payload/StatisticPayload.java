/*
 * Reads a four-byte big-endian statistic value; any other length leaves it at 0, and
 * generatePayload returns null.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatisticPayload extends IntegerPayload {

    public static final int PAYLOAD_LENGTH = 4;
    /**
     * Hides the parent's intValue, so getIntValue is overridden to return this field.
     */
    private int intValue;       // 4 bytes

    public StatisticPayload(byte[] _payload) {
        super(_payload);
        if (_payload.length == PAYLOAD_LENGTH) {
            // Example: bytes 00 00 01 00 give 256.
            ByteBuffer wrapped = ByteBuffer.wrap(_payload);
            wrapped.order(ByteOrder.BIG_ENDIAN);
            intValue = wrapped.getInt();
        }
    }

    @Override
    public byte[] generatePayload() {
        return null;
    }

    @Override
    public int getIntValue() { return intValue; }

    @Override
    public String toString() {
        return "StatisticPayload{" +
                "intValue=" + intValue +
                "}";
    }
}
