// Stand-in for the smart-watch companion app's push service (com.cyritro.wear.smart/.PushRemoteService, a host app):
// takes a forwarded push (message what 1, PUSH_DATA) and keeps it in the watch's inbox while a watch is linked.
package com.cyritro.wear.smart;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

public class PushRemoteService extends Service {
    /** Pushes shown on the linked watch. */
    public static final List<String> inbox = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("PUSH_DATA");
            if (msg.what == 1 && data != null && !HostRemoteService.linked.isEmpty()) inbox.add(data);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
