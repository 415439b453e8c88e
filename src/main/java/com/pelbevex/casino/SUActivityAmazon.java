/*
 * An activity with the same connectivity handling as SUActivity but no Play services check and no
 * push token registration. On each CONNECTIVITY_ACTION broadcast, its receiver sends the connected
 * flag and the NetworkManager state to Unity. The receiver is registered in onCreate and onResume
 * and unregistered in onPause and onDestroy, with receiverRegistered_ keeping the calls balanced.
 * onDestroy also releases the NetworkManager singleton.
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

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SUActivityAmazon extends UnityPlayerActivity
{
    private static final String TAG = "unity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private ConnectivityManager connectivityManager_;
    private IntentFilter filter_;
    private BroadcastReceiver receiver_;
    /**
     * Guards the helpers, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered_ = false;

    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        connectivityManager_ = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver_ = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "NetworkChangeReceiver.onReceive");

                NetworkInfo networkInfo = connectivityManager_.getActiveNetworkInfo();
                // A connecting network counts as connected, even though getConnectionState may
                // still report none for it.
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                Log.i(TAG, "isConnected : " + isConnected);
                NetworkManager.getInstance().notiIsConnected(isConnected);

                // With no active network, only the false connected flag is sent.
                if(networkInfo != null)
                {
                    String state = NetworkManager.getInstance().getConnectionState();
                    Log.i(TAG, "state : " + state);
                    NetworkManager.getInstance().notiIsConnectionState(state);
                }
            }
        };


        filter_ = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here; the flag keeps onResume from registering it again and the later
        // unregister from running twice.
        registerRcv();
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
        // No connectivity messages are sent while paused, and onResume registers the receiver
        // again.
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
        super.onDestroy();
        unregisterRcv();
        // Drops the singleton so it no longer holds this destroyed activity.
        NetworkManager.getInstance().Release();
    }
}
