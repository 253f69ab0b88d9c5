// Stand-in for the Facebook SDK's CallbackManager: a(int, int, Intent) = onActivityResult,
// d.a_2.a() = CallbackManager.Factory.create(). The sign-in stand-in answers at once, so no
// activity result is ever waited for.
package com.facebook;

import android.content.Intent;

public interface d {

    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {
        public static d a() {
            return new d() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
