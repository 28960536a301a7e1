/*
 * Builds raw packets by hand and checks how MimeroPacket, IncomingPacket and PayloadParser read
 * them: which command, vendor and status a reply reports, what payload is left, and which payload
 * type a command's bytes parse into. No buds or link are involved; the Robolectric runner with a
 * plain Application only supplies the Android environment.
 */
package com.mimero.iqbudsapp.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.packet.Packet;

import com.mimero.iqbudsapp.communication.payload.BudSide;
import com.mimero.iqbudsapp.communication.payload.ControlFunction;
import com.mimero.iqbudsapp.communication.payload.MultipleTapTouchItemsPayload;
import com.mimero.iqbudsapp.communication.payload.StatisticIndexedPayload;
import com.mimero.iqbudsapp.communication.payload.StatisticPayload;
import com.mimero.iqbudsapp.communication.payload.ToggleWithTimeoutPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketParsingTest {

    /**
     * Sets the 0x8000 bit on the command, which the parsed reply is expected to drop. The first
     * given byte becomes the status; for example, reply(0x0201, 0, 80) gives status 0 and payload
     * {80}. Each int is cast to byte so values up to 0xFF can be written unsigned.
     */
    private static MimeroPacket reply(int command, int... bytes) {
        byte[] payload = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            payload[i] = (byte) bytes[i];
        }
        return new MimeroPacket(new Packet(0x043A, command | 0x8000, payload));
    }

    @Test
    public void repliesKeepTheCommandWithoutTheAckBitAndLoseTheStatusByteButNotificationsKeepTheirByte() {
        MimeroPacket battery = reply(0x0201, 0, 80);
        assertEquals(0x0201, battery.getCommand());
        assertEquals(0x043A, battery.getVendor());
        assertEquals(0, battery.getStatusCode());
        assertArrayEquals(new byte[]{80}, battery.getPayload());

        // A non-zero status with no bytes after it leaves the payload null rather than empty.
        MimeroPacket refused = reply(0x0304, 5);
        assertEquals(5, refused.getStatusCode());
        assertNull(refused.getPayload());

        // A notification has no 0x8000 bit and is read through IncomingPacket, so its first byte
        // stays in the payload and the status reads 0.
        IncomingPacket nfmi = new IncomingPacket(new Packet(0x043A, 0x1002, new byte[]{1}));
        assertEquals(0x1002, nfmi.getCommand());
        assertEquals(0, nfmi.getStatusCode());
        assertArrayEquals(new byte[]{1}, nfmi.getPayload());
    }

    @Test
    public void tapTouchItemsTheGlobalSwitchAndStatisticsParseIntoTheirPayloads() {
        // item: right side, next track; double tap while idle
        MimeroPacket first = reply(0x0602, 0, 0x48, 0x21, 0x04, 0x15);
        // The four payload bytes give two items of two bytes each; only the first item's side and
        // function are checked.
        MultipleTapTouchItemsPayload items = (MultipleTapTouchItemsPayload) PayloadParser.parsePayload(first);
        assertEquals(2, items.getPayloads().size());
        assertEquals(BudSide.RIGHT, items.getPayloads().get(0).getSide());
        assertEquals(ControlFunction.NEXT_TRACK, items.getPayloads().get(0).getFunction());
        // Command 0x0603 parses into the same multi-item type, here from two payload bytes.
        assertTrue(PayloadParser.parsePayload(reply(0x0603, 0, 0x48, 0x21)) instanceof MultipleTapTouchItemsPayload);

        // A zero byte reads as disabled.
        assertFalse(((ToggleWithTimeoutPayload) PayloadParser.parsePayload(reply(0x0607, 0, 0))).enabled);

        // Both parses use command 0x0502. Five payload bytes give the indexed form with the id 3
        // first, and four bytes give the plain form. In both cases the value bytes 0,0,1,2 read
        // big-endian as 1*256+2 = 258.
        StatisticIndexedPayload indexed = (StatisticIndexedPayload) PayloadParser.parsePayload(reply(0x0502, 0, 3, 0, 0, 1, 2));
        assertEquals(3, indexed.getId());
        assertEquals(258, indexed.getIntValue());
        StatisticPayload plain = (StatisticPayload) PayloadParser.parsePayload(reply(0x0502, 0, 0, 0, 1, 2));
        assertEquals(258, plain.getIntValue());
    }
}
