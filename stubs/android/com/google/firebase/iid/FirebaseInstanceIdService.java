// Stand-in for Firebase's FirebaseInstanceIdService, which the served firebase-iid 20.1.5 (the version firebase-messaging 20.1.5 needs) no longer has: the service the push host tells of a refreshed token; the app reads the token from FirebaseInstanceId.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the instance id token changes. */
    public void onTokenRefresh() {
    }
}
