/*
 * Launches SUActivity and SUActivityAmazon as Android would and checks what each sets up, then
 * runs the GCM registration and listener services by hand. Whether Play Services are present is
 * decided by installing a package named com.google.android.gms, which the GoogleApiAvailability
 * stub looks for. The unitySent and app helpers are shared with JobsTest, so both read messages to
 * Unity back from the log.
 */
package com.pelbevex.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 to 4: both activities start as Android launches them, then the push token and a push message. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /** What the Unity stand-in was sent, as "Object.Method(argument)". */
    static List<String> unitySent()
    {
        // Reads the entries the UnityPlayer stub logs under this tag, in the order they were sent,
        // since the last clear of the log.
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) { sent.add(item.msg); }
        return sent;
    }

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    private static ActivityController<SUActivity> launchWithPlayServices()
    {
        // A bare PackageInfo carrying only the name is enough, since the stub checks that the
        // package is installed and nothing more.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
        return Robolectric.buildActivity(SUActivity.class).setup();
    }

    @Test
    public void googlePlayStartWithPlayServicesStartsRegistration()
    {
        ActivityController<SUActivity> controller = launchWithPlayServices();

        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // With Play Services, startup starts RegistrationIntentService and, as checked next, shows
        // no error dialog.
        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        controller.destroy();
    }

    @Test
    public void googlePlayStartWithoutPlayServicesShowsDialogAndSendsEmptyToken()
    {
        ActivityController<SUActivity> controller = Robolectric.buildActivity(SUActivity.class).setup();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedService());
        // Without Play Services the token sent to Unity is empty, which shows as nothing between
        // the parentheses.
        assertEquals(List.of("Notification.SetToken()"), unitySent());
        controller.destroy();
    }

    @Test
    public void amazonStartRegistersReceiverWithoutPlayServices()
    {
        ActivityController<SUActivityAmazon> controller = Robolectric.buildActivity(SUActivityAmazon.class).setup();

        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNull(shadowOf(controller.get()).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
        // The Amazon activity sends Unity nothing at startup, not even an empty token.
        assertTrue(unitySent().isEmpty());
        controller.destroy();
    }

    @Test
    public void pushTokenReachesUnityAndGcmManager()
    {
        ActivityController<SUActivity> controller = launchWithPlayServices();
        Intent started = shadowOf(controller.get()).getNextStartedService();

        // The intent SUActivity started is reused so the service gets what it was sent; its work
        // runs off the main thread, so every looper is idled before the results are read.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) { shadowOf(looper).idle(); }

        // The stub InstanceID derives the token from package name, sender id and scope as a UUID
        // string, so it is not empty here.
        String token = GCMManager.getToken();
        assertFalse(token.isEmpty());
        assertEquals(List.of("Notification.SetToken(" + token + ")"), unitySent());
        controller.destroy();
    }

    @Test
    public void pushMessageSetsAlarmForIdZero()
    {
        ActivityController<SUActivityAmazon> controller = Robolectric.buildActivity(SUActivityAmazon.class).setup();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "000000000000").putExtra("TITLE", "Bonus").putExtra("MESSAGE", "Spin now");

        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A push message schedules its alarm with request code 0, and the alarm's intent carries
        // the push's TITLE and MESSAGE extras.
        assertEquals(0, shadowOf(alarm.operation).getRequestCode());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Bonus", fired.getStringExtra("TITLE"));
        assertEquals("Spin now", fired.getStringExtra("MESSAGE"));
        controller.destroy();
    }
}
