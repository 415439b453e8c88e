// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it holds the current
// activity and logs each message sent to a Unity object, so a run shows what Unity was told.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String argument)
    {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + argument + ")");
    }
}
