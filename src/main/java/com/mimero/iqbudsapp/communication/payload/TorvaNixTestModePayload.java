/*
 * Carries two bytes, mode then side. They are either parsed from exactly two received bytes or
 * given to the int constructor, and generatePayload writes them back.
 */
package com.mimero.iqbudsapp.communication.payload;

public class TorvaNixTestModePayload extends BasePayload {

    private static final int PAYLOAD_LENGTH = 2;

    private static final int MODE_MAX = 2;
    private static final int MODE_MIN = 0;

    private static final int SIDE_MAX = 2;
    private static final int SIDE_MIN = 0;

    private int mode;
    private int side;

    public TorvaNixTestModePayload(byte[] _payload ) {
        super(_payload);
        if (_payload.length == PAYLOAD_LENGTH) {
            mode = _payload[0];
            side = _payload[1];
        }
    }

    /**
     * Values are stored as given with no range check, and only their low eight bits reach the
     * array.
     */
    public TorvaNixTestModePayload(int mode, int side) {
        this.mode = mode;
        this.side = side;

        payload = new byte[]{(byte)mode, (byte)side };

    }

    @Override
    public byte[] generatePayload() {
        // A stored array of another length, such as one parsed from three bytes, is replaced by a
        // fresh two-byte array rather than overwritten.
        if (payload != null && payload.length == PAYLOAD_LENGTH) {
            payload[0] = (byte)mode;
            payload[1] = (byte) side;
        } else {
            payload = new byte[]{(byte)mode, (byte)side };
        }
        return payload;
    }

    public int getMode() {
        return mode;
    }

    public int getSide() {
        return side;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSide(int side) {
        this.side = side;
    }

    @Override
    public String toString() {
        return "TorvaNixTestModePayload{" +
                "mode=" + mode +
                ", side=" + side +
                "}";
    }
}
