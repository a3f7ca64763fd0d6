// Stand-in for VectorMaster's PathModel (com.sdsmdg.harjot.vectormaster, not served): a named path of a vector drawable whose fill colour can be changed.
package com.sdsmdg.harjot.vectormaster.models;

public class PathModel {

    private final String name;
    private Integer fillColor;

    public PathModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public Integer getFillColor() {
        return fillColor;
    }
}
