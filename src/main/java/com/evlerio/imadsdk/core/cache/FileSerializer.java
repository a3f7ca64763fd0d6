package com.evlerio.imadsdk.core.cache;

import java.io.File;
import java.io.IOException;

/**
 * Converts something of type {@code ValueType} to/from disk storage.
 */
public interface FileSerializer<ValueType>
{
    /**
     * Reads a File, producing a {@code ValueType}.
     *
     * @return ValueType instance.
     * @throws IOException
     */
    public ValueType read(File inputFile) throws IOException;

    /**
     * Writes a {@code ValueType} to a File.
     *
     * @param outputFile FIle for containing the {@code ValueType}.
     * @param value      ValueType to write.
     * @throws IOException
     */
    public boolean write(File outputFile, ValueType value)  throws IOException;

    /**
     * Gets the size of a {@code ValueType}.
     *
     * @param value {@code ValueType}
     * @return Size of the {@code ValueType}.
     */
    public long sizeOf(ValueType value);
}
