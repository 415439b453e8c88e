/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast comes
 * back to this same class acting as a receiver. sendNotification puts the title, message and id
 * into an explicit intent and sets a wake-up alarm ms milliseconds ahead. onReceive reads those
 * extras, checks the stored switch written by setNoti, and posts a notification that opens
 * SUActivity. cancelNotification rebuilds a matching PendingIntent from the id to drop an alarm
 * that hasn't fired.
 */
package com.pelbevex.casino;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationManager extends BroadcastReceiver
{
	/**
	 * In-memory copy of the switch; onReceive reads only the stored preference.
	 */
	public static Boolean notiEnabled = true;
	
	public static void setNoti(String value)
	{
		// Every value except "0", including an empty string, turns notifications on, and a null
		// value throws NullPointerException.
		notiEnabled = ! value.equals("0");
		// Kept in preferences too, so an alarm that fires in a later process still sees it.
		UnityPlayer.currentActivity.getSharedPreferences("UnityNotificationManager", Context.MODE_PRIVATE)
			.edit().putBoolean("notiEnabled", notiEnabled).commit();
		Log.i("Unity", "UnityNotificationManager : " + notiEnabled);
	}
	
    /**
     * The id is both the PendingIntent request code and the notification id. Scheduling again with
     * the same id replaces the earlier alarm, and FLAG_UPDATE_CURRENT puts in the new title and
     * message.
     */
    public static void sendNotification(int id, String title, String message, long ms) 
    {
		Log.i("Unity", "SendNotificationStart");
    	
    	// Maintain Context
        Activity activity = UnityPlayer.currentActivity;
        final Context context = activity.getApplicationContext();        
        
        // Set Title And Message
        Intent intent = new Intent(context, UnityNotificationManager.class);  
        intent.putExtra("TITLE",   title);        
        intent.putExtra("MESSAGE", message);
        intent.putExtra("ID",      id);
        Log.i("Unity", "SendNotificationStart ms : " + ms); 
        
        // Set PendingIntent
        PendingIntent sender = PendingIntent.getBroadcast(context, 
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set Alarm(BroadCast)
        AlarmManager am  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses wall-clock time and wakes the device, so ms 60000 fires about one minute from now.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, sender);   
    }

    public static void cancelNotification(int id) 
    {   
        // Maintain Context
    	Activity currentActivity = UnityPlayer.currentActivity; 
        Context context = currentActivity.getApplicationContext();
     
        // Set Alarm
        AlarmManager am  = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(currentActivity, UnityNotificationManager.class);
        // Extras are ignored when PendingIntents are compared, so the same component and id match
        // the alarm set by sendNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Cancel
        am.cancel(pendingIntent);
        
    }

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The stored switch is checked when the alarm fires, so alarms already set are dropped
		// while it is off.
		if (context.getSharedPreferences("UnityNotificationManager", Context.MODE_PRIVATE).getBoolean("notiEnabled", true))
		{
			String title    = intent.getStringExtra("TITLE");
			String message  = intent.getStringExtra("MESSAGE");
			// An intent without an ID extra posts under id 0.
			int id = intent.getIntExtra("ID", 0);
			
			Log.i("Unity", "Receive NotificationStart : " + message); 
	
			Intent notiIntent = new Intent(context, SUActivity.class);
	
			// Tapping the notification opens SUActivity.
			PendingIntent pending = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	
			PackageManager pm = context.getPackageManager();
	
			ApplicationInfo ai;
			try {
			ai = pm.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without the app's info there is no icon to show, so the notification is skipped.
			return;
			}
			// The app's own icon is used as both the small icon and the decoded large icon.
			final int appIcon = ai.icon;
	
			// Convert Bitmap icon
			final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), appIcon);
	
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	
			builder.setContentIntent(pending);
			builder.setTicker(message);
			builder.setSmallIcon(appIcon);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setLargeIcon(icon);
			builder.setWhen(System.currentTimeMillis());
			// DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel
			// removes the notification when it is tapped.
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			
			final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an id that is already on screen replaces that notification.
			nm.notify(id, builder.build());
		}
	}
}
