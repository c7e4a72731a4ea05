/*
 * Solid-colour pictures for the backend stand-in (see StubServer): every image URL in its
 * answers points here, and the colour follows from the file name.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private static final int WIDTH = 64;
    private static final int HEIGHT = 40;

    private Images() {
    }

    static String contentType(String path) {
        return path.endsWith(".gif") ? "image/gif" : "image/png";
    }

    static byte[] forPath(String path) {
        int hash = path.hashCode();
        int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);
        return path.endsWith(".gif") ? gif(r, g, b) : png(r, g, b);
    }

    static byte[] png(int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < HEIGHT; y++) {
                raw.write(0);
                for (int x = 0; x < WIDTH; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, WIDTH, 0, 0, 0, HEIGHT, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        writeInt(png, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.write(name);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /**
     * A one-colour GIF. The LZW stream sends a clear code before every two pixels, so every code
     * stays three bits wide.
     */
    static byte[] gif(int r, int g, int b) {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write('G'); gif.write('I'); gif.write('F'); gif.write('8'); gif.write('9'); gif.write('a');
        short16(gif, WIDTH);
        short16(gif, HEIGHT);
        gif.write(0x80); // global colour table of two entries
        gif.write(0);
        gif.write(0);
        gif.write(r); gif.write(g); gif.write(b);
        gif.write(0); gif.write(0); gif.write(0);
        gif.write(0x2c);
        short16(gif, 0);
        short16(gif, 0);
        short16(gif, WIDTH);
        short16(gif, HEIGHT);
        gif.write(0);
        gif.write(2); // LZW minimum code size
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        int bits = 0, fill = 0;
        int pixels = WIDTH * HEIGHT;
        for (int i = 0; i <= pixels; i += 2) {
            int[] group = i == pixels ? new int[]{5} : new int[]{4, 0, 0};
            for (int code : group) {
                bits |= code << fill;
                fill += 3;
                while (fill >= 8) {
                    codes.write(bits & 0xff);
                    bits >>>= 8;
                    fill -= 8;
                }
            }
        }
        if (fill > 0) {
            codes.write(bits & 0xff);
        }
        byte[] data = codes.toByteArray();
        for (int at = 0; at < data.length; at += 255) {
            int length = Math.min(255, data.length - at);
            gif.write(length);
            gif.write(data, at, length);
        }
        gif.write(0);
        gif.write(0x3b);
        return gif.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write(value >>> 8);
    }
}
