/*
 * On each resume, hands the concrete subclass's simple class name, then a freshly built object, to
 * the tracker field, and does nothing while that field is null.
 */
package lorlatro.com.roastproject.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean trackingEnabled = false;
    final private String screenName= ">>>>>BaseFragment";
    com.google.android.gms.analytics.g tracker;

    private void trackScreen(String screenName) {
        if (tracker!=null) {
            tracker.a(screenName);
            tracker.a(new com.google.android.gms.analytics.d.c_2().a());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen(this.getClass().getSimpleName());
    }
}
