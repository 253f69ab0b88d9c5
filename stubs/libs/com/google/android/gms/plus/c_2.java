// Stand-in for Google Play services' Plus, obfuscated names as the app calls them:
// c = Plus.API, f = PeopleApi (a(client) = getCurrentPerson), g = AccountApi
// (b(client) = getAccountName, a(client) = clearDefaultAccount). They answer with the local test
// identity while the client is connected (the sign-in stand-in connects only when asked to).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.plus.a.a.a_2;

public class c_2 {

    public static final Api c = new Api("Plus.API");

    public static final PeopleApi f = new PeopleApi();

    public static final AccountApi g = new AccountApi();

    public static class PeopleApi {
        public a_2 a(com.google.android.gms.common.api.c_2 client) {
            return client != null && client.d() ? new a_2() : null;
        }
    }

    public static class AccountApi {
        public String b(com.google.android.gms.common.api.c_2 client) {
            return client != null && client.d() ? "test.user@example.com" : null;
        }

        public void a(com.google.android.gms.common.api.c_2 client) {
        }
    }
}
