/*
 * Shows one tutorial page. newInstance stores a TutorialItem in the fragment's arguments, and
 * onCreateView reads it back to fill the inflated layout's title, text, button label and icon.
 * Tapping the button asks the hosting HomeActivity to advance the tutorial.
 */
package lorlatro.com.roastproject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.models.TutorialItem;

public class TutorialFragment extends BaseFragment implements View.OnClickListener {

    private TutorialItem tutorialPage;

    /**
     * The item is stored as a Serializable under the key "tutorialPage", which is the key loadPage
     * reads, so the two must stay in step.
     */
    public static TutorialFragment newInstance(TutorialItem tutorialPage) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putSerializable("tutorialPage", tutorialPage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If no arguments are set, tutorialPage keeps its previous value.
     */
    private void loadPage() {
        if(getArguments() != null) {
            tutorialPage = (TutorialItem)getArguments().getSerializable("tutorialPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // Must run before the views are filled, because every line below reads tutorialPage.
        loadPage();
        ((TextView)v.findViewById(R.id.tv_title)).setText(tutorialPage.title);
        ((TextView)v.findViewById(R.id.tv_text)).setText(tutorialPage.text);
        TextView tvOk = (TextView)v.findViewById(R.id.tv_ok);
        tvOk.setText(tutorialPage.buttonText);
        tvOk.setOnClickListener(this);
        ((ImageView)v.findViewById(R.id.iv_icon)).setImageResource(tutorialPage.iconResId);
        tracker = ((RoastApplication)getActivity().getApplication()).getTracker();
        return v;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Under any other host activity the tap does nothing.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).advanceTutorial();
                }
                break;
            default:
                break;
        }
    }
}
