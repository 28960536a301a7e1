/*
 * Carries one small integer as a single byte, parsed from and written back into the inherited
 * buffer.
 */
package com.mimero.iqbudsapp.communication.payload;

public class IntegerPayload extends BasePayload {

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    static final int PAYLOAD_LENGTH = 1;

    int intValue;

    /**
     * Byte 0 is read only when the input length equals the expected length. The read is
     * sign-extended, so 0xFF gives -1.
     */
    public IntegerPayload(byte[] payload, int MIN_PAYLOAD_LENGTH) {
        super(payload);

        if (payload.length == MIN_PAYLOAD_LENGTH) {
            intValue = payload[0];
        }
    }

    public IntegerPayload(byte[] payload) {
        this(payload, PAYLOAD_LENGTH);
    }


    @Override
    public byte[] generatePayload() {

        // Writes only into a one-byte buffer, whatever length the constructor expected; any other
        // buffer comes back unchanged.
        if (payload != null && payload.length == PAYLOAD_LENGTH) {
            payload[0] = (byte) intValue;
        }
        return payload;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int value) {
        // Only negative values are rejected, because the upper bound is Integer.MAX_VALUE; 300 is
        // stored but encodes as 44.
        if (value >= MIN_VALUE && value <= MAX_VALUE) {
            this.intValue = value;
        }
    }

    @Override
    public String toString() {
        return "IntegerPayload{" +
                "intValue=" + intValue +
                '}';
    }
}
