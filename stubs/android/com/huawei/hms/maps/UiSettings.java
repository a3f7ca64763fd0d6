// Stand-in for Huawei HMS Maps (not served): which map controls show.
package com.huawei.hms.maps;

public final class UiSettings {

    boolean myLocationButtonEnabled = true;
    boolean mapToolbarEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
