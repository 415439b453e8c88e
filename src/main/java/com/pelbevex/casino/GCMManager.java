/*
 * Keeps the push token in a static field and sends each new value to the Unity object Notification
 * through SetToken.
 */
package com.pelbevex.casino;

import com.unity3d.player.UnityPlayer;

public class GCMManager {
    public static String token = "";

    public static void setToken(String t)
    {
        token = t;
        UnityPlayer.UnitySendMessage("Notification", "SetToken", token);
    }

    public static String getToken()
    {
        return token;
    }
}
