/*
 * Shows the comment thread for one roast or news item and lets the user post, delete and
 * autocomplete comments. onCreateView reads the Roast from the arguments, wires the list, input,
 * buttons and keyboard listener, and starts loadComments; further pages come from the endless
 * scroll listener, and each response appends to the comments list shared with CommentAdapter. The
 * text watcher finds the @ or # word at the cursor, sets searchType and queues a delayed
 * searchAutoComplete, whose answer opens the popup; a chosen suggestion comes back through
 * insertSuggestion and replaceMention. onDestroyView undoes the delayed search, the popup and the
 * layout listener.
 */
package lorlatro.com.roastproject.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.adapter.AutoCompleteAdapter;
import lorlatro.com.roastproject.adapter.CommentAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.CommentOnNewsRequest;
import lorlatro.com.roastproject.network.request.CommentOnRoastRequest;
import lorlatro.com.roastproject.network.request.DeleteCommentRequest;
import lorlatro.com.roastproject.network.request.RoastCommentsRequest;
import lorlatro.com.roastproject.network.request.SearchRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ViewUtils;

/**
 * Acts as its own refresh, click and CommentAdapter listener, so each user action in the list,
 * news header and footer is routed back into the methods below. onCreateView reads getArguments()
 * without a null check, so the fragment has to be created through newInstance.
 */
public class CommentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CommentAdapter.CommentListener {

    /**
     * Shared with CommentAdapter. Every change here must be followed by commentAdapter.notifyDataSetChanged() so the
     * view stays in step with the list.
     */
    private ArrayList<RoastItem> comments = new ArrayList<RoastItem>();

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView commentList;

    /**
     * Rewound by resetComments, and given its page back through revertPage when a paged load is
     * refused because another load is still running.
     */
    private EndlessScrollListener endlessScrollListener;
    private LinearLayoutManager layoutManager;

    private Roast roast;

    /**
     * isLoading blocks a second load while a request is in flight; allLoaded stops further loads
     * once the list holds the server's total count, and only resetComments clears it again.
     */
    private boolean isLoading;
    private boolean allLoaded;

    private AppBarLayout appBarLayout;
    private LinearLayout footerLayout;

    private Button postButton;
    private LinearLayout sendButtonLayout;

    private EditText commentInput;
    /**
     * Length of the raw input, surrounding spaces included, recomputed after every edit to feed
     * the counter title.
     */
    private int charCount = 0;
    private int maxCommentLength;
    private MenuItem charCountItem;

    /**
     * Copied from roast.id in onCreateView and used as the target of roast comments; news comments
     * go to roast.counters.id instead.
     */
    private String roastId;
    /**
     * Kind of suggestion the word at the cursor asks for, or null when there is none. Set by the
     * text watcher, compared against each search response to drop stale ones, and switched on by
     * insertSuggestion.
     */
    private SearchItemActivity.SearchType searchType;
    private PopupWindow autoCompletePopup;
    /**
     * Whether a search response may show the popup.
     */
    private boolean popupReady = true;
    /**
     * Raised by insertSuggestion just before replaceMention rewrites the input, so the watcher
     * pass caused by that setText starts no new search; the watcher lowers it again on that same
     * pass.
     */
    private boolean skipAutoComplete;

    private LinearLayout.LayoutParams listLayoutParams;

    /**
     * True when the signed-in user owns the roast; handed to CommentAdapter. Stays false for news
     * items.
     */
    private boolean isOwnRoast = false;


    protected ImageView topNewsImage;
    protected ImageView roastImage;
    protected ImageView playVideoIcon;
    protected TextView  newsSource, newsSourceFixed, newsTitle, newsDescription;
    private View newsPartView;
    protected View newsLayout;
    /**
     * Busy flags: each is set before its request and cleared in the response callback or the
     * catch, so a second tap while a post or delete is running does nothing.
     */
    private boolean isPosting, isDeleting;
    /**
     * Kept so onDestroyView can detach it from the activity's content view, which outlives this
     * fragment's view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private Toolbar toolbar;
    private ImageView toolbarIcon;
    private ProgressBar progressBar ;

    /**
     * Created in onCreateView and used only to delay and cancel autocomplete searches.
     */
    private Handler handler;


    public CommentListFragment() {
        super();
    }

    /**
     * Puts the roast in the arguments bundle, which the system keeps when it re-creates the
     * fragment; onCreateView reads it back under the same "roast" key.
     */
    public static CommentListFragment newInstance(Roast roast) {
        Bundle args = new Bundle();
        args.putSerializable("roast", roast);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the news header from roast.counters and needs initNewsViews to have run first. An
     * alternative source wins over the plain source and is drawn in gray instead of the primary
     * color; when both are empty the source text is left as the layout set it. A missing image,
     * title or description hides that view rather than showing it blank.
     */
    private void bindNews() {

        if (roast.counters.isTopNews) {
            topNewsImage.setVisibility(View.VISIBLE);
        } else {
            topNewsImage.setVisibility(View.GONE);
        }

        if (roast.counters.imageUrl != null && !roast.counters.imageUrl.isEmpty()) {
            ImageDisplayHelper.loadSquareImage(roast.counters.imageUrl, roastImage);
        } else {
            roastImage.setVisibility(View.GONE);
        }

        if (roast.counters.altSource != null && !roast.counters.altSource.isEmpty()) {
            newsSource.setTextColor(getResources().getColor(R.color.colorGrayDark));
            newsSource.setText(roast.counters.altSourceName);
        } else if (roast.counters.source != null && !roast.counters.source.isEmpty()) {
            newsSource.setTextColor(getResources().getColor(R.color.colorPrimary));
            newsSource.setText(roast.counters.source);
        }

        if (roast.counters.title != null && !roast.counters.title.isEmpty()) {
            newsTitle.setText(roast.counters.title);
        } else {
            newsTitle.setVisibility(View.GONE);
        }

        if (roast.counters.description != null && !roast.counters.description.isEmpty()) {
            newsDescription.setText(roast.counters.description);
        } else {
            newsDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the list and rewinds the scroll listener so that the next loadComments starts again
     * from the first page. Exceptions are only printed, so a refresh carries on regardless.
     */
    private void resetComments() {

        try {
            allLoaded = false;
            comments.clear();
            if (commentAdapter != null && commentList != null) {
                commentAdapter.notifyDataSetChanged();
            }
            endlessScrollListener.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the news video, titling the player with the news title, else its source, else a fixed
     * label. It first clears handleLayoutChanges so the layout pass caused by leaving for the
     * player is not read as the keyboard opening or closing.
     */
    private void playVideo() {

        if (roast != null) {

            if (roast.counters.videoUrl != null && !roast.counters.videoUrl.isEmpty()) {

                handleLayoutChanges = false;

                if (roast.counters.title != null && !roast.counters.title.isEmpty()) {
                    AppUtils.openVideo(getActivity(), roast.counters.videoUrl, roast.counters.title);
                } else if (roast.counters.source != null && !roast.counters.source.isEmpty()) {
                    AppUtils.openVideo(getActivity(), roast.counters.videoUrl, roast.counters.source);
                } else {
                    AppUtils.openVideo(getActivity(), roast.counters.videoUrl, "Video Player");
                }
            }
        }
    }

    private String truncateAtSpace(String source, int upto) {

        String result = "";

        try {

            // Throws for an out-of-range position, which yields an empty result.
            source.substring(0, upto);

            // At or past the end there is no later text to cut, so the string is kept as it is.
            if (upto < source.length()) {
                if (source.indexOf(" ", upto) != -1) {
                    int pos = source.indexOf(" ", upto);
                    source = source.substring(0, pos);
                }
            }

            result = source;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }


    /**
     * Infers keyboard visibility from changes in the content view's height. A shrink reports the
     * keyboard as visible, growth reports it as hidden, and no change reports nothing. The
     * caller removes the returned listener when its view is destroyed.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardListener(Activity activity, final CommentListFragment.KeyboardVisibilityListener listener) {

        // The listener is attached to the activity's content view rather than the fragment's, so
        // it has to be removed through that same view's observer, as onDestroyView does.
        final View contentView = activity.findViewById(android.R.id.content);

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Last height seen; 0 means no pass has run yet, so the first pass only records the
            // height. For example 1800 then 1100 reports visible, and going back to 1800 reports
            // hidden.
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {

                // Skips the layout pass that follows opening a video.
                if (!handleLayoutChanges) {
                    // Only one pass is skipped. The flag is static, so it is shared by the
                    // listeners of all instances and the first one to run takes it.
                    handleLayoutChanges = true;
                    return;
                }

                int newHeight = contentView.getHeight();

                if (mPreviousHeight != 0) {
                    if (mPreviousHeight > newHeight) {
                        // Height decreased
                        listener.onVisibilityChanged(true);
                    } else if (mPreviousHeight < newHeight) {
                        // Height increased
                        listener.onVisibilityChanged(false);
                    }
                }

                mPreviousHeight = newHeight;
            }

        };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return globalLayoutListener;
    }

    /**
     * Looks up the news header views, shows the play icon only when a video URL exists, and routes
     * the image, the play icon and both source labels to onClick.
     */
    private void initNewsViews(View view) {

        newsPartView = view.findViewById(R.id.newsPart);
        newsPartView.setVisibility(View.VISIBLE);

        newsLayout = view.findViewById(R.id.layout_news);
        topNewsImage = (ImageView) view.findViewById(R.id.imgtopnewscardpic);
        roastImage = (ImageView) view.findViewById(R.id.roast_image);
        playVideoIcon = (ImageView) view.findViewById(R.id.imgPlayVedio);
        newsSource = (TextView) view.findViewById(R.id.txNewsSource);

        newsSourceFixed = (TextView) view.findViewById(R.id.txNewsSourcefixed);

        newsTitle = (TextView) view.findViewById(R.id.txnewsTitile);
        newsDescription = (TextView) view.findViewById(R.id.txNewsDescription);

        if (roast.counters.videoUrl != null && !roast.counters.videoUrl.isEmpty()) {
            playVideoIcon.setVisibility(View.VISIBLE);
        } else {
            playVideoIcon.setVisibility(View.GONE);
        }

        playVideoIcon.setOnClickListener(this);
        roastImage.setOnClickListener(this);
        newsSource.setOnClickListener(this);
        newsSourceFixed.setOnClickListener(this);
    }

    /**
     * Order matters: the roast is read before anything that depends on isNews, the layout manager
     * exists before the adapter and scroll listener use it, and the text watcher captures root so
     * the popup can find the input later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.comment_list_fragment, container, false);

        // A missing argument leaves an empty Roast, so later field reads have an object to work
        // on.
        roast = (Roast) getArguments().getSerializable("roast");

        if (roast == null) {
            roast = new Roast();
        }

        progressBar = (ProgressBar) root.findViewById(R.id.progressIndicator_bar);
        listLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayoutParams.setMargins(0, 0, 0, 0);

        commentList = (RecyclerView) root.findViewById(R.id.recyclerView);
        newsSourceFixed = (TextView) root.findViewById(R.id.txNewsSourcefixed);

        // The toolbar belongs to the hosting activity; its icon doubles as a refresh button
        // through onClick.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        if (toolbar != null) {

            toolbarIcon = (ImageView) toolbar.findViewById(R.id.icon);
            toolbarIcon.setOnClickListener(this);
        }

        appBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar_comment);
        footerLayout = (LinearLayout) root.findViewById(R.id.incl);

        // News items get the header filled and the footer with the input hidden; each loadComments
        // call in this class is guarded by !roast.isNews, so no comment list is fetched for news.
        if (roast.isNews) {
            initNewsViews(root);
            bindNews();
            root.findViewById(R.id.incl).setVisibility(View.GONE);
        }

        // Reverse layout puts adapter position 0 at the bottom, so comments inserted at index 0
        // show at the bottom end of the list.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        commentList.setLayoutManager(layoutManager);

        if(!roast.isNews){
            // This requires roast.owner and its id to be non-null for roasts. The null guard on
            // author comes later in this method and does not protect this line.
            if(roast.owner.id.equals(UserSession.getUserId())){
                isOwnRoast = true;
            }
            else{
                isOwnRoast = false;
            }
        }

        // isOwnRoast is settled before this line because the adapter receives its value, not the
        // field.
        commentAdapter = new CommentAdapter(getActivity(), comments, isOwnRoast, roast);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setListener(this);

        // onLoadMore asks for page p as the pair (visibleThreshold * p, visibleThreshold); with a
        // threshold of 10, page 2 sends 20 and 10. visibleThreshold comes from
        // EndlessScrollListener.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onReachedEnd() {
                appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onLoadMore(int page) {
                if (!roast.isNews) {
                    loadComments(visibleThreshold * page, visibleThreshold);
                }
            }
        };
        commentList.addOnScrollListener(endlessScrollListener);

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        // Posted, so it runs after the view is attached; the isLoading guard in loadComments turns
        // it into a no-op while the direct call further down is still waiting for its response.
        swipeRefresh.post(new Runnable() {

            @Override
            public void run() {

                if (!roast.isNews) {
                    loadComments();
                }
            }
        });

        UserProfile author = roast.owner;

        if (author == null) {
            author = new UserProfile();
        }

        roastId = roast.id;

        handler = new Handler();
        postButton = (Button) root.findViewById(R.id.btnRoast);
        sendButtonLayout = (LinearLayout) root.findViewById(R.id.linear_btn);

        postButton.setOnClickListener(this);
        sendButtonLayout.setOnClickListener(this);

        // Starts enabled; onClick still ignores blank text, and afterTextChanged sets the state
        // from the first edit on.
        postButton.setEnabled(true);
        // Counts down from the max_length resource, which the menu title shows as the total.
        maxCommentLength = getResources().getInteger(R.integer.max_length);

        commentInput = (EditText) root.findViewById(R.id.et_comment);
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Finds the @ or # word at the cursor and, when at least two characters follow the
            // marker, schedules a search. Tracing "hey @jo" with the cursor at 7: the text up to
            // the next space is "hey @jo", the part after the last space is "@jo", the @ comes
            // after any #, so searchType becomes PEOPLE, result is "@jo" and searchAutoComplete
            // gets "jo".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Each keystroke closes any open popup; a new one appears only when the next
                    // search answers.
                    if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
                        autoCompletePopup.dismiss();
                    }
                    String result = null;
                    // The edit made by replaceMention lands here once and passes without a search.
                    if (skipAutoComplete) {
                        skipAutoComplete = false;
                        searchType = null;
                    } else {

                        int cursorPos = commentInput.getSelectionStart();

                        // A cursor right after a space means the current word is finished, so no
                        // suggestion is looked for.
                        if (cursorPos == -1 || cursorPos == 0 || s.charAt(cursorPos - 1) != ' ') {

                            String data = s.toString().trim();

                            data = truncateAtSpace(data, cursorPos);
                            // Texts of two characters or fewer never start a search.
                            if (s.toString().length() > 2) {
                                int lastSpaceIndex = data.lastIndexOf(" ");
                                if (lastSpaceIndex != -1) {
                                    data = data.substring(lastSpaceIndex + 1, data.length());
                                } else if(data.contains(" ")){
                                    data = null;
                                }

                                if (data != null) {
                                    int mentionIndex = data.indexOf("@");
                                    int hashIndex = data.indexOf("#");
                                    // Whichever marker comes later in the word decides the type;
                                    // with neither present both indexes are -1 and the type is
                                    // cleared.
                                    if (hashIndex > mentionIndex) {
                                        searchType = SearchItemActivity.SearchType.TAGS;
                                        int hashEnd = data.lastIndexOf(" ");
                                        if (hashEnd > cursorPos)
                                            result = data.substring(hashIndex, hashEnd);
                                        else
                                            result = data.substring(hashIndex, data.length());
                                    } else if (mentionIndex > hashIndex) {
                                        searchType = SearchItemActivity.SearchType.PEOPLE;
                                        int mentionEnd = data.lastIndexOf(" ");
                                        if (mentionEnd > cursorPos)
                                            result = data.substring(mentionIndex, mentionEnd);
                                        else
                                            result = data.substring(mentionIndex, data.length());
                                    } else {
                                        searchType = null;
                                    }
                                } else {
                                    searchType = null;
                                }

                                System.out.println("here is result final " + result);

                                // result still holds the marker, so a length above 2 means two or
                                // more characters follow it; the marker is dropped before
                                // searching.
                                if (result != null && result.length() > 2) {
                                    searchAutoComplete(result.substring(1, result.length()), root);
                                }
                            }
                        } else {
                            searchType = null;
                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            // Enables the send controls only for text that is not blank once trimmed, and shows
            // characters left against the max: with a max of 200 and 15 characters typed the title
            // reads 185/200. The count uses the untrimmed text, so spaces count too.
            @Override
            public void afterTextChanged(Editable s) {

                charCount = commentInput.getText().toString().length();

                if (commentInput.getText().toString().trim().length() > 0) {
                    postButton.setEnabled(true);
                    sendButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    postButton.setEnabled(false);
                    sendButtonLayout.setBackgroundColor(getResources().getColor(R.color.grayNormal));
                }
                if (charCountItem != null) {
                    charCountItem.setTitle((maxCommentLength - charCount) + "/" + maxCommentLength);
                }
            }
        });

        if (!roast.isNews) {
            loadComments();
        }

        // While the keyboard is up the list is laid out top-down and a news header collapses; when
        // it goes down the list returns to reverse layout and, 100 ms later, jumps to position 0.
        keyboardLayoutListener = setKeyboardListener(getActivity(), new KeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean visible) {

                Log.e("==keyboard visible==", visible + "");

                if (visible) {
                    if (roast.isNews) {
                        appBarLayout.setExpanded(false);
                    }
                    layoutManager.setReverseLayout(false);
                } else {

                    layoutManager.setReverseLayout(true);
                    scrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentList.scrollToPosition(0);
                        }
                    }, 100);
                }
            }
        });

        return root;
    }

    @Override
    public void onItemClick(int position) {
    }


    /**
     * Callback for setKeyboardListener: true when the content view shrank, false when it grew.
     */
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Replaces any open popup with a new one built from adapter, but only while searchType is set
     * and only when the adapter has items, so an empty result leaves no popup at all. It sits 10
     * dip right of the input's horizontal offset and the input height plus 20 dip below its
     * vertical offset, both offsets from ViewUtils; at density 2 with a 96 px input that adds 20
     * px and 136 px. Exceptions are printed, not rethrown.
     */
    public void showAutoComplete(AutoCompleteAdapter adapter, View view) {
        try
        {
            if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
                autoCompletePopup.dismiss();
            }
            if (searchType != null)
            {

            View popupView = getLayoutInflater()
                            .inflate(R.layout.layout_popup_auto_complete, null, false);
            int popup_height = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete);
            int popup_width = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete_width);
            autoCompletePopup = new PopupWindow(

                    popupView,
                    popup_width,
                    popup_height
            );
            RecyclerView recyclerViewAutoComplete = (RecyclerView) popupView.findViewById(R.id.recyclerViewAutoComplete);

            recyclerViewAutoComplete.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if (adapter.getItemCount() != 0) {
                System.out.println("item count zero");
                recyclerViewAutoComplete.setAdapter(adapter);
                int marginLeft = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10,
                        getResources().getDisplayMetrics()
                );

                // The input's pixel height plus 20 dip.
                int marginTop = view.findViewById(R.id.et_comment).getHeight() + (int) (
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                20,
                                getResources().getDisplayMetrics()
                        ));

                int x = (int) ViewUtils.getHorizontalOffset(commentInput);
                int y = (int) ViewUtils.getVerticalOffset(commentInput);

                autoCompletePopup.showAtLocation((View) view.findViewById(R.id.et_comment), Gravity.NO_GRAVITY,
                        marginLeft + x, marginTop + y);
            }
        }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Debounces the search: each call cancels the one still waiting and schedules its own a second
     * later, so only the last keystroke of a burst reaches the server. The request captures
     * searchType at call time. view is the fragment root, which showAutoComplete uses to find the
     * input.
     */
    private void searchAutoComplete(String data, View view) {
        final SearchRequest request = new SearchRequest(data, UserSession.getUserId(), searchType, 0, -1);
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {

                // getActivity() is read when the runnable fires, not when it is scheduled;
                // onDestroyView removes the runnable if it has not fired yet.
                ApiClient.getInstance(getActivity().getApplicationContext()).
                        execute(request, new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception error) {

                                if (error == null) {

                                    // Drops the answer when the user has since moved to another
                                    // kind of word or the type was cleared; a null searchType
                                    // never matches.
                                    if (request.getSearchType().equals(searchType)) {

                                        switch (request.getSearchType()) {
                                            case ROAST:
                                                ArrayList<Roast> itemsData = (ArrayList<Roast>) request.getResult();

                                                break;
                                            case TAGS:
                                                ArrayList<HashTag> itemsHashTagsData = (ArrayList<HashTag>) request.getResult();
                                                ArrayList<String> hashTagData = new ArrayList<String>();
                                                for (int i = 0; i < itemsHashTagsData.size(); i++) {
                                                    hashTagData.add(itemsHashTagsData.get(i).name);
                                                    System.out.println(" data is other user " + hashTagData.get(i));
                                                }
                                                // A false popupReady swallows this one response and
                                                // re-arms the flag for the next.
                                                if (popupReady) {
                                                    showAutoComplete(new AutoCompleteAdapter(getActivity(), hashTagData), view);
                                                } else {
                                                    popupReady = true;
                                                }
                                                break;
                                            case PEOPLE:
                                                ArrayList<UserProfile> itemsMyData = (ArrayList<UserProfile>) request.getResult();
                                                ArrayList<String> data = new ArrayList<String>();
                                                for (int i = 0; i < itemsMyData.size(); i++) {

                                                    // Hidden profiles are left out of the suggestions.
                                                    if (!itemsMyData.get(i).hidden) {
                                                        data.add(itemsMyData.get(i).userName);
                                                        System.out.println(" data is other user " + data.get(data.size() - 1));
                                                    }
                                                }
                                                if (popupReady) {
                                                    showAutoComplete(new AutoCompleteAdapter(getActivity(), data), view);
                                                } else {
                                                    popupReady = true;
                                                }
                                                break;
                                        }
                                    }
                                } else {

                                    if (AppUtils.isAuthException(error)) {
                                    }
                                }
                            }
                        });
            }
        };

        handler.postDelayed(pendingSearch, 1000L);
    }

    /**
     * Posts a comment on the news item newsId. Like the roast path, only one
     * comment is posted at a time.
     */
    private void postNewsComment(final String newsId, String text) {

        try {
            if (isPosting) {
                return;
            }
            isPosting = true;

            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            String commentable = newsId;
            final CommentOnNewsRequest request = new CommentOnNewsRequest(
                    UserSession.getUserId(), commentable, text, AppUtils.extractHashTags(text), AppUtils.extractMentions(text));

            ApiClient.getInstance(getActivity().getApplicationContext()).
                    execute(request, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception error) {

                            isPosting = false;
                            DialogUtils.dismissProgress(progress);

                            if (error == null) {
                                try {

                                    // A blank comment id counts as a failure even without an
                                    // exception and goes to handleError with null.
                                    if (request.getCommentId() != null && !request.getCommentId().trim().isEmpty()) {

                                        AppUtils.broadcastUserUpdate(getActivity(), CountChangeReceiver.ModelType.ROAST,
                                                UserSession.getUserId(), true, roast);

                                        DialogUtils.showToast(getActivity(), "Comment posted successfully.");
                                        PreferenceStore.markNewsCommented(newsId);

                                        RoastItem comment = request.getComment();

                                        if (commentAdapter != null && commentList != null) {

                                            // Only a returned comment with a non-blank title is
                                            // shown, and its title is what deleteComment later
                                            // sends; otherwise the list and the input stay as they
                                            // were.
                                            if (comment != null && comment.title != null && !comment.title.trim().isEmpty()) {

                                                comment.spannedText = AppUtils.buildHighlightedText(comment.body, comment.likers, comment.comments);

                                                // Index 0 is the bottom row while the layout is
                                                // reversed; scrollToTop brings it into view, and
                                                // clearing the input disables the send button
                                                // through afterTextChanged.
                                                comments.add(0, comment);
                                                commentAdapter.notifyDataSetChanged();
                                                scrollToTop();
                                                commentInput.setText("");
                                            }
                                        }
                                    } else {
                                        AppUtils.handleError((Exception)null, getActivity());
                                    }
                                } catch (Exception ex) {
                                    AppUtils.handleError(ex, getActivity());
                                }
                            } else {
                                AppUtils.handleError(error, getActivity());
                            }
                        }
                    });
        } catch (Exception ex) {

            isPosting = false;
            AppUtils.handleError(ex, getActivity());
        }
    }

    /**
     * Only one delete runs at a time. The comment itself is removed on success, so the right row
     * goes even if the list has changed since.
     */
    private void deleteComment(final RoastItem comment, final int position) {

        try {

            if(!isDeleting){
                isDeleting = true;
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
                // The server is told whether the comment belongs to a news item ("1") or a roast
                // ("0"); only roast deletions also clear the stored commented mark and resync the
                // local comment count.
                final String newsFlag = roast.isNews ? "1" : "0";
                final DeleteCommentRequest request = new DeleteCommentRequest(comment.title, UserSession.getUserId(), newsFlag);

                ApiClient.getInstance(getActivity().getApplicationContext()).
                        execute(request, new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception error) {

                                isDeleting = false;
                                DialogUtils.dismissProgress(progress);
                                if (error == null) {
                                    try {
                                        if (request.getSuccess()) {
                                            if(newsFlag.equals("0")){
                                                PreferenceStore.unmarkRoastCommented(roast.id);
                                                AppDatabaseHelper.getInstance(getContext()).syncCommentCount(roast.id);
                                                Log.e("comment", "_delete");
                                            }
                                            DialogUtils.showToast(getActivity(), "Comment deleted successfully.");
                                            comments.remove(comment);
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            DialogUtils.showToast(getActivity(), "Error in Comment deletion.");
                                        }
                                    } catch (Exception ex) {
                                        AppUtils.handleError(ex, getActivity());
                                    }
                                } else {
                                    AppUtils.handleError(error, getActivity());
                                }
                            }
                        }, false);
            }

        } catch (Exception e) {
            isDeleting = false;
        }
    }

    /**
     * Posts text on roastId while the send button is swapped for the progress bar; the callback
     * and the catch both restore the button, its color and the bar. A non-blank comment id marks
     * the roast as commented, updates stored counts and inserts the returned comment as
     * postNewsComment does; a blank id goes to handleError with null.
     */
    private void sendRoastComment(final String roastId, String text) {

        try {
            if(!isPosting){
                isPosting = true;
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
                postButton.setVisibility(View.GONE);
                postButton.setEnabled(false);
                sendButtonLayout.setBackgroundColor(getResources().getColor(R.color.grayNormal));
                progressBar.setVisibility(View.VISIBLE);

                final CommentOnRoastRequest request = new CommentOnRoastRequest(
                        UserSession.getUserId(), roastId, text, AppUtils.extractHashTags(text), AppUtils.extractMentions(text));

                ApiClient.getInstance(getActivity().getApplicationContext()).
                        execute(request, new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception error) {
                                isPosting = false;
                                postButton.setVisibility(View.VISIBLE);
                                postButton.setEnabled(true);
                                sendButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                progressBar.setVisibility(View.GONE);

                                DialogUtils.dismissProgress(progress);
                                if (error == null) {
                                    try {

                                        if (request.getCommentId() != null && !request.getCommentId().trim().isEmpty()) {

                                            DialogUtils.showToast(getActivity(), "Comment posted successfully.");
                                            PreferenceStore.markRoastCommented(roast.id);
                                            // The listener only logs; inserting the row below does
                                            // not wait for the count update.
                                            AppDatabaseHelper.getInstance(getActivity()).updateCommentCounts(roast, new ItemCallbacks.ItemListener() {
                                                @Override
                                                public void onItemSelected(String itemId) {

                                                }

                                                @Override
                                                public void onItemRemoved(String itemId) {

                                                }

                                                @Override
                                                public void onItemChanged(String itemId) {

                                                    Log.e("comment", "_ done");
                                                }
                                            });
                                            RoastItem comment = request.getComment();

                                            if (commentAdapter != null && commentList != null) {

                                                if (comment != null && comment.title != null && !comment.title.trim().isEmpty()) {

                                                    comment.spannedText = AppUtils.buildHighlightedText(comment.body,
                                                            comment.likers, comment.comments);

                                                    comments.add(0, comment);
                                                    commentAdapter.notifyDataSetChanged();
                                                    scrollToTop();
                                                    commentInput.setText("");
                                                }
                                            }
                                        } else {
                                            AppUtils.handleError((Exception)null, getActivity());
                                        }
                                    } catch (Exception ex) {
                                        AppUtils.handleError(ex, getActivity());
                                    }
                                } else {
                                    AppUtils.handleError(error, getActivity());
                                }
                            }
                        });
            }

        } catch (Exception e) {
            isPosting = false;
            postButton.setVisibility(View.VISIBLE);
            postButton.setEnabled(true);
            sendButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            progressBar.setVisibility(View.GONE);

            AppUtils.handleError(e, getActivity());
        }
    }

    private void replaceMention(String marker, String replaceWith) {
        try {

            String data = commentInput.getText().toString();
            int start = commentInput.getSelectionStart();
            String hash;
            if (!replaceWith.startsWith(marker)) {
                hash = marker + replaceWith;
            } else {
                hash = replaceWith;
            }
            String firstPart = data.substring(0, start);
            // markerIndex is -1 when the text before the cursor holds no marker; substring then
            // throws and the catch leaves the input unchanged.
            int markerIndex = firstPart.lastIndexOf(marker);
            firstPart = data.substring(0, markerIndex);
            firstPart = firstPart + hash;

            if (start < data.length()) {
                data = data.substring(start, data.length());
                if (!data.startsWith(" ")) {
                    int sp = data.indexOf(" ");
                    if (sp != -1) {
                        data = data.substring(sp + 1 == data.length() ? sp + 1 : sp, data.length());
                    } else {
                        data = "";
                    }
                }
                firstPart = firstPart + data;
            }
            commentInput.setText(firstPart);
            commentInput.setSelection(commentInput.getText().length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes what onCreateView set up outside this view: the delayed search, the popup window and
     * the layout listener on the activity's content view. The listener is removed only while the
     * activity is still attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null && pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
            autoCompletePopup.dismiss();
        }
        if (keyboardLayoutListener != null && getActivity() != null) {
            getActivity().findViewById(android.R.id.content).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

    /**
     * Static, so it is shared by all instances and all keyboard listeners: playVideo clears it and
     * the next listener pass to run sets it back.
     */
    private static boolean handleLayoutChanges = true;
    /**
     * The search waiting on handler, kept so a newer keystroke or onDestroyView can cancel it.
     */
    private Runnable pendingSearch;
    /**
     * Built in the field initialiser, so it uses the looper of the thread that creates the
     * fragment; used only for the delayed scroll after the keyboard hides.
     */
    private Handler scrollHandler = new Handler() ;


    /**
     * Moves to adapter position 0 with no offset, which is the bottom row while the layout is
     * reversed and where new comments are inserted. It does nothing until the layout manager, list
     * and adapter all exist.
     */
    public void scrollToTop() {

        try {
            if (layoutManager != null && commentList != null && commentAdapter != null) {

                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Opens the profile of the author of the comment at that position; a null comment is ignored.
     */
    @Override
    public void onUserClick(int position) {

        RoastItem item = commentAdapter.getComment(position);

                if (item != null) {
                   AppUtils.openProfile(getActivity(), item.author.id);
                }
    }

    /**
     * Called with the chosen suggestion text. searchType has to be set, since switching on a null
     * enum throws NullPointerException; ROAST inserts nothing. skipAutoComplete goes up before the
     * rewrite so the watcher does not search again for the word just inserted.
     */
    public void insertSuggestion(String replaceWith) {
        switch (searchType) {
            case ROAST:
                break;
            case TAGS:
                skipAutoComplete = true;
                replaceMention("#", replaceWith);
                break;
            case PEOPLE:
                skipAutoComplete = true;
                replaceMention("@", replaceWith);
                break;
        }
    }

    /**
     * Opens the news link in a browser only for items without an alternative source, and only when
     * both link and source are non-empty; the source also titles the browser and is logged.
     */
    public void openNewsLink() {

        if (roast != null && roast.counters.altSource != null && !roast.counters.altSource.isEmpty()) {

            // Sources without a link are not opened.
        } else if (!(roast == null)) {

            if (roast.counters.link != null && !roast.counters.link.isEmpty() && roast.counters.source != null && !roast.counters.source.isEmpty()) {

                Logger.logWarningTagged("news link", roast.counters.source);
                AppUtils.openBrowser(getActivity(), roast.counters.link, roast.counters.source);
            }
        }
    }

    /**
     * Looks the comment up by adapter position at tap time and hands the object to deleteComment,
     * which later removes that same object.
     */
    @Override
    public void onDeleteClick(int position) {

        final RoastItem comment = commentAdapter.getComment(position);

        if (comment != null) {

            deleteComment(comment, position);
        }
    }

    /**
     * Pull-to-refresh and the toolbar icon both land here: the list is emptied and rewound, the
     * header expanded and, for roasts, the first page fetched again. A load already running makes
     * loadComments skip the new fetch.
     */
    @Override
    public void onRefresh() {

        resetComments();
        appBarLayout.setExpanded(true, true);
        if (!roast.isNews) {
            loadComments();
        }
    }

    /**
     * Routes each click this fragment registered. Posting sends the trimmed text down the news or
     * roast path; whitespace-only input does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.icon:
                appBarLayout.setExpanded(true, true);
                onRefresh();
                break;
            case R.id.roast_image:
            case R.id.imgPlayVedio:
                playVideo();
                break;
            case R.id.txNewsSource:
            case R.id.txNewsSourcefixed:
                openNewsLink();
                break;
            case R.id.btnRoast:
            case R.id.linear_btn:
                if (!commentInput.getText().toString().trim().isEmpty()) {

                    if (roast.isNews) {
                        postNewsComment(roast.counters.id, commentInput.getText().toString().trim());
                    } else {
                        sendRoastComment(roastId, commentInput.getText().toString().trim());
                    }
                }
                break;
        }
    }

    /**
     * Checked for null in the callbacks that insert comments and in scrollToTop.
     */
    private CommentAdapter commentAdapter;

    /**
     * Appends one page of comments to the list; callers starting over empty it first, as onRefresh
     * does. Called with no arguments it sends the default request; with exactly two, as onLoadMore
     * does, they are passed to RoastCommentsRequest as the paging pair; any other count falls back
     * to the default.
     */
    public void loadComments(int... range) {

        try {

            if (!isLoading) {
                if (!allLoaded) {
                    isLoading = true;
                    swipeRefresh.setRefreshing(true);

                    final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());

                    final RoastCommentsRequest current;

                    // With no arguments the varargs array is empty, never null, so this takes the
                    // default request.
                    if (range != null && range.length == 2) {
                        current = new RoastCommentsRequest(UserSession.getUserId(), roast.id, range[0], range[1]);
                    } else {
                        current = new RoastCommentsRequest(UserSession.getUserId(), roast.id);
                    }

                    ApiClient.getInstance(getActivity().getApplicationContext()).
                            execute(current, new ApiCallbacks.ResponseCallback() {
                                @Override
                                public void onResponse(Exception error) {

                                    isLoading = false;
                                    swipeRefresh.setRefreshing(false);
                                    DialogUtils.dismissProgress(progress);

                                    if (error == null) {
                                        try {

                                            comments.addAll(current.getComments());

                                            // The list is complete once the server's total is
                                            // above 0 and equals comments.size(): with a total of
                                            // 25 and pages of 10, 10 and 5, the third response
                                            // sets allLoaded. A total of 0 never marks it.
                                            if (current.getTotalCount() > 0 && current.getTotalCount() == comments.size()) {
                                                allLoaded = true;
                                            }

                                            // The server's comment-allowed flag drives the footer:
                                            // 1 hides the input, any other value shows it.
                                            if (current.getCommentAllowed() == 1) {
                                                footerLayout.setVisibility(View.GONE);
                                            } else {
                                                footerLayout.setVisibility(View.VISIBLE);
                                            }

                                            commentAdapter.notifyDataSetChanged();

                                            scrollToTop();
                                        } catch (Exception ex) {

                                            AppUtils.handleError(ex, getActivity());
                                        }
                                    } else {

                                        AppUtils.handleError(error, getActivity());
                                    }
                                }
                            });
                }
            } else {

                // A load is already running: a paged call hands its page back to the scroll
                // listener through revertPage.
                if (range.length == 2) {
                    endlessScrollListener.revertPage();
                }
            }
        } catch (Exception ex) {

            AppUtils.handleError(ex, getActivity());

        }
    }
}
