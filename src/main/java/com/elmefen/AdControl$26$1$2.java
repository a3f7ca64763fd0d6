/*
 * Runnable that reports a load failure to the enclosing ad control's OnPMAdListener, with an
 * exception saying video ads need Android 4.4 or later.
 */
package com.elmefen;

class AdControl$26$1$2 implements java.lang.Runnable {

    final com.elmefen.AdControl$26$1 this$2;

    AdControl$26$1$2 (final com.elmefen.AdControl$26$1 this$2) {
        super();
        this.this$2 = this$2;
    }

    @Override
    public void run () {
        this.this$2.this$1.this$0.onPMAdListener.onFailedToLoad(new Exception("Video Ad only supported on Android 4.4+"));
    }
}
