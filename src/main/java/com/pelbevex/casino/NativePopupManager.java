/*
 * Shows a native alert dialog on the current Unity activity and reports which button was pressed
 * to the Unity object NativePopupManager. The caller's tag is passed back unchanged with the
 * click. Message and title are optional. The left button is always present, and the right one
 * appears only when its text is given.
 */
package com.pelbevex.casino;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class NativePopupManager
{
	/**
	 * Only null or zero length counts as empty, so a string made only of spaces is still used as
	 * text.
	 */
	@SuppressLint("NewApi")
	private boolean IsNullOrEmpty(String str)
	{
		
		if(str == null) { return true; }
					
		return str.isEmpty();    	
	}
	
	public void OpenPopup(final String msg, final String title, final String tag, final String leftBtnText, final String rightBtnText)
	{
		final Activity context = UnityPlayer.currentActivity;
		
		// Dialog building and showing are posted to the activity's UI thread, so this method
		// returns before the dialog appears.
		context.runOnUiThread(
			    new Runnable() 
				{
			        public void run() 
			        {
			    		AlertDialog.Builder adb = new AlertDialog.Builder(context);
			    		// The back key and outside taps can't close it, so the dialog ends only
			    		// through a button, and every button sends a click message.
			    		adb.setCancelable(false);
			    		
			    		if (!IsNullOrEmpty(msg))
			    		{			        		
			    			adb.setMessage(msg);			    
			    		}
			    	
			    		if (!IsNullOrEmpty(title))
			    		{			        			
			    			adb.setTitle(title);	   
			    		}
			    		
			    		String displayLeftBtnText = leftBtnText;

			    		// Null or empty text falls back to Ok, so the dialog always has at least
			    		// one way to close.
			    		if (IsNullOrEmpty(leftBtnText))
			    		{
			    			displayLeftBtnText = "Ok";
			    		}

			    		adb.setPositiveButton(displayLeftBtnText, new DialogInterface.OnClickListener() {
			    		    public void onClick(DialogInterface dialog, int which) {
			    		    	UnityPlayer.UnitySendMessage("NativePopupManager", "NativePopupLeftClick", tag);
			    		    }
			    		});
			    		
			    		if (!IsNullOrEmpty(rightBtnText))
			    		{	
			    			adb.setNegativeButton(rightBtnText, new DialogInterface.OnClickListener() {
			    			    public void onClick(DialogInterface dialog, int which) {
			    			    	UnityPlayer.UnitySendMessage("NativePopupManager", "NativePopupRightClick", tag);
			    			    }
			    			});
			    		}
			    		
			    		adb.show();
			        }

			    });		
	}
}
