/*
 * Encodes and decodes twelve audiogram values, six for the left side followed by six for the
 * right, one signed byte each. The byte constructor parses the values, and generatePayload writes
 * the arrays back into the inherited buffer.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.util.Arrays;

public class AudiogramDataPayload extends BasePayload {

    private int[] leftValues;
    private int[] rightValues;

    private static final int PAYLOAD_LENGTH = 12;


    /**
     * Both arrays stay null; if no buffer exists yet, generatePayload then returns twelve zero
     * bytes.
     */
    public AudiogramDataPayload() {

    }


    @Override
    public byte[] generatePayload() {

        if (payload == null) {
            payload = new byte[PAYLOAD_LENGTH];
        }


        // Both sides need exactly six entries; otherwise nothing is written and the buffer keeps
        // its previous bytes.
        if (leftValues != null && leftValues.length == 6 && rightValues != null && rightValues.length == 6) {

            for (int i = 0; i < leftValues.length; i++) {
                // The cast keeps the low 8 bits, so 200 becomes byte 0xC8.
                payload[i] = (byte) leftValues[i];
                payload[i + 6] = (byte) rightValues[i];
            }
        }

        return payload;
    }


    public int[] getLeftValues() {
        return leftValues;
    }

    public int[] getRightValues() {
        return rightValues;
    }

    public void setLeftValues(int[] leftValues) {
        this.leftValues = leftValues;
    }

    public void setRightValues(int[] rightValues) {
        this.rightValues = rightValues;
    }

    @Override
    public String toString() {
        return "AudiogramDataPayload{" +
                "leftValues=" + Arrays.toString(leftValues) +
                ", rightValues=" + Arrays.toString(rightValues) +
                '}';
    }

    public AudiogramDataPayload(byte[] payload) {
        super(payload);

        // Shorter input leaves both arrays null; bytes past the twelfth are ignored.
        if (payload.length >= PAYLOAD_LENGTH) {
            this.leftValues = new int[6];
            this.rightValues = new int[6];

            for (int i = 0; i < 6; i++) {
                // Bytes are sign-extended, so 0xC8 reads back as -56, not 200.
                this.leftValues[i] = payload[i];
            }

            for (int i = 6; i < PAYLOAD_LENGTH; i++) {
                this.rightValues[i - 6] = payload[i];
            }
        }
    }
}
