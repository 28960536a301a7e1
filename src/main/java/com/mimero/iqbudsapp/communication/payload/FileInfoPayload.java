/*
 * Serializes a session id and a file size into a new array on each generatePayload call, without
 * touching the inherited buffer.
 */
package com.mimero.iqbudsapp.communication.payload;

import static kotlin.collections.ArraysKt.plus;

/**
 * Encodes the session id and the file size, both big-endian, followed by a trailing 0x01.
 */
public final class FileInfoPayload extends BasePayload {

    private final long sessionId;
    private final int fileSize;

    public FileInfoPayload(long sessionId, int fileSize) {
        this.sessionId = sessionId;
        this.fileSize = fileSize;
    }

    @Override
    public byte[] generatePayload() {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) ((sessionId >> 24) & 0xFF);
        // Each Kotlin plus call returns a new array one element longer. For sessionId 0x01020304
        // and fileSize 256 the result is 01 02 03 04 00 00 01 00 01; session id bits above 32 are
        // dropped.
        return plus(plus(plus(plus(plus(plus(plus(plus(bytes,
                (byte) ((sessionId >> 16) & 0xFF)),
                (byte) ((sessionId >> 8) & 0xFF)),
                (byte) (sessionId & 0xFF)),
                (byte) ((fileSize >> 24) & 0xFF)),
                (byte) ((fileSize >> 16) & 0xFF)),
                (byte) ((fileSize >> 8) & 0xFF)),
                (byte) (fileSize & 0xFF)),
                (byte) 0x01);
    }
}
