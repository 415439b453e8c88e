package com.pelbevex.casino;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class LocaleInfo
{
    public static String getCountry()
    {
        TelephonyManager td = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);

        String con = td.getNetworkCountryIso();
        // The network country can be empty without a SIM or network, so the device locale's
        // country is used as the fallback.
        if(con == null || con.equals(""))
        {
            Locale local = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
            con = local.getCountry();
        }

        return con;
    }

}
