/*
 * Packs one tap-touch mapping into two bytes. Byte 0 holds the side in its top two bits and the
 * function in its low six; byte 1 holds the touch action in its high nibble and the call state in
 * its low nibble. The side, type and context fields come from the parent class.
 */
package com.mimero.iqbudsapp.communication.payload;

public class TapTouchItemPayload extends SingleTapTouchItemPayload {

    public final static int PAYLOAD_LENGTH = 2;

    private ControlFunction function;

    public TapTouchItemPayload(byte[] payload) {
        super(payload);

        if (payload.length >= TapTouchItemPayload.PAYLOAD_LENGTH) {

            // Bytes are widened with sign extension, and the shift masks strip it, so 0x85 gives
            // side 2 and function 5.
            int firstByte = payload[0];
            int secondByte = payload[1];

            this.side = BudSide.build((firstByte >> 6) & 0x03);
            this.function = ControlFunction.build(firstByte & 0x3f);
            this.type = TouchAction.build((secondByte >> 4) & 0x0f);
            this.context = CallState.build(secondByte & 0x0f);
        }
    }


    private byte getFirstByte() {
        // Needs side, function, type and context all set. Side 2 with function 5 yields 0x80 |
        // 0x05 = 0x85.
        return (byte) ((side.getValue() << 6) & 0xC0 | function.getValue());
    }


    private byte getSecondByte() {
        return (byte) ((type.getValue() << 4) & 0xF0 | context.getValue());
    }



    @Override
    public byte[] generatePayload() {

        // Any buffer that is not exactly two bytes is replaced, so the result always has two
        // bytes.
        if (payload == null || payload.length != PAYLOAD_LENGTH) {
            payload = new byte[PAYLOAD_LENGTH];
        }

        payload[0] = getFirstByte();
        payload[1] = getSecondByte();

        return payload;
    }


    public ControlFunction getFunction() {
        return function;
    }

    public void setFunction(ControlFunction function) {
        this.function = function;
    }

    @Override
    public String toString() {
        return "TapTouchItemPayload{" +
                "side=" + side +
                ", type=" + type +
                ", context=" + context +
                ", function=" + function +
                '}';
    }
}
