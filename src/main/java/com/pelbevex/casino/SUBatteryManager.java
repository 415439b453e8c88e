/*
 * Reads the sticky ACTION_BATTERY_CHANGED broadcast on demand to report the charge fraction and
 * whether the battery is charging or full.
 */
package com.pelbevex.casino;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class SUBatteryManager {

    public float getBatteryPercentage() {

        Activity context = UnityPlayer.currentActivity;

        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        // Returns a fraction rather than a percent: level 45 with scale 100 gives 0.45, and a
        // missing level gives 0.
        return level / (float)scale;
    }

    public boolean isCharging()
    {
        Activity context = UnityPlayer.currentActivity;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        // A full status also counts as charging, so a battery reporting full returns true.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL) {

            return true;
        }
        else
        {
            return false;
        }
    }

}
