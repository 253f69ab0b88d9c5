/*
 * Searches tags, people or roasts as the user types, and shows matching recent searches while the
 * query is shorter than two characters. Typing and tab changes both call resetResults, then either
 * show suggestions or call search, which sends at most one SearchRequest at a time from a delayed
 * Handler runnable. The loading flag, the currentRequest identity and the noMoreResults flag are
 * shared between that runnable and the response callback, so a reply is used only while its
 * request is still current. Paged loads from EndlessScrollListener append to the same result lists
 * and refresh the existing adapter instead of building a new one.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.HashtagAdapter;
import lorlatro.com.roastproject.adapter.RecentSearchAdapter;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.adapter.SearchProfileAdapter;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.SearchRequest;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class SearchItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab positions index SearchType.values(), so the default TAGS matches the first tab.
     */
    private SearchType searchType = SearchType.defaultType();
    /**
     * Last trimmed text from the text watcher; the scroll listener pages with this value, and
     * onTabSelected reads the field text into a local instead of updating it.
     */
    private String query;
    private EditText searchField;
    private RecyclerView resultsList;
    /**
     * Shared by the suggestions and all three result kinds, and replaced or nulled whenever the
     * list changes content; a paged response only calls notifyDataSetChanged on it, so it must be
     * the adapter built around the current result list.
     */
    private RecyclerView.Adapter resultsAdapter;
    private ProgressBar progressBar;
    private EndlessScrollListener scrollListener;
    /**
     * Set while the current request is in flight; a debounced run that finds it set sends nothing.
     * Cleared by resetResults, after which a late response to an older request is dropped.
     */
    private boolean loading;
    /**
     * Set once the server total equals the number of accumulated results; after that the delayed
     * runnable sends nothing until resetResults clears it.
     */
    private boolean noMoreResults;
    private TextView emptyView;
    /**
     * The three lists are handed to the adapters by reference and grow through addAll, so they
     * have to be emptied by resetResults before a fresh, unpaged search.
     */
    private ArrayList<HashTag> tagResults = new ArrayList<>();
    private ArrayList<UserProfile> peopleResults = new ArrayList<>();
    private ArrayList<Roast> roastResults = new ArrayList<>();
    private Handler handler;
    /**
     * The pending delayed search, kept so that a newer call or onDestroy can cancel it.
     */
    private Runnable searchRunnable;
    /**
     * Identity of the last request sent; a response to any other request is ignored.
     */
    private SearchRequest currentRequest;

    /**
     * Setting the text fires the text watcher, which resets the results and searches when the
     * trimmed text has more than one character.
     */
    public void setSearchQuery(String query) {
        searchField.setText(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.activity_search_item, null, false);
        setContentView(contentView);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are added in enum order, so onTabSelected can map a tab position straight back into
        // SearchType.values().
        for (SearchType type : SearchType.values()) {
            tabLayout.addTab(tabLayout.newTab().setText(type.name()));
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The reset comes first, so the lists are empty and any in-flight response no
                // longer matches currentRequest before the new type is set.
                resetResults();
                searchType = SearchType.values()[tab.getPosition()];
                searchField.setHint("Search");
                String query = searchField.getText().toString().trim();
                // Only queries of two or more characters go to the server; shorter ones show
                // recent searches instead.
                if (query.length() > 1) {
                    hideEmptyView();
                    search(query);
                } else {
                    hideEmptyView();
                    showSuggestions(query);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Created on the main thread in onCreate, so the delayed searches and posted refreshes run
        // on that thread.
        handler = new Handler();
        emptyView = (TextView) findViewById(R.id.emptyViewSearchScreen);
        searchField = (EditText) findViewById(R.id.edit_text_search);
        searchField.setHint("Search");
        findViewById(R.id.clear_search).setOnClickListener(this);

        resultsList = (RecyclerView) findViewById(R.id.recyclerViewSearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(linearLayoutManager);
        // Pages through search with two values; if visibleThreshold holds the 10 passed here, page
        // 2 sends 20 and 10, and search treats the two-value call as a paged request.
        scrollListener = new EndlessScrollListener(linearLayoutManager, 10) {
            @Override
            public void onLoadMore(int page) {
                search(query, page * this.visibleThreshold, this.visibleThreshold);
            }
        };
        resultsList.addOnScrollListener(scrollListener);

        progressBar = (ProgressBar) findViewById(R.id.progressBarLoadingSearch);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                // Every keystroke starts over: old results, paging state and the in-flight request
                // are dropped before the new text is checked.
                resetResults();
                query = sequence.toString().trim();
                if (query.length() > 1) {
                    hideEmptyView();
                    search(query);
                } else {
                    hideEmptyView();
                    showSuggestions(query);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The first view lists every recent search, since showSuggestions with an empty query
        // keeps all entries.
        showSuggestions("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run inline, so the refresh happens after onResume returns; an
        // exception from the adapter is logged instead of ending the activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (resultsAdapter != null && resultsList != null) {
                        resultsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        });

    }

    /**
     * pageParams is empty for a fresh search or holds exactly two values for a page; a null or
     * empty query returns before anything is shown or scheduled.
     */
    private void search(final String query, final int... pageParams) {
        if (query == null || query.isEmpty()) {
            return;
        }

        // The spinner appears at once, before the delay, and is hidden by the response callback or
        // by the no-more-results branch.
        progressBar.setVisibility(View.VISIBLE);

        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }

        // Runs one second after the last request, so fast typing triggers only one search
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Only one request is in flight at a time; a paged run that is refused here calls
                // revertPage on the scroll listener, because that page was never requested.
                if (loading) {
                    if (isPagedRequest(pageParams)) {
                        scrollListener.revertPage();
                    }
                } else if (noMoreResults) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    loading = true;
                    SearchRequest searchRequest;
                    // A paged request carries the two page values; a fresh search uses the
                    // constructor without them.
                    if (isPagedRequest(pageParams)) {
                        searchRequest = new SearchRequest(query, UserSession.getUserId(), searchType, pageParams[0], pageParams[1]);
                    } else {
                        searchRequest = new SearchRequest(query, UserSession.getUserId(), searchType);
                    }
                    // Kept in a final local so the callback can compare its own request against
                    // currentRequest.
                    final SearchRequest finalSearchRequest = searchRequest;
                    currentRequest = searchRequest;
                    ApiClient.getInstance(getApplicationContext()).execute(searchRequest, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception error) {
                            // A reply to a request that resetResults or a newer search replaced is
                            // dropped; the spinner is hidden only if nothing else is loading.
                            if (finalSearchRequest != currentRequest) {
                                if (!loading) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                return;
                            }
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            if (error == null) {
                                // Results for a type other than the selected tab are not shown,
                                // though loading was already cleared above.
                                if (finalSearchRequest.getSearchType().equals(searchType)) {
                                    // If the field was cut to one character or less while the
                                    // request ran, recent searches are shown instead of the
                                    // results.
                                    if (searchField != null && searchField.getText().length() <= 1) {
                                        showSuggestions(searchField.getText().toString());
                                    } else {
                                        switch (finalSearchRequest.getSearchType()) {
                                            case PEOPLE:
                                                // Results are appended, so a page of 10 people after
                                                // a first page of 10 gives 20 rows; a fresh search
                                                // appends to the list that resetResults emptied.
                                                peopleResults.addAll((ArrayList<UserProfile>) finalSearchRequest.getResult());
                                                if (peopleResults != null && !peopleResults.isEmpty()) {
                                                    hideEmptyView();
                                                    // A page only needs the existing adapter refreshed,
                                                    // since it already wraps this list; a fresh search
                                                    // builds a new adapter around it.
                                                    if (isPagedRequest(pageParams)) {
                                                        resultsAdapter.notifyDataSetChanged();
                                                    } else {
                                                        resultsAdapter = new SearchProfileAdapter(SearchItemActivity.this, peopleResults);
                                                        resultsList.setAdapter(resultsAdapter);
                                                    }
                                                    // Checks whether the accumulated count has reached
                                                    // the server total, and records the query as a
                                                    // recent search only when there are results.
                                                    updateNoMoreResults(finalSearchRequest, peopleResults);
                                                    UserSession.saveRecentSearch(query, SearchItemActivity.this);
                                                } else {
                                                    resultsAdapter = null;
                                                    resultsList.setAdapter(null);
                                                    showNoResults();
                                                }
                                                break;
                                            case ROAST:
                                                // Same flow as PEOPLE, with roasts shown through
                                                // RoastFeedAdapter.
                                                roastResults.addAll((ArrayList<Roast>) finalSearchRequest.getResult());
                                                if (roastResults != null && !roastResults.isEmpty()) {
                                                    hideEmptyView();
                                                    if (isPagedRequest(pageParams)) {
                                                        resultsAdapter.notifyDataSetChanged();
                                                    } else {
                                                        resultsAdapter = new RoastFeedAdapter(SearchItemActivity.this, roastResults);
                                                        resultsList.setAdapter(resultsAdapter);
                                                    }
                                                    updateNoMoreResults(finalSearchRequest, roastResults);
                                                    UserSession.saveRecentSearch(query, SearchItemActivity.this);
                                                } else {
                                                    resultsAdapter = null;
                                                    resultsList.setAdapter(null);
                                                    showNoResults();
                                                }
                                                break;
                                            case TAGS:
                                                // Same flow as PEOPLE, with tags shown through
                                                // HashtagAdapter.
                                                tagResults.addAll((ArrayList<HashTag>) finalSearchRequest.getResult());
                                                if (tagResults != null && !tagResults.isEmpty()) {
                                                    hideEmptyView();
                                                    if (isPagedRequest(pageParams)) {
                                                        resultsAdapter.notifyDataSetChanged();
                                                    } else {
                                                        resultsAdapter = new HashtagAdapter(SearchItemActivity.this, tagResults);
                                                        resultsList.setAdapter(resultsAdapter);
                                                    }
                                                    updateNoMoreResults(finalSearchRequest, tagResults);
                                                    UserSession.saveRecentSearch(query, SearchItemActivity.this);
                                                } else {
                                                    resultsAdapter = null;
                                                    resultsList.setAdapter(null);
                                                    showNoResults();
                                                }
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // The list is cleared on any error, so earlier results are not
                                // left under the message.
                                resultsAdapter = null;
                                resultsList.setAdapter(null);
                                // An auth exception is shown as no results; every other error
                                // is shown as a network error.
                                if (!AppUtils.isAuthException(error)) {
                                    showNetworkError();
                                } else {
                                    showNoResults();
                                }
                            }
                        }
                    });
                }
            }
        };
        handler.postDelayed(searchRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels a search still waiting on the handler so it cannot run after the activity is
        // gone; a request already sent is not cancelled here.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }

    /**
     * Only exactly two values count as a page; no values, or any other count, means a fresh
     * search.
     */
    private boolean isPagedRequest(int[] pageParams) {
        return pageParams.length == 2;
    }

    /**
     * An empty query lists every recent search; otherwise only entries that start with the query
     * are kept, compared case-sensitively, and null entries are skipped. For "ro", a stored
     * "roast" matches but "Roast" does not. With no matches the adapter is removed instead of
     * showing an empty list.
     */
    private void showSuggestions(String query) {
        Set<String> recentSearches = UserSession.getRecentSearches(this);
        ArrayList<String> suggestions = new ArrayList<>();
        if (query.equals("")) {
            suggestions.addAll(recentSearches);
        } else {
            for (String search : recentSearches) {
                if (search != null && search.startsWith(query)) {
                    suggestions.add(search);
                }
            }
        }

        if (suggestions.isEmpty()) {
            resultsAdapter = null;
            resultsList.setAdapter(null);
        } else {
            resultsAdapter = new RecentSearchAdapter(this, suggestions);
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Only ever sets the flag, and resetResults is what clears it. With a total of 25 and pages of
     * 10, 10 and 5, the list reaches 25 on the third page and paging stops; a total of 0 never
     * sets it.
     */
    public void updateNoMoreResults(SearchRequest searchRequest, List<? extends Object> results) {
        if (searchRequest.getTotal() > 0 && searchRequest.getTotal() == results.size()) {
            this.noMoreResults = true;
        }
    }

    /**
     * Emptying the field fires the text watcher, which resets the state and shows all recent
     * searches.
     */
    private void clearSearchField() {
        searchField.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search:
                clearSearchField();
                break;
        }
    }

    private void showNoResults() {
        emptyView.setText("Oops! No results found.");
        emptyView.setVisibility(View.VISIBLE);

    }

    private void showNetworkError() {
        emptyView.setText("Network error");
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Must run before any new search: it empties the lists the callback appends to, clears loading
     * so the next delayed run can send, and nulls currentRequest so a reply to the old request is
     * dropped.
     */
    private void resetResults() {
        this.noMoreResults = false;
        this.loading = false;
        this.currentRequest = null;
        roastResults.clear();
        tagResults.clear();
        peopleResults.clear();
        scrollListener.reset();
    }

    /**
     * Declaration order fixes the tab order and the tabs show the constant names, so reordering or
     * renaming constants changes both the UI and the position mapping.
     */
    public enum SearchType {

        TAGS("1"), PEOPLE("2"), ROAST("3");

        public String code;

        SearchType(String code) {
            this.code = code;
        }

        public static SearchType defaultType() {
            return TAGS;
        }
    }
}
