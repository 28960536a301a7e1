/*
 * A value key made of side, touch action and call state, usable in hash maps because equals and
 * hashCode use the same three fields.
 */
package com.mimero.iqbudsapp.communication.payload;

public class TapTouchKey {

    private BudSide side;
    private TouchAction type;
    private CallState context;

    public TapTouchKey(BudSide side, TouchAction type, CallState context) {
        this.side = side;
        this.type = type;
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a TapTouchKey.
        if (obj == null || TapTouchKey.class != obj.getClass()) {
            return false;
        }
        final TapTouchKey other = (TapTouchKey) obj;
        // The fields are compared by reference.
        return side == other.side && type == other.type && context == other.context;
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
    @Override
    public int hashCode() {

        // Calls hashCode on each field, so all three must be non-null for hashing, although equals
        // accepts nulls.
        int result = side.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + context.hashCode();
        return result;
    }
    @Override
    public String toString() {
        return "TapTouchKey{" +
                "side=" + side +
                ", type=" + type +
                ", context=" + context +
                '}';
    }
}
