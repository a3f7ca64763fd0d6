package com.elmefen;

/**
 * One feed reply: the object bound from it and the XML text it was bound from.
 */
public final class AdRootAndAdjxml<T> {

    private final T adrootValue;
    private final String adjxml;

    AdRootAndAdjxml(T adrootValue, String adjxml) {
        this.adrootValue = adrootValue;
        this.adjxml = adjxml;
    }

    public T getAdrootValue() {
        return adrootValue;
    }

    public String getAdjxml() {
        return adjxml;
    }
}
