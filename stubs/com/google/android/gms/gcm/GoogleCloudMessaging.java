// Stand-in for Google Play services' GoogleCloudMessaging, which no reachable registry serves: the
// scope under which GCM tokens are asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging
{
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
