// Stand-in for the RongCloud IM SDK: its push service, which has no push server to talk to here.
package io.rong.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
