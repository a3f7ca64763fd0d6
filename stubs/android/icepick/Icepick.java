/*
 * Stand-in for Icepick (not served): finds the committed $$Icepick helper of the target's class
 * (or of its nearest ancestor that has one) and lets it save or restore the @State fields.
 */
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class Icepick {

    private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

    private Icepick() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Injector> T injectorFor(Class<?> cls) {
        synchronized (INJECTORS) {
            if (INJECTORS.containsKey(cls)) {
                return (T) INJECTORS.get(cls);
            }
            Injector injector = null;
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    injector = (Injector) Class.forName(c.getName() + "$$Icepick", true, cls.getClassLoader())
                            .getDeclaredConstructor().newInstance();
                    break;
                } catch (ClassNotFoundException e) {
                    // no helper at this level: try the parent class
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to create the state helper of " + c.getName(), e);
                }
            }
            INJECTORS.put(cls, injector);
            return (T) injector;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target.getClass());
        if (injector != null && state != null) {
            injector.save(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.restore(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> Parcelable saveInstanceState(T target, Parcelable state) {
        Injector.View<T> injector = injectorFor(target.getClass());
        return injector == null ? state : injector.save(target, state);
    }

    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> Parcelable restoreInstanceState(T target, Parcelable state) {
        Injector.View<T> injector = injectorFor(target.getClass());
        return injector == null ? state : injector.restore(target, state);
    }
}
