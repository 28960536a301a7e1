/*
 * Decodes a text value from a received array, ignoring its first byte; generatePayload returns
 * null.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StringPayload extends BasePayload {
    private final static int PAYLOAD_MINIMAL_LENGTH = 2;

    private String mStringValue;

    public StringPayload(byte[] _payload) {
        super(_payload);
        // An empty or one-byte array leaves the string null; five bytes give a four-character
        // string built from bytes 1 to 4.
        if (_payload.length >= PAYLOAD_MINIMAL_LENGTH) {
            byte[] r = Arrays.copyOfRange(_payload, 1, _payload.length);
            mStringValue = new String(r, StandardCharsets.US_ASCII);
        }
    }

    @Override
    public byte[] generatePayload() {
        return null;
    }

    public String getStringValue() {
        return mStringValue;
    }

    @Override
    public String toString() {
        return "StringPayload{" +
                "mStringValue='" + mStringValue + '\'' +
                '}';
    }
}
