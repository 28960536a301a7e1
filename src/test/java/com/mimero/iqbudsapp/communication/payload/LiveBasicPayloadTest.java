/*
 * Checks how LiveBasicPayload reads the buds' live basic bytes and writes them back. In the first
 * two bytes, a level shares its byte with a mute flag in the top bit, and a three-byte read is
 * padded to fifteen bytes on write.
 */
package com.mimero.iqbudsapp.communication.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveBasicPayloadTest {

    @Test
    public void parsesLevelsMuteBitsFocusAndAnc() {
        // 0x85 splits into level 5 with the top (mute) bit set. 0x40 has the top bit clear, so
        // SINC reads 0x40 and unmuted. The fourth byte, 2, reads as ANC on.
        LiveBasicPayload payload = new LiveBasicPayload(new byte[]{(byte) 0x85, 0x40, 3, 2});
        assertEquals(5, payload.getIqVolume());
        assertTrue(payload.isMuteIQvolume());
        assertEquals(0x40, payload.getSincLevel());
        assertFalse(payload.isMuteSinc());
        assertEquals(3, payload.getFocus());
        assertTrue(payload.getAncEnabled());
    }

    @Test
    public void threeByteReadIsPaddedToFifteenOnWrite() {
        LiveBasicPayload payload = new LiveBasicPayload(new byte[]{0x6A, (byte) 0x80, 0});
        assertFalse(payload.getAncEnabled());
        payload.setIqVolume(200); // out of range: kept
        payload.setMuteSinc(false);
        payload.setAncEnabled(true);
        // In the expected bytes, byte 0 stays 0x6A, byte 1 has its mute bit cleared to 0, and ANC
        // on is written as 2 in byte 3. All other bytes are zero.
        byte[] expected = new byte[15];
        expected[0] = 0x6A;
        expected[3] = 2;
        assertArrayEquals(expected, payload.generatePayload());
    }
}
