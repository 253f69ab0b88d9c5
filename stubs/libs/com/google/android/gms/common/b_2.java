// Stand-in for Google Play services' GoogleApiAvailability: a() = getInstance(),
// a(Activity, int, int) = getErrorDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    /**
     * Always builds a plain message dialog and ignores requestCode, unlike the library's
     * resolution dialog.
     */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
