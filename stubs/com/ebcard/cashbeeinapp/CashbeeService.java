// Stand-in for the prepaid transit-card issuer's bound in-app service (a host app): it takes a
// request bundle in a Message (what 1) and replies to replyTo with the card's answer (IssuerCard).
package com.ebcard.cashbeeinapp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

public class CashbeeService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || msg.replyTo == null) return;
            Message reply = Message.obtain(null, 1);
            String iccid = "";
            try {
                iccid = java.util.Objects.toString(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimSerialNumber(), "");
            } catch (RuntimeException e) {
                // no SIM serial readable: the reply carries an empty ICCID
            }
            reply.setData(IssuerCard.handle(msg.getData(), iccid));
            try {
                msg.replyTo.send(reply);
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
