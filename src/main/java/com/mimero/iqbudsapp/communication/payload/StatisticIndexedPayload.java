/*
 * Reads a five-byte statistic record, a one-byte id followed by a four-byte big-endian value, and
 * orders records by id through compareTo; generatePayload returns null.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class StatisticIndexedPayload extends IntegerPayload implements Comparable<StatisticIndexedPayload>{

    public static final int PAYLOAD_LENGTH = 5;
    private int id;             // 1 byte
    /**
     * Hides the parent's intValue, so getIntValue is overridden to return this field.
     */
    private int intValue;       // 4 bytes

    public StatisticIndexedPayload(byte[] _payload) {
        super(_payload);
        // Example: bytes 03 00 00 01 2C give id 3 and value 300. Any other length leaves both at
        // 0.
        if (_payload.length == PAYLOAD_LENGTH) {
            id = _payload[0];

            ByteBuffer wrapped = ByteBuffer.wrap(Arrays.copyOfRange(_payload, 1, _payload.length));
            wrapped.order(ByteOrder.BIG_ENDIAN);
            intValue = wrapped.getInt();
        }
    }

    @Override
    public byte[] generatePayload() {
        return null;
    }

    public int getId() { return id; }

    @Override
    public int getIntValue() { return intValue; }

    @Override
    public String toString() {
        return "StatisticIndexedPayload{" +
                "id=" + id +
                ", intValue=" + intValue +
                "}";
    }

    @Override
    public int compareTo(StatisticIndexedPayload statisticIndexedPayload) {
        return Integer.compare(id, statisticIndexedPayload.id);
    }
}
