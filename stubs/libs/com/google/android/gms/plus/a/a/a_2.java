// Stand-in for Google Play services' Person (the local test identity), obfuscated getters as the
// app calls them: e() aboutMe, f() birthday, g() currentLocation, h() displayName, i() gender,
// j() id, k() cover (e() = cover photo url), l() name, m() url.
package com.google.android.gms.plus.a.a;

public class a_2 {

    public static class Cover {
        public String e() {
            return null;
        }
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return "Test User";
    }

    public int i() {
        return 0;
    }

    public String j() {
        return "100000000000003";
    }

    public Cover k() {
        return new Cover();
    }

    public String l() {
        return "Test User";
    }

    public String m() {
        return null;
    }
}
