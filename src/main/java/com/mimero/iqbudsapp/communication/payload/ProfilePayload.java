/*
 * Extends the eleven equalizer bands with a twelfth byte that holds a profile volume in its low
 * seven bits and a mute flag in its top bit. Its own PAYLOAD_LENGTH of 12 hides the parent's 11,
 * so the parent constructor skips a twelve-byte array and this constructor parses it instead.
 */
package com.mimero.iqbudsapp.communication.payload;

public class ProfilePayload extends LiveEQPayload {

    private final static int PAYLOAD_LENGTH = 12;

    private int profileVolume;
    private boolean muteVolume;

    public ProfilePayload(byte[] _payload) {
        super(_payload);

        // Longer arrays are parsed too, but generatePayload only writes into an array of exactly
        // twelve bytes. An eleven-byte array is parsed by the parent alone, which leaves volume 0
        // and mute off.
        if (_payload.length >= PAYLOAD_LENGTH) {
            freq_125_Hz = _payload[0];
            freq_250_Hz = _payload[1];
            freq_500_Hz = _payload[2];
            freq_750_Hz = _payload[3];
            freq_1_KHz = _payload[4];
            freq_1_5_KHz = _payload[5];
            freq_2_KHz = _payload[6];
            freq_3_KHz = _payload[7];
            freq_4_KHz = _payload[8];
            freq_6_KHz = _payload[9];
            freq_8_KHz = _payload[10];
            // Example: byte 0x8A gives profileVolume 10 and muteVolume true.
            profileVolume = _payload[11] & LAST_BIT_ZERO_REST_ONES_MASK;
            muteVolume = (_payload[11] & LAST_BIT_ONE_REST_ZEROES_MASK) == LAST_BIT_ONE_REST_ZEROES_MASK;
        }
    }

    @Override
    public byte[] generatePayload() {
        if (payload == null) {
            payload = new byte[PAYLOAD_LENGTH];
        }

        if (payload.length == PAYLOAD_LENGTH) {
            payload[0] = (byte) freq_125_Hz;
            payload[1] = (byte) freq_250_Hz;
            payload[2] = (byte) freq_500_Hz;
            payload[3] = (byte) freq_750_Hz;
            payload[4] = (byte) freq_1_KHz;
            payload[5] = (byte) freq_1_5_KHz;
            payload[6] = (byte) freq_2_KHz;
            payload[7] = (byte) freq_3_KHz;
            payload[8] = (byte) freq_4_KHz;
            payload[9] = (byte) freq_6_KHz;
            payload[10] = (byte) freq_8_KHz;
            // This reverses the split: volume 10 muted becomes 10 | 0x80 = 0x8A.
            payload[11] = (byte) (profileVolume | (muteVolume ? LAST_BIT_ONE_REST_ZEROES_MASK : 0));
        }

        return payload;
    }

    public int getProfileVolume() {
        return profileVolume;
    }

    public boolean isMuteVolume() {
        return muteVolume;
    }

    public void setMuteVolume(boolean muteVolume) {
        this.muteVolume = muteVolume;
    }

    public void setProfileVolume(int profileVolume) {
        // Unlike the parent's band setters, this applies no range check.
        this.profileVolume = profileVolume;
    }

    @Override
    public String toString() {
        return "ProfilePayload{" +
                "freq_125_Hz=" + freq_125_Hz +
                ", freq_250_Hz=" + freq_250_Hz +
                ", freq_500_Hz=" + freq_500_Hz +
                ", freq_750_Hz=" + freq_750_Hz +
                ", freq_1_KHz=" + freq_1_KHz +
                ", freq_1_5_KHz=" + freq_1_5_KHz +
                ", freq_2_KHz=" + freq_2_KHz +
                ", freq_3_KHz=" + freq_3_KHz +
                ", freq_4_KHz=" + freq_4_KHz +
                ", freq_6_KHz=" + freq_6_KHz +
                ", freq_8_KHz=" + freq_8_KHz +
                ",profileVolume=" + profileVolume +
                ", muteVolume=" + muteVolume +
                "}";
    }
}
