/*
 * Stand-in for Icepick (not served): the base classes that the committed $$Icepick helpers extend,
 * and the Helper that reads and writes their Bundle keys.
 */
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class View<T> extends Injector {
        public Parcelable restore(T target, Parcelable state) {
            return state;
        }

        public Parcelable save(T target, Parcelable state) {
            return state;
        }
    }

    public static class Helper {
        private static final String PARENT = "$$PARENT_STATE";

        private final String prefix;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String prefix, Map<String, Bundler<?>> bundlers) {
            this.prefix = prefix;
            this.bundlers = bundlers;
        }

        private String key(String name) {
            return prefix + name;
        }

        public Parcelable getParent(Bundle state) {
            return state.getParcelable(key(PARENT));
        }

        public Bundle putParent(Parcelable parent) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(key(PARENT), parent);
            return bundle;
        }

        public boolean getBoolean(Bundle state, String name) {
            return state.getBoolean(key(name));
        }

        public void putBoolean(Bundle state, String name, boolean value) {
            state.putBoolean(key(name), value);
        }

        public Boolean getBoxedBoolean(Bundle state, String name) {
            return state.containsKey(key(name)) ? state.getBoolean(key(name)) : null;
        }

        public void putBoxedBoolean(Bundle state, String name, Boolean value) {
            if (value != null) {
                state.putBoolean(key(name), value);
            }
        }

        public int getInt(Bundle state, String name) {
            return state.getInt(key(name));
        }

        public void putInt(Bundle state, String name, int value) {
            state.putInt(key(name), value);
        }

        public Integer getBoxedInt(Bundle state, String name) {
            return state.containsKey(key(name)) ? state.getInt(key(name)) : null;
        }

        public void putBoxedInt(Bundle state, String name, Integer value) {
            if (value != null) {
                state.putInt(key(name), value);
            }
        }

        public long getLong(Bundle state, String name) {
            return state.getLong(key(name));
        }

        public void putLong(Bundle state, String name, long value) {
            state.putLong(key(name), value);
        }

        public int[] getIntArray(Bundle state, String name) {
            return state.getIntArray(key(name));
        }

        public void putIntArray(Bundle state, String name, int[] value) {
            state.putIntArray(key(name), value);
        }

        public String getString(Bundle state, String name) {
            return state.getString(key(name));
        }

        public void putString(Bundle state, String name, String value) {
            state.putString(key(name), value);
        }

        public CharSequence getCharSequence(Bundle state, String name) {
            return state.getCharSequence(key(name));
        }

        public void putCharSequence(Bundle state, String name, CharSequence value) {
            state.putCharSequence(key(name), value);
        }

        public ArrayList<String> getStringArrayList(Bundle state, String name) {
            return state.getStringArrayList(key(name));
        }

        public void putStringArrayList(Bundle state, String name, ArrayList<String> value) {
            state.putStringArrayList(key(name), value);
        }

        @SuppressWarnings("unchecked")
        public <T extends Parcelable> T getParcelable(Bundle state, String name) {
            return (T) state.getParcelable(key(name));
        }

        public void putParcelable(Bundle state, String name, Parcelable value) {
            state.putParcelable(key(name), value);
        }

        @SuppressWarnings("unchecked")
        public <T extends Serializable> T getSerializable(Bundle state, String name) {
            return (T) state.getSerializable(key(name));
        }

        public void putSerializable(Bundle state, String name, Serializable value) {
            state.putSerializable(key(name), value);
        }

        @SuppressWarnings("unchecked")
        public <T> T getWithBundler(Bundle state, String name) {
            return (T) bundlers.get(name).get(key(name), state);
        }

        @SuppressWarnings("unchecked")
        public <T> void putWithBundler(Bundle state, String name, T value) {
            ((Bundler<T>) bundlers.get(name)).put(key(name), value, state);
        }
    }
}
