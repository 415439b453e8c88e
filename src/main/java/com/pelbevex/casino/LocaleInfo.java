/*
 * Reports a country code, preferring the mobile network's ISO country and falling back to the
 * country in the current Unity activity's locale.
 */
package com.pelbevex.casino;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class LocaleInfo
{
    public static String getCountry()
    {
        TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);

        String country = tm.getNetworkCountryIso();
        // An empty network code counts as missing, just like null, so the locale is used instead.
        if(country == null || country.equals(""))
        {
            Locale locale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
            country = locale.getCountry();
        }

        return country;
    }

}
