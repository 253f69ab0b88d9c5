// Stand-in for the legacy GCM client's GCMRegistrar under the obfuscated name some callers use:
// a(Context, boolean) = setRegisteredOnServer, g(Context) = getRegistrationId,
// c(Context) = unregister.
package com.google.android.a;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public final class c_2 {

    private c_2() {
    }

    public static void a(Context context, boolean flag) {
        GCMRegistrar.setRegisteredOnServer(context, flag);
    }

    public static String g(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    public static void c(Context context) {
        GCMRegistrar.unregister(context);
    }
}
