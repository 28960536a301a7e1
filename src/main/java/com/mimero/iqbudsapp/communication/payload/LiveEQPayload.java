/*
 * Holds eleven equalizer band values, one signed byte each from index 0 to index 10. The values
 * are parsed from a received array or set field by field, then written back by generatePayload.
 * The fields are package-visible so ProfilePayload can fill them from its own longer layout.
 * Setters accept -128 to 127, the range a signed byte holds, so writing back never loses bits.
 */
package com.mimero.iqbudsapp.communication.payload;

public class LiveEQPayload extends BasePayload {

    /**
     * These bounds apply to every band setter; they match Java's byte range, so the cast in
     * generatePayload round-trips each stored value.
     */
    private static final int MAX_VALUE = 127;
    private static final int MIN_VALUE = -128;
    private final static int PAYLOAD_LENGTH = 11;

    int freq_125_Hz;
    int freq_250_Hz;
    int freq_500_Hz;
    int freq_750_Hz;
    int freq_1_KHz;
    int freq_1_5_KHz;
    int freq_2_KHz;
    int freq_3_KHz;
    int freq_4_KHz;
    int freq_6_KHz;
    int freq_8_KHz;

    public LiveEQPayload(byte[] _payload) {
        super(_payload);

        // Only an array of exactly eleven bytes is parsed; any other length leaves all bands at 0.
        // Java sign-extends each byte, so 0xF6 becomes -10.
        if (_payload.length == PAYLOAD_LENGTH) {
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
        }
    }

    /**
     * Builds the outgoing bytes from the current band fields, so changes made through the setters
     * show up only after this is called.
     */
    @Override
    public byte[] generatePayload() {
        if (payload == null) {
            payload = new byte[PAYLOAD_LENGTH];
        }

        // A stored array of any other length is returned untouched. When the length matches, the
        // bytes are overwritten in the same array passed to the constructor.
        if (payload.length == PAYLOAD_LENGTH) {
            // The cast keeps the low eight bits: -10 is written back as 0xF6, the byte it was
            // parsed from.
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
        }

        return payload;
    }

    public int getFreq_125_Hz() {
        return freq_125_Hz;
    }

    public int getFreq_1_5_KHz() {
        return freq_1_5_KHz;
    }

    public int getFreq_1_KHz() {
        return freq_1_KHz;
    }

    public int getFreq_250_Hz() {
        return freq_250_Hz;
    }

    public int getFreq_2_KHz() {
        return freq_2_KHz;
    }

    public int getFreq_3_KHz() {
        return freq_3_KHz;
    }

    public int getFreq_4_KHz() {
        return freq_4_KHz;
    }

    public int getFreq_500_Hz() {
        return freq_500_Hz;
    }

    public int getFreq_6_KHz() {
        return freq_6_KHz;
    }

    public int getFreq_750_Hz() {
        return freq_750_Hz;
    }

    public int getFreq_8_KHz() {
        return freq_8_KHz;
    }

    public void setFreq_125_Hz(int freq_125_Hz) {
        // Values outside -128 to 127 are dropped without error and the band keeps its previous
        // value; the same check guards every band setter below.
        if ((freq_125_Hz >= MIN_VALUE) && (freq_125_Hz <= MAX_VALUE)) {
            this.freq_125_Hz = freq_125_Hz;
        }
    }

    public void setFreq_1_5_KHz(int freq_1_5_KHz) {
        if ((freq_1_5_KHz >= MIN_VALUE) && (freq_1_5_KHz <= MAX_VALUE)) {
            this.freq_1_5_KHz = freq_1_5_KHz;
        }
    }

    public void setFreq_1_KHz(int freq_1_KHz) {
        if ((freq_1_KHz >= MIN_VALUE) && (freq_1_KHz <= MAX_VALUE)) {
            this.freq_1_KHz = freq_1_KHz;
        }
    }

    public void setFreq_250_Hz(int freq_250_Hz) {
        if ((freq_250_Hz >= MIN_VALUE) && (freq_250_Hz <= MAX_VALUE)) {
            this.freq_250_Hz = freq_250_Hz;
        }
    }

    public void setFreq_2_KHz(int freq_2_KHz) {
        if ((freq_2_KHz >= MIN_VALUE) && (freq_2_KHz <= MAX_VALUE)) {
            this.freq_2_KHz = freq_2_KHz;
        }
    }

    public void setFreq_3_KHz(int freq_3_KHz) {
        if ((freq_3_KHz >= MIN_VALUE) && (freq_3_KHz <= MAX_VALUE)) {
            this.freq_3_KHz = freq_3_KHz;
        }
    }

    public void setFreq_4_KHz(int freq_4_KHz) {
        if ((freq_4_KHz >= MIN_VALUE) && (freq_4_KHz <= MAX_VALUE)) {
            this.freq_4_KHz = freq_4_KHz;
        }
    }

    public void setFreq_500_Hz(int freq_500_Hz) {
        if ((freq_500_Hz >= MIN_VALUE) && (freq_500_Hz <= MAX_VALUE)) {
            this.freq_500_Hz = freq_500_Hz;
        }
    }

    public void setFreq_6_KHz(int freq_6_KHz) {
        if ((freq_6_KHz >= MIN_VALUE) && (freq_6_KHz <= MAX_VALUE)) {
            this.freq_6_KHz = freq_6_KHz;
        }
    }

    public void setFreq_750_Hz(int freq_750_Hz) {
        if ((freq_750_Hz >= MIN_VALUE) && (freq_750_Hz <= MAX_VALUE)) {
            this.freq_750_Hz = freq_750_Hz;
        }
    }

    public void setFreq_8_KHz(int freq_8_KHz) {
        if ((freq_8_KHz >= MIN_VALUE) && (freq_8_KHz <= MAX_VALUE)) {
            this.freq_8_KHz = freq_8_KHz;
        }
    }

    @Override
    public String toString() {
        return "LiveEQPayload{" +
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
                "}";
    }
}
