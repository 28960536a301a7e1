/*
 * Passes a raw address byte array straight through: generatePayload returns the stored array
 * itself, or null if none is set.
 */
package com.mimero.iqbudsapp.communication.payload;

public final class MacAddressPayload extends BasePayload {

    private byte[] macAddress;

    @Override
    public byte[] generatePayload() {
        return macAddress;
    }

    public final byte[] getMacAddress() {
        return macAddress;
    }

    public final void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
    }
}
