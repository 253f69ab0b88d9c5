// Stand-in for Google Play services' GoogleApiClient as the Google+ sign-in code names it:
// b() = connect(), c() = disconnect(), d() = isConnected(), e() = isConnecting();
// a_2 = Builder (a(...) = addConnectionCallbacks / addOnConnectionFailedListener / addApi /
// addScope, b() = build()), b_2 = ConnectionCallbacks (a(Bundle) = onConnected,
// a(int) = onConnectionSuspended), c_3 = OnConnectionFailedListener.
// connect() signs in the fixed local test identity only when the system property
// roast.test.signin is "true"; otherwise it fails with a result whose only resolution is the
// user cancelling.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    public interface b_2 {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface c_3 {
        void a(ConnectionResult result);
    }

    public static class a_2 {
        private final List<b_2> callbacks = new ArrayList<>();
        private final List<c_3> failureListeners = new ArrayList<>();

        public a_2(Context context) {
        }

        public a_2 a(b_2 callback) {
            callbacks.add(callback);
            return this;
        }

        public a_2 a(c_3 listener) {
            failureListeners.add(listener);
            return this;
        }

        public a_2 a(Api api) {
            return this;
        }

        public a_2 a(Scope scope) {
            return this;
        }

        public c_2 b() {
            return new c_2(callbacks, failureListeners);
        }
    }

    private final List<b_2> callbacks;
    private final List<c_3> failureListeners;
    private boolean connected;

    private c_2(List<b_2> callbacks, List<c_3> failureListeners) {
        this.callbacks = callbacks;
        this.failureListeners = failureListeners;
    }

    public void b() {
        if (Boolean.getBoolean("roast.test.signin")) {
            connected = true;
            for (b_2 callback : callbacks) {
                callback.a((Bundle) null);
            }
        } else {
            for (c_3 listener : failureListeners) {
                listener.a(new ConnectionResult(ConnectionResult.CANCELED, true));
            }
        }
    }

    public void c() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }

    public boolean e() {
        return false;
    }
}
