package lorlatro.com.roastproject.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per new page when the items left past the visible ones fall within
 * visibleThreshold, then onPrefetch and onPreload once each at their wider thresholds.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG=EndlessScrollListener.class.getSimpleName();
    // Set when a page was requested; cleared once the prefetch / preload callback for it ran
    private boolean bPrefetching = false;
    private boolean bPreloading = false;
    private int lastScrollDy = 0;
    private int previousTotalItemCount = 0;
    private boolean awaitingPage = true;

    // By default, set the visible threshold to 15
    protected int visibleThreshold = 15,prefetchThreshold=20,preloadThreshold=25;

    /**
     * Keep track of the position of the current page
     */
    private int currentPage = 0;
    private LinearLayoutManager layoutManager;
    int visibleItemCount,totalItemCount,firstVisibleItem;
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, 15);
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThresh) {
        this.visibleThreshold = visibleThresh;
        this.layoutManager = layoutManager;
    }

    /**
     * Abstract method that should be implemented to retrieve more data
     * for the current endless scroll list
     *
     * @param page Current page that should be used to retrieve the next page
     */
    public abstract void onLoadMore(int page);



    public  void onReachedEnd(){
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Runs whenever scrolling stops at the last item, without regard to direction.
            if (layoutManager.findLastVisibleItemPosition()==totalItemCount-1){
                onReachedEnd();
            }
            // A dy of zero or less means the last scroll was upward or no scroll at all, so only
            // then is the top checked.
            if (lastScrollDy <= 0)
            {
                // Get first and last visible positions
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition == 0)
                {
                    onReachedTop();
                }
                else if (lastVisiblePosition == totalItemCount-1)
                {
                }
            }
        }
    }

    @Override public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // Load the next page once the remaining items fall within the visible threshold,
        // then fire the prefetch and preload callbacks at their own thresholds.
        lastScrollDy = dy;
        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (awaitingPage) {
            // A page is armed only after the item count grows, so one page at a time is requested
            // until its items arrive.
            if (totalItemCount > previousTotalItemCount)
            {
                awaitingPage = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // E.g. 100 items, 10 visible, first at 76: 90 <= 91, so page 1 is requested.
        if (!awaitingPage && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)))
        {
            currentPage += 1;
            bPrefetching = true;
            bPreloading = true;
            onLoadMore(currentPage);
            // Reset so loading waits until the total passes previousTotalItemCount again.
            awaitingPage = true;
        }
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + prefetchThreshold) && bPrefetching)
        {
            bPrefetching = false;
            onPrefetch(currentPage);
        }
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadThreshold) && bPreloading)
        {
            bPreloading = false;
            onPreload(currentPage);
        }
    }

    /**
     * Called when scrolling stops at the first item
     */
    public void onReachedTop()
    {
    }

    /**
     * Called once per requested page when within the prefetch threshold
     * @param page current page
     */
    public void onPrefetch(int page)
    {
    }

    /**
     * Leaves awaitingPage false so a page can be requested at once, before any items are counted.
     */
    public void reset() {
        previousTotalItemCount = 0;
        awaitingPage = false;
        currentPage = 0;
    }

    /**
     * Called once per requested page when within the preload threshold
     * @param page current page
     */
    public void onPreload(int page)
    {
    }
    /**
     * Lets the caller step back after a failed load so the same page is requested again.
     */
    public void revertPage(){
        currentPage-=1;
        awaitingPage = false;
    }


}
