// Stand-in for Huawei HMS Maps (not served): the unchecked error the Maps SDK raises when its setup or remote service fails.
package com.huawei.hms.maps.model;

public class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(String message) {
        super(message);
    }
}
