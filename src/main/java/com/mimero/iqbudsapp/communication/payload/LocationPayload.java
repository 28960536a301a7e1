/*
 * Carries a single location byte. setIntValue accepts 0 to 31, setResetAllLocations stores 255,
 * and generatePayload writes the low eight bits into a one-byte array.
 */
package com.mimero.iqbudsapp.communication.payload;

public class LocationPayload extends IntegerPayload {

    private static final int MAX_VALUE = 31;
    private static final int MIN_VALUE = 0;

    public LocationPayload(byte[] _payload) {
        super(_payload);
    }

    @Override
    public byte[] generatePayload() {
        if (payload == null) payload = new byte[1];
        if (payload.length == 1) {
            payload[0] = (byte) intValue;
        }
        return payload;
    }

    @Override
    public void setIntValue(int _intValue) {
        if ((_intValue >= MIN_VALUE) && (_intValue <= MAX_VALUE)) {
            this.intValue = _intValue;
        }
    }

    /**
     * This bypasses the 0 to 31 check, and 255 is written out as byte 0xFF.
     */
    public void setResetAllLocations() {
        intValue = ALL_BITS_MASK;
    }

    @Override
    public String toString() {
        return "LocationPayload{" +
                "intValue=" + intValue +
                "}";
    }
}
