/*
 * Stand-in for a pair of buds (a device is not rebuilt here). It speaks the vendor commands of the
 * GAIA link (vendor 0x043A, frames as in app.packet.Packet) on a plain InputStream/OutputStream pair,
 * e.g. the two ends of an RFCOMM socket: it answers every command from its own state, changes that
 * state on each set command, and sends the one-byte notifications (0x1001..0x1005) the app listens
 * for. A reply is the request's command with the acknowledgement bit, payload [status][data...].
 * All writes to the app go through one writer thread per session, so a piped stream sees one
 * long-lived writer.
 * A firmware image (DFU start, data blocks, commit) is checked by its size and CRC32; on commit the
 * buds restart on the version the image starts with (its leading ASCII digits and dots): the link
 * drops and the restart listener hears of it, so that the host can bring the buds back.
 */
package app.buds;

import app.packet.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

public class StandInBuds {
    public static final int VENDOR = 0x043A;

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NOT_SUPPORTED = 1;
    public static final int STATUS_INVALID_PARAMETER = 5;
    public static final int STATUS_INCORRECT_STATE = 6;

    public static final int NOTIFY_LOCATION = 0x1001;
    public static final int NOTIFY_NFMI_LINK = 0x1002;
    public static final int NOTIFY_SECONDARY_STATUS = 0x1003;
    public static final int NOTIFY_SECONDARY_VOLUME = 0x1004;
    public static final int NOTIFY_OTA_EVENT = 0x1005;

    private static final int OTA_EVENT_READY = 0;
    private static final int OTA_EVENT_CANCELLED = 4;
    private static final int DFU_OK = 0x00;
    private static final int DFU_CRC_GOOD = 0x01;
    private static final int DFU_CRC_BAD = 0x02;
    private static final int DFU_BAD_SEQUENCE = 0x03;
    private static final int DFU_TOO_MUCH_DATA = 0x13;
    private static final int DFU_COMMIT_COMPLETE = 0x10;
    private static final int TAP_BATCH = 7;
    private static final Packet END = new Packet(0, 0, null);

    private final String name;
    private int protocolVersion = 9;
    private String stmVersion = "1.3.3";
    private String nhxVersion = "2.1.0";
    private String csrVersion = "3.0.1";
    private String leftSerial = "L0001";
    private String rightSerial = "R0001";
    private int batteryLevel = 80;
    private final String[] locationNames = {"Home", "Street", "Restaurant", "Office"};
    private int currentLocation = 0;
    private final byte[][] liveBasic = new byte[locationNames.length][];
    private final byte[][] liveEq = new byte[locationNames.length][];
    private byte[] favourites = {0};
    private final byte[] leftProfile = defaultProfile();
    private final byte[] rightProfile = defaultProfile();
    private final int[] statistics = {0, 0, 0, 0};
    private final List<byte[]> tapTouchItems = defaultTapTouchItems();
    private int tapTouchCursor = 0;
    private boolean tapTouchEnabled = true;
    private int tapTouchTimeout = 0;
    private int toneMode = 0;
    private int toneSide = 0;
    private byte[] lastTone;
    private byte[] customProfile = new byte[16];
    private final byte[] micAverageSpl = {40, 42};
    private int profileMode = 0;
    private byte[] audiogram = new byte[12];
    private byte[] streamer;
    private int streamState = 0;
    private int streamVolume = 0;
    private long dfuSession = -1;
    private int dfuSize;
    private int dfuNextSequence;
    private byte[] dfuData;
    private int dfuReceived;
    private boolean dfuVerified;
    private boolean restarting;
    private Runnable restartListener;
    private boolean nfmiLinkUp = true;
    private int secondaryStatus = 0;
    private int secondaryVolume = 0;

    private Session session;

    public StandInBuds(String name) {
        this.name = name;
        for (int i = 0; i < locationNames.length; i++) {
            resetLocation(i);
        }
    }

    /** Sets the protocol version the buds report (older firmware answers with a lower one). */
    public synchronized void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** Sets the firmware version both sides report. */
    public synchronized void setFirmwareVersion(String version) {
        this.stmVersion = version;
    }

    /** Called on the link's thread once the buds have dropped the link to restart after a commit. */
    public synchronized void setRestartListener(Runnable restartListener) {
        this.restartListener = restartListener;
    }

    public String getName() {
        return name;
    }

    public synchronized int getBatteryLevel() {
        return batteryLevel;
    }

    public synchronized String getFirmwareVersion() {
        return stmVersion;
    }

    public synchronized String getLeftSerial() {
        return leftSerial;
    }

    public synchronized String getRightSerial() {
        return rightSerial;
    }

    public synchronized byte[] getAudiogram() {
        return audiogram.clone();
    }

    public synchronized byte[] getCustomProfile() {
        return customProfile.clone();
    }

    public synchronized int getProfileMode() {
        return profileMode;
    }

    public synchronized boolean isInRange() {
        return session != null;
    }

    /**
     * Starts a session on the link's two streams: fromApp carries the app's requests and toApp
     * the replies and notifications. Returns at once; the session runs on its own threads until
     * the app closes its end or goOutOfRange() is called.
     */
    public synchronized void serve(InputStream fromApp, OutputStream toApp) {
        if (session != null) {
            throw new IllegalStateException("already serving a link");
        }
        statistics[0]++;
        session = new Session(fromApp, toApp);
        session.start();
    }

    /** Ends the session: the app's end of the link reads end of stream. */
    public void goOutOfRange() {
        Session ending;
        synchronized (this) {
            ending = session;
            session = null;
        }
        if (ending != null) {
            ending.end();
        }
    }

    public synchronized int getCurrentLocation() {
        return currentLocation;
    }

    /** The current location's live basic settings: world volume, SINC level, focus, ANC (bit 7 of the first two: muted). */
    public synchronized byte[] getLiveBasic() {
        return liveBasic[currentLocation].clone();
    }

    /** The current location's 11 EQ levels. */
    public synchronized byte[] getLiveEq() {
        return liveEq[currentLocation].clone();
    }

    /** Whether Tap-Touch is on (the app turns it off and on with 0x0608). */
    public synchronized boolean isTapTouchEnabled() {
        return tapTouchEnabled;
    }

    /** The indexes of the favourite locations. */
    public synchronized byte[] getFavourites() {
        return favourites.clone();
    }

    /** The wearer changed the location on the buds. */
    public synchronized void changeLocation(int index) {
        currentLocation = index;
        notifyApp(NOTIFY_LOCATION, index);
    }

    /** The link between the two buds went down or came up. */
    public synchronized void setNfmiLink(boolean up) {
        nfmiLinkUp = up;
        notifyApp(NOTIFY_NFMI_LINK, up ? 1 : 0);
    }

    public synchronized void setSecondaryConnection(int status, int volume) {
        secondaryStatus = status;
        secondaryVolume = volume;
        notifyApp(NOTIFY_SECONDARY_STATUS, status);
        notifyApp(NOTIFY_SECONDARY_VOLUME, volume);
    }

    /** The left bud's personal profile: 11 band values, then the volume with the mute flag in its top bit. */
    public synchronized byte[] getLeftProfile() {
        return leftProfile.clone();
    }

    public synchronized byte[] getRightProfile() {
        return rightProfile.clone();
    }

    /** The function the buds hold for a side (0 left, 1 right), an action and a call state, or -1. */
    public synchronized int getTapTouchFunction(int side, int action, int context) {
        byte[] item = findTapTouchItem(side, action, context);
        return item == null ? -1 : item[0] & 0x3F;
    }

    private void notifyApp(int command, int value) {
        if (session != null) {
            session.send(new Packet(VENDOR, command, new byte[]{(byte) value}));
        }
    }

    /** Answers one request; the replies (and notifications) go into out, in order. */
    synchronized void handle(Packet request, List<Packet> out) {
        int command = request.getShortId();
        byte[] in = request.getPayload();
        if (request.getKind() != VENDOR) {
            out.add(reply(request, STATUS_NOT_SUPPORTED));
            return;
        }
        switch (command) {
            case 0x0100:
                out.add(reply(request, STATUS_SUCCESS, protocolVersion, name.equalsIgnoreCase("iqbuds") ? 0 : 1));
                break;
            case 0x0101:
            case 0x0102:
                out.add(reply(request, STATUS_SUCCESS, text(stmVersion)));
                break;
            case 0x0103:
            case 0x0104:
                out.add(reply(request, STATUS_SUCCESS, text(nhxVersion)));
                break;
            case 0x0105:
                out.add(reply(request, STATUS_SUCCESS, text(leftSerial)));
                break;
            case 0x0106:
                out.add(reply(request, STATUS_SUCCESS, text(rightSerial)));
                break;
            case 0x0107:
                out.add(reply(request, STATUS_SUCCESS, text(csrVersion)));
                break;
            case 0x0201:
                out.add(reply(request, STATUS_SUCCESS, batteryLevel));
                break;
            case 0x0301:
                out.add(reply(request, STATUS_SUCCESS, locationNames.length));
                break;
            case 0x0302:
                if (in.length == 1 && (in[0] & 0xFF) < locationNames.length) {
                    byte[] nameBytes = locationNames[in[0] & 0xFF].getBytes(StandardCharsets.US_ASCII);
                    out.add(reply(request, STATUS_SUCCESS, concat(new byte[]{in[0]}, nameBytes)));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0303:
                out.add(reply(request, STATUS_SUCCESS, currentLocation));
                break;
            case 0x0304:
                if (in.length == 1 && (in[0] & 0xFF) < locationNames.length) {
                    currentLocation = in[0] & 0xFF;
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0305:
                out.add(reply(request, STATUS_SUCCESS, liveBasic[currentLocation].clone()));
                break;
            case 0x0306:
                if (in.length >= 4) {
                    liveBasic[currentLocation] = Arrays.copyOf(in, 4);
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0307:
                out.add(reply(request, STATUS_SUCCESS, liveEq[currentLocation].clone()));
                break;
            case 0x0308:
                out.add(store(request, in, 11, liveEq, currentLocation));
                break;
            case 0x0309:
                out.add(reply(request, STATUS_SUCCESS, leftProfile.clone()));
                break;
            case 0x030A:
                out.add(copyInto(request, in, leftProfile));
                break;
            case 0x030B:
                out.add(reply(request, STATUS_SUCCESS, rightProfile.clone()));
                break;
            case 0x030C:
                out.add(copyInto(request, in, rightProfile));
                break;
            case 0x030D:
                out.add(reply(request, STATUS_SUCCESS, concat(new byte[]{(byte) favourites.length}, favourites)));
                break;
            case 0x030E:
                if (in.length >= 1 && (in[0] & 0xFF) == in.length - 1 && in.length - 1 <= locationNames.length) {
                    favourites = Arrays.copyOfRange(in, 1, in.length);
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x030F:
                if (in.length == 1 && (in[0] & 0xFF) == 0xFF) {
                    for (int i = 0; i < locationNames.length; i++) {
                        resetLocation(i);
                    }
                    out.add(reply(request, STATUS_SUCCESS));
                } else if (in.length == 1 && (in[0] & 0xFF) < locationNames.length) {
                    resetLocation(in[0] & 0xFF);
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0501:
                out.add(reply(request, STATUS_SUCCESS, statistics.length));
                break;
            case 0x0502:
                if (in.length == 1 && (in[0] & 0xFF) < statistics.length) {
                    int value = statistics[in[0] & 0xFF];
                    byte[] word = {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
                    out.add(reply(request, STATUS_SUCCESS, protocolVersion >= 6 ? concat(new byte[]{in[0]}, word) : word));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0601:
                out.add(reply(request, STATUS_SUCCESS, tapTouchItems.size()));
                break;
            case 0x0602:
                tapTouchCursor = 0;
                out.add(reply(request, STATUS_SUCCESS, nextTapTouchBatch()));
                break;
            case 0x0603:
                out.add(reply(request, STATUS_SUCCESS, nextTapTouchBatch()));
                break;
            case 0x0604: {
                byte[] item = in.length == 3 ? findTapTouchItem(in[0], in[1], in[2]) : null;
                out.add(item != null ? reply(request, STATUS_SUCCESS, item.clone()) : reply(request, STATUS_INVALID_PARAMETER));
                break;
            }
            case 0x0605:
                if (in.length > 0 && in.length % 2 == 0) {
                    for (int i = 0; i < in.length; i += 2) {
                        setTapTouchItem(in[i], in[i + 1]);
                    }
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0606:
                tapTouchItems.clear();
                tapTouchItems.addAll(defaultTapTouchItems());
                out.add(reply(request, STATUS_SUCCESS));
                break;
            case 0x0607:
                out.add(reply(request, STATUS_SUCCESS, tapTouchEnabled ? 1 : 0));
                break;
            case 0x0608:
                if (in.length == 3) {
                    tapTouchEnabled = in[0] == 1;
                    tapTouchTimeout = ((in[1] & 0xFF) << 8) | (in[2] & 0xFF);
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0701:
                if (in.length == 2) {
                    toneMode = in[0];
                    toneSide = in[1];
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0702:
                if (in.length == 9) {
                    lastTone = in.clone();
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0703:
                lastTone = null;
                out.add(reply(request, STATUS_SUCCESS));
                break;
            case 0x0704:
                out.add(reply(request, STATUS_SUCCESS, customProfile.clone()));
                break;
            case 0x0705:
                out.add(copyInto(request, in, customProfile));
                break;
            case 0x0706:
                out.add(reply(request, STATUS_SUCCESS, micAverageSpl.clone()));
                break;
            case 0x0708:
                out.add(reply(request, STATUS_SUCCESS, profileMode));
                break;
            case 0x0709:
                if (in.length == 1 && in[0] >= 0 && in[0] <= 2) {
                    profileMode = in[0];
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x070A:
                out.add(reply(request, STATUS_SUCCESS, audiogram.clone()));
                break;
            case 0x070B:
                out.add(copyInto(request, in, audiogram));
                break;
            case 0x0801:
                streamer = in.clone();
                streamState = 1;
                out.add(reply(request, STATUS_SUCCESS));
                break;
            case 0x0802:
                if (in.length == 1) {
                    streamState = in[0];
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0803:
                if (in.length == 1) {
                    streamVolume = in[0] & 0xFF;
                    out.add(reply(request, STATUS_SUCCESS));
                } else {
                    out.add(reply(request, STATUS_INVALID_PARAMETER));
                }
                break;
            case 0x0804:
                streamer = null;
                streamState = 0;
                out.add(reply(request, STATUS_SUCCESS));
                break;
            case 0x0901:
                dfuStart(request, in, out);
                break;
            case 0x0902:
                dfuData(request, in, out);
                break;
            case 0x0903:
                if (dfuVerified) {
                    out.add(reply(request, STATUS_SUCCESS, DFU_COMMIT_COMPLETE));
                    dfuSession = -1;
                    dfuVerified = false;
                    String version = imageVersion(dfuData);
                    if (!version.isEmpty()) {
                        stmVersion = version;
                    }
                    // the buds restart with the new firmware: the link drops
                    restarting = true;
                    out.add(END);
                } else {
                    out.add(reply(request, STATUS_INCORRECT_STATE));
                }
                break;
            case 0x0904:
                boolean running = dfuSession >= 0;
                dfuSession = -1;
                dfuVerified = false;
                out.add(reply(request, STATUS_SUCCESS, DFU_OK));
                if (running) {
                    out.add(new Packet(VENDOR, NOTIFY_OTA_EVENT, new byte[]{OTA_EVENT_CANCELLED}));
                }
                break;
            default:
                out.add(reply(request, STATUS_NOT_SUPPORTED));
                break;
        }
    }

    private void dfuStart(Packet request, byte[] in, List<Packet> out) {
        if (in.length != 9) {
            out.add(reply(request, STATUS_INVALID_PARAMETER));
            return;
        }
        dfuSession = readInt(in, 0) & 0xFFFFFFFFL;
        dfuSize = readInt(in, 4);
        dfuData = new byte[Math.max(dfuSize, 0)];
        dfuReceived = 0;
        dfuNextSequence = 1;
        dfuVerified = false;
        out.add(reply(request, STATUS_SUCCESS, DFU_OK, 0));
        out.add(new Packet(VENDOR, NOTIFY_OTA_EVENT, new byte[]{OTA_EVENT_READY}));
    }

    private void dfuData(Packet request, byte[] in, List<Packet> out) {
        if (dfuSession < 0 || in.length < 1) {
            out.add(reply(request, STATUS_INCORRECT_STATE));
            return;
        }
        int sequence = in[0] & 0xFF;
        if (sequence != dfuNextSequence) {
            out.add(reply(request, STATUS_SUCCESS, DFU_BAD_SEQUENCE, sequence));
            return;
        }
        int length = in.length - 1;
        if (dfuReceived + length > dfuSize) {
            out.add(reply(request, STATUS_SUCCESS, DFU_TOO_MUCH_DATA, sequence));
            return;
        }
        System.arraycopy(in, 1, dfuData, dfuReceived, length);
        dfuReceived += length;
        dfuNextSequence = sequence == 255 ? 1 : sequence + 1;
        if (dfuReceived < dfuSize) {
            out.add(reply(request, STATUS_SUCCESS, DFU_OK, sequence));
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(dfuData, 0, dfuSize);
        dfuVerified = crc.getValue() == dfuSession;
        out.add(reply(request, STATUS_SUCCESS, dfuVerified ? DFU_CRC_GOOD : DFU_CRC_BAD, sequence));
    }

    /** The version an image installs: the ASCII digits and dots it starts with. */
    private static String imageVersion(byte[] image) {
        int length = 0;
        while (length < image.length && (Character.isDigit(image[length]) || image[length] == '.')) {
            length++;
        }
        return new String(image, 0, length, StandardCharsets.US_ASCII);
    }

    private Packet store(Packet request, byte[] in, int length, byte[][] into, int index) {
        if (in.length != length) {
            return reply(request, STATUS_INVALID_PARAMETER);
        }
        into[index] = in.clone();
        return reply(request, STATUS_SUCCESS);
    }

    private Packet copyInto(Packet request, byte[] in, byte[] into) {
        if (in.length != into.length) {
            return reply(request, STATUS_INVALID_PARAMETER);
        }
        System.arraycopy(in, 0, into, 0, into.length);
        return reply(request, STATUS_SUCCESS);
    }

    private byte[] nextTapTouchBatch() {
        int end = Math.min(tapTouchCursor + TAP_BATCH, tapTouchItems.size());
        byte[] batch = new byte[(end - tapTouchCursor) * 2];
        for (int i = tapTouchCursor; i < end; i++) {
            System.arraycopy(tapTouchItems.get(i), 0, batch, (i - tapTouchCursor) * 2, 2);
        }
        tapTouchCursor = end;
        return batch;
    }

    private byte[] findTapTouchItem(int side, int action, int context) {
        for (byte[] item : tapTouchItems) {
            if (((item[0] >> 6) & 0x03) == side && ((item[1] >> 4) & 0x0F) == action && (item[1] & 0x0F) == context) {
                return item;
            }
        }
        return null;
    }

    private void setTapTouchItem(byte first, byte second) {
        byte[] existing = findTapTouchItem((first >> 6) & 0x03, (second >> 4) & 0x0F, second & 0x0F);
        if (existing != null) {
            existing[0] = first;
        } else {
            tapTouchItems.add(new byte[]{first, second});
        }
    }

    private void resetLocation(int index) {
        liveBasic[index] = new byte[]{0x6A, (byte) 0x80, 0, 2};
        liveEq[index] = new byte[11];
    }

    private static byte[] defaultProfile() {
        byte[] profile = new byte[12];
        profile[11] = 63;
        return profile;
    }

    /** Left and right: single tap, double tap and press-hold, while idle and while playing audio. */
    private static List<byte[]> defaultTapTouchItems() {
        int[][] functions = {{4, 9, 14}, {4, 8, 13}}; // play/pause, previous/next, volume down/up
        int[] contexts = {1, 5};
        List<byte[]> items = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            for (int action = 1; action <= 3; action++) {
                for (int context : contexts) {
                    items.add(new byte[]{(byte) (side << 6 | functions[side][action - 1]), (byte) (action << 4 | context)});
                }
            }
        }
        return items;
    }

    private static Packet reply(Packet request, int status, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return reply(request, status, bytes);
    }

    private static Packet reply(Packet request, int status, byte[] data) {
        return new Packet(VENDOR, request.getShortId() | Packet.ACK_MASK, concat(new byte[]{(byte) status}, data));
    }

    private static byte[] text(String value) {
        byte[] ascii = value.getBytes(StandardCharsets.US_ASCII);
        return concat(new byte[]{(byte) ascii.length}, ascii);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /** One link: a reader thread that answers requests and a writer thread that sends. */
    private final class Session {
        private final InputStream fromApp;
        private final OutputStream toApp;
        private final BlockingQueue<Packet> outgoing = new LinkedBlockingQueue<>();
        private final Thread reader;
        private final Thread writer;

        Session(InputStream fromApp, OutputStream toApp) {
            this.fromApp = fromApp;
            this.toApp = toApp;
            reader = new Thread(this::read, "StandInBuds-read");
            writer = new Thread(this::write, "StandInBuds-write");
            reader.setDaemon(true);
            writer.setDaemon(true);
        }

        void start() {
            writer.start();
            reader.start();
        }

        void send(Packet packet) {
            outgoing.add(packet);
        }

        void end() {
            outgoing.add(END);
            reader.interrupt();
        }

        private void read() {
            try {
                while (true) {
                    Packet request = Packet.readFrom(fromApp);
                    List<Packet> replies = new ArrayList<>();
                    handle(request, replies);
                    outgoing.addAll(replies);
                    if (replies.contains(END)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the app closed its end, or the buds went out of range
            }
            Runnable restart = null;
            synchronized (StandInBuds.this) {
                if (session == this) {
                    session = null;
                }
                if (restarting) {
                    restarting = false;
                    restart = restartListener;
                }
            }
            outgoing.add(END);
            if (restart != null) {
                restart.run();
            }
        }

        private void write() {
            try {
                while (true) {
                    Packet packet = outgoing.take();
                    if (packet == END) {
                        break;
                    }
                    packet.writeTo(toApp);
                }
            } catch (IOException | InterruptedException e) {
                // the app's end is gone
            }
            try {
                toApp.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
