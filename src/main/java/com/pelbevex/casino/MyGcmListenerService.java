/*
 * Turns each incoming push message into a local notification by scheduling its TITLE and MESSAGE
 * extras one millisecond ahead.
 */
package com.pelbevex.casino;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        String message = data.getString("MESSAGE");
        String title = data.getString("TITLE");

        // With id 0, a new push replaces any pending one.
        UnityNotificationManager.sendNotification(0, title, message, 1);
    }
}
