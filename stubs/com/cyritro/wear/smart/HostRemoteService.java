// Stand-in for the smart-watch companion app's bound service (com.cyritro.wear.smart/.HostRemoteService, a host app):
// message what 0 links the watch paired on the phone (arg1 0 Tizen, 1 Android Wear) and replies its name and id,
// what 1 unlinks it; with no watch of that kind paired the reply carries the connect error.
package com.cyritro.wear.smart;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HostRemoteService extends Service {
    /** Watches paired with the phone, by kind (0 Tizen, 1 Android Wear): device name. */
    public static final Map<Integer, String> paired = new HashMap<>();
    /** Watches linked to the banking app, by kind. */
    public static final Map<Integer, String> linked = new HashMap<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String prefix = msg.arg1 == 0 ? "TIZEN_" : "ANDROIDWEAR_";
            String name = paired.get(msg.arg1);
            Bundle b = new Bundle();
            b.putBoolean("IS_" + prefix + "CONNECTED", name != null);
            if (name == null) {
                b.putInt(prefix + "CONNECT_ERROR_CODE", 1);
                b.putString(prefix + "CONNECT_ERROR_MESSAGE", "No watch is paired with this phone.");
            } else {
                if (msg.what == 0) linked.put(msg.arg1, name); else linked.remove(msg.arg1);
                b.putString(prefix + "DEVICE_NAME", name);
                b.putString(prefix + "UNIQUE_ID", UUID.nameUUIDFromBytes((prefix + name).getBytes()).toString());
            }
            Message reply = Message.obtain(null, msg.what);
            reply.setData(b);
            try {
                if (msg.replyTo != null) msg.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
