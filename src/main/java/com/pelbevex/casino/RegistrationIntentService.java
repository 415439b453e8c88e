package com.pelbevex.casino;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Started by SUActivity when Play Services are present: asks for the GCM token of the app's sender
 * id and hands it to GCMManager, which passes it on to Unity.
 */
public class RegistrationIntentService extends IntentService
{
    private static final String TAG = "unity";

    public RegistrationIntentService()
    {
        // The name only labels that worker thread.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does network work and may block, so it must stay off the main thread;
            // IntentService runs onHandleIntent on its own worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.i(TAG, "GCM token : " + token);
            GCMManager.setToken(token);
        }
        catch (Exception e)
        {
            // Unity is still told, with an empty token, as when Play Services are missing.
            Log.i(TAG, "GCM token failed", e);
            GCMManager.setToken("");
        }
    }
}
