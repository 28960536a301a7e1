/*
 * Holds a sixteen-byte EQ block, all zeros by default, copied from a received buffer and written
 * back into that buffer.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.util.Arrays;

public class CustomProfilePayload extends BasePayload {

    private static final int PAYLOAD_LENGTH = 16;

    private byte[] eq_data = {
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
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


    public CustomProfilePayload(byte[] payload) {
        super(payload);

        // Input under 16 bytes leaves the block all zeros; longer input keeps only the first 16
        // bytes.
        if (payload.length >= PAYLOAD_LENGTH) {
            System.arraycopy(payload, 0, eq_data, 0, PAYLOAD_LENGTH);
        }
    }


    @Override
    public byte[] generatePayload() {

        // Written only when the inherited buffer is exactly 16 bytes. A 20-byte input therefore
        // comes back unchanged, and a null buffer gives null.
        if (payload != null && payload.length == PAYLOAD_LENGTH) {
            System.arraycopy(eq_data, 0, payload, 0, PAYLOAD_LENGTH);
        }
        return payload;
    }

    @Override
    public String toString() {
        return "CustomProfilePayload{" +
                "eq_data=" + Arrays.toString(eq_data) +
                '}';
    }
}
