// Stand-in for Huawei HMS Maps (not served): a marker icon, here the default pin in a hue.
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
