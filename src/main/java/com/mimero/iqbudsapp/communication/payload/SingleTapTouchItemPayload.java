/*
 * Holds one touch binding of three bytes: the bud side, the touch action and the call state. Each
 * byte is turned into its type through build and back through getValue.
 */
package com.mimero.iqbudsapp.communication.payload;

public class SingleTapTouchItemPayload extends BasePayload {

    private final static int PAYLOAD_LENGTH = 3;

    BudSide side;
    TouchAction type;
    CallState context;


    SingleTapTouchItemPayload(byte[] _payload) {
        super(_payload);

        // Shorter arrays leave all three fields null; longer arrays are read from their first
        // three bytes only.
        if (_payload.length >= PAYLOAD_LENGTH) {
            side = BudSide.build(_payload[0]);
            type = TouchAction.build(_payload[1]);
            context = CallState.build(_payload[2]);
        }
    }

    @Override
    public byte[] generatePayload() {
        // Without a parsed array of at least three bytes this returns an empty array instead of
        // building one, so setters alone never produce output.
        if (payload == null || payload.length < PAYLOAD_LENGTH) {
            return new byte[0];
        }

        payload[0] = (byte) side.getValue();
        payload[1] = (byte) type.getValue();
        payload[2] = (byte) context.getValue();

        return payload;
    }

    public CallState getContext() {
        return context;
    }

    public BudSide getSide() {
        return side;
    }

    public TouchAction getType() {
        return type;
    }

    public void setContext(CallState context) {
        this.context = context;
    }

    public void setSide(BudSide side) {
        this.side = side;
    }

    public void setType(TouchAction type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SingleTapTouchItemPayload{" +
                "side=" + side +
                ", type=" + type +
                ", context=" + context +
                "}";
    }
}
