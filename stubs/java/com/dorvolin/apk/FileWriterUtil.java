// Stand-in for the maker's separate APK payload library (com.dorvolin.apk): writes an id-value pair into the APK Signing Block of the file given (made when absent), keeping the other pairs and moving the central directory after it.
package com.dorvolin.apk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

public class FileWriterUtil {
    /** lowMemory is accepted for the library's signature; only the central directory is held in memory either way. */
    public static void writeEncrypted(File apk, int id, String value, boolean lowMemory) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            FileCipherUtil.Block b = new FileCipherUtil.Block(f);
            b.pairs.put(id, value.getBytes("UTF-8"));
            byte[] tail = new byte[(int) (f.length() - b.cd)];
            f.seek(b.cd);
            f.readFully(tail);
            int pairsLen = 0;
            for (byte[] v : b.pairs.values()) pairsLen += 12 + v.length;
            ByteBuffer block = ByteBuffer.allocate(pairsLen + 32).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(pairsLen + 24);
            for (Map.Entry<Integer, byte[]> e : b.pairs.entrySet()) {
                block.putLong(e.getValue().length + 4).putInt(e.getKey()).put(e.getValue());
            }
            block.putLong(pairsLen + 24).put(FileCipherUtil.MAGIC);
            long newCd = b.start + block.capacity();
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (b.eocd - b.cd) + 16, (int) newCd);
            f.seek(b.start);
            f.write(block.array());
            f.write(tail);
            f.setLength(newCd + tail.length);
        }
    }
}
