/*
 * Builds and reads command-port frames: createCommand makes a {cmd, code} JSON object, encode puts
 * the two magic bytes and a big-endian length before the payload, and decode checks that header
 * and cuts the payload back out. getSize sums file lengths, recursing into folders.
 */
package app.device.command.codec;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Builds the camera's JSON commands and frames them for the command port: two magic bytes,
 * the payload length as a big-endian short, then the JSON bytes.
 */
public class CommandCodec {
    public static final byte MAGIC_1 = (byte) 0xA5;
    public static final byte MAGIC_2 = (byte) 0x5A;
    public static final int HEADER_LENGTH = 4;

    public static JSONObject createCommand(String cmd, int code) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", cmd);
        json.put("code", code);
        return json;
    }

    public static byte[] encode(byte[] payload) {
        // The short cast keeps the low 16 bits of the length, and decode reads them back unsigned,
        // so lengths 0 to 65535 make the round trip.
        return ByteBuffer.allocate(HEADER_LENGTH + payload.length)
                .put(MAGIC_1).put(MAGIC_2).putShort((short) payload.length).put(payload).array();
    }

    /**
     * The payload of a framed packet, or null when the packet is not one.
     */
    public static byte[] decode(byte[] packet, int length) {
        if (length < HEADER_LENGTH || packet[0] != MAGIC_1 || packet[1] != MAGIC_2) return null;
        // Masking reads each byte unsigned: 0x01 0x00 gives 256, with no sign extension.
        int size = ((packet[2] & 0xff) << 8) | (packet[3] & 0xff);
        // Bytes past HEADER_LENGTH + size are ignored: a 9-byte packet that announces 3 returns
        // only those 3.
        if (HEADER_LENGTH + size > length) return null;
        return Arrays.copyOfRange(packet, HEADER_LENGTH, HEADER_LENGTH + size);
    }

    /**
     * The bytes of a file, or of all files below a folder.
     */
    public static long getSize(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder it cannot read, which then counts as 0.
        if (children != null) {
            for (File child : children) size += getSize(child);
        }
        return size;
    }
}
