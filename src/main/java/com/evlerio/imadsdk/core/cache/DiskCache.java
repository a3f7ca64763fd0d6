package com.evlerio.imadsdk.core.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@code Cache<KeyType, ValueType>} that stores values on disk.  This is useful for cases where you
 * want values to persist across application restarts.
 * <p/>
 * This implementation allows you to specify the disk folder to use and the maximum amount of space
 * to occupy on disk.  When the maximum amount of space is reached, the least recently used
 * entries will be removed from the cache.
 * <p/>
 * This cache also allows you to specify an expiry time.  If, when you try to reference a cache entry
 * and it has been more than that many milliseconds since the cache entry was created it will not be returned.
 * <p/>
 * DiskCache keeps a Map of all entries in memory and saves/retrieves entries to disk.
 *
 * @param <KeyType> Cache Key Type.
 * @param <ValueType> Cache Value Type.
 */
public class DiskCache<KeyType, ValueType> implements Cache<KeyType, ValueType> {
    /**
     * Expiry value meaning entries never go stale.
     */
    public static final long NO_EXPIRY = -1L;

    /**
     * Strategy used to serialize and de-serialize things of type {@code <ValueType>}
     * to/from disk.
     */
    private FileSerializer<ValueType> serializer;

    /**
     * Directory on disk in which to store cache entries.
     */
    private File directory;

    /**
     * Maximum number of bytes stored by the cache.
     */
    private long maxSize;

    /**
     * Amount of time after which entries will no longer be considered valid.
     */
    private long expiryMillis;

    /**
     * Current number of bytes stored by the cache.
     */
    private long currentSize;

    /**
     * A Map of keys hashed by their {@code K.hashCode()}
     * and the corresponding entries in the cache.  Used for fast indexing.
     * This is a LinkedHashMap so it is ordered by LRU.
     */
    private LinkedHashMap<Integer, CacheEntry> entries;

    /**
     * Construct a DiskCache.
     *
     * @param serializer    Serializes bytes to an on disk format.
     * @param maxSize       Maximum number of bytes to store on disk.
     * @param expiryMillis  Amount of time after which entries are no longer valid.
     * @param directory     Directory in which to save the files.
     */
    public DiskCache(FileSerializer serializer, long maxSize, long expiryMillis, File directory) {
        this.maxSize = maxSize;
        this.directory = directory;
        this.serializer = serializer;
        this.expiryMillis = expiryMillis;

        load();
    }

    private boolean isFresh(long lastModifiedTime) {
        // An entry is fresh while its time is later than now minus expiryMillis. With expiryMillis
        // 60,000, an entry written at 1,000,000 is fresh until now reaches 1,060,000.
        return (expiryMillis == NO_EXPIRY || System.currentTimeMillis() - expiryMillis < lastModifiedTime);
    }

    /**
     * Loads Java {@link File} entries on disk into a {@code LinkedHashMap} for fast access.
     */
    private void load() {
        // Creates the directory first so listFiles has a directory to list.
        directory.mkdirs();
        File[] files = directory.listFiles();

        currentSize = 0;
        // Access order: every get moves an entry to the tail, so iteration starts at the least
        // recently used entry.
        entries = new LinkedHashMap<>(16, .75f, true);

        List<CacheEntry> infos = new ArrayList<>();

        for (File file : files) {
            // Stale files are skipped here but not deleted, so they stay on disk without counting
            // toward currentSize.
            if (!file.isDirectory() && isFresh(file.lastModified())) {
                long size = file.length();
                // File names must be the decimal key hash written by put. Any other name throws
                // NumberFormatException out of the constructor.
                int key = Integer.valueOf(file.getName());
                infos.add(new CacheEntry(file, size, key, file.lastModified()));

            }
        }

        // Sorts by modification time, oldest first. The insertion order below sets the initial
        // eviction order.
        Collections.sort(infos, new Comparator<DiskCache<KeyType, ValueType>.CacheEntry>() {
            @Override
            public int compare(DiskCache<KeyType, ValueType>.CacheEntry o1, DiskCache<KeyType, ValueType>.CacheEntry o2) {
                long diff = o1.file.lastModified() - o2.file.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });

        for (CacheEntry info : infos) {
            addEntry(info);
        }
    }

    /*
     *  Removes entries from cache until there is enough room for this entry.  Removes
     *  entries least recently used.
     */
    private boolean makeRoom(long requiredRoom) {
        // A value larger than the whole cache is refused before anything is evicted.
        if (requiredRoom > maxSize) {
            return false;
        }

        // Evicts until the new value fits. For example, maxSize 1000, currentSize 900 and
        // requiredRoom 300 evicts until currentSize is at most 700.
        while (currentSize + requiredRoom > maxSize) {
            // remove the least recently used entry: since this is LinkedHashMap
            // in access order, it is ordered least recently used first
            if (entries.size() > 0) {
                removeEntry(entries.values().iterator().next());
            } else {
                break;
            }
        }

        return true;
    }

    /**
     * Adds a {@code CacheEntry} to the LinkedHashMap and update the current cache size.
     */
    private void addEntry(CacheEntry entry) {
        entries.put(entry.key, entry);
        currentSize += entry.size;
    }

    /**
     * Removes a {@code CacheEntry} from the LinkedHashMap, updates the current cache size,
     * and deletes the Java File.
     */
    private void removeEntry(CacheEntry entry) {
        // Frees the recorded size even if the file delete fails.
        entry.file.delete();
        entries.remove(entry.key);
        currentSize -= entry.size;
    }

    /**
     * Copies {@code src} to {@code dst}; returns true if all bytes were copied.
     */
    private boolean copyFile(File src, File dst) {
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Set only after every byte is copied. A failure while closing does not change the
            // result.
            success = true;
        } catch (IOException e) {
            // copy failed, report false below
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // closing errors keep the copy result
            }
        }
        return success;
    }

    /**
     * Creates a CacheEntry containing information about a cached Java {@link File}.
     */
    private class CacheEntry {
        public File file;
        public long size;
        public int key;
        public long lastModified;

        public CacheEntry(File file, long bytes, int key, long lastModified) {
            this.file = file;
            this.size = bytes;
            this.key = key;
            this.lastModified = lastModified;
        }
    }

    /**
     * Add a {@code ValueType} to the cache.
     *
     * @param key   Key.
     * @param value Value.
     * @return True if the value was cached, false otherwise.
     */
    @Override
    public synchronized boolean put(KeyType key, ValueType value) {
        // Entries are keyed only by hashCode, so two keys with equal hashes share one entry and
        // one file, and the later put replaces the earlier.
        long size = serializer.sizeOf(value);
        int hashKey = key.hashCode();
        CacheEntry dupe = entries.get(hashKey);
        // The old value is removed before makeRoom so its bytes are not counted twice. If the put
        // then fails, the old value is already gone.
        if (dupe != null) {
            removeEntry(dupe);
        }

        if (!makeRoom(size)) {
            return false;
        }

        File file = new File(directory, Integer.toString(hashKey));
        try {
            // The boolean result of write is ignored; only an IOException fails the put.
            serializer.write(file, value);
        } catch (IOException e) {
            return false;
        }
        // Freshness is measured from insertion time, not from the file's own timestamp.
        addEntry(new CacheEntry(file, size, hashKey, System.currentTimeMillis()));
        return true;
    }

    public synchronized File getFile(KeyType key) {
        // Returns the cache's own file, not a copy. A stale entry is deleted on lookup.
        int hashKey = key.hashCode();
        CacheEntry entry = entries.get(hashKey);
        if (entry != null) {
            if (isFresh(entry.lastModified)) {
                return entry.file;
            } else {
                removeEntry(entry);
            }
        }
        return null;
    }

    public synchronized boolean putFile(KeyType key, File file) {
        // Size is taken from the source file's length at the moment of the call.
        long size = file.length();
        int hashKey = key.hashCode();
        CacheEntry dupe = entries.get(hashKey);
        if (dupe != null) {
            removeEntry(dupe);
        }

        if (!makeRoom(size)) {
            return false;
        }

        File newFile = new File(directory, Integer.toString(hashKey));
        // On copy failure nothing is registered, and any previous entry for this key has already
        // been removed.
        if (!copyFile(file, newFile)) {
            return false;
        }

        addEntry(new CacheEntry(newFile, size, hashKey, System.currentTimeMillis()));
        return true;
    }

    /**
     * Get a {@code ValueType} from the cache.
     *
     * @param key Key.
     * @return A {@code ValueType} if it is in the cache, else null.
     */
    @Override
    public synchronized ValueType get(KeyType key) {
        int hashKey = key.hashCode();
        // Because the map is in access order, this lookup marks the entry as most recently used.
        CacheEntry entry = entries.get(hashKey);
        if (entry != null) {
            if (isFresh(entry.lastModified)) {
                try {
                    return serializer.read(entry.file);
                } catch (IOException e) {
                    // A read failure returns null but keeps the entry.
                    return null;
                }
            } else {
                removeEntry(entry);
            }
        }
        return null;
    }

    /**
     * Remove a {@code ValueType} from the cache.
     *
     * @param key Key.
     */
    @Override
    public synchronized void remove(KeyType key) {
        int hashKey = key.hashCode();
        CacheEntry entry = entries.get(hashKey);
        if (entry != null) {
            removeEntry(entry);
        }
    }

    /**
     * Delete all {@code ValueType}s in the cache.
     */
    @Override
    public synchronized void clear() {
        // Deletes only files tracked in the map. Stale files skipped during load remain on disk.
        for (Map.Entry<Integer, CacheEntry> entry : entries.entrySet()) {
            entry.getValue().file.delete();
        }

        entries.clear();
        currentSize = 0;
    }

}
