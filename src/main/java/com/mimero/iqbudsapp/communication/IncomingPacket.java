package com.mimero.iqbudsapp.communication;

import app.packet.Packet;

import java.util.Arrays;

public class IncomingPacket extends MimeroPacket {
    /**
     * Used for one-byte unsolicited packets that have no pending request.
     */
    IncomingPacket(Packet gaiaPacket){
        super(gaiaPacket);

        // Notifications are treated as successful and keep their whole payload
        mStatusCode = 0;
        // Keeps the whole packet body as payload, with no status byte taken off.
        mPayload = Arrays.copyOfRange(gaiaPacket.getPayload(), 0, gaiaPacket.getPayload().length);
    }
}
