/*
 * Maps the live basic settings bytes to fields and back: byte 0 holds a volume in its low seven
 * bits and a mute flag in its top bit, byte 1 has the same split for the sinc level, byte 2 holds
 * the focus and an optional byte 3 the ANC state. The byte constructor fills the fields, and
 * setters change them within their ranges. generatePayload writes them into the array the object
 * was built from, so the received array is changed in place.
 */
package com.mimero.iqbudsapp.communication.payload;

public class LiveBasicPayload extends BasePayload {

    /**
     * Also serves as the seven-bit mask when parsing and as the upper bound in the volume and sinc
     * setters.
     */
    private static final int MAX_VALUE = 0b01111111;
    private static final int MIN_VALUE = 0b00000000;
    private static final int FOCUS_MAX_VALUE = 4;
    private static final int FOCUS_MIN_VALUE = 0;

    public static final int FOCUS_OFF = 0;
    public static final int FOCUS_NORTH = 1;

    private static final int ANC_OFF = 1;
    private static final int ANC_ON = 2;

    private static final int PAYLOAD_MINIMAL_LENGTH = 3;

    private int iqVolume;
    private int sincLevel;
    private int focus;
    private boolean muteIQvolume;
    private boolean muteSinc;

    /**
     * Starts as ANC_OFF, so an array too short to parse reports ANC disabled.
     */
    private int anc = ANC_OFF;

    public LiveBasicPayload(byte[] _payload) {
        super(_payload);

        // Shorter arrays leave every field at its default. Example: bytes 0x85, 0x10, 0x02 give
        // iqVolume 5 with mute on, sincLevel 16 with mute off, and focus 2.
        if (_payload.length >= PAYLOAD_MINIMAL_LENGTH) {
            iqVolume = _payload[0] & MAX_VALUE;
            muteIQvolume = (_payload[0] & LAST_BIT_ONE_REST_ZEROES_MASK) == LAST_BIT_ONE_REST_ZEROES_MASK;

            sincLevel = _payload[1] & MAX_VALUE;
            muteSinc = (_payload[1] & LAST_BIT_ONE_REST_ZEROES_MASK) == LAST_BIT_ONE_REST_ZEROES_MASK;

            // The whole unsigned byte is kept, so a parsed focus can be 0 to 255 while setFocus
            // only accepts 0 to 4.
            focus = _payload[2] & ALL_BITS_MASK;

            // ANC byte is optional; default to off when absent
            anc = ANC_OFF;
            if (_payload.length > PAYLOAD_MINIMAL_LENGTH) {
                anc = _payload[3] & ALL_BITS_MASK;
            }

        }
    }

    @Override
    public byte[] generatePayload() {
        if (payload == null) {
            payload = new byte[PAYLOAD_MINIMAL_LENGTH];
        }

        // An array of exactly three bytes is swapped for a zeroed fifteen-byte array so that index
        // 3 exists for the ANC byte; longer arrays are written in place.
        if (payload.length >= PAYLOAD_MINIMAL_LENGTH) {
            if (payload.length == PAYLOAD_MINIMAL_LENGTH) {
                payload = new byte[PAYLOAD_MINIMAL_LENGTH + 12];

                for (int i = 0; i < payload.length; i++) {
                    payload[i] = 0;
                }
            }
            // The setters keep volumes at 0 to 127, so OR-ing 0x80 only adds the mute flag: volume
            // 5 muted becomes 0x85.
            payload[0] = (byte) (iqVolume | (muteIQvolume ? LAST_BIT_ONE_REST_ZEROES_MASK : 0));
            payload[1] = (byte) (sincLevel | (muteSinc ? LAST_BIT_ONE_REST_ZEROES_MASK : 0));
            payload[2] = (byte) (focus);
            payload[3] = (byte) (anc);
        }

        return payload;
    }

    public boolean getAncEnabled() {
        // Only the value 2 counts as enabled, so a parsed 0, 1 or 3 reads as disabled.
        return anc == ANC_ON;
    }

    public int getFocus() {
        return focus;
    }

    public int getIqVolume() {
        return iqVolume;
    }

    public int getSincLevel() {
        return sincLevel;
    }

    public boolean isMuteIQvolume() {
        return muteIQvolume;
    }

    public boolean isMuteSinc() {
        return muteSinc;
    }

    public void setAncEnabled(boolean enabled) {
        this.anc = enabled ? ANC_ON : ANC_OFF;
    }

    public void setFocus(int focus) {
        if ((focus >= FOCUS_MIN_VALUE) && (focus <= FOCUS_MAX_VALUE)) {
            this.focus = focus;
        }
    }

    public void setIqVolume(int iqVolume) {
        if ((iqVolume >= MIN_VALUE) && (iqVolume <= MAX_VALUE)) {
            this.iqVolume = iqVolume;
        }
    }

    public void setMuteIQvolume(boolean muteIQvolume) {
        this.muteIQvolume = muteIQvolume;
    }

    public void setMuteSinc(boolean muteSinc) {
        this.muteSinc = muteSinc;
    }

    public void setSincLevel(int sincLevel) {
        if ((sincLevel >= MIN_VALUE) && (sincLevel <= MAX_VALUE)) {
            this.sincLevel = sincLevel;
        }
    }

    @Override
    public String toString() {
        return "LiveBasicPayload{" +
                "iqVolume=" + iqVolume +
                ", sincLevel=" + sincLevel +
                ", focus=" + focus +
                ", muteIQvolume=" + muteIQvolume +
                ", muteSinc=" + muteSinc +
                ", anc=" + anc +
                "}";
    }
}
