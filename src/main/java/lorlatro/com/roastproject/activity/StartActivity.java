/*
 * Runs the first-launch flow for users without a saved auth token, and sends users who have one
 * straight to HomeActivity. Three panels share one layout: splash, category picking and sign-in.
 * showScreen switches their visibility, a horizontal scroll animation slides past or back to the
 * splash image, and the static screenState records which panel is showing. Categories are read
 * from local JSON (or, in loadCategories(true), from cached rows and then the network), stored in
 * the database and laid out as wrapping rows of tappable chips. Picking three or more chips
 * reveals the sign-in options and saves the chosen ids in UserSession, and back resets everything
 * to the splash panel.
 */
package lorlatro.com.roastproject.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.u;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.CategoryRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.UserSession;

public class StartActivity extends SocialLoginActivity implements View.OnClickListener{
    private Button getStartedButton;
    private TextView signInText;
    private HorizontalScrollView horizontalScroll;
    private ImageView splashImage;
    /**
     * Length in milliseconds of both scroll animations.
     */
    private final int animationDuration = 600;
    private LinearLayout categoryLayout;
    private RelativeLayout splashScreen,categoryScreen,signInScreen;
    /**
     * Full category list behind the chips: each SocialPost carries the category id in
     * getAuthToken, its label in getTitle and its selected flag, "1" or "0", in getLink.
     */
    private ArrayList<SocialPost> categories = new ArrayList<>();
    /**
     * Chips the user has turned on, in tap order; the chip click listener keeps it in step with
     * the link flags, and back or refresh empties it.
     */
    private ArrayList<SocialPost> selectedCategories = new ArrayList<>();
    private LinearLayout categoryButtonLayout;
    private TextView categorySelectText;
    /**
     * Set in bindViews from AppUtils; layoutCategoryChips uses it as the row budget against
     * measured chip widths.
     */
    private int screenWidth =0;
    private AppDatabaseHelper database;
    /**
     * Panel shown by showScreen: 0 splash, 1 category picking, 2 sign-in. Because it is static it
     * outlives one instance, so onCreate sets it back to 0 before showing the layout;
     * onBackPressed reads it to choose between resetting and exiting.
     */
    public static int screenState = 0;
    private ImageView refreshImage;
    private ScrollView categoryScrollView;

    /**
     * Linear search that maps a chip's view id, given as a string, back to the position of the
     * first category whose id string equals it; returns -1 when none matches.
     */
    private int findCategoryIndex(String catID){
        int returnCategory = -1;
        for(int i=0;i<categories.size();i++){
            String id = catID;
            String authToke = categories.get(i).getAuthToken();
            if(id.equals(authToke)){
                returnCategory = i;
                break;
            }
        }
        return returnCategory;
    }

    /**
     * With no categories, the refresh image replaces the scroll view so the user can reload them.
     * The chips are rebuilt in both cases, which leaves the layout empty when the count is zero.
     */
    private void showCategories(final  ArrayList<SocialPost> catList){
        int catCount = catList.size();
        if (catCount > 0){
            refreshImage.setVisibility(View.GONE);
            categoryScrollView.setVisibility(View.VISIBLE);
        } else {
            refreshImage.setVisibility(View.VISIBLE);
            categoryScrollView.setVisibility(View.GONE);
        }
        layoutCategoryChips(catCount);
    }

    /**
     * Fills categoryLayout with horizontal rows. The outer loop starts a row; the inner loop
     * measures each chip and adds it while the row still fits. On overflow it breaks without
     * advancing i, so that chip is built again as the first chip of the next row. Titles and ids
     * come from the categories field, and catCount only bounds the loop. Example at width 1080:
     * chips of 400, 400 and 300 give 450 and 850 for the first two, both below 1080, then 1150, so
     * the 300 chip starts row two.
     */
    private void layoutCategoryChips(int catCount){
        int i = 0;
        categoryLayout.removeAllViews();
        while (catCount > i){                                               //get categories as per screen's width
            LinearLayout childLayout = new LinearLayout(this);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.setGravity(Gravity.CENTER);

            int textViewsSize = 0;                                          //estimate size of text views
            while (catCount > i){
                TextView categoryButton = new TextView(this);
                // The view id is the numeric category id, which the click listener turns back into
                // a list position via findCategoryIndex; the id string must parse as an int, or
                // this throws NumberFormatException.
                categoryButton.setId(Integer.parseInt(categories.get(i).getAuthToken()));
                categoryButton.setText(categories.get(i).getTitle());
                categoryButton.setBackgroundColor(Color.WHITE);
                categoryButton.setTextColor(Color.RED);
                categoryButton.setBackgroundResource(R.drawable.bg_white_round_rect);
                categoryButton.setPadding(45, 30, 45, 30);
                categoryButton.setSingleLine(true);
                LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params_text.setMargins(8, 6, 8, 6);
                categoryButton.setLayoutParams(params_text);

                // Zero specs are UNSPECIFIED, so measuring yields the chip's natural width before
                // it is attached to any parent.
                categoryButton.measure(0,0);
                int pixelW = categoryButton.getMeasuredWidth();
                textViewsSize = textViewsSize + pixelW;
                // The 50 px allowance leaves room for margins and row padding. Example:
                // screenWidth 1080 takes chips while their summed width stays below 1030. A single
                // chip wider than that is placed alone as the first chip of its own row.
                if(screenWidth > textViewsSize + 50 || childLayout.getChildCount() == 0){
                    childLayout.addView(categoryButton);
                    i++;

                    categoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            int screenCategory = findCategoryIndex(String.valueOf(id));
                            // A flag of "1" means selected: the tap turns it off, restores the
                            // white chip and drops the category from selectedCategories; otherwise
                            // it turns red and is appended.
                            if(categories.get(screenCategory).getLink().equals("1")){
                                ((TextView) v).setTextColor(Color.RED);
                                ((TextView) v).setBackgroundResource(R.drawable.bg_white_round_rect);
                                categories.get(screenCategory).setLink("0");
                                selectedCategories.remove(categories.get(screenCategory));
                            }else{
                                ((TextView) v).setBackgroundResource(R.drawable.bg_red_round_rect);
                                ((TextView) v).setTextColor(Color.WHITE);
                                categories.get(screenCategory).setLink("1");
                                selectedCategories.add(categories.get(screenCategory));
                            }
                            // Three is the threshold. At three or more, the sign-in buttons appear
                            // and the ids are saved again on each tap, so the stored list follows
                            // later toggles. Dropping below three hides the buttons again but
                            // leaves the last saved list in UserSession.
                            if(selectedCategories.size()>=3){
                                categoryButtonLayout.setVisibility(View.VISIBLE);
                                categorySelectText.setText("Ah, now we are almost done. Sign In and enjoy.");
                                UserSession.saveSelectedCategories(getSelectedCategoryIds());
                            }else{
                                categorySelectText.setText("Let us know what you will like to see (select atleast 3)");
                                categoryButtonLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }else {
                    break;
                }
            }
            // Each row is added once its inner loop ends, so the last, partly filled row is kept
            // as well.
            categoryLayout.addView(childLayout);
        }
    }

    /**
     * With isFromNetwork, any cached database rows are shown at once, then fresh categories are
     * requested: a non-empty reply replaces the table and the chips, an empty one keeps the cache,
     * and a failure goes to AppUtils.handleError. Without it, categories are parsed from
     * AppUtils.loadCategoriesJson and written over the table. Exceptions during setup or parsing
     * are only printed.
     */
    private void loadCategories(boolean isFromNetwork){
        if (isFromNetwork){
            categories = database.getCategories();
            if (categories.size()>0){
                showCategories(categories);
            }
            try {
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
                final CategoryRequest request = new CategoryRequest();
                ApiClient.getInstance(this).execute(request, new ApiCallbacks.ResponseCallback(){
                    @Override
                    public void onResponse(Exception error) {
                        // The dialog is dismissed before the outcome is handled, so it closes on
                        // success and on error alike.
                        DialogUtils.dismissProgress(progressDialog);
                        if (error == null){
                            if (request.getCategories().size() != 0){
                            categories = request.getCategories();                           // store categories in a array
                            // Clearing first makes the table mirror the new list instead of
                            // merging it with old rows.
                            database.clearCategories();
                            for (int i = 0; i < categories.size(); i++){
                                database.insertCategory(categories.get(i));
                            }
                            showCategories(categories);
                                }
                        } else {
                            AppUtils.handleError(error, StartActivity.this);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                // Wrapping the text in a JSONObject makes input that is not a JSON object throw
                // before JsonParser runs; a failure at this step leaves the categories field
                // unchanged.
                categories = JsonParser.parse(new JSONObject(AppUtils.loadCategoriesJson(this)).toString());                           // store categories in a array
                database.clearCategories();
                for (int i = 0; i < categories.size(); i++){
                    database.insertCategory(categories.get(i));
                }
                showCategories(categories);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows exactly one of the three panels for 0, 1 or 2; any other number leaves visibility as
     * it was.
     */
    private void showScreen(int screenNumber){
        switch (screenNumber){
            case 0:
                splashScreen.setVisibility(View.VISIBLE);
                categoryScreen.setVisibility(View.GONE);
                signInScreen.setVisibility(View.GONE);
                break;
            case 1:
                splashScreen.setVisibility(View.GONE);
                categoryScreen.setVisibility(View.VISIBLE);
                signInScreen.setVisibility(View.GONE);
                break;
            case 2:
                splashScreen.setVisibility(View.GONE);
                categoryScreen.setVisibility(View.GONE);
                signInScreen.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Besides finding the views, this takes the database singleton and the screen width that
     * loadCategories and layoutCategoryChips rely on, so it must run before them. The sign-in and
     * sign-up buttons for each provider all route to the one onClick.
     */
    private void bindViews() {
        splashScreen = (RelativeLayout) findViewById(R.id.rel_splash_screen);
        categoryScreen = (RelativeLayout) findViewById(R.id.rel_category_screen);
        signInScreen = (RelativeLayout) findViewById(R.id.rel_signin_screen);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        getStartedButton = (Button) findViewById(R.id.btnGetStarted);
        splashImage = (ImageView) findViewById(R.id.imageView);
        categoryLayout = (LinearLayout) findViewById(R.id.linear_category_layout);
        signInText = (TextView) findViewById(R.id.txtSignIn);
        categorySelectText = (TextView) findViewById(R.id.txtCategorySelect);
        categoryButtonLayout = (LinearLayout) findViewById(R.id.lin_category_button);
        database = AppDatabaseHelper.getInstance(this);
        screenWidth = AppUtils.getScreenWidth(this);
        refreshImage = (ImageView) findViewById(R.id.img_refresh_category);
        categoryScrollView = (ScrollView) findViewById(R.id.category_scrollview);

        findViewById(R.id.fbSignIn).setOnClickListener(this);
        findViewById(R.id.googleSignIn).setOnClickListener(this);
        findViewById(R.id.twitterSignIn).setOnClickListener(this);
        findViewById(R.id.fbSignUp).setOnClickListener(this);
        findViewById(R.id.googleSignUp).setOnClickListener(this);
        findViewById(R.id.twitterSignUp).setOnClickListener(this);
        findViewById(R.id.category_login_email).setOnClickListener(this);
        findViewById(R.id.signin_login_email).setOnClickListener(this);
        refreshImage.setOnClickListener(this);
    }

    /**
     * Wires the splash panel's two entry points, get started and sign in, to onClick.
     */
    private void setStartClickListeners() {
        getStartedButton.setOnClickListener(this);
        signInText.setOnClickListener(this);
    }

    private void scrollPastSplash() {
        // Given a single target value, ObjectAnimator animates scrollX from its current value to
        // that target. The target is the splash image's width plus its own scroll offset, for
        // example 1080 + 0 = 1080, which moves the content left by one image width.
        final ObjectAnimator mover = ObjectAnimator.ofInt(horizontalScroll, "scrollX",
                new int[]{splashImage.getWidth() + splashImage.getScrollX()});
        mover.setDuration(animationDuration);
        mover.start();
    }

    private void scrollBackToSplash() {
        // Animates scrollX back to 0, which brings the splash image into view again.
        final ObjectAnimator mover = ObjectAnimator.ofInt(horizontalScroll, "scrollX", new int[]{0});
        mover.setDuration(animationDuration);
        mover.start();
    }

    /**
     * Builds the id list that the chip listener saves to UserSession, taking each id from
     * getAuthToken of entries in selectedCategories.
     */
    private ArrayList<String> getSelectedCategoryIds(){
        ArrayList<String> cats = new ArrayList<>();
        for(int i = 0;i<selectedCategories.size();i++){
            if(selectedCategories.get(i).getLink()=="1"){
                cats.add(selectedCategories.get(i).getAuthToken());
            }
        }
        return cats;
    }

    /**
     * Only resets the flags to "0" and does not repaint the chips, so both callers rebuild the
     * chips afterwards.
     */
    private void clearCategorySelection(){
        for(int i = 0;i<categories.size();i++){
            categories.get(i).setLink("0");
        }
    }

    /**
     * From the category or sign-in panel, back returns to the splash panel and discards the
     * selection, rebuilding the chips so none stays red. On the splash panel it ends the whole
     * process with System.exit(0).
     */
    @Override
    public void onBackPressed(){
        if (screenState != 0){
            scrollBackToSplash();
            screenState = 0;
            showScreen(screenState);
            selectedCategories.clear();
            clearCategorySelection();
            if (categoryLayout.getChildCount()>0){
                categoryLayout.removeAllViews();
            }
            categoryButtonLayout.setVisibility(View.GONE);
            showCategories(categories);
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnGetStarted:
                //go to category selection screen
                screenState = 1;
                showScreen(screenState);
                scrollPastSplash();
                // Resets the prompt, because an earlier visit may have left the "almost done"
                // text, and back does not reset it.
                categorySelectText.setText("Let us know what you will like to see (select atleast 3)");
                // With no categories, the refresh image is shown instead of an empty scroll view.
                if (categories.size() == 0){
                    refreshImage.setVisibility(View.VISIBLE);
                    categoryScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.txtSignIn:
                //go to sign in screen
                screenState = 2;
                showScreen(screenState);
                scrollPastSplash();
                break;
            // Refresh drops any selection and reloads through loadCategories(false), the local
            // JSON path, not the network request.
            case R.id.img_refresh_category:
                selectedCategories.clear();
                clearCategorySelection();
                if (categoryLayout.getChildCount()>0){
                    categoryLayout.removeAllViews();
                }
                categoryButtonLayout.setVisibility(View.GONE);
                loadCategories(false);
                break;
            // Sign-up and sign-in for the same provider fall through to one call of the inherited
            // login helper.
            case R.id.fbSignUp :
            case R.id.fbSignIn:
                loginWithFacebook(new FacebookLoginListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        Log.e("facebook", "login1");
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e("facebook", "login2");
                    }
                });
                break;
            case R.id.googleSignUp :
            case R.id.googleSignIn:
                loginWithGoogle(new GoogleLoginListener() {
                    @Override
                    public void onSuccess(com.google.android.gms.plus.a.a.a_2 me) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception ex) {

                    }

                });
                break;
            case R.id.twitterSignUp :
            case R.id.twitterSignIn:
                loginWithTwitter(new TwitterLoginListener() {
                    @Override
                    public void onSuccess(Result<u> result, String userName, u user) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception ex) {

                    }

                });
                break;
            case R.id.category_login_email:
                Intent intent = new Intent(StartActivity.this,CreateAccountActivity.class);
                startActivity(intent);
                break;
            // This case has no break and falls through to default, which only breaks.
            case R.id.signin_login_email:
                Intent intent1 = new Intent(this,LoginActivity.class);
                startActivity(intent1);
            default:
                break;
        }
    }

    /**
     * A saved auth token skips the start flow: stale database rows are deleted, HomeActivity is
     * opened, and finish() takes this activity off the back stack. Without a token, screenState is
     * reset to 0, the layout is bound and the local categories are loaded, with bindViews running
     * before loadCategories.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String auth = UserSession.getAuthToken();
        UserSession.resetLaunchState();
        UserSession.isProfileSelectionDone();
        UserSession.clearCachedData();

		if(auth != null){
            // A failed cleanup is only logged, so a logged-in user still reaches HomeActivity.
            try{
                AppDatabaseHelper.getInstance(this).deleteStaleRows();
            }catch (Exception e){
                Log.e(">>>>>STARTACTIVITY","====Exception in Deleting Old Data from DB");
                e.printStackTrace();
            }
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			finish();
        }else{
            screenState = 0;
            setContentView(R.layout.activity_start);
            bindViews();
            setStartClickListeners();
            loadCategories(false);
            AppUtils.checkWriteStoragePermission(this);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Asks PushNotifier to cancel all notifications each time the activity comes to the
        // foreground.
        PushNotifier.cancelAllNotifications(this);
    }

}
