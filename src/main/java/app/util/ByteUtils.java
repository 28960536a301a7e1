/*
 * Static helpers for raw byte data: assembling one to four bytes into an int in either byte order,
 * formatting bytes as hex text, and extracting a bit field from one byte.
 */
package app.util;

public final class ByteUtils {

    /**
     * With bytes {0x12, 0x34}, offset 0 and length 2, big-endian gives 0x1234 and little-endian
     * gives 0x3412; with length 4 a high byte of 0x80 or more yields a negative int.
     */
    public static int bytesToInt(byte[] bytes, int offset, int length, boolean bigEndian) {
        int result = 0;

        if (length < 0 | length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }

        // Shift for the most significant byte; length 0 makes it -8, but both loops then run zero
        // times and 0 is returned.
        int i_shift = (length - 1) * 8;
        if (!bigEndian) {
            int j_shift = i_shift;
            for (int i = length + offset - 1; i >= offset; i--, j_shift -= 8) {
                int mask = (bytes[i] & 0xFF) << j_shift;
                result |= mask;
            }
        } else {
            int j_shift = i_shift;
            for (int i = offset; i < offset + length; i++, j_shift -= 8) {
                int mask = (bytes[i] & 0xFF) << j_shift;
                result |= mask;
            }
        }

        return result;
    }

    /**
     * Each byte becomes "0x" plus two lowercase hex digits and a trailing space, so {1, -1} gives
     * "0x01 0xff "; an empty array gives an empty string.
     */
    public static String toHexString(byte[] payload) {
        if (payload == null) {
            return "null";
        }

        String s = "";

        for (byte b : payload) {
            s += String.format("0x%02x ", b);
        }

        return s;
    }

    /**
     * The byte is sign-extended before shifting, so the mask decides which bits survive:
     * extractBits((byte) 0xB4, 4, 0x0F) gives 0x0B.
     */
    public static int extractBits(byte data, int shift, int bitMask) {
        return ((data >> shift) & bitMask);
    }
}
