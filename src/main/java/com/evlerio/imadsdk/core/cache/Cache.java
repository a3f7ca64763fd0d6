package com.evlerio.imadsdk.core.cache;

/**
 * A cache maps keys to values.  The cache should have a finite capacity,
 * and should remove old entries when clients call {@code put()}.
 * <p/>
 * A client may call {@code cache.get(key)} and get a null result if the key was
 * never put, or if it was put and subsequently removed by the cache.
 * <p/>
 * Cache implementations should be synchronous and thread-safe.
 */
public interface Cache<KeyType, ValueType> {

    /**
     * Add a {@code ValueType} to the cache.
     *
     * @param key   Key.
     * @param value Value.
     * @return True if the value was cached, false otherwise.
     */
    public boolean put(KeyType key, ValueType value);

    /**
     * Get a {@code ValueType} from the cache.
     *
     * @param key Key.
     * @return A {@code ValueType} if it is in the cache, else null.
     */
    public ValueType get(KeyType key);

    /**
     * Remove a {@code ValueType} from the cache.
     *
     * @param key Key.
     */
    public void remove(KeyType key);

    /**
     * Remove all {@code ValueType}s from the cache.
     */
    public void clear();

}
