/*
 * Encodes a volume as one byte, reusing the inherited buffer or creating a one-byte buffer.
 */
package com.mimero.iqbudsapp.communication.payload;

public final class VolumePayload extends BasePayload {

    private Integer volume;

    @Override
    public byte[] generatePayload() {

        if (payload == null) {
            payload = new byte[1];
        }

        // An unset volume leaves the buffer's existing byte; otherwise only the low 8 bits are
        // kept.
        if (volume != null) {
            payload[0] = (byte) (int) volume;
        }

        return payload;
    }

    public final Integer getVolume() {
        return volume;
    }

    public final void setVolume(Integer volume) {
        this.volume = volume;
    }
}
