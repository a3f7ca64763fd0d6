/*
 * Gives empty start, failure, complete and end hooks, so subclasses override only those they need.
 */
package com.evlerio.imadsdk.custom_event;

public abstract class AdStateListener {

    public void onStart() {

    }

    public void onFailure(ErrorCode errorCode) {

    }

    public void onComplete() {

    }

    public void onEnd() {

    }

}
