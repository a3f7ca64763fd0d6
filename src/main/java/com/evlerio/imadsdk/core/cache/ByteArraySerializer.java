package com.evlerio.imadsdk.core.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serializes/deserializes byte[]s to/from disk.
 */
public class ByteArraySerializer implements FileSerializer<ByteArraySerializer.ByteContainer> {

    @Override
    public ByteContainer read(File file) throws IOException {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // The buffer is sized from available(), which is taken as the remaining file length.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            return new ByteContainer(bytes);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    @Override
    public boolean write(File file, ByteContainer value) throws IOException {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            os.write(value.getBytes());
            os.flush();
        } finally {
            if (os != null) {
                os.close();
            }
        }
        return true;
    }

    @Override
    public long sizeOf(ByteContainer value) {
        // Equals the number of bytes written, so the cache budget matches size on disk.
        return value.getBytes().length;
    }

    /**
     * Holds the caller's array itself. getBytes returns that same array, so changes to it affect
     * the container.
     */
    public static class ByteContainer {
        private byte[] bytes;

        public ByteContainer(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return this.bytes;
        }
    }
}
