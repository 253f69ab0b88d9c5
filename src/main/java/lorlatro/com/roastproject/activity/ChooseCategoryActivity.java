/*
 * Runs in one of two modes, picked by the "screen" intent extra. In mode 0 it saves the user's
 * followed categories. Any other value posts the roast passed in the extras under the one category
 * the user picks. Categories come from the local database or, when it returns none, from bundled
 * JSON that is parsed and stored. In roast mode an attached image is compressed and handed to the
 * transfer utility, and the roast is sent only when that transfer reports COMPLETED; without an
 * image it is sent at once with an empty image URL. After a successful post the roast is
 * broadcast, a social post may be started, and the feed is refreshed when a timestamp is cached;
 * then HomeActivity opens. The button's label, enabled state and background act as the busy
 * indicator, and every failure path puts them back.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.CategoryListAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.network.request.FeedRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.service.SocialPostService;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Lets the user save followed categories or pick the category of a new roast.
 */
public class ChooseCategoryActivity extends BaseActivity implements View.OnClickListener {

    private AppDatabaseHelper categoryDatabase;
    private String content;
    private String imagePath;
    /**
     * 0 selects save-categories mode; any other value selects roast mode. It is set from the
     * "screen" extra in onCreate and checked again in onClick.
     */
    private int screen = 0;
    private CategoryListAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView roastButton;
    /**
     * Replaced by loadCategories. getSelectedCategoryIds and saveCategories read whatever list it
     * holds at click time.
     */
    private ArrayList<SocialPost> categories = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the activity, so posted runnables run there
     * after the current message finishes.
     */
    private Handler handler = new Handler();
    /**
     * From the "isImage" extra. An image is uploaded only when this is true and imagePath is
     * non-empty.
     */
    private boolean hasImage;
    private RelativeLayout categoryButton;
    /**
     * From the "fb_checked" extra, and only forwarded to SocialPostService as "posttofb".
     */
    private boolean postToFacebook;
    private TransferUtility transferUtility;

    private final String logTag = ">>>>>ChooseCategory";

    /**
     * Starts SocialPostService only when the login type is "1" or "2". Any other login type skips
     * social posting without a message.
     */
    private void postToSocialNetworks(final String post){

        if(UserSession.isLoginType("1") || UserSession.isLoginType("2")) {
            //post to facebook as well
            Intent fbIntent = new Intent(this, SocialPostService.class);
            fbIntent.putExtra("post", post);
            fbIntent.putExtra("posttofb", postToFacebook);
            startService(fbIntent);
        }
    }

    /**
     * Hides the action bar's own title and writes the text into the toolbar_title view instead.
     * The navigation icon calls finish, so it returns to whatever screen started this one.
     */
    private void setupToolbar(final String title, final int backButton) {
        final TextView textToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(title);
        toolbar.setNavigationIcon(backButton);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //Load Categories
    private void loadCategories() {
        // The database is tried first. The JSON branch below runs only when it returns an empty
        // list.
        categories = categoryDatabase.getCategories();

        if (categories.size() > 0) {
            adapter = new CategoryListAdapter(categories, screen);
            recyclerView.setAdapter(adapter);
        } else {
            // The bundled JSON is parsed, the category table is cleared and every parsed category
            // is inserted, so a later call can take the database branch. Any exception here leaves
            // the list without an adapter and shows no message.
            try {
                JSONObject categoryJSON = new JSONObject(
                        AppUtils.loadCategoriesJson(this));

                categories = JsonParser.parseCategories(categoryJSON
                        .toString());
                categoryDatabase.clearCategories();
                for (int i = 0; i < categories.size(); i++) {
                    categoryDatabase.insertCategory(categories.get(i));
                }
                adapter = new CategoryListAdapter(categories, screen);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called at the end of every onResume.
     */
    private void resumeUploads()
    {
        transferUtility.a(TransferType.UPLOAD);
    }

    /**
     * The button is disabled and relabelled "ROASTING...." before any work, so further taps are
     * ignored while the post is in flight. Each failure path restores "ROAST", re-enables the
     * button and resets the ripple background.
     */
    private void uploadImageAndRoast(final String content,final String category) {

        roastButton.setText("ROASTING....");
        categoryButton.setEnabled(false);
        categoryButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryfade));

        // Both hasImage and a non-empty path are needed. Otherwise postRoast gets "" as the image
        // URL.
        if(hasImage && imagePath!=null && !imagePath.isEmpty()) {

            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.setMessage("Uploading File. Please wait...");
            progressDialog.show();

            File file = new File(imagePath);
            // Gets the compressed copy's path, or the original's path if compressing threw. Either
            // way, the file at that path is the one uploaded.
            String path = compressImage(file);
            File temp = new File(path);
            final String BUCKET_NAME = "roast-qa";
            final String FILENAME = "uploads/roast_image/";
            // The current Unix time is prefixed to the name, so files with the same name uploaded
            // in different seconds get different keys. For example, time 1000 and "photo.jpg" give
            // "1000photo.jpg".
            final String fileName = AppUtils.currentUnixTime() + temp.getName();
            Logger.logWarningTagged(logTag, "FilePath:-" + path);
            Logger.logWarningTagged(logTag, "FileName:-" + fileName);
            // The object key is the folder prefix plus fileName, for example
            // "uploads/roast_image/1000photo.jpg". The same key later builds the public URL.
            TransferObserver tfObs = transferUtility.a(BUCKET_NAME, FILENAME + fileName, temp);

            tfObs.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    Logger.logWarningTagged(logTag, "onStateChanged: " + i + ", " + transferState);
                    // Only COMPLETED leads to the post; all other states are just logged. The URL
                    // passed on is built from the same folder and fileName, then passed through
                    // AppConfig.resolveUrl.
                    if (transferState == TransferState.COMPLETED) {
                        progressDialog.hide();
                        Log.e(logTag, "Transfer Completed:-" + "http://cdn.example/" + FILENAME + fileName);
                        postRoast(content,category, AppConfig.resolveUrl("http://cdn.example/" + FILENAME + fileName));
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                }

                // On a failed transfer the roast is not posted at all. The dialog is hidden, a
                // toast is shown and the button is reset.
                @Override
                public void onError(int i, Exception e) {
                    Log.e(logTag, "=====ERROR IN FILE UPLOAD=======");
                    e.printStackTrace();
                    progressDialog.hide();
                    Toast.makeText(ChooseCategoryActivity.this, "Error in upload image", Toast.LENGTH_SHORT).show();
                    // The button reset is posted to the activity's handler, so it runs on that
                    // handler's thread rather than inside the listener call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            roastButton.setText("ROAST");
                            categoryButton.setEnabled(true);
                            categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));

                        }
                    });
                }
            });
        }else{
            postRoast(content,category, "");
        }

    }

    /**
     * Builds an AddRoastRequest from the user id, the text, the hashtags and mentions extracted
     * from that text, the category and imageUrl. It then runs the request through the shared
     * ApiClient. The result is handled only in the callback.
     */
    private void postRoast(final String text,final String category, final String imageUrl){
        try {
            final AddRoastRequest request;
            request = new AddRoastRequest(UserSession.getUserId(), text,
                    AppUtils.extractHashTags(text),
                    AppUtils.extractMentions(text), category, imageUrl);
            ApiClient.getInstance(this.getApplicationContext()).execute(
                    request, new ApiCallbacks.ResponseCallback() {
                        public void onResponse(Exception e) {
                            if (e == null) {
                                try {
                                    // A reply with no error but a null or blank roast id still
                                    // counts as a failure. handleError then gets null as the
                                    // exception.
                                    if (request.getRoastId() == null || request.getRoastId().trim().isEmpty()) {
                                        roastButton.setText("ROAST");
                                        categoryButton.setEnabled(true);
                                        categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
                                        AppUtils.handleError((Exception) null, ChooseCategoryActivity.this);
                                    } else {
                                        postToSocialNetworks(text);
                                        // The image URL is written into the request's roast image
                                        // before the roast is broadcast, so receivers get it
                                        // through getRoast().
                                        request.setRoastImageUrl(imageUrl);
                                        AppUtils.broadcastUserUpdate(ChooseCategoryActivity.this,
                                                CountChangeReceiver.ModelType.ROAST, UserSession.getUserId(),
                                                true, request.getRoast());
                                        // The cached timestamp decides below whether the feed is
                                        // fetched before home opens.
                                        String latestFeedTimeStamp=categoryDatabase.getLatestFeedTimestamp();
                                        // The feed is refreshed before home opens only when a
                                        // feed timestamp is already cached; otherwise home opens
                                        // at once.
                                        if(latestFeedTimeStamp!=null) {
                                            // Passes 15 as the offset and 1 as the timestamp
                                            // argument, together with the cached timestamp string.
                                            refreshFeedAndOpenHome(15, Integer.parseInt("1"), latestFeedTimeStamp, categoryDatabase);
                                        } else {
                                            DialogUtils.showToast(ChooseCategoryActivity.this, "Roast posted successfully.");
                                            openHome();
                                        }

                                    }
                                } catch (Exception ex) {
                                    roastButton.setText("ROAST");
                                    categoryButton.setEnabled(true);
                                    categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
                                    AppUtils.handleError(ex, ChooseCategoryActivity.this);
                                }
                            } else {
                                roastButton.setText("ROAST");
                                categoryButton.setEnabled(true);
                                categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
                                AppUtils.handleError(e, ChooseCategoryActivity.this);
                            }
                        }
                    }, false);
        }
        catch (Exception e){
            roastButton.setText("ROAST");
            categoryButton.setEnabled(true);
            categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
            AppUtils.handleError(e, ChooseCategoryActivity.this);
        }


    }

    /**
     * Returns the getAuthToken value of every category whose getLink equals "1". An empty list
     * means nothing is selected, and saveCategories then refuses to save.
     */
    private ArrayList<String> getSelectedCategoryIds(){
        ArrayList<String> selectedNames = new ArrayList<>();
        for(int i = 0; i < categories.size(); i++){
            if(categories.get(i).getLink().equals("1")){
                selectedNames.add(categories.get(i).getAuthToken());
            }
        }

        return selectedNames;
    }

    /**
     * Returns the path of the file that the Compressor builds from the chosen image; that file, not
     * the original, is uploaded (the original only when compressing fails).
     */
    public String compressImage(File file){
        // Uses the Compressor's default settings. Only an IOException falls back to the original
        // file.
        Compressor c = new Compressor(this);
        try {
            File compressedFile = c.compressToFile(file);
            return compressedFile.getAbsolutePath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }

    }

    /**
     * Fetches the feed with FeedRequest and stores the new items through parent.insertFeedItems,
     * tagged with the reply's timestamp. Because the roast is already posted at this point, a
     * failed feed request or a failed store still shows "Roast posted successfully." and opens
     * home. Only an exception while handling the reply finishes the activity instead.
     */
    public void refreshFeedAndOpenHome(int offset,int timestamp,String currentTimestamp,final AppDatabaseHelper parent) {
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            final FeedRequest request = new FeedRequest(UserSession.getUserId(), offset, timestamp, currentTimestamp);
            ApiClient.getInstance(this.getApplicationContext()).execute(
                    request, new ApiCallbacks.ResponseCallback() {
                        public void onResponse(final Exception e) {
                            // The dialog is dismissed first, whatever the outcome.
                            DialogUtils.dismissProgress(progressDialog);
                            if (e == null) {
                                try {
                                    final ArrayList newItems = new ArrayList();
                                    newItems.addAll(request.getItems());
                                    final String timestamp = request.getTimestamp();
                                    parent.insertFeedItems(newItems, new ItemCallbacks.ItemListener() {
                                        @Override
                                        public void onItemChanged(String item) {
                                        }

                                        @Override
                                        public void onItemSelected(String item) {
                                        }

                                        // onItemRemoved serves as the completion signal of
                                        // insertFeedItems. A null error means the items were
                                        // stored, so resetFeedFlags runs before home opens.
                                        @Override
                                        public void onItemRemoved(String error) {
                                            if (error == null) {
                                                Logger.logWarningTagged("success", " stroing in  database");
                                                parent.resetFeedFlags();
                                                DialogUtils.showToast(ChooseCategoryActivity.this, "Roast posted successfully.");
                                                openHome();
                                            } else {
                                                DialogUtils.showToast(ChooseCategoryActivity.this, "Roast posted successfully.");
                                                openHome();
                                            }
                                        }
                                    }, 1, timestamp);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    finish();
                                }
                            } else {
                                DialogUtils.showToast(ChooseCategoryActivity.this, "Roast posted successfully.");
                                openHome();
                            }
                        }
                    }, false);
        } catch (Exception e) {
        }
    }

    /**
     * Needs at least one selected category. Each category's status is written to the database
     * before the server call, so local rows keep the new choice even when the request fails.
     */
    public void saveCategories(){
        final ArrayList<String> selectedCategories = getSelectedCategoryIds();
        if(selectedCategories.size() > 0){
            for(int i = 0; i < categories.size(); i++){
                categoryDatabase.updateCategoryStatus(categories.get(i).getAuthToken(), categories.get(i));
            }

            //disable the button
            roastButton.setText("SAVING....");
            categoryButton.setEnabled(false);
            categoryButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryfade));
            try {
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);

                // Sends only the ids picked by getSelectedCategoryIds, not the whole list.
                final FollowCategoriesRequest request = new FollowCategoriesRequest(UserSession.getUserId(), selectedCategories);
                ApiClient.getInstance(this).execute(request, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception e) {
                        DialogUtils.dismissProgress(progressDialog);
                        // On success the explore data is cleared and a ROAST update is broadcast
                        // with false and no roast, so listeners refresh. Then the activity closes
                        // and a toast confirms.
                        if(e == null) {
                            categoryDatabase.clearExplore();
                            AppUtils.broadcastUserUpdate(getApplicationContext(), CountChangeReceiver.ModelType.ROAST,
                                    UserSession.getUserId(), false, null);

                            finish();
                            Toast.makeText(ChooseCategoryActivity.this, "Category saved successfully.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            roastButton.setText("SAVE");
                            categoryButton.setEnabled(true);
                            categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
                            AppUtils.handleError(e, ChooseCategoryActivity.this);
                        }
                    }
                });
            }
            catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(this, "Please select at lease one category", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought forward and
     * the activities above it, including this one, are removed.
     */
    public void openHome()
    {
        Intent i=new Intent(this,HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
    @Override
    public void onClick(View v) {
        // In roast mode nothing happens until loadCategories has set the adapter. A selected
        // position of -1 means no category is chosen yet. The upload starts only when
        // AppUtils.checkNetwork returns true.
        switch (v.getId()) {
            case R.id.rel_btn_choose_category:
                if (screen == 0) {
                    saveCategories();
                } else {
                    if (adapter != null) {
                        int position = adapter.getSelectedPosition();
                        if (position == -1) {
                            Toast.makeText(this, "Please select category", Toast.LENGTH_SHORT).show();
                        } else {
                            String category = adapter.getCategoryId(position);
                            Logger.logWarningTagged("category",String.valueOf(category));
                            if(AppUtils.checkNetwork((Context) this)) {
                                uploadImageAndRoast(content, category);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView.LayoutManager mLayoutManager;
        setContentView(R.layout.activity_choose_category);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar("CHOOSE CATEGORY", R.mipmap.signup_back_icon);
        // The transfer utility is obtained here, before any click can reach uploadImageAndRoast.
        transferUtility = AppUtils.getTransferUtility(ChooseCategoryActivity.this);

        // All extras are read once here. The activity keeps no other copy of the post text or the
        // image path.
        screen = getIntent().getIntExtra("screen", 0);
        content = getIntent().getStringExtra("content");
        hasImage=getIntent().getBooleanExtra("isImage", false);
        imagePath=getIntent().getStringExtra("selectedImagePath");
        roastButton = (TextView) findViewById(R.id.btnRoast);
        postToFacebook = getIntent().getBooleanExtra("fb_checked", false);
        categoryDatabase=AppDatabaseHelper.getInstance(this);
        recyclerView = (RecyclerView) findViewById((R.id.rv_category));
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The mode also sets the initial button label. Failure paths restore "SAVE" or "ROAST" to
        // match.
        if (screen == 0) {
            roastButton.setText("SAVE");
        } else {
            roastButton.setText("ROAST");
        }

        categoryButton=(RelativeLayout)findViewById(R.id.rel_btn_choose_category);
        categoryButton.setOnClickListener(this);


        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged(); // notify data changes to list adapater
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Posted to the handler, so categories load after onCreate returns, once the views and the
        // layout manager are in place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the list on each return to the screen, then calls resumeUploads with
        // TransferType.UPLOAD.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Logger.logThrowable(e);
                }
            }
        });
        resumeUploads();
    }

}
