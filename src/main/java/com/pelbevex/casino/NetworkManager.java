/*
 * A lazily created singleton that holds the current Unity activity. It classifies the active
 * network as none, wifi, 3g or lte and reads the Wi-Fi SSID and BSSID. It also forwards
 * connectivity changes to the Unity object NetworkManager. The activities' connectivity receivers
 * call getInstance and the noti methods on each change, and their onDestroy calls Release.
 */
package com.pelbevex.casino;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class NetworkManager
{
    /**
     * Captured once in the constructor and kept until Release drops the instance.
     */
    private Activity context = null;

    private NetworkManager()
    {
        context = UnityPlayer.currentActivity;
    }

    private static NetworkManager _instance = null;

    /**
     * The first call after startup or after Release fixes which activity this instance uses.
     */
    public static NetworkManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new NetworkManager();
        }

        return _instance;
    }

    /**
     * Only clears the static reference, so the next getInstance captures the activity that is
     * current then.
     */
    public void Release()
    {
        _instance = null;
    }

    public boolean isNetworkEnable()
    {
        // The reference comparison matches because getConnectionState returns only interned string
        // literals.
        return getConnectionState() != "none";
    }
    
    public String getConnectionState()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Stays none when there is no manager, no active network or no connection, or when the
		// type matches no case below, such as ethernet.
		String state = "none";
		NetworkInfo info;
		
		if (manager != null)
		{
			info = manager.getActiveNetworkInfo();
			
			if (info != null)
			{
				if (info.isConnected() == true)
				{
					switch(info.getType()) 
					{
						case ConnectivityManager.TYPE_WIFI : 		state = "wifi";	break;
						case ConnectivityManager.TYPE_MOBILE :
						case ConnectivityManager.TYPE_MOBILE_DUN :
						case ConnectivityManager.TYPE_MOBILE_MMS :
						case ConnectivityManager.TYPE_MOBILE_HIPRI:
						case ConnectivityManager.TYPE_MOBILE_SUPL:
							// Every mobile subtype except LTE is reported as 3g; for example,
							// NETWORK_TYPE_EDGE gives 3g.
							switch (info.getSubtype())
							{
								case TelephonyManager.NETWORK_TYPE_LTE :
									state = "lte";
									break;
								
								default:
									state = "3g";
									break;
							}
							break;
						// WiMAX is grouped with LTE as the fast mobile class.
						case ConnectivityManager.TYPE_WIMAX:		state = "lte";	break;
                    }
                }
			}
			else
			{
				state = "none";
			}
        }
		
		return state;
	}

	public String getWifiSSID()
	{
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wm == null) { return ""; }

        WifiInfo wi = wm.getConnectionInfo();
        if(wi ==  null) { return ""; }

        String ssid = wi.getSSID();
        // Strips the double quotes the platform puts around UTF-8 SSIDs, so "Home" comes back as
        // Home.
        ssid = ssid.replaceAll("\"", "");

        return ssid;
	}

    public String getWifiBSSID()
    {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wm == null) { return ""; }

        WifiInfo wi = wm.getConnectionInfo();
        if(wi ==  null) { return ""; }

        // Returned as the platform gives it; unlike the SSID, nothing is stripped.
        return wi.getBSSID();
    }

    public void notiIsConnected(boolean isConnected)
    {
        // Sends only while an activity was captured, and any Exception or Error from the Unity
        // bridge is swallowed so the calling receiver keeps running.
        if(context != null)
        {
            try
            {
                // UnitySendMessage carries only strings, so the flag travels as true or false.
                UnityPlayer.UnitySendMessage("NetworkManager", "NotiIsConnected", isConnected ? "true" : "false");
            }
            catch(Exception e) { }
            catch(Error e) { }
        }
    }

    public void notiIsConnectionState(String state)
    {
        if(context != null)
        {
            try
            {
                UnityPlayer.UnitySendMessage("NetworkManager", "NotiIsConnectionState", state);
            }
            catch(Exception | Error e) { }
        }
    }
}
