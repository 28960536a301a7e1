package com.mimero.iqbudsapp.communication.payload;

/**
 * Subclasses keep the raw byte array in payload. For a parsed instance, generatePayload rewrites
 * that same array in place.
 */
public abstract class BasePayload {

    final static int LAST_BIT_ZERO_REST_ONES_MASK = 0b01111111;
    final static int LAST_BIT_ONE_REST_ZEROES_MASK = 0b10000000;
    final static int ALL_BITS_MASK = 0b11111111;

    protected byte[] payload;

    /**
     * Used for parsing incoming data
     */
    BasePayload(byte[] _payload) {
        payload = _payload;
    }

    /**
     * Used for creating new payload
     */
    protected BasePayload() {}

    /**
     * Generates a byte array containing payload created from object values
     */
    public abstract byte[] generatePayload();
}
