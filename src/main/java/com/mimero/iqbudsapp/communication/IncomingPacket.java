package com.mimero.iqbudsapp.communication;

import java.util.Arrays;

public class IncomingPacket extends DevicePacket {
    /**
     * Used for one-byte unsolicited packets that have no pending request.
     */
    IncomingPacket(h7.d_2 gaiaPacket){
        super(gaiaPacket);

        // Notifications are treated as successful and keep their whole payload
        mStatusCode = 0;
        // Keeps the whole packet body as payload, with no status byte taken off.
        mPayload = Arrays.copyOfRange(gaiaPacket.g(), 0, gaiaPacket.g().length);
    }
}
