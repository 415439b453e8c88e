/*
 * Returns the app's versionName from its own package info, or an empty string when the package
 * manager is missing or the lookup fails.
 */
package com.pelbevex.casino;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class VersionManager
{
	public String GetBundleVersion()
    {
		String resultVersion = "";

        Activity context = UnityPlayer.currentActivity;
		
		PackageManager pkgManager = context.getPackageManager();
    	if (pkgManager != null) 
        {
    		try 
    		{          		
    			PackageInfo pInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
    			
    			// Get Version Name
    			resultVersion = pInfo.versionName;
    		} 
    		catch(final PackageManager.NameNotFoundException NNFE) { } 
    	}
		
		// Still the empty default if pkgManager was null or getPackageInfo threw
		// NameNotFoundException.
		return resultVersion;
    }
}
