package com.evlerio.imadsdk.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serializes/deserializes {@link Bitmap}s to/from disk.
 */
public class BitmapCodec implements FileSerializer<Bitmap>
{

    private Bitmap.CompressFormat format;
    private int quality;

    /**
     * Construct a BitmapCodec that compresses loaded {@link Bitmap}s using
     * the provided {@code Bitmap.CompressFormat} and {@code quality} level.
     *
     * @param format  Compression format used to serialize Bitmap to disk.
     *                See {@link Bitmap#compress(Bitmap.CompressFormat, int, OutputStream)}.
     * @param quality Quality level for compression.
     */
    public BitmapCodec(Bitmap.CompressFormat format, int quality)
    {
        this.format = format;
        this.quality = quality;
    }

    /**
     * Construct a BitmapCodec that stores {@code Bitmaps} as lossless PNG.
     */
    public BitmapCodec()
    {
        // Quality 100 is passed, but PNG is lossless and ignores the quality value.
        this(Bitmap.CompressFormat.PNG, 100);
    }

    @Override
    public Bitmap read(File file) throws IOException
    {
        String pathname = file.getPath();
        // BitmapFactory returns null rather than throwing when the file cannot be decoded, so
        // callers may receive null.
        Bitmap bitmap = BitmapFactory.decodeFile(pathname);
        return bitmap;
    }

    @Override
    public boolean write(File file, Bitmap value) throws IOException
    {
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file);
            // The boolean from compress is not checked, so this method returns true unless an
            // IOException is thrown.
            value.compress(format, quality, outputStream);
        } finally
        {
            if (outputStream != null)
            {
                outputStream.close();
            }
        }
        return true;
    }

    @Override
    public long sizeOf(Bitmap value)
    {
        // Counts in-memory pixel bytes, not compressed size on disk. For example, a 100x100
        // ARGB_8888 bitmap counts as 40,000 bytes.
        return value.getByteCount();
    }

}
