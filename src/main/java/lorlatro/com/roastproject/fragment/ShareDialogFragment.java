/*
 * Lets the user pick an installed app to share a plain-text message with. onCreate reads the
 * message and the dialog title from the fragment arguments, and onCreateView shows the title and
 * dismisses on taps outside the panel. onViewCreated queries activities that accept a text/plain
 * ACTION_SEND, drops those whose task affinity mentions facebook, sorts the rest by display label
 * and fills a grid. A grid tap sends the same text straight to the chosen activity and closes the
 * dialog.
 */
package lorlatro.com.roastproject.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import lorlatro.com.roastproject.R;

/**
 * This dialog fragment lists apps that can share a text.
 *
 */
public class ShareDialogFragment extends DialogFragment {

    public static final String TAG = ShareDialogFragment.class.getName();

    private String content;
    private String title;
    private ShareAppsAdapter adapter;


    /**
     * Grid adapter over the resolved share targets; each row shows the target's label and icon,
     * both loaded through the PackageManager on every bind.
     */
    class ShareAppsAdapter extends ArrayAdapter<ResolveInfo> {
        private PackageManager packageManager = null;

        ShareAppsAdapter(PackageManager packageManager, List<ResolveInfo> resolveInfos) {
            // getActivity() must be non-null here, so the adapter can only be built while the
            // fragment is attached.
            super(ShareDialogFragment.this.getActivity(), R.layout.row_share, resolveInfos);

            this.packageManager = packageManager;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in place; only a null convertView leads to inflating a new
            // row_share view.
            if (convertView == null) {
                convertView = createRowView(parent);
            }
            bindRowView(position, convertView);
            return (convertView);
        }

        private View createRowView(ViewGroup parent) {
            LayoutInflater inflater = ShareDialogFragment.this.getActivity().getLayoutInflater();
            return (inflater.inflate(R.layout.row_share, parent, false));
        }

        private void bindRowView(int position, View row) {
            TextView label = (TextView) row.findViewById(R.id.label);
            label.setText(getItem(position).loadLabel(packageManager));
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            icon.setImageDrawable(getItem(position).loadIcon(packageManager));
        }
    }

    private void removeFacebookApps(List<ResolveInfo> apps) {
        if(apps != null) {
            try {
                int i = 0;
                // The index only advances when nothing was removed, because remove shifts later
                // entries down. For [a, fb1, fb2, b], removing fb1 at index 1 moves fb2 to index
                // 1, which is then checked too.
                while (i < apps.size()) {
                    ResolveInfo item = apps.get(i);
                    if (item != null && item.activityInfo != null
                            && item.activityInfo.taskAffinity != null && item.activityInfo.taskAffinity.contains("facebook")) {
                        apps.remove(i);
                    } else {
                        i++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);

        TextView txTitle = (TextView) view.findViewById(R.id.txTitle);
        txTitle.setText(title);

        //Dismiss if clicked outside
        view.findViewById(R.id.outsideview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(2,android.R.style.Theme_Translucent_NoTitleBar);
        // getArguments() must have been set with a Bundle before the dialog is shown; a missing
        // key gives a null content or title.
        content = this.getArguments().getString("content");
        title = this.getArguments().getString("title");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        final PackageManager packageManager = this.getActivity().getPackageManager();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");

        // The returned list is filtered and sorted in place and then becomes the adapter's backing
        // list.
        List<ResolveInfo> list = packageManager.queryIntentActivities(sendIntent, 0);
        removeFacebookApps(list);
        
        // Sorting after the filter orders the remaining apps alphabetically by the label the user
        // sees.
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));

        adapter = new ShareAppsAdapter(packageManager, list);

        GridView gridView = (GridView) this.getView().findViewById(R.id.grid_view_share_apps);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
                ResolveInfo launchable = adapter.getItem(position);
                ActivityInfo activity = launchable.activityInfo;
                // Naming the exact package and activity makes the intent explicit, so it opens
                // that app directly instead of a system chooser.
                ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                Intent launch=new Intent(Intent.ACTION_SEND);
                launch.putExtra(Intent.EXTRA_TEXT, content);
                launch.setType("text/plain");
                launch.setComponent(name);
                ShareDialogFragment.this.startActivity(launch);
                ShareDialogFragment.this.dismiss();
            }
        });
    }
}
