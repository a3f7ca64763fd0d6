package com.velsavex.model.custom;

import java.io.Serializable;

/**
 * One search criterion of a SearchWrapper: the text searched for (item), plus the id and type
 * ("normal" or "all") of an advanced-search choice. It counts in the search while isEnabled.
 */
public class SearchableItem implements Serializable {

    public String id;
    public String item;
    public String type;
    public boolean isEnabled = true;

    public SearchableItem(String item) {
        this.item = item;
    }

    /**
     * The numeric id is kept as text; SearchWrapper.getDistrict parses it back.
     */
    public SearchableItem(int id, String item, String type) {
        this.id = String.valueOf(id);
        this.item = item;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
