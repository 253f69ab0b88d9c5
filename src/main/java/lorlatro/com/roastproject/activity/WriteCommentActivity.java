/*
 * Lets the user write a comment on one roast passed in the launching intent, then posts it and
 * returns the posted text to the caller. onCreate adds a text watcher that finds the #tag or
 * @mention word at the cursor on each edit, sets searchType and passes the term to a one-second
 * debounced search. A search response is dropped unless searchType still matches, so only the
 * latest kind of word gets a popup of names under the close button. The send button posts the
 * trimmed text with its extracted tags and mentions; a non-blank comment id leads to a broadcast,
 * a PreferenceStore record and a RESULT_OK finish.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.SearchItemActivity.SearchType;
import lorlatro.com.roastproject.adapter.AutoCompleteAdapter;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.CommentOnRoastRequest;
import lorlatro.com.roastproject.network.request.SearchRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ViewUtils;

public class WriteCommentActivity extends BaseActivity implements View.OnClickListener {

    private EditText commentField;
    private TextView charCount;
    /**
     * Untrimmed length of the field's text, refreshed in afterTextChanged and used for the
     * remaining-character counter.
     */
    private int commentLength = 0;
    /**
     * Limit read from R.integer.max_length; the counter shows this minus commentLength.
     */
    private int maxLength;
    /**
     * Copied from the roast extra in onCreate; it stays null when the intent carries no roast.
     */
    private String roastId;
    private Roast roast;
    private Button sendButton;

    /**
     * Only one popup exists at a time: each text change and each new result set dismisses the old
     * one first.
     */
    private PopupWindow suggestionPopup;
    /**
     * Set by the text watcher to TAGS, PEOPLE or null. Search responses and showSuggestions
     * compare against it to drop results that no longer match what is typed.
     */
    private SearchType searchType;
    /**
     * When true, the next text change only clears this flag and searchType and does no mention or
     * tag detection.
     */
    private boolean ignoreNextChange;
    /**
     * Created in onCreate before the text watcher is attached, so searchSuggestions can always
     * post to it.
     */
    private Handler handler;
    /**
     * Kept so the pending search can be removed when a newer keystroke arrives.
     */
    private Runnable searchRunnable;

    // Cuts the text at the first space after the given position, or returns "" if the position is out of range.
    private String cutAtSpace(String start, int location) {
        try {

            // The returned substring is not used; the call only throws for a negative location or
            // one past the end, which the catch turns into "".
            start.substring(0, location);

            // With "hi @bo x" and location 6, the first space at or after 6 is at 6, so "hi @bo"
            // is returned. When location equals the length or no space follows, the text comes
            // back unchanged.
            if (location < start.length()) {
                if (start.indexOf(" ", location) != -1) {
                    start = start.substring(0, start.indexOf(" ", location));
                    return start;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            start = "";
        }
        return start;
    }


    // Debounced search: a pending search is replaced by the newest one and runs after one second.
    private void searchSuggestions(String data) {
        // The request keeps the searchType current at this moment, so the response can be checked
        // against whatever the user has typed since.
        final SearchRequest searchRequest = new SearchRequest(data, UserSession.getUserId(), searchType, 0, -1);
        // Cancelling the queued search means a burst of keystrokes sends only the last term, one
        // second after typing stops.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = new Runnable() {
            @Override
            public void run() {

                ApiClient.getInstance(getApplicationContext()).execute(searchRequest, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception e) {
                        if (e == null) {
                            // searchType may have moved on or become null, for example after a
                            // space was typed. A response for an older kind of word is then
                            // discarded instead of shown.
                            if (!searchRequest.getSearchType().equals(searchType)) {
                                return;
                            }
                            switch (searchRequest.getSearchType()) {

                                case TAGS:
                                    // For TAGS the result is a list of HashTag, reduced to names
                                    // for the adapter; PEOPLE does the same with user names.
                                    ArrayList<HashTag> temp = (ArrayList<HashTag>) searchRequest.getResult();
                                    ArrayList<String> arrayList = new ArrayList<String>();
                                    for (int i = 0; i < temp.size(); i++) {
                                        arrayList.add(temp.get(i).name);
                                        System.out.println(" data is other user " + arrayList.get(i));

                                    }
                                    AutoCompleteAdapter comment_adapter = new AutoCompleteAdapter(WriteCommentActivity.this, arrayList);
                                    showSuggestions(comment_adapter);
                                    break;
                                case PEOPLE:
                                    ArrayList<UserProfile> temp_people = (ArrayList<UserProfile>) searchRequest.getResult();
                                    ArrayList<String> arrayListpeople = new ArrayList<String>();
                                    for (int i = 0; i < temp_people.size(); i++) {
                                        arrayListpeople.add(temp_people.get(i).userName);
                                        System.out.println(" data is other user " + arrayListpeople.get(i));

                                    }
                                    AutoCompleteAdapter auto_adapter = new AutoCompleteAdapter(WriteCommentActivity.this, arrayListpeople);
                                    showSuggestions(auto_adapter);

                                    break;
                                // Roast results are read but produce no popup.
                                case ROAST:
                                    ArrayList<Roast> templist = (ArrayList<Roast>) searchRequest.getResult();
                                    break;

                            }
                        } else {
                            if (AppUtils.isAuthException(e)) {
                            }
                        }

                    }
                });

            }

        };
        handler.postDelayed(searchRunnable, 1000);
    }

    private void postComment(String roastId, String comment) {
        try {
            // The dialog is dismissed first in the callback, on success and on error alike.
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();
            // Tags and mentions are pulled out of the comment text and sent alongside it.
            final CommentOnRoastRequest commentRequest = new CommentOnRoastRequest(UserSession.getUserId(), roastId, comment, AppUtils.extractHashTags(comment),
                    AppUtils.extractMentions(comment));
            ApiClient.getInstance(getApplicationContext()).execute(commentRequest, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    DialogUtils.dismissProgress(progressDialog);
                    if (e == null) {
                        try {
                            // A successful call without a usable comment id is still reported as
                            // an error, and the screen stays open.
                            if (commentRequest.getCommentId() == null || commentRequest.getCommentId().trim().isEmpty()) {
                                AppUtils.handleError(null, WriteCommentActivity.this);
                            } else {

                                // Notifies listeners that this roast's counts changed for the
                                // current user.
                                AppUtils.broadcastUserUpdate(WriteCommentActivity.this, CountChangeReceiver.ModelType.ROAST, UserSession.getUserId(), true, roast);

                                DialogUtils.showToast(WriteCommentActivity.this,

                                        "Comment posted successfully." );

                                // The roastId here is the method parameter, which shadows the
                                // field of the same name.
                                PreferenceStore.markCommented(roastId);
                                Intent intent = new Intent();
                                // The caller gets the comment as stored on the request under the
                                // "comment" extra.
                                intent.putExtra("comment", commentRequest.getComment());
                                setResult(RESULT_OK, intent);
                                WriteCommentActivity.this.finish();

                            }
                        } catch (Exception e1) {
                            AppUtils.handleError(e1, WriteCommentActivity.this);
                        }
                    } else {
                        AppUtils.handleError(e, WriteCommentActivity.this);
                    }

                }
            });

        } catch (Exception e) {
            // Failures building or sending the request, such as creating the dialog, are reported
            // here instead of crashing.
            AppUtils.handleError(e, this);
        }
    }

    public void showSuggestions(AutoCompleteAdapter autoCompleteAdapter) {
        try {
            // Any earlier popup is closed before the new one is built, so stale suggestions never
            // stay on screen.
            if (suggestionPopup != null) {
                if (suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }

            }
            // A null searchType means the user left the tag or mention word before results
            // arrived, so nothing is shown.
            if (searchType == null) {
                return;
            }
            View promptsView = getLayoutInflater().inflate(R.layout.layout_popup_auto_complete, null, false);
            int height = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete);
            int width = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete_width);
            suggestionPopup = new PopupWindow(promptsView, width, height);
            RecyclerView rv = (RecyclerView) promptsView.findViewById(R.id.recyclerViewAutoComplete);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // An empty result list leaves the new popup unshown; the old one is already dismissed.
            if (autoCompleteAdapter.getItemCount() == 0) {
                return;
            } else {
                System.out.println("item count zero");
                rv.setAdapter(autoCompleteAdapter);
            }

            // The popup is anchored below the close button and shifted by 10 dp and 40 dp, plus
            // offsets that ViewUtils computes from the comment field.
            int xoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int yoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            suggestionPopup.showAsDropDown(findViewById(R.id.imgClose), xoff + (int) ViewUtils.getHorizontalOffset(commentField), yoff + (int) ViewUtils.getVerticalOffset(commentField));
        }catch (Exception e){
            e.printStackTrace();
        }
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing, either by the close icon or the root layout, finishes without setting a
            // result.
            case R.id.imgClose:
                finish();
                break;

            case R.id.rl:
                finish();
                break;

            case R.id.btnRoast: {
                // Whitespace-only text is ignored; postComment receives the trimmed text.
                String userComment = commentField.getText().toString().trim();
                if (!userComment.isEmpty()) {
                    postComment(roastId, commentField.getText().toString().trim());
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);

        handler = new Handler();
        roast = (Roast) getIntent().getSerializableExtra("roast");
        // A missing extra falls back to an empty Roast, so the fields read below do not throw.
        if (roast == null) {
            roast = new Roast();
        }
        roastId = roast.id;
        UserProfile other = roast.owner;
        // An empty profile stands in when the roast has no owner.
        if (other == null) {
            other = new UserProfile();
        }
        ImageView profilePic = (ImageView) findViewById(R.id.imgPic);
        profilePic.setOnClickListener(this);
        UserProfile user = UserSession.getCurrentUser();
        if (user != null) {
            ImageDisplayHelper.loadImage(user.imageUrl, profilePic);
        }
        sendButton = (Button) findViewById(R.id.btnRoast);
        sendButton.setOnClickListener(this);
        // Enabled later by afterTextChanged once the field has non-whitespace text.
        sendButton.setEnabled(false);


        findViewById(R.id.imgClose).setOnClickListener(this);
        maxLength = getResources().getInteger(R.integer.max_length);
        commentField = (EditText) findViewById(R.id.et_comment);
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Looks for a #tag or @mention at the cursor and starts a suggestion search for it.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Every edit closes the current popup; a new one appears only if the debounced
                    // search returns matches.
                    if (suggestionPopup != null && suggestionPopup.isShowing()) {
                        suggestionPopup.dismiss();
                    }
                    // Consumes the flag for this single change, leaving detection active for later
                    // edits.
                    if (ignoreNextChange) {
                        ignoreNextChange = false;
                        searchType = null;
                        return;
                    }

                    int position = commentField.getSelectionStart();
                    if (position != -1 && position != 0) {

                        // A space just before the cursor means the current word has ended, so any
                        // search context is cleared.
                        if (charSequence.charAt(position - 1) == ' ') {
                            searchType = null;
                            return;
                        }
                    }

                    // The text is trimmed and cut at the first space after the cursor, keeping
                    // only text up to the end of the word being edited.
                    String result = charSequence.toString().trim();
                    result = cutAtSpace(result, position);
                    // Texts of two characters or fewer never trigger a search.
                    if (charSequence.toString().length() > 2) {
                        // Only the last word before the cut is examined. For "nice #fun" with the
                        // cursor at the end, this yields "#fun".
                        int index = result.lastIndexOf(" ");
                        if (index != -1) {
                            index += 1;
                            result = result.substring(index, result.length());
                        } else {
                            if (result.contains(" ")) {
                                result = null;
                            }
                        }
                        if (result == null) {
                            searchType = null;
                        } else {
                            int indexAt = result.indexOf("@");
                            int indexTag = result.indexOf("#");
                            // The marker appearing later in the word wins; a missing one counts as
                            // -1. In "@bob#hi" the '#' at 4 beats the '@' at 0, giving TAGS and
                            // "#hi".
                            if (indexTag > indexAt) {
                                searchType = SearchType.TAGS;
                                int newIndex = result.lastIndexOf(" ");
                                if (newIndex > position) {
                                    result = result.substring(indexTag, newIndex);
                                } else {
                                    result = result.substring(indexTag, result.length());
                                }
                            } else {
                                // A word with neither marker gives equal -1 indexes and falls to
                                // the reset branch below.
                                if (indexAt > indexTag) {
                                    searchType = SearchType.PEOPLE;
                                    int newIndex = result.lastIndexOf(" ");
                                    if (newIndex > position) {
                                        result = result.substring(indexAt, newIndex);
                                    } else {
                                        result = result.substring(indexAt, result.length());
                                    }
                                } else {

                                    searchType = null;
                                    result = null;
                                }
                            }


                        }
                        System.out.println("here is result final " + result);
                        // At least two characters must follow the marker. "#fun" searches "fun",
                        // while "#f" or "#fu" search nothing.
                        if (result != null && result.length() > 2) {
                            String data = result.substring(1, result.length());
                            searchSuggestions(data);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the raw length including spaces, while the send button depends on the
                // trimmed text.
                commentLength = commentField.getText().toString().length();
                if (commentField.getText().toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else sendButton.setEnabled(false);
                // If max_length were 200, 15 typed characters would show 185.
                charCount.setText(maxLength - commentLength + "");

            }
        });
        // charCount must be assigned before setText below, since that call fires afterTextChanged,
        // which writes to it.
        charCount = (TextView) findViewById(R.id.tv_char_count);
        charCount.setText(maxLength + "");
        // Unless the owner opts out, the field starts with their user name plus a trailing space.
        // That space stops the watcher from starting a search for the name.
        if (!other.noMention) {
            commentField.setText(other.userName + (other.userName.length() == 0 ? "" : " "));
            // Moves the cursor after the prefilled name so typing continues from there.
            commentField.setSelection(commentField.getText().length());
        }
        findViewById(R.id.rl).setOnClickListener(this);
    }

}
