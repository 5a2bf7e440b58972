// Stand-in: no registry serves Google Play services iid. The token request: a token computed from the sender id and the package.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.KeyPair;
import java.util.UUID;

public class InstanceIDRpc {

    private final Context context;

    InstanceIDRpc(Context context) {
        this.context = context;
    }

    /** Requests a token for options' sender; the reply carries it as registration_id. */
    public Intent sendRequest(Bundle options, KeyPair keyPair) {
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + options.getString("sender")).getBytes()).toString();
        return new Intent().putExtra("registration_id", token);
    }

    /** The token in a reply, or null. */
    public static String getToken(Intent reply) {
        return reply == null ? null : reply.getStringExtra("registration_id");
    }
}
