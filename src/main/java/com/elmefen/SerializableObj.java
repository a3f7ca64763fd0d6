package com.elmefen;

import android.view.View;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What AdActivityHolder reads from its "PMAdObj" extra. The ad item and width travel in the
 * intent; the two listeners cannot be serialized, so they stay in this process under a key that
 * travels with the object, until the holder that reads them finishes and releases them.
 */
final class SerializableObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, Object[]> LISTENERS = new ConcurrentHashMap<String, Object[]>();

    private final int customWidth;
    private final CommonXMLHandler.AdRoot adItem;
    private final String listenerKey;

    SerializableObj(int customWidth, CommonXMLHandler.AdRoot adItem,
                    AdControl.OnDialogCreateListener onDialogCreateListener,
                    View.OnClickListener sharedOnClickListener) {
        this.customWidth = customWidth;
        this.adItem = adItem;
        this.listenerKey = UUID.randomUUID().toString();
        LISTENERS.put(listenerKey, new Object[]{onDialogCreateListener, sharedOnClickListener});
    }

    void release() {
        LISTENERS.remove(listenerKey);
    }

    int getCustomWidth() {
        return customWidth;
    }

    CommonXMLHandler.AdRoot getAdItem() {
        return adItem;
    }

    AdControl.OnDialogCreateListener getOnDialogCreateListener() {
        Object[] listeners = LISTENERS.get(listenerKey);
        return listeners == null ? null : (AdControl.OnDialogCreateListener) listeners[0];
    }

    View.OnClickListener getSharedOnClickListener() {
        Object[] listeners = LISTENERS.get(listenerKey);
        return listeners == null ? null : (View.OnClickListener) listeners[1];
    }
}
