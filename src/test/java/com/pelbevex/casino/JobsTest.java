/*
 * Drives the Unity-facing helpers under Robolectric, each test with a freshly set-up SUActivity,
 * and checks their effects through shadows of the system services. What Unity was told is read
 * back from the log through StartTest.unitySent, so the log is cleared after every setup. Alarms
 * are fired by hand and the main looper idled, so the broadcast an alarm carries has been handled
 * before anything is asserted. The connectivity test swaps the activity under test, and the
 * controller field tracks the one the teardown must destroy.
 */
package com.pelbevex.casino;

import static com.pelbevex.casino.StartTest.app;
import static com.pelbevex.casino.StartTest.unitySent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 5 to 11, each called as Unity calls it once SUActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
    private ActivityController<SUActivity> controller;

    @Before
    public void launch()
    {
        controller = Robolectric.buildActivity(SUActivity.class).setup();
        // Setting up SUActivity with no Play Services package installed already sends
        // Notification.SetToken() to Unity, as StartTest shows; clearing the log keeps that
        // message out of every unitySent check below.
        ShadowLog.clear();
    }

    @After
    public void destroy()
    {
        // Destroys the SUActivity the field holds at the end; the connectivity test replaces it,
        // so the one built there is the one torn down.
        controller.destroy();
    }

    private static ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications()
    {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm)
    {
        alarms().fireAlarm(alarm);
        // Firing sends the alarm's PendingIntent as a broadcast, which Robolectric delivers on the
        // main looper, so the looper is idled before the posted notification is looked for.
        ShadowLooper.idleMainLooper();
    }

    private static ShadowConnectivityManager connectivity()
    {
        return shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static NetworkInfo network(int type, int subtype, boolean connected)
    {
        // The network is always marked available; the flag only moves both the detailed and the
        // coarse state between CONNECTED and DISCONNECTED, so a disconnected Wi-Fi network can
        // still be the active one.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void localNotificationFiresAndPostsNotification()
    {
        long before = System.currentTimeMillis();
        UnityNotificationManager.sendNotification(7, "Jackpot", "Come back", 60000);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger is the send time plus the 60000 ms delay, so it must fall between before
        // plus 60000 and now plus 60000; with before at 1000 and now at 1005, any value from 61000
        // to 61005 passes.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        fire(alarm);

        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("Jackpot", shadowOf(posted).getContentTitle());
        assertEquals("Come back", shadowOf(posted).getContentText());
        assertEquals(R.drawable.app_icon, posted.icon);
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The intent saved in the content PendingIntent must open SUActivity when the notification
        // is tapped.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SUActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void cancelNotificationRemovesOnlyThatId()
    {
        UnityNotificationManager.sendNotification(1, "a", "a", 1000);
        UnityNotificationManager.sendNotification(2, "b", "b", 1000);

        UnityNotificationManager.cancelNotification(1);

        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(1, left.size());
        // The surviving alarm's PendingIntent carries request code 2, the notification id, which
        // is what lets cancelling id 1 leave id 2's alarm in place.
        assertEquals(2, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void setNotiSwitchesPostingOffAndOn()
    {
        UnityNotificationManager.sendNotification(3, "t", "m", 1);
        UnityNotificationManager.setNoti("0");
        UnityNotificationManager.notiEnabled = true; // a new process starts with the field's default
        // With notiEnabled put back to true, a still-missing notification shows the "0" switch is
        // read from somewhere besides that field when the alarm fires.
        fire(alarms().peekNextScheduledAlarm());
        assertNull(shadowOf(notifications()).getNotification(3));

        UnityNotificationManager.sendNotification(3, "t", "m", 1);
        UnityNotificationManager.setNoti("1");
        fire(alarms().peekNextScheduledAlarm());
        assertEquals("t", shadowOf(shadowOf(notifications()).getNotification(3)).getContentTitle());
    }

    @Test
    public void connectivityChangesReachUnityWhileResumed()
    {
        // Both activities get the same checks, each built after the previous activity is destroyed
        // so only the one from this pass is live.
        for (Class<? extends Activity> activity : List.of(SUActivity.class, SUActivityAmazon.class))
        {
            controller.destroy();
            ActivityController<? extends Activity> current = Robolectric.buildActivity(activity).setup();
            ShadowLog.clear();

            connectivity().setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, true));
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertTrue(unitySent().contains("NetworkManager.NotiIsConnected(true)"));
            assertTrue(unitySent().contains("NetworkManager.NotiIsConnectionState(wifi)"));

            ShadowLog.clear();
            // With no active network Unity hears only that it is disconnected; no connection-state
            // message follows, not even "none".
            connectivity().setActiveNetworkInfo(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertTrue(unitySent().contains("NetworkManager.NotiIsConnected(false)"));
            assertFalse(unitySent().stream().anyMatch(sent -> sent.contains("NotiIsConnectionState")));

            ShadowLog.clear();
            // Once the activity is paused Unity hears nothing, though the broadcast is still sent.
            current.pause();
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertTrue(unitySent().isEmpty());

            NetworkManager held = NetworkManager.getInstance();
            current.destroy();
            // Destroying the activity discards the NetworkManager instance, so the next
            // getInstance gives a different object.
            assertNotSame(held, NetworkManager.getInstance());
            // A new SUActivity is built so the next pass, or the teardown after the last one, has
            // an activity to destroy.
            controller = Robolectric.buildActivity(SUActivity.class).setup();
        }
    }

    @Test
    public void networkQueriesReportTheActiveNetwork()
    {
        NetworkManager manager = NetworkManager.getInstance();
        // Mobile LTE and WiMAX both report "lte", UMTS reports "3g", and a disconnected or missing
        // active network reports "none".
        Object[][] cases = {
                { network(ConnectivityManager.TYPE_WIFI, 0, true), "wifi" },
                { network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true), "lte" },
                { network(ConnectivityManager.TYPE_WIMAX, 0, true), "lte" },
                { network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true), "3g" },
                { network(ConnectivityManager.TYPE_WIFI, 0, false), "none" },
                { null, "none" },
        };
        for (Object[] c : cases)
        {
            connectivity().setActiveNetworkInfo((NetworkInfo) c[0]);
            assertEquals(c[1], manager.getConnectionState());
            // isNetworkEnable must be true exactly for the cases whose state is not "none".
            assertEquals(!c[1].equals("none"), manager.isNetworkEnable());
        }

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Casino");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("Casino", manager.getWifiSSID());
        assertEquals("00:11:22:33:44:55", manager.getWifiBSSID());
    }

    @Test
    public void nativePopupSendsTheClickedButtonWithTag()
    {
        // Arguments are message, title, tag, then the left and right button texts; the negative
        // button is the right one, so clicking it sends NativePopupRightClick with the tag.
        new NativePopupManager().OpenPopup("Leave table?", "Casino", "leave", "Yes", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Casino", shadowOf(dialog).getTitle());
        assertEquals("Leave table?", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("NativePopupManager.NativePopupRightClick(leave)"), unitySent());

        // Empty button texts give a positive button labelled "Ok" and hide the negative one.
        new NativePopupManager().OpenPopup("Saved", "", "saved", "", "");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1, since the log still holds the first popup's message and the new send is
        // appended after it.
        assertEquals("NativePopupManager.NativePopupLeftClick(saved)", unitySent().get(1));
    }

    @Test
    public void batteryReadsTheStickyBroadcast()
    {
        SUBatteryManager battery = new SUBatteryManager();
        int[][] statuses = {
                { BatteryManager.BATTERY_STATUS_CHARGING, 1 },
                { BatteryManager.BATTERY_STATUS_FULL, 1 },
                { BatteryManager.BATTERY_STATUS_DISCHARGING, 0 },
        };
        for (int[] status : statuses)
        {
            // Level 45 on a scale of 100 gives 0.45 each time; only the status varies, so CHARGING
            // and FULL both count as charging and DISCHARGING does not.
            app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status[0]));
            assertEquals(0.45f, battery.getBatteryPercentage(), 0.0001f);
            assertEquals(status[1] == 1, battery.isCharging());
        }
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void countryIsNetworkIsoElseLocale()
    {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("jp");
        assertEquals("jp", LocaleInfo.getCountry());

        // An empty network country ISO falls back to the country of the ko-rKR qualifier, "KR"; a
        // non-empty ISO is returned as set, in lower case.
        shadowOf(telephony).setNetworkCountryIso("");
        assertEquals("KR", LocaleInfo.getCountry());
    }

    @Test
    public void versionIsTheManifestVersionName()
    {
        // Expects the versionName declared by the manifest of the test build.
        assertEquals("1.0", new VersionManager().GetBundleVersion());
    }
}
