/*
 * Shows the comments of a roast passed as the serializable "roast" extra, using an empty Roast
 * when the extra is missing. The work is done by a CommentListFragment added under a fixed tag,
 * and insertSuggestion reaches the fragment through that tag. The toolbar shows either a title or,
 * for a flagged roast, an icon. Each resume cancels five kinds of comment and roast notifications.
 * Back opens HomeActivity first when this screen is the root of its task.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.fragment.CommentListFragment;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.Roast;

public class CommentsListActivity extends BaseActivity {


    private Toolbar toolbar;
    private FrameLayout commentsFrame;
    private LinearLayout.LayoutParams layoutParams;
    private Roast roast;

    /**
     * A flagged roast shows the icon view and leaves the title text as it is. Otherwise the title
     * is written. The navigation icon goes through onBackPressed, so it follows the same task-root
     * rule as the back key.
     */
    private void setupToolbar(final String title, final int stringId,final int stringRightId, final boolean flagged) {

        if(flagged) {
            ((ImageView) toolbar.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
        }
        else {
            final TextView textToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            textToolbarTitle.setText(title);
        }
        toolbar.setNavigationIcon(stringId);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks the fragment up by "COMMENTS_FRAGMENT" and casts it. This works only after onCreate
     * has added the fragment.
     */
    public void insertSuggestion(String screenName){
        ((CommentListFragment)getSupportFragmentManager().findFragmentByTag("COMMENTS_FRAGMENT")).insertSuggestion(screenName);
    }

    @Override
    public void onBackPressed() {
        // When no other activity is below this one, HomeActivity is started before this activity
        // finishes, so leaving the comments opens home instead of ending the task.
        if(this.isTaskRoot()) {
            final Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle sis) {
        super.onCreate(sis);

        roast = (Roast) getIntent().getSerializableExtra("roast");

        // The empty Roast fallback keeps the later roast.flagged read and newInstance from working
        // on a null roast.
        if(roast == null){
            roast = new Roast();
        }

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        commentsFrame = (FrameLayout)findViewById(R.id.frame_comments);

        setContentView(R.layout.activity_comments_list);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setupToolbar("COMMENTS", R.mipmap.signup_back_icon,R.mipmap.book_ic, roast.flagged);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final CommentListFragment commentsListFragment = CommentListFragment.newInstance(roast);

        // The tag must match the one insertSuggestion looks up.
        transaction.add(R.id.frame_comments, commentsListFragment, "COMMENTS_FRAGMENT");
        transaction.commit();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so notifications of these five kinds that arrived while the screen
        // was away are cleared when it returns.
        super.onResume();
        //REMOVE the notfication if any for roast comments
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.YOUR_ROAST_COMMENTED.getCode());

        //REMOVE the notfication if any for YOU mentioned in comments
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_COMMENT.getCode());

        //REMOVE the notfication if any for FOLLOWING --commented on a roast
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.FOLLOWING_COMMENTED_ON_A_ROAST.getCode());

        //REMOVE the notfication if any for FOLLOWING --commented on his roast
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.FOLLOWINGS_COMMENTED_ON_HIS_ROAST.getCode());

        //REMOVE the notfication if any for FOLLOWING --added a roast
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.FOLLOWINGS_ADDED_A_ROAST.getCode());
    }
}
