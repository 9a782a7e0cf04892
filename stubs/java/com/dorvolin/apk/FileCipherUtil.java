// Stand-in for the maker's separate APK payload library (com.dorvolin.apk): reads an id-value pair of the APK Signing Block of the file given.
package com.dorvolin.apk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileCipherUtil {
    static final byte[] MAGIC = "APK Sig Block 42".getBytes();

    /** The value stored under id as UTF-8 text; null when the file, its signing block or the id is missing. */
    public static String readEncrypted(File apk, int id) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            byte[] value = new Block(f).pairs.get(id);
            return value == null ? null : new String(value, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    static ByteBuffer read(RandomAccessFile f, long pos, int len) throws IOException {
        byte[] b = new byte[len];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Where the signing block starts (the central directory offset when there is none), its pairs, and the zip's end records. */
    static class Block {
        long start, cd, eocd;
        final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

        Block(RandomAccessFile f) throws IOException {
            long len = f.length();
            eocd = -1;
            for (long pos = len - 22; pos >= Math.max(0, len - 22 - 0xffff) && eocd < 0; pos--) {
                ByteBuffer e = read(f, pos, 22);
                if (e.getInt(0) == 0x06054b50 && pos + 22 + (e.getShort(20) & 0xffff) == len) {
                    eocd = pos;
                    cd = e.getInt(16) & 0xffffffffL;
                }
            }
            if (eocd < 0) throw new IOException("not a zip file");
            start = cd;
            if (cd < 32) return;
            ByteBuffer footer = read(f, cd - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!java.util.Arrays.equals(magic, MAGIC)) return;
            long size = footer.getLong(0);
            start = cd - size - 8;
            ByteBuffer p = read(f, start + 8, (int) (size - 24));
            while (p.remaining() >= 12) {
                int n = (int) p.getLong();
                byte[] value = new byte[n - 4];
                int id = p.getInt();
                p.get(value);
                pairs.put(id, value);
            }
        }
    }
}
