/*
 * Maps a MimeroPacket's command id to the payload class that decodes its bytes after the status
 * byte, and builds a new payload object from packet.getPayload(). Commands known to carry no data,
 * a statistics reply of unexpected length and unknown commands all return null. Callers therefore
 * cannot tell these cases apart from the result alone, and only unknown commands are logged.
 */
package com.mimero.iqbudsapp.communication;

import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;
import com.mimero.iqbudsapp.communication.payload.BasePayload;
import com.mimero.iqbudsapp.communication.payload.BytesPayload;
import com.mimero.iqbudsapp.communication.payload.CustomProfilePayload;
import com.mimero.iqbudsapp.communication.payload.FavouritePayload;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.LiveBasicPayload;
import com.mimero.iqbudsapp.communication.payload.LiveEQPayload;
import com.mimero.iqbudsapp.communication.payload.LocationPayload;
import com.mimero.iqbudsapp.communication.payload.MultipleTapTouchItemsPayload;
import com.mimero.iqbudsapp.communication.payload.ProfilePayload;
import com.mimero.iqbudsapp.communication.payload.ResponsePayload;
import com.mimero.iqbudsapp.communication.payload.StatisticIndexedPayload;
import com.mimero.iqbudsapp.communication.payload.StatisticPayload;
import com.mimero.iqbudsapp.communication.payload.StringPayload;
import com.mimero.iqbudsapp.communication.payload.TapTouchItemPayload;
import com.mimero.iqbudsapp.communication.payload.ToggleWithTimeoutPayload;
import com.mimero.iqbudsapp.communication.payload.VersionPayload;

import logging.Logger;

class PayloadParser {
	// Prevent instantiation
	private PayloadParser() {
	}

	/**
	 * Will return a payload parsed from a generic MimeroPacket according to its command.
	 * @param packet The packet to be parsed
	 * @return A payload, or null if the command carries none
	 */
	static BasePayload parsePayload(MimeroPacket packet) {
		// Several ids share one decoder; for example, 0x101 to 0x107 and 0x302 all decode as
		// strings. Each constructor may receive null when the packet held only a status byte.
		switch (packet.getCommand()) {
			case 0x100:
				return new VersionPayload(packet.getPayload());
			case 0x101:
			case 0x102:
			case 0x103:
			case 0x104:
			case 0x105:
			case 0x106:
			case 0x107:
			case 0x302:
				return new StringPayload(packet.getPayload());
			case 0x201:
			case 0x301:
			case 0x501:
			case 0x601:
			case 0x708:
				return new IntegerPayload(packet.getPayload());
			case 0x502:
				// The payload length tells which statistic payload was sent
				if (packet.getPayload() != null && packet.getPayload().length == 5) {
					return new StatisticIndexedPayload(packet.getPayload());
				}
				if (packet.getPayload() != null && packet.getPayload().length == 4) {
					return new StatisticPayload(packet.getPayload());
				}
				// Any other length, or no payload at all, gives null; a 3-byte reply is one
				// example.
				return null;
			case 0x303:
				return new LocationPayload(packet.getPayload());
			case 0x304:
			case 0x306:
			case 0x308:
			case 0x30A:
			case 0x30C:
			case 0x30E:
			case 0x30F:
				// These ids are known but have nothing to decode, and returning here keeps them
				// out of the unknown-command log. The same reasoning holds for the other groups
				// that return null directly.
				return null;
			case 0x305:
				return new LiveBasicPayload(packet.getPayload());
			case 0x307:
				return new LiveEQPayload(packet.getPayload());
			case 0x309:
			case 0x30B:
				return new ProfilePayload(packet.getPayload());
			case 0x30D:
				return new FavouritePayload(packet.getPayload());

			case 0x602:
			case 0x603:
				return new MultipleTapTouchItemsPayload(packet.getPayload());
			case 0x604:
				return new TapTouchItemPayload(packet.getPayload());
			case 0x605:
			case 0x606:
			case 0x608:
				return null;
			case 0x607:
				return new ToggleWithTimeoutPayload(packet.getPayload());

			case 0x701:
			case 0x702:
			case 0x703:
			case 0x705:
				return null;
			case 0x704:
				return new CustomProfilePayload(packet.getPayload());
			case 0x706:
				return new BytesPayload(packet.getPayload());
			case 0x709:
			case 0x70B:
				return null;
			case 0x70A:
				return new AudiogramDataPayload(packet.getPayload());

			case 0x801:
			case 0x802:
			case 0x803:
			case 0x804:
				return null;

			case 0x901:
			case 0x902:
			case 0x903:
			case 0x904:
				return new ResponsePayload(packet.getPayload());

			// 0x1005 is the value of OtaCommand.OTA_EVENT, and this whole group decodes as
			// integers.
			case 0x1001:
			case 0x1002:
			case 0x1003:
			case 0x1004:
			case 0x1005:
				return new IntegerPayload(packet.getPayload());
			default:
				// The cast passes the hex string as a single varargs element. Command 0x1234, for
				// example, is logged as "1234" with no 0x prefix.
				Logger.info(
					"Couldn't parse to Mimero command properly. Unknown or not yet added command.: %s",
					(Object) Integer.toHexString(packet.getCommand()));
		}
		return null;
	}

}
