// Stand-in for Google Play services' InstanceID, which no reachable registry serves and whose
// server is not rebuilt: a token is derived from this app, the sender id and the scope.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class InstanceID
{
    private final Context context;

    private InstanceID(Context context)
    {
        this.context = context;
    }

    public static InstanceID getInstance(Context context)
    {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * No server call here; it never throws.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException
    {
        String key = context.getPackageName() + "/" + authorizedEntity + "/" + scope;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
