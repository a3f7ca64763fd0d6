package com.velsavex.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Passes objects through Intent extras without serializing them: the holder carries a key to the
 * object kept in memory, so the receiver gets the same instance. A holder read after the process
 * was restarted gives null.
 */
public class SerializableWrapper {

    private static final int MAX_HELD = 50;

    /** The objects wrapped most recently; the oldest are dropped first. */
    private static final Map<String, Object> HELD = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > MAX_HELD;
        }
    };

    public static class SerializableHolder<T> implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String key;
        private transient T value;

        SerializableHolder(String key, T value) {
            this.key = key;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        public T getValue() {
            if (value == null) {
                synchronized (HELD) {
                    value = (T) HELD.get(key);
                }
            }
            return value;
        }
    }

    public static <T> SerializableHolder<T> wrap(T value) {
        String key = UUID.randomUUID().toString();
        synchronized (HELD) {
            HELD.put(key, value);
        }
        return new SerializableHolder<>(key, value);
    }
}
