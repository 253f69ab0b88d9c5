/*
 * Runs the roast compose screen, where the user types text with live # and @ suggestions, can
 * attach one cropped image, and either posts directly or moves on to a category screen. As the
 * user types, the text watcher works out whether the cursor sits in a tag or mention, and a search
 * is started one second after the last change. Its results fill a popup, and picking an entry
 * calls insertSuggestion, which rewrites the text. A camera shot, a gallery pick or a tap on the
 * recent-images strip each go to the cropper. A successful crop sets imagePath and hasImage, which
 * enable Next and, when posting, trigger an image upload after the roast is created. searchType is
 * shared state: it is set while typing and read again when a search response arrives, when the
 * popup is shown and when a suggestion is inserted.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.AutoCompleteAdapter;
import lorlatro.com.roastproject.adapter.RecentImageAdapter;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.ImageUploadTask;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.SearchRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.service.SocialPostService;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.AutoCompleteEditText;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ViewUtils;

/**
 * Handles clicks for the post button, both add-image views and the Next toolbar item, and receives
 * taps from the recent-images strip through RecentImageAdapter.
 */
public class WriteRoastActivity extends BaseActivity implements View.OnClickListener, RecentImageAdapter.OnImageClickListener {
	private AutoCompleteEditText roastEditText;
	RelativeLayout btnTextLayout;
	private RecyclerView bottomSuggestedImage;
	private TextView charCountView;
	private TextView nextButton;
	private Toolbar toolbar;
	/**
	 * When true, the next text change skips suggestion detection and clears searchType, so a
	 * search response still in flight no longer matches and is dropped.
	 */
	private boolean skipNextSearch;
	private Handler handler;
	/**
	 * Kind of token under the cursor (TAGS or PEOPLE), or null when none. It picks the search
	 * type, filters late responses, gates the popup and chooses the symbol insertTag uses.
	 */
	private SearchItemActivity.SearchType searchType;
	/**
	 * Holds the single debounced search. Each new keyword cancels the previous runnable, so only
	 * the last keyword typed within 1000 ms reaches the server.
	 */
	private Runnable pendingSearch;
	private PopupWindow autoCompletePopup;
	/**
	 * Trimmed length seen at the previous processed change, used to detect deletions. It is only
	 * updated when the raw text is longer than 2 characters.
	 */
	private int lastTextLength = 0;
	/**
	 * The counter shows maxLength minus the untrimmed length. For example, a maxLength of 150 with
	 * 12 characters typed displays "138".
	 */
	private int maxLength;
	private RecentImageAdapter recentImagesAdapter;
	private ArrayList<String> recentImagePaths;
	/**
	 * Camera and gallery results are matched on these codes in onActivityResult. The cropper's own
	 * result arrives under 203.
	 */
	private final int CAMERA_REQUEST = 100;
	private final int GALLERY_REQUEST = 200;
	private final int CROP_REQUEST = 300;
	private Uri imageUri;
	private ImageView addImageView;
	private ImageView roastImageView;
    /**
     * Set only after a crop loads successfully. It lets Next be enabled with empty text and makes
     * postRoast upload imagePath.
     */
    private boolean hasImage;
	/**
	 * Starts as "Access Media" so a storage grant during startup loads the recent images. The
	 * chooser overwrites it so a later grant replays the camera or gallery choice.
	 */
	private String pendingAction = "Access Media";
	/**
	 * Untrimmed length, written in afterTextChanged. The watcher's onTextChanged declares a local
	 * trimmed value with the same name.
	 */
	private int textLength = 0;
	private RelativeLayout screenFocusLayout;
	private LinearLayout imageAddLayout;
	private Switch fbSwitch;
	/**
	 * Path of the cropped result URI. It is uploaded in postRoast and forwarded to
	 * ChooseCategoryActivity.
	 */
	private String imagePath;
	/**
	 * Taken from the "hashTag" intent extra, or "" when absent. It prefills the text and is sent
	 * with AddRoastRequest.
	 */
	private String hashTag;
	private List<Integer> selectedIndexes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_roast);
		// pendingAction still holds its initial value here, so the task starts whenever storage
		// permission is already granted. Its onPostExecute is delivered on the main thread only
		// after onCreate returns, by which time the adapter and path list below exist.
		if(AppUtils.checkStoragePermission(this) && pendingAction.equals("Access Media")) {
			new RecentImagesTask(WriteRoastActivity.this).execute(new String[0]);
		}
		roastEditText = (AutoCompleteEditText) findViewById(R.id.et_roast);
		imageAddLayout = (LinearLayout) findViewById(R.id.image_add);
		imageAddLayout.setOnClickListener(this);

		// Focuses the editor and asks for the soft keyboard so the user can type at once.
		roastEditText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(roastEditText, InputMethodManager.SHOW_IMPLICIT);
		screenFocusLayout = (RelativeLayout) findViewById(R.id.screenfocus);
		// A tap anywhere on the background area puts focus and the keyboard back on the editor.
		screenFocusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roastEditText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(roastEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// Created on the main thread, so debounced searches and their popup work run there.
		handler = new Handler();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar();
		String text = getIntent().getStringExtra("hashTag");
		text = (text != null) ? text : "";
		hashTag = text;

		UserSession.init();
		btnTextLayout = (RelativeLayout) findViewById(R.id.rel_btntext);
		btnTextLayout.setOnClickListener(this);
		addImageView = (ImageView) findViewById(R.id.add_image);
		addImageView.setOnClickListener(this);
		nextButton = (TextView) toolbar.findViewById(R.id.next_category);
		nextButton.setOnClickListener(this);
		// Next stays disabled until the text is non-blank or an image has been cropped.
		nextButton.setEnabled(false);
		roastImageView = (ImageView) findViewById(R.id.roast_image);
		maxLength = getResources().getInteger(R.integer.max_length);
		bottomSuggestedImage = (RecyclerView) findViewById(R.id.bottom_hashtag);
		LinearLayoutManager layoutManager = new LinearLayoutManager(WriteRoastActivity.this, LinearLayoutManager.HORIZONTAL, false);
		bottomSuggestedImage.setLayoutManager(layoutManager);
		// This same list instance is given to the adapter. RecentImagesTask clears and refills it
		// in place, so the adapter's reference stays valid.
		recentImagePaths = new ArrayList<>();
		recentImagesAdapter = new RecentImageAdapter(WriteRoastActivity.this);

		recentImagesAdapter .setPaths(recentImagePaths);
		bottomSuggestedImage.setAdapter(recentImagesAdapter);

		roastEditText.addTextChangedListener(new TextWatcher() {
			@Override

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, final int start, int before, int count) {
				try {
                    String searchKeyword = null;
                    if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
						autoCompletePopup.dismiss();
					}
                    // Set by insertSuggestion just before a suggestion is inserted. It consumes exactly
                    // one text change.
                    if (skipNextSearch) {
                        skipNextSearch = false;
                        searchType = null;
                    } else {
                        int currentCursorIndex = roastEditText.getSelectionStart();
						char lastEnteredChar = 0;
						if (currentCursorIndex != -1 && currentCursorIndex != 0) {
							lastEnteredChar = s.charAt(currentCursorIndex - 1);
						}
						// A space just typed ends the current token, so suggestions stop until a
						// new symbol is typed.
						if (lastEnteredChar == ' ') {
                            searchType = null;
                        } else {
                            int textLength = s.toString().trim().length();
                            String text = s.toString().trim();
                            // word runs from the start of the trimmed text up to the first space
                            // at or after the cursor. For "hi @jo there" with the cursor at 5, it
                            // is "hi @jo".
                            String word = getWordAt(text, currentCursorIndex);
                            String remainingText;

                            // Detection only runs once the raw text is longer than 2 characters,
                            // which is the least a symbol plus a 2-letter keyword needs.
                            if (s.toString().length() > 2) {
                                // remainingText is the last space-separated piece of word, which
                                // is the token holding the cursor. "hi @jo" gives "@jo".
                                int lastIndexOfSpace = word.lastIndexOf(" ");
								if (lastIndexOfSpace != -1) {
									remainingText = word.substring(lastIndexOfSpace + 1, word.length());
								} else if (!word.contains(" ")) {
									remainingText = word;
								} else {
									remainingText = null;
								}
								if (remainingText != null) {
									int lastIndexOfAtTheRate = remainingText.indexOf("@");
									int lastIndexOfHashTags = remainingText.indexOf("#");
									// indexOf returns -1 for a missing symbol, so the symbol found
									// later in the token wins, and equal indexes mean neither is
									// present. For "@jo", @ is at 0 and # at -1, so the token is
									// PEOPLE with keyword "@jo".
									if (lastIndexOfHashTags > lastIndexOfAtTheRate) {
                                        searchType = SearchItemActivity.SearchType.TAGS;
                                        if (remainingText.lastIndexOf(" ") > currentCursorIndex) {
											searchKeyword = remainingText.substring(lastIndexOfHashTags, remainingText.lastIndexOf(" "));
                                        } else {
                                            searchKeyword = remainingText.substring(lastIndexOfHashTags, remainingText.length());
                                        }
                                    } else if (lastIndexOfAtTheRate > lastIndexOfHashTags) {
                                        searchType = SearchItemActivity.SearchType.PEOPLE;
                                        if (remainingText.lastIndexOf(" ") > currentCursorIndex) {
											searchKeyword = remainingText.substring(lastIndexOfAtTheRate, remainingText.lastIndexOf(" "));
                                        } else {
                                            searchKeyword = remainingText.substring(lastIndexOfAtTheRate, remainingText.length());
                                        }
                                    } else {
                                        searchType = null;
                                    }
                                } else {
                                    searchType = null;
                                }
                                System.out.println("here is result final " + searchKeyword);
								// The keyword must include the symbol and at least 2 more
								// characters, and the symbol is dropped before searching. "@jo"
								// searches "jo", while "@j" searches nothing.
								if (searchKeyword != null && searchKeyword.length() > 2) {
									scheduleSuggestionSearch(searchKeyword.substring(1, searchKeyword.length()));
								}
								// Shrinking trimmed text counts as a deletion, so recent-image
								// selections no longer found in the word are cleared.
								if (textLength < lastTextLength) {
									removeDeletedTags(word);
								}
								lastTextLength = textLength;
                            }
                        }
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				textLength = roastEditText.getText().toString().length();
				// An attached image alone is enough to enable Next. When neither text nor image is
				// present, the post button background also goes back to white.
				if (roastEditText.getText().toString().trim().length() > 0 || hasImage) {
					nextButton.setEnabled(true);
					nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				} else {
					nextButton.setEnabled(false);
					nextButton.setTextColor(getResources().getColor(R.color.lightBlack));
					btnTextLayout.setBackgroundColor(getResources().getColor(R.color.white));
				}
				charCountView.setText(maxLength - textLength + "");
			}
		});
		// charCountView is assigned before the prefill setText below, which fires afterTextChanged
		// and writes to it.
		charCountView = (TextView) findViewById(R.id.tv_char_count);
		charCountView.setText(maxLength + "");
		if (!text.equals("")) {
			roastEditText.setText(text);
			charCountView.setText((maxLength - text.length()) + "");
		}
		fbSwitch = (Switch) findViewById(R.id.switch_fb);
		// The Facebook switch is shown only for user type "1".
		if (UserSession.isUserType("1")) {
			fbSwitch.setVisibility(View.VISIBLE);
		} else {
			fbSwitch.setVisibility(View.GONE);
		}
	}

	private void insertTag(String symbol, String text) {
		try {
			String currentText = roastEditText.getText().toString();
			int currentCursor = roastEditText.getSelectionStart();
			// Suggestions that already carry the symbol are not prefixed twice.
			text = text.startsWith(symbol) ? text : symbol + text;
			String firstWord = currentText.substring(0, currentCursor);
			int symbolLastIndex = firstWord.lastIndexOf(symbol);
			firstWord = currentText.substring(0, symbolLastIndex) + text;
			if (currentCursor >= currentText.length()) {
				SpannableString s = new SpannableString(firstWord);
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
						symbolLastIndex, (symbolLastIndex + text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				roastEditText.setText(s);
			} else {
				String endText = currentText.substring(currentCursor, currentText.length());
				if (!endText.startsWith(" ")) {
					int spaceIndex = endText.indexOf(" ");
					// Cuts the unfinished word tail up to its first space, and also drops that
					// space when it is the last character. "hn there" becomes " there", "hn "
					// becomes "", and a tail with no space becomes "".
					endText = (spaceIndex != -1) ? endText.substring((spaceIndex + 1 == endText.length() ? 1 : 0) + spaceIndex, endText.length()) : "";
				}
				String text1 = firstWord + endText;
				SpannableString s = new SpannableString(text1);
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
						symbolLastIndex, (symbolLastIndex + text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				roastEditText.setText(s);
			}
			roastEditText.setSelection(roastEditText.getText().length());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the text up to, but not including, the first space at or after cursor, or the whole
	 * text when there is none. A cursor outside the text yields "".
	 */
	private String getWordAt(String text, int cursor) {
		String word;
		try {
			// throws for a cursor outside the text, which gives an empty word
			text.substring(0, cursor);
			int index = text.indexOf(" ", cursor);
			if (cursor < text.length() && index != -1) {
				word = text.substring(0, text.indexOf(" ", cursor));
			} else {
				word = text;
			}
		} catch (Exception e) {
			e.printStackTrace();
			word = "";
		}
		return word;
	}

	/**
	 * For each recorded selection index, unchecks that recent image in the adapter when its path
	 * no longer appears in text, and removes the index.
	 */
	private void removeDeletedTags(String text) {
		if (selectedIndexes != null && selectedIndexes.size() > 0) {
			for (int i = 0; i < selectedIndexes.size(); i++) {
				if (!text.contains(recentImagePaths.get(selectedIndexes.get(i)))) {
					if (recentImagesAdapter != null) {
						recentImagesAdapter.checked[selectedIndexes.get(i)] = false;
						recentImagesAdapter.notifyDataSetChanged();
						selectedIndexes.remove(i);
					}
				}
			}
		}
	}

	/**
	 * Creates the roast on the server with the text, the hashtags and mentions extracted from it,
	 * and the intent's hashTag. It then starts social posting, uploads the image if one is
	 * attached, broadcasts the new roast and closes the screen. The progress dialog is dismissed
	 * as soon as the create call answers.
	 */
	private void postRoast(String text) {
		try {
			final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
			progressDialog.show();
			final AddRoastRequest request = new AddRoastRequest(UserSession.getUserId(), text,
					AppUtils.extractHashTags(text), AppUtils.extractMentions(text), hashTag, "");
			ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
				@Override
				public void onResponse(Exception error) {
					DialogUtils.dismissProgress(progressDialog);
					if (error == null) {
						try {
							// A missing or blank roast id after a successful call is still treated
							// as a failure.
							if (request.getRoastId() != null && !request.getRoastId().trim().isEmpty()) {
								postToSocialNetworks(text);
								// The upload needs the new roast id, so it can only start after
								// the create call succeeds. The server's image URL is stored on
								// the request's roast before the broadcast.
								if (hasImage && imagePath != null && imagePath != "") {
									Hashtable<String, String> param = new Hashtable<String, String>();
									param.put("user_id", UserSession.getUserId());
									param.put("roast_id", request.getRoastId());
									new ImageUploadTask(WriteRoastActivity.this, AppConfig.resolveUrl("https://www.media-server.example/UploadServices/uploadRoastImage"),
											imagePath,
											param, "image_url", new ImageUploadTask.UploadCallback() {
										@Override
										public void onResponse(String response) {
											System.out.println("image url response " + response);
											try {
												JSONObject responseObject = new JSONObject(response);
												String imageUrl = responseObject.optString("image_url");
												System.out.println("image url  " + imageUrl);
												request.setRoastImageUrl(imageUrl);
												AppUtils.broadcastUserUpdate(WriteRoastActivity.this, CountChangeReceiver.ModelType.ROAST, UserSession.getUserId(), true, request.getRoast());
												DialogUtils.showToast(WriteRoastActivity.this, "Roast posted successfully.");
												WriteRoastActivity.this.finish();

											} catch (Exception ex) {
												ex.printStackTrace();
												// Even if the upload response cannot be parsed, the
												// roast itself is already created, so the screen
												// still closes.
												Toast.makeText(WriteRoastActivity.this, "Profile Image Not updated", Toast.LENGTH_LONG).show();
												WriteRoastActivity.this.finish();
											}
										}

									}).execute();
								} else {
									AppUtils.broadcastUserUpdate(WriteRoastActivity.this, CountChangeReceiver.ModelType.ROAST, UserSession.getUserId(), true, request.getRoast());
									DialogUtils.showToast(WriteRoastActivity.this, "Roast posted successfully.");
									WriteRoastActivity.this.finish();
								}

							} else {
								AppUtils.handleError((Exception) null, WriteRoastActivity.this);
							}
						} catch (Exception e) {
							AppUtils.handleError(e, WriteRoastActivity.this);
						}
					} else {
						AppUtils.handleError(error, WriteRoastActivity.this);
					}
				}
			}, false);
		} catch (Exception e) {
			AppUtils.handleError(e, this);
		}
	}

	/**
	 * Starts SocialPostService for user types "1" and "2" with the text and the switch state. For
	 * type "2" the switch is hidden, so whatever state it holds is sent.
	 */
	private void postToSocialNetworks(String text) {
		if (UserSession.isUserType("1") || UserSession.isUserType("2")) {
			Intent service = new Intent(WriteRoastActivity.this, SocialPostService.class);
			service.putExtra("post", text);
			service.putExtra("posttofb", fbSwitch.isChecked());
			startService(service);
		}
	}

	private void scheduleSuggestionSearch(String query) {
		final SearchRequest request = new SearchRequest(query, UserSession.getUserId(), searchType, 0, -1);
        if (pendingSearch != null) {
			handler.removeCallbacks(pendingSearch);
		}
		pendingSearch = new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
					@Override
					public void onResponse(Exception error) {
						if (error == null) {
							// Results are used only if the user is still in a token of the same
							// type. A reset to null or a switch between # and @ drops them.
							if (request.getSearchType().equals(searchType)) {
								switch (request.getSearchType()) {
									case TAGS:
										ArrayList<HashTag> searchResultTags = (ArrayList<HashTag>) request.getResult();
										ArrayList<String> tags = new ArrayList<String>();
										for (int i = 0; i < searchResultTags.size(); i++) {
											tags.add(searchResultTags.get(i).name);
											System.out.println(" data is other user " + tags.get(i));
										}
										showSuggestions(new AutoCompleteAdapter(WriteRoastActivity.this, tags));
										break;
									case PEOPLE:
										ArrayList<UserProfile> searchResultUsers = (ArrayList<UserProfile>) request.getResult();
										ArrayList<String> usernames = new ArrayList<>();
										for (int i = 0; i < searchResultUsers.size(); i++) {
											// Private users are left out of mention suggestions.
											if (!searchResultUsers.get(i).isPrivate) {
												usernames.add(searchResultUsers.get(i).userName);
												System.out.println(" data is other user " + usernames.get(usernames.size() - 1));
											}
										}
										showSuggestions(new AutoCompleteAdapter(WriteRoastActivity.this, usernames));
										break;
									case ROAST:
										ArrayList searchResultRoasts = (ArrayList) request.getResult();
										break;
									default:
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
		handler.postDelayed(pendingSearch, 1000);
	}

	/**
	 * Shows a cross as the navigation icon and makes it close the screen without posting.
	 */
	private void setupToolbar() {
		toolbar.setNavigationIcon(R.mipmap.top_roast_pop_up_cross);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteRoastActivity.this.finish();
			}
		});
	}

	/**
	 * The camera writes to the URI from AppUtils.getNewPhotoUri. The result is later read back
	 * with AppUtils.getPhotoUri, since a capture with EXTRA_OUTPUT need not return data.
	 */
	private void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getNewPhotoUri());
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * Opens the cropper on uri. Its result comes back to onActivityResult under request code 203.
	 */
	public void cropImage(Uri uri) {
		Logger.logWarningTagged("insidecrop", String.valueOf(uri));
		CropImage.a(uri).a(CropImageView.c_2.ON).a(3,3).a(false).a(WriteRoastActivity.this);
	}

	/**
	 * Picks the symbol from searchType and sets skipNextSearch before insertTag calls setText, so
	 * that edit is not taken as typing. searchType must be non-null, because a switch on a null
	 * enum throws NullPointerException.
	 */
	public void insertSuggestion(String value) {
		switch (searchType) {
			case TAGS:
				skipNextSearch = true;
				insertTag("#", value);
				break;
			case PEOPLE:
				skipNextSearch = true;
				insertTag("@", value);
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces any open popup with a new one, but only while a token is still active. The popup is
	 * shown only when the adapter has items, placed below the close icon, offset by 10dp and 40dp
	 * plus the edit-text offsets from ViewUtils.
	 */
	public void showSuggestions(AutoCompleteAdapter adapter) {
        try {
            if (autoCompletePopup != null && autoCompletePopup.isShowing()) {
				autoCompletePopup.dismiss();
			}
            if (searchType != null) {
				View view = getLayoutInflater().inflate(R.layout.layout_popup_auto_complete, null, false);
				int height = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete);
				int width = getResources().getDimensionPixelSize(R.dimen.popup_auto_complete_width);
				autoCompletePopup = new PopupWindow(view, width, height);
				RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewAutoComplete);
				recyclerView.setLayoutManager(new LinearLayoutManager(WriteRoastActivity.this, LinearLayoutManager.VERTICAL, false));
                if (adapter.getItemCount() != 0) {
                    System.out.println("item count zero");

					recyclerView.setAdapter(adapter);
					int offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
					int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
					autoCompletePopup.showAsDropDown(findViewById(R.id.imgClose),
							offsetX + (int) ViewUtils.getHorizontalOffset(roastEditText),
							offsetY + (int) ViewUtils.getVerticalOffset(roastEditText));
				}
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permission is checked once, before the dialog. Each option records pendingAction first, so
	 * without permission the choice is only stored, and onRequestPermissionsResult replays it
	 * after a grant.
	 */
	public void showImageChooser() {
		final boolean hasPermission = AppUtils.checkStoragePermission(this);
		DialogUtils.showImageSelectDialog(WriteRoastActivity.this, "", new Runnable() {
			@Override
			public void run() {
				pendingAction = "Choose from Library";
				if (hasPermission) {
					openGallery();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				pendingAction = "Take Photo";
				if (hasPermission) {
					launchCamera();
				}
			}
		});

	}

	/**
	 * Lets the user pick any image type through a system chooser. The result comes back under
	 * GALLERY_REQUEST.
	 */
	public void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CAMERA_REQUEST:
				if (resultCode == RESULT_OK) {
					imageUri = AppUtils.getPhotoUri();
					cropImage(imageUri);
					System.out.println("uri for real path " + imageUri.getPath());
				}
				break;
			case GALLERY_REQUEST:
				if (resultCode == RESULT_OK) {
					if (data != null && data.getData() != null) {
						imageUri = data.getData();
						try {
							cropImage(imageUri);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// cropper finished
			case 203:
				CropImage.ActivityResult result = CropImage.a(data);
				if (resultCode == RESULT_OK) {
					Uri resultUri = result.a();
					// Notifies observers of the cropped URI before its bitmap is read.
					getContentResolver().notifyChange(resultUri, null);
					Bitmap uCrop = null;
					try {
						uCrop = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
					} catch (IOException e) {
						e.printStackTrace();
						// If the bitmap cannot be read, no image is attached.
						break;
					}
					int width = uCrop.getWidth();
					int height = uCrop.getHeight();

					// Scales, rather than crops, to a square whose side is the shorter edge. A
					// 1200x900 bitmap becomes 900x900 with its width squeezed.
					if (width > height) {
						roastImageView.setImageBitmap(Bitmap.createScaledBitmap(uCrop, height, height, false));
					} else {
						roastImageView.setImageBitmap(Bitmap.createScaledBitmap(uCrop, width, width, false));
					}

					// The URI path is what ImageUploadTask later sends. The post button is
					// highlighted because an image alone is now enough to post.
					imagePath = resultUri.getPath();
					nextButton.setEnabled(true);
					nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
					btnTextLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					hasImage = true;
				} else if (resultCode == 204) {
					// cropper failed: 204 is the cropper's error result code for request 203
					AppUtils.handleError(result.b(), this);
				}
				break;
			case 204:
				AppUtils.handleError(CropImage.a(data).b(), this);
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_btntext:
				postRoast(roastEditText.getText().toString().trim());
				break;
			case R.id.image_add:
				showImageChooser();
				break;
			case R.id.add_image:
				showImageChooser();
				break;
			case R.id.next_category:
                Intent intent = new Intent(WriteRoastActivity.this, ChooseCategoryActivity.class);
                intent.putExtra("screen", 1);
                intent.putExtra("isImage", hasImage);
				intent.putExtra("content", roastEditText.getText().toString().trim());
                intent.putExtra("selectedImagePath", imagePath);
                intent.putExtra("fb_checked", fbSwitch.isChecked());
                startActivity(intent);
				break;
			case R.id.imgClose:
				this.finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 123: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (pendingAction.equals("Take Photo")) {
						launchCamera();
					} else if (pendingAction.equals("Choose from Library")) {
						openGallery();
					} else if (pendingAction.equals("Access Media")) {
						new RecentImagesTask(WriteRoastActivity.this).execute(new String[0]);
					}
				}
				return;
			}
		}
	}

	@Override
	public void onImageClick(String imagePath, int index) {
        Uri selectedImageUri = Uri.fromFile(new File(imagePath));
        Logger.logWarningTagged("insdie", String.valueOf(selectedImageUri));
        cropImage(selectedImageUri);
	}

	/**
	 * Loads the most recent images off the main thread and shows them in the strip. The cursor is
	 * opened in the background and closed in showRecentImages on the main thread.
	 */
	class RecentImagesTask extends AsyncTask {
		private Cursor cursor = null;
		private ArrayList<Uri> imageUris = new ArrayList<>();
		private ArrayList<String> imagePaths = new ArrayList<>();
		private Context context;

		public RecentImagesTask(Context context) {
			this.context = context;
		}

		/**
		 * Asks the media store for all columns of external images sorted by DATE_TAKEN, newest
		 * first, with " LIMIT 5" appended to cap the result at five rows. The value at column
		 * index 1 is stored both as a URI and as a path. Any exception keeps the rows read so far.
		 */
		protected ArrayList<String> queryRecentImages(String... mode) {
			Logger.logWarningTagged("totral_records", "inside backgorund");
			cursor = WriteRoastActivity.this.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC " + " LIMIT 5");
			if (cursor != null) {
				try {
					Logger.logWarningTagged("totral_records", String.valueOf(cursor.getCount()));
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						imageUris.add(Uri.parse(cursor.getString(1)));
						imagePaths.add(cursor.getString(1));
					}
				} catch (Exception ex) {

				}
			}
			return imagePaths;
		}

		/**
		 * Refills the shared list in place, closes the cursor left open by the query, then
		 * refreshes the adapter.
		 */
		protected void showRecentImages(ArrayList<String> paths) {
			recentImagePaths.clear();
			recentImagePaths.addAll(paths);
			if (cursor != null) {
				Logger.logWarningTagged("totral_records", String.valueOf(cursor.getCount()));
				cursor.close();
			}
			recentImagesAdapter.setPaths(recentImagePaths);
			recentImagesAdapter.notifyDataSetChanged();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryRecentImages((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			ArrayList<String> paths = (ArrayList<String>) o;
			showRecentImages(paths);
		}

		@Override
		protected void onPreExecute() {
            // The task can start while onCreate has not yet created the list, so one is made here
            // to keep showRecentImages from failing on null.
            if (recentImagePaths == null) {
				recentImagePaths = new ArrayList<>();
			}
		}
	}
}
