// Stand-in for the app's REST backend: the image, audio, video and package files behind the "/media/..." URLs it hands out.
// Images are small solid-colour PNGs made in code; audio/video/package files are placeholders with the right type.
package com.welsario.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MediaFiles {

    private static final int SIZE = 16;
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private MediaFiles() {
    }

    /** Content type of a media name, null when the server has no such kind of file. */
    static String contentType(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                return "image/png";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "aac":
                return "audio/aac";
            case "mp4":
                return "video/mp4";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return null;
        }
    }

    /** File body of a media name, null when there is none. */
    static byte[] body(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                return IMAGES.computeIfAbsent(name, MediaFiles::png);
            case "mp3":
                // empty ID3v2.4 tag
                return new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0};
            case "amr":
                return "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
            case "aac":
                // one ADTS header
                return new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, 0x1F, (byte) 0xFC};
            case "mp4":
                // "ftyp" box only
                return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            case "apk":
                // empty zip archive (end of central directory record)
                return new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            default:
                return null;
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || name.indexOf('/') >= 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** SIZE x SIZE RGB PNG in one colour taken from the name's hash. */
    private static byte[] png(String name) {
        int rgb = name.hashCode() & 0xFFFFFF;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < SIZE; y++) {
                    z.write(0);
                    for (int x = 0; x < SIZE; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(SIZE);
            h.writeInt(SIZE);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
