// Stand-in for Google Play services' ConnectionResult: a() = hasResolution(),
// a(Activity, int) = startResolutionForResult, c() = getErrorCode().
// The only "resolution" here is the user cancelling: the activity gets RESULT_CANCELED for the
// request code, posted on the main thread as a real result would be.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class ConnectionResult {

    public static final int CANCELED = 13;

    private final int errorCode;
    private final boolean resolvable;

    public ConnectionResult(int errorCode, boolean resolvable) {
        this.errorCode = errorCode;
        this.resolvable = resolvable;
    }

    public boolean a() {
        return resolvable;
    }

    public void a(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
        if (!resolvable) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int c() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolvable + "}";
    }
}
