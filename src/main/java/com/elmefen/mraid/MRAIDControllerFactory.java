/*
 * Creates MRAID controllers through a replaceable static instance. create delegates to
 * instance.internalCreate, so a subclass installed with setInstance can override internalCreate,
 * while the default builds a plain MRAIDController.
 */
package com.elmefen.mraid;

import android.content.Context;

import com.elmefen.CommonXMLHandler;

/**
 * Singleton factory that creates MRAID controllers; the instance can be
 * replaced through setInstance.
 */
public class MRAIDControllerFactory {
    /**
     * Shared by every caller of create; installing null through setInstance makes create throw.
     */
    protected static MRAIDControllerFactory instance = new MRAIDControllerFactory();

    public static void setInstance(MRAIDControllerFactory instance) {
        MRAIDControllerFactory.instance = instance;
    }

    public static MRAIDController create(Context context, CommonXMLHandler.AdRoot adRoot, MRAIDPlacementType placementType, String adRequestNanoSeconds) {
        return instance.internalCreate(context, adRoot, placementType, adRequestNanoSeconds);
    }

    protected MRAIDController internalCreate(Context context, CommonXMLHandler.AdRoot adRoot, MRAIDPlacementType placementType, String adRequestNanoSeconds) {
        return new MRAIDController(context, adRoot, placementType, adRequestNanoSeconds);
    }
}
