/*
 * The main Unity activity. On creation it checks Google Play services and then either starts
 * RegistrationIntentService for a push token or sets an empty token through GCMManager. It also
 * owns a connectivity receiver that, on each CONNECTIVITY_ACTION broadcast, sends the connected
 * flag and the NetworkManager state to Unity. The receiver is registered in onCreate and onResume
 * and unregistered in onPause and onDestroy. receiverRegistered_ keeps each of these calls from
 * acting twice. onDestroy also releases the NetworkManager singleton.
 */
package com.pelbevex.casino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SUActivity extends UnityPlayerActivity 
{
    private static final String TAG = "unity";
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private ConnectivityManager connectivityManager_;
    private IntentFilter filter_;
    private BroadcastReceiver receiver_;
    /**
     * Unregistering a receiver that isn't registered throws IllegalArgumentException, so both
     * helpers check this flag first.
     */
    private boolean receiverRegistered_ = false;

    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        // Kept in a field so the receiver can query the active network on every broadcast.
        connectivityManager_ = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver_ = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "NetworkChangeReceiver.onReceive");

                NetworkInfo networkInfo = connectivityManager_.getActiveNetworkInfo();
                // Connecting already counts as connected here, so the flag can be true while
                // getConnectionState, which needs isConnected, still returns none.
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                Log.i(TAG, "isConnected : " + isConnected);
                NetworkManager.getInstance().notiIsConnected(isConnected);

                // With no active network, Unity gets only the false connected flag and no state
                // message.
                if(networkInfo != null)
                {
                    String state = NetworkManager.getInstance().getConnectionState();
                    Log.i(TAG, "state : " + state);
                    NetworkManager.getInstance().notiIsConnectionState(state);
                }
            }
        };

        if(checkPlayServices())
        {
            Log.d(TAG, "Start RegistrationIntentService");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        else
        {
            // The empty token still reaches Unity as a SetToken message.
            GCMManager.setToken("");
        }

        filter_ = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here; the flag keeps onResume from registering it again and the later
        // unregister from running twice.
        registerRcv();
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable error also shows Google's fix-up dialog,
     * but push registration is still skipped for this launch.
     */
    private boolean checkPlayServices()
    {
        Log.i(TAG, "checkPlayServices");
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS ) {
            Log.i(TAG, "checkPlayServices  ConnectionResult.SUCCESS : " + ConnectionResult.SUCCESS);
            if(apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void registerRcv()
    {
        Log.i(TAG, "registerRcv");
        if (receiverRegistered_) { return; }
        UnityPlayer.currentActivity.registerReceiver(receiver_, filter_);
        receiverRegistered_ = true;
    }

    private void unregisterRcv()
    {
        Log.i(TAG, "unregisterRcv");
        // onPause has already unregistered it by the time onDestroy runs
        if (!receiverRegistered_) { return; }
        UnityPlayer.currentActivity.unregisterReceiver(receiver_);
        receiverRegistered_ = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing stops connectivity reports until onResume registers the receiver again.
        unregisterRcv();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        registerRcv();
    }

    @Override
    protected void onDestroy()
    {
        // Releasing the singleton lets a later activity's NetworkManager capture a fresh context
        // instead of this destroyed one.
        super.onDestroy();
        unregisterRcv();
        NetworkManager.getInstance().Release();
    }
}
