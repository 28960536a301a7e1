/*
 * Stand-in for the packet class of the GAIA link library (the mangled h7.d_2), which no public
 * repository serves. A GAIA v1 frame over RFCOMM:
 *   FF 01 FLAGS LEN VENDOR(2, big-endian) COMMAND(2, big-endian) PAYLOAD(LEN) [CHECK]
 * CHECK is present when FLAGS bit 0 is set and is the XOR of every byte before it. A reply carries
 * the command of its request with the acknowledgement bit 0x8000 set.
 */
package app.packet;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Packet {
    public static final int SOF = 0xFF;
    public static final int PROTOCOL_VERSION = 0x01;
    public static final int FLAG_CHECK = 0x01;
    public static final int ACK_MASK = 0x8000;
    public static final int MAX_PAYLOAD = 254;
    private static final int HEADER_LENGTH = 8;

    private final int kind;
    private final int id;
    private final byte[] payload;

    public Packet(int kind, int id, byte[] payload) {
        this.kind = kind & 0xFFFF;
        this.id = id & 0xFFFF;
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** The vendor id. */
    public int getKind() {
        return kind;
    }

    /** The command id as sent, with the acknowledgement bit. */
    public int getId() {
        return id;
    }

    /** The command id without the acknowledgement bit. */
    public int getShortId() {
        return id & ~ACK_MASK;
    }

    public boolean isAcknowledgement() {
        return (id & ACK_MASK) != 0;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The payload byte at index as 0..255, or -1 when the payload is shorter. */
    public int payloadByteAt(int index) {
        return index < payload.length ? payload[index] & 0xFF : -1;
    }

    public byte[] toFrame(boolean withCheck) {
        if (payload.length > MAX_PAYLOAD) {
            throw new IllegalArgumentException("payload longer than " + MAX_PAYLOAD + ": " + payload.length);
        }
        byte[] frame = new byte[HEADER_LENGTH + payload.length + (withCheck ? 1 : 0)];
        frame[0] = (byte) SOF;
        frame[1] = PROTOCOL_VERSION;
        frame[2] = (byte) (withCheck ? FLAG_CHECK : 0);
        frame[3] = (byte) payload.length;
        frame[4] = (byte) (kind >> 8);
        frame[5] = (byte) kind;
        frame[6] = (byte) (id >> 8);
        frame[7] = (byte) id;
        System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
        if (withCheck) {
            frame[frame.length - 1] = check(frame, frame.length - 1);
        }
        return frame;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(toFrame(false));
        out.flush();
    }

    /**
     * Reads the next frame. Bytes before a start of frame (FF 01) are skipped, and so is a frame
     * whose check byte is wrong. Throws EOFException when the stream ends.
     */
    public static Packet readFrom(InputStream in) throws IOException {
        int b = readByte(in);
        while (true) {
            if (b != SOF) {
                b = readByte(in);
                continue;
            }
            b = readByte(in);
            if (b != PROTOCOL_VERSION) {
                continue;
            }
            byte[] header = new byte[HEADER_LENGTH];
            header[0] = (byte) SOF;
            header[1] = PROTOCOL_VERSION;
            readFully(in, header, 2, HEADER_LENGTH - 2);
            int flags = header[2] & 0xFF;
            byte[] payload = new byte[header[3] & 0xFF];
            readFully(in, payload, 0, payload.length);
            Packet packet = new Packet(((header[4] & 0xFF) << 8) | (header[5] & 0xFF),
                    ((header[6] & 0xFF) << 8) | (header[7] & 0xFF), payload);
            if ((flags & FLAG_CHECK) != 0
                    && (byte) (check(header, HEADER_LENGTH) ^ check(payload, payload.length)) != (byte) readByte(in)) {
                b = readByte(in);
                continue;
            }
            return packet;
        }
    }

    private static byte check(byte[] bytes, int length) {
        byte check = 0;
        for (int i = 0; i < length; i++) {
            check ^= bytes[i];
        }
        return check;
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("link closed");
        }
        return b;
    }

    private static void readFully(InputStream in, byte[] into, int offset, int length) throws IOException {
        while (length > 0) {
            int n = in.read(into, offset, length);
            if (n < 0) {
                throw new EOFException("link closed");
            }
            offset += n;
            length -= n;
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.format("Packet{vendor=%04X, command=%04X, payload=", kind, id));
        for (byte b : payload) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.append('}').toString();
    }
}
