/*
 * Keeps five locally stored lists (feed, explore, news, videos and liked items) paged against the
 * server in two directions, newer and older. Each fetch method reads a pair of timestamps from the
 * database at its list's current offset, puts them with the user id and page limit into a typed
 * request, and hands that to the ApiClient singleton with a list code and a "recent" or "old"
 * label, showing a progress dialog until the callback fires. Each update handler casts a request
 * back to its type, stores the returned items through the database, records the request's
 * timestamp at the current offset, and only then advances or resets that offset. The ten static
 * offsets are the only state, and every caller in the process shares them, so the next fetch of a
 * list reads whatever offset the last handler for that list and direction left.
 */
package lorlatro.com.roastproject.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.network.request.ExploreUpdateRequest;
import lorlatro.com.roastproject.network.request.FeedUpdateRequest;
import lorlatro.com.roastproject.network.request.MyLikesUpdateRequest;
import lorlatro.com.roastproject.network.request.NewsUpdateRequest;
import lorlatro.com.roastproject.network.request.VideoUpdatesRequest;

/**
 * Every member is static, so the class is used without instances, and its offsets live as long as
 * the process does.
 */
public class RoastSyncManager {
    // Paging offsets per list; each advances by a page of 30 or resets to 0 after a short page.
    public static int feedOldOffset = 0;
    public static int feedNewOffset = 0;
    public static int newsOldOffset = 0;
    public static int newsNewOffset = 0;
    /**
     * The explore, liked and video offsets are private, so only the methods below read or change
     * them. The feed and news offsets are public and can also be set from outside this class.
     */
    private static int exploreNewOffset = 0;
    private static int exploreOldOffset = 0;
    private static int likedOldOffset = 0;
    private static int likedNewOffset = 0;
    private static int videoNewOffset = 0;
    private static int videoOldOffset = 0;

    /**
     * Requests explore roasts newer than the stored pair at exploreNewOffset, sending direction 1
     * and list code "2". Nothing here changes the offset. Only the explore handlers below move it.
     */
    public static void fetchExploreNew(final Context context, int pageLimit, AppDatabaseHelper database) {
        try {
            ArrayList<String> exploredData = new ArrayList<>();
            // The lookup takes 1 and the current offset. Index 0 and index 1 of the result go into
            // the request in that order.
            exploredData = database.getExploreTimestamps(1, exploreNewOffset);
            // A list without the two timestamps is turned into null, so it and a missing list both
            // take the logging branch and no request is sent.
            if (exploredData != null && exploredData.size() < 2) {
                exploredData = null;
            }
            if (exploredData == null) {
                Log.e("Explore new datebase ", "error new roasts");
            } else {
                Log.e("Explore new timestamp " + exploredData.get(0), " Explore timestamp " + exploredData.get(1));
                // The dialog is created only after a usable pair is found, so the empty path has
                // nothing to dismiss.
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                final ExploreUpdateRequest requestData = new ExploreUpdateRequest((UserSession.getUserId()), pageLimit, 1, exploredData.get(0), exploredData.get(1));
                // The client is obtained with the application context, while the dialog uses the
                // context passed in. The callback dismisses the dialog whether or not the request
                // failed, and it only logs errors, so the caller gets no result back.
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "2", "recent", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Explore new updating ", "success  dtaabase");
                        } else {
                            Log.e("Explore new handle net ", "error " + error.getMessage());

                        }
                    }
                }, false);

            }
        } catch (Exception e) {
            // Any exception thrown by the lookup or while building and sending the request is
            // logged here and swallowed, and the caller gets no signal.
            Log.e("Explore new handle oute", "" + e.getMessage());
        }
    }

    /**
     * Handles a finished request that must be a FeedUpdateRequest, or the cast throws
     * ClassCastException. It chains three steps: updateFeed stores the items, a null response from
     * it triggers setPageColumn on tbl_feed, and that callback finally moves feedNewOffset.
     */
    public static void onFeedNewUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Feeds New update ", "happen");
        final ArrayList feedList = new ArrayList<>();
        FeedUpdateRequest feedRequestNew = (FeedUpdateRequest) request;
        // The items are copied into a fresh list that the nested callbacks capture, and its size
        // later decides how the offset moves. If getItems returned null, addAll would throw
        // NullPointerException before any check runs.
        feedList.addAll(feedRequestNew.getItems());
        // An empty page resets the offset to 0 at once and makes no database call, so the next
        // newer-feed fetch reads the pair at offset 0.
        if (feedList == null || feedList.isEmpty()) {
            feedNewOffset = 0;
            Log.e("Feeds New result empty", "from server");
        } else {
            int feedNewSize = feedList.size();
            // The timestamp comes from the request object, not from the items. It is passed both
            // to updateFeed and to setPageColumn.
            final String timestamp = feedRequestNew.getTimestamp();
            database.updateFeed(feedList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    // A null response counts as success. Any non-null string is logged as a
                    // message and ends the chain, so the timestamp is not written and the offset
                    // stays where it was.
                    if (response == null) {
                        // The offset is passed before it is advanced, so the timestamp is written
                        // for the page that was just fetched rather than the next one.
                        database.setPageColumn(feedNewOffset, timestamp, "tbl_feed", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                // For example, a page of 30 items moves the offset from 60 to 90,
                                // and a page of 29 or fewer sets it back to 0. The 30 is fixed
                                // here and does not depend on the pageLimit the fetch sent.
                                if (feedList.size() < 30) {
                                    feedNewOffset = 0;
                                } else {
                                    feedNewOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Feeds New mess from ", " updatioin " + response);
                    }
                }
            }, timestamp);
        }
    }


    /**
     * This has the same shape as the newer explore fetch. It reads getExploreOldTimestamps at
     * exploreOldOffset, sends direction 2 and labels the request "old".
     */
    public static void fetchExploreOld(final Context context, int pageLimit, AppDatabaseHelper database) {

        try {
            ArrayList<String> exploredData = database.getExploreOldTimestamps(1, exploreOldOffset);
            if (exploredData != null && exploredData.size() < 2) {
                exploredData = null;
            }
            if (exploredData == null) {
                Log.e("Explore old datebase", " error roasts");
            } else {
                Log.e("Explore old timestamp" + exploredData.get(0), " timestamp old " + exploredData.get(1));
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                final ExploreUpdateRequest requestData = new ExploreUpdateRequest((UserSession.getUserId()), pageLimit, 2, exploredData.get(0), exploredData.get(1));
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "2", "old", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Explore old update ", " success database");

                        } else {
                            Log.e("Explore old handle   ", "internet" + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            Log.e("Explore old handle out ", "" + e.getMessage());
        }
    }

    /**
     * Mirrors the newer feed handler for videos: applyVideoUpdates stores the items, setPageColumn
     * records the timestamp against tbl_video, and videoNewOffset moves last.
     */
    public static void onVideoNewUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Videos new update ", "happen");
        final ArrayList videoList = new ArrayList<>();
        VideoUpdatesRequest videoRequestNew = (VideoUpdatesRequest) request;
        videoList.addAll(videoRequestNew.getVideos());
        // An empty video list resets videoNewOffset without any database call.
        if (videoList == null || videoList.isEmpty()) {
            videoNewOffset = 0;
            Log.e("Videos new result empty", "from server");
        } else {
            int videoSize = videoList.size();
            final String timestamp = videoRequestNew.getTimestamp();
            database.applyVideoUpdates(videoList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {

                    if (response == null) {
                        database.setPageColumn(videoNewOffset, timestamp, "tbl_video", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                // Only sizes below 30 reset the offset. A page of 45 videos still
                                // counts as full and adds exactly 30, so it moves the offset from
                                // 30 to 60.
                                if (videoList.size() < 30) {
                                    videoNewOffset = 0;
                                } else {
                                    videoNewOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Videos new message from", "updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * Feed requests use list code "1". The int direction 1 asks for newer items and goes with the
     * "recent" label.
     */
    public static void fetchFeedNew(Context context, int pageLimit, AppDatabaseHelper database) {
        try {

            ArrayList<String> feedNewData = new ArrayList<>();

            // The pair comes from getFeedTimestamps at feedNewOffset. A result with fewer than two
            // entries is treated like no result.
            feedNewData = database.getFeedTimestamps(1, feedNewOffset);
            if (feedNewData != null && feedNewData.size() < 2) {
                feedNewData = null;
            }
            if (feedNewData == null) {
                Log.e("Feeds new datebase ", " error updation new roasts");
            } else {
                Log.e("Feeds new timestamp " + feedNewData.get(0), " timestamp " + feedNewData.get(1));
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                // The user id is read from UserSession when the request is built, so it names
                // whichever user is current at that moment.
                final FeedUpdateRequest requestData = new FeedUpdateRequest((UserSession.getUserId()), pageLimit, 1, feedNewData.get(0), feedNewData.get(1));
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "1", "recent", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Feeds new updating ", "success into dtaabase");

                        } else {
                            Log.e("Feeds new handle ", "internet error " + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            Log.e("Feeds new handle out ", "" + e.getMessage());
        }
    }


    /**
     * News items come from getNewsList and are stored by applyNewsUpdates. The rest follows the
     * newer feed handler, using tbl_news and newsNewOffset.
     */
    public static void onNewsNewUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("News new update  ", "happen");
        final ArrayList newsList = new ArrayList<>();
        NewsUpdateRequest newsRequestNew = (NewsUpdateRequest) request;
        newsList.addAll(newsRequestNew.getNewsList());
        // An empty news page resets newsNewOffset and logs it, and no database call follows.
        if (newsList == null || newsList.isEmpty()) {
            newsNewOffset = 0;
            Log.e("News new result empty", "from server");
        } else {
            int newsNewSize = newsList.size();
            final String timestamp = newsRequestNew.getTimestamp();
            database.applyNewsUpdates(newsList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.setPageColumn(newsNewOffset, timestamp, "tbl_news", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                // The captured newsList is final, so its size here is the size of
                                // the page received, not a count coming back from the database.
                                if (newsList.size() < 30) {
                                    newsNewOffset = 0;
                                } else {
                                    newsNewOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("News new message from  ", " updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * Video requests take the two timestamps before a string direction, "1" for newer items, and
     * are sent with list code "4".
     */
    public static void fetchVideoNew(Context context, int pageLimit, AppDatabaseHelper database) {
        try {
            ArrayList<String> videoNewData = new ArrayList<>();

            // The pair is read at videoNewOffset, and only the video handlers change that offset.
            videoNewData = database.getVideoTimestamps(1, videoNewOffset);
            if (videoNewData != null && videoNewData.size() < 2) {
                videoNewData = null;
            }
            if (videoNewData == null) {
                Log.e("Videos new datebase ", " error updation new roasts");
            } else {
                Log.e("Videos new timestamp " + videoNewData.get(0), " timestamp " + videoNewData.get(1));
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                // The video constructor takes the user id and page limit first, then index 0 and
                // index 1 in order, then the direction string.
                final VideoUpdatesRequest requestData = new VideoUpdatesRequest(UserSession.getUserId(), pageLimit, videoNewData.get(0), videoNewData.get(1), "1");
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "4", "recent", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Videos new updating ", "succes  into dtaabase");

                        } else {
                            Log.e("Videos new handle  ", "internet error " + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception ex) {
            Log.e("Videos new handle out ", "" + ex.getMessage());
        }
    }

    /**
     * Older explore pages go through the same updateExplore as newer ones. The difference is that
     * they write through updateRangeColumn instead of setPageColumn and use the exploreOldOffset
     * counter.
     */
    public static void onExploreOldUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Explore old update  ", "happen");
        final ArrayList exploredList = new ArrayList<>();
        ExploreUpdateRequest exploreRequestOld = (ExploreUpdateRequest) request;
        exploredList.addAll(exploreRequestOld.getRoasts());
        // Unlike the newer explore handler, this empty case resets the offset without logging
        // anything.
        if (exploredList == null || exploredList.isEmpty()) {
            exploreOldOffset = 0;
        } else {
            int exploreOldSize = exploredList.size();

            final String timestamp = exploreRequestOld.getTimestamp();
            database.updateExplore(exploredList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        // Every handler for older pages writes its timestamp through
                        // updateRangeColumn, passing the offset from before this page was counted.
                        database.updateRangeColumn(exploreOldOffset, timestamp, "tbl_explore", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                Log.e("after ", " timestamp");
                                // The offset moves only after the range write reports back. The
                                // callback ignores its response string, so it advances whatever
                                // that string holds.
                                if (exploredList.size() < 30) {
                                    exploreOldOffset = 0;
                                } else {
                                    exploreOldOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Explore old message  ", "from updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * The progress dialog is created before the timestamps are read. When no pair is found, no
     * request is sent and the dialog is dismissed here.
     */
    public static void fetchNewsOld(Context context, int pageLimit, AppDatabaseHelper database) {
        // Creating the dialog outside the try lets the catch block below dismiss it as well.
        final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
        try {

            ArrayList<String> newsOldData = new ArrayList<>();

            // Older news pairs come from getNewsOldTimestamps at newsOldOffset.
            newsOldData = database.getNewsOldTimestamps(1, newsOldOffset);
            if (newsOldData != null && newsOldData.size() < 2) {
                newsOldData = null;
            }
            if (newsOldData == null) {
                Logger.logWarningTagged("News old datebase error", " updation roasts");
                DialogUtils.dismissProgress(progress);
            } else {
                Log.e("News old timestamp old " + newsOldData.get(0), " timestamp old " + newsOldData.get(1));
                // News requests take the pair in reverse order, index 1 first and then index 0,
                // followed by the direction string "2" for older items.
                final NewsUpdateRequest requestData = new NewsUpdateRequest(UserSession.getUserId(), pageLimit, newsOldData.get(1), newsOldData.get(0), "2");
                // List code "3" marks news, and the "old" label goes with direction "2".
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "3", "old", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("LIKE_COMPLETION", "*********NEWS");

                        } else {
                            Log.e("News old handle   ", "internet error" + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception ex) {
            Log.e("News old handle out ", "" + ex.getMessage());
            DialogUtils.dismissProgress(progress);
            ex.printStackTrace();
        }
    }


    /**
     * Newer explore pages are stored with updateExplore, and their timestamp is written with
     * setPageColumn against tbl_explore before exploreNewOffset moves.
     */
    public static void onExploreNewUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Explore new update ", "happen");
        final ArrayList exploredList = new ArrayList<>();
        ExploreUpdateRequest exploreRequestnew = (ExploreUpdateRequest) request;
        exploredList.addAll(exploreRequestnew.getRoasts());
        // An empty result resets exploreNewOffset, logs it and skips the database entirely.
        if (exploredList == null || exploredList.isEmpty()) {
            exploreNewOffset = 0;
            Log.e("Explore new result", "empty from server");

        } else {
            int exploreNewSize = exploredList.size();
            final String timestamp = exploreRequestnew.getTimestamp();
            database.updateExplore(exploredList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.setPageColumn(exploreNewOffset, timestamp, "tbl_explore", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                // The same 30-item rule applies: a full page moves the offset from
                                // 0 to 30, and any shorter page returns it to 0.
                                if (exploredList.size() < 30) {
                                    exploreNewOffset = 0;
                                } else {
                                    exploreNewOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Explore new message ", "from updation " + response);
                    }
                }
            }, timestamp);
        }
    }


    /**
     * As with the older news fetch, the dialog is shown before the lookup. It is dismissed when
     * the request completes or when no pair is found.
     */
    public static void fetchNewsNew(Context context, int pageLimit, AppDatabaseHelper database) {
        try {

            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);

            ArrayList<String> newsNewData = new ArrayList<>();

            // The pair is read at newsNewOffset, and only a handler for newer news moves that
            // offset afterwards.
            newsNewData = database.getNewsTimestamps(1, newsNewOffset);
            if (newsNewData != null && newsNewData.size() < 2) {
                newsNewData = null;
            }
            if (newsNewData == null) {
                Logger.logWarningTagged("News new datebase error", " updation roasts");
                DialogUtils.dismissProgress(progress);
            } else {
                Log.e("News new timestamp  " + newsNewData.get(0), " timestamp  " + newsNewData.get(1));
                // As with older news, index 1 is passed before index 0. The direction string is
                // "1" for newer items.
                final NewsUpdateRequest requestData = new NewsUpdateRequest(UserSession.getUserId(), pageLimit, newsNewData.get(1), newsNewData.get(0), "1");
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "3", "recent", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("News new update success", " into database");

                        } else {
                            Log.e("News new handle   ", "internet error" + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception ex) {
            Log.e("News new  handle out ", "" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Liked items are stored through updateLiked and recorded against tbl_liked. likedNewOffset
     * follows the same 30-item rule as the other lists.
     */
    public static void onLikedNewUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Liked new update ", "happen");
        final ArrayList likedList = new ArrayList<>();
        MyLikesUpdateRequest likedRequestNew = (MyLikesUpdateRequest) request;
        likedList.addAll(likedRequestNew.getItems());
        // An empty liked page resets likedNewOffset and logs it without writing anything.
        if (likedList == null || likedList.isEmpty()) {
            likedNewOffset = 0;
            Log.e("Liked new result empty", "from server");
        } else {
            int likedNewSize = likedList.size();

            final String timestamp = likedRequestNew.getTimestamp();
            database.updateLiked(likedList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.setPageColumn(likedNewOffset, timestamp, "tbl_liked", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                // For example, 30 liked items move the offset from 30 to 60, and
                                // 10 items set it back to 0.
                                if (likedList.size() < 30) {
                                    likedNewOffset = 0;
                                } else {
                                    likedNewOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Liked new message fro ", "updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * This fetches newer liked items. When the lookup returns nothing, the method only dismisses
     * the dialog and logs nothing.
     */
    public static void fetchLikedNew(Context context, int pageLimit, AppDatabaseHelper database) {
        try {
            // The dialog is created before the lookup, so both the request path and the empty path
            // must dismiss it.
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);


            // The lookup result is used directly, and a list with fewer than two entries is turned
            // into null just below.
            ArrayList<String> likedNewData = database.getLikedTimestamps(1, likedNewOffset);

            if (likedNewData != null && likedNewData.size() < 2) {
                likedNewData = null;
            }
            // The branches are ordered the other way round from most fetches: the request path is
            // tested first and the empty path comes second.
            if (likedNewData != null) {
                Log.e("Liked new timestamp  : " + likedNewData.get(0), " timestamp updfated " + likedNewData.get(1));
                // Liked requests take an int direction like feed and explore, 1 here for newer
                // items.
                final MyLikesUpdateRequest requestData = new MyLikesUpdateRequest((UserSession.getUserId()), pageLimit, 1, likedNewData.get(0), likedNewData.get(1));
                // The liked requests use list code "5"; the "recent" label routes this page to
                // onLikedNewUpdate.
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "5", "recent", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Liked new update ", " success into database");

                        } else {
                            Log.e("Liked new handle   ", "interneterror" + error.getMessage());

                        }
                    }
                }, false);
            } else {
                DialogUtils.dismissProgress(progress);
            }
        } catch (Exception e) {
            Log.e("Liked new handle out ", "" + e.getMessage());
        }
    }

    /**
     * Older feed pages share updateFeed with newer ones, then write the timestamp with
     * updateRangeColumn at feedOldOffset.
     */
    public static void onFeedOldUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Feeds old update ", "happen");
        final ArrayList feedList = new ArrayList<>();
        FeedUpdateRequest feedRequestold = (FeedUpdateRequest) request;
        feedList.addAll(feedRequestold.getItems());
        if (feedList == null || feedList.isEmpty()) {
            // An empty older feed page resets feedOldOffset silently.
            feedOldOffset = 0;
        } else {
            int feedOldSize = feedList.size();

            final String timestamp = feedRequestold.getTimestamp();
            database.updateFeed(feedList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.updateRangeColumn(feedOldOffset, timestamp, "tbl_feed", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                Log.e("after ", " timestamp");
                                // A full page of 30 moves feedOldOffset from 0 to 30, so the next
                                // older-feed fetch reads the pair at 30. A shorter page sends it
                                // back to 0.
                                if (feedList.size() < 30) {
                                    feedOldOffset = 0;
                                } else {
                                    feedOldOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Feeds old message from ", "updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * Fetches older liked items. It reads getLikedOldTimestamps at likedOldOffset and sends
     * direction 2, list code "5" and the label "old". When the pair is missing, it only dismisses
     * the dialog.
     */
    public static void fetchLikedOld(Context context, int pageLimit, AppDatabaseHelper database) {

        try {
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);

            ArrayList<String> likedOldData = database.getLikedOldTimestamps(1, likedOldOffset);

            if (likedOldData != null && likedOldData.size() < 2) {
                likedOldData = null;
            }
            if (likedOldData != null) {
                Log.e("Liked old timestamp : " + likedOldData.get(0), " timestamp updfated " + likedOldData.get(1));
                final MyLikesUpdateRequest requestData = new MyLikesUpdateRequest((UserSession.getUserId()), pageLimit, 2, likedOldData.get(0), likedOldData.get(1));
                // The callback dismisses the dialog on both success and failure, and it only logs
                // the outcome.
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "5", "old", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Liked old update ", " success into database");

                        } else {
                            Log.e("Liked old handle   ", "internet error" + error.getMessage());

                        }
                    }
                }, false);
            } else {
                DialogUtils.dismissProgress(progress);
            }
        } catch (Exception e) {
            Log.e("Liked old handle out ", "" + e.getMessage());
        }
    }


    /**
     * Stores older videos with applyVideoUpdates, then writes the timestamp through
     * updateRangeColumn against tbl_video before videoOldOffset moves.
     */
    public static void onVideoOldUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Videos old update ", "happen");
        final ArrayList videoList = new ArrayList<>();
        final VideoUpdatesRequest videoRequestOld = (VideoUpdatesRequest) request;
        videoList.addAll(videoRequestOld.getVideos());
        if (videoList == null || videoList.isEmpty()) {
            // With no videos, the offset resets and no database call is made.
            videoOldOffset = 0;
        } else {
            final String timestamp = videoRequestOld.getTimestamp();
            database.applyVideoUpdates(videoList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.updateRangeColumn(videoOldOffset, timestamp, "tbl_video", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                Log.e("after ", " timestamp");
                                // A page of 30 or more adds 30 to videoOldOffset, and anything
                                // shorter returns it to 0.
                                if (videoList.size() < 30) {
                                    videoOldOffset = 0;
                                } else {
                                    videoOldOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("Videos old message from", " updation " + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * Fetches older feed items with direction 2, list code "1" and the "old" label. The dialog
     * appears only when a pair exists.
     */
    public static void fetchFeedOld(Context context, int pageLimit, AppDatabaseHelper database) {

        try {
            // The pair is read at feedOldOffset. That offset is public, so code outside this class
            // can also have set it.
            ArrayList<String> feedOldData = database.getFeedOldTimestamps(1, feedOldOffset);
            if (feedOldData != null && feedOldData.size() < 2) {
                feedOldData = null;
            }
            if (feedOldData == null) {
                Log.e("Feeds datebase error ", " updation roasts ");
            } else {
                Log.e("Feeds timestamp old " + feedOldData.get(0), " Feeds timestamp old " + feedOldData.get(1));
                // The dialog is created only on the request path, so a failed lookup leaves
                // nothing on screen.
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                final FeedUpdateRequest requestData = new FeedUpdateRequest((UserSession.getUserId()), pageLimit, 2, feedOldData.get(0), feedOldData.get(1));
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "1", "old", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Feeds update success", " into database");

                        } else {
                            Log.e("Feeds handle internet  ", "error" + error.getMessage());

                        }
                    }
                }, false);
            }

        } catch (Exception e) {
            Log.e("Feeds handle outer", "" + e.getMessage());
        }
    }

    /**
     * Older news follows the older feed handler: applyNewsUpdates stores the items,
     * updateRangeColumn writes the timestamp against tbl_news, and newsOldOffset moves last.
     */
    public static void onNewsOldUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("News old update", "happen");
        final ArrayList newsList = new ArrayList<>();
        NewsUpdateRequest newsRequestold = (NewsUpdateRequest) request;
        newsList.addAll(newsRequestold.getNewsList());
        if (newsList == null || newsList.isEmpty()) {
            // An empty older news page resets newsOldOffset without logging or writing.
            newsOldOffset = 0;
        } else {
            int newsOldSize = newsList.size();
            final String timestamp = newsRequestold.getTimestamp();
            database.applyNewsUpdates(newsList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        database.updateRangeColumn(newsOldOffset, timestamp, "tbl_news", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                Log.e("after ", " timestamp");
                                // The captured list's size decides the move: 30 items add 30, and
                                // 5 items reset the offset to 0.
                                if (newsList.size() < 30) {
                                    newsOldOffset = 0;
                                } else {
                                    newsOldOffset += 30;
                                }
                            }
                        });

                    } else {
                        Log.e("News old message from ", "updation" + response);
                    }
                }
            }, timestamp);
        }
    }

    /**
     * Fetches older videos with direction "2" and list code "4". The dialog is shown only after a
     * pair is found.
     */
    public static void fetchVideoOld(final Context context, int pageLimit, AppDatabaseHelper database) {
        try {
            ArrayList<String> videoOldData = new ArrayList<>();

            // The pair is read at videoOldOffset, which only the older video handler changes.
            videoOldData = database.getVideoOldTimestamps(1, videoOldOffset);
            if (videoOldData != null && videoOldData.size() < 2) {
                videoOldData = null;
            }
            if (videoOldData == null) {
                Log.e("Videos datebase error", " updation roasts");
            } else {
                Log.e("Videos timestamp old " + videoOldData.get(0), " timestamp old " + videoOldData.get(1));
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(context);
                // As in the newer video fetch, index 0 and index 1 go in order and are followed by
                // the direction string.
                final VideoUpdatesRequest requestData = new VideoUpdatesRequest(UserSession.getUserId(), pageLimit, videoOldData.get(0), videoOldData.get(1), "2");
                ApiClient.getInstance(context.getApplicationContext()).sendRequest(requestData, "4", "old", database, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(Exception error) {
                        DialogUtils.dismissProgress(progress);
                        if (error == null) {
                            Log.e("Videos update success", " into database");

                        } else {
                            Log.e("Videos handle ", "internet error" + error.getMessage());

                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            Log.e("Videos handle out", "" + e.getMessage());
        }
    }


    /**
     * Works out the size and timestamp before touching the database. With no items, size stays 0
     * and the final else resets likedOldOffset, so the database is never called.
     */
    public static void onLikedOldUpdate(ApiRequest request, final AppDatabaseHelper database) {
        Log.e("Liked old update", "happen");
        // The timestamp is assigned only when items arrived, and it is read only on the path where
        // size is above 0.
        String timestamp = "";
        final ArrayList likedList = new ArrayList<>();
        final MyLikesUpdateRequest likedRequestOld = (MyLikesUpdateRequest) request;
        likedList.addAll(likedRequestOld.getItems());
        int size = 0;
        if (likedList == null || likedList.isEmpty()) {
        } else {
            size = likedList.size();
            timestamp = likedRequestOld.getTimestamp();
        }
        likedRequestOld.getErrorDesc();

        if (size > 0) {
            // The timestamp is copied into a final local so the nested callback can capture it.
            // The non-final variable cannot be used inside the anonymous class.
            final String savedTimestamp = timestamp;
            // updateLiked receives the same timestamp through the outer variable. The range write
            // inside uses the captured copy, so both calls see one value.
            database.updateLiked(likedList, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String response) {

                }

                @Override
                public void onItemRemoved(String response) {

                }

                @Override
                public void onItemChanged(String response) {
                    if (response == null) {
                        // The range write uses likedOldOffset as it stands before this page is
                        // counted, and it targets tbl_liked.
                        database.updateRangeColumn(likedOldOffset, savedTimestamp, "tbl_liked", new ItemCallbacks.ItemListener() {
                            @Override
                            public void onItemSelected(String response) {

                            }

                            @Override
                            public void onItemRemoved(String response) {

                            }

                            @Override
                            public void onItemChanged(String response) {
                                Log.e("after ", " timestamp");
                                // The offset moves only here, after the insert and the timestamp
                                // write, as in the other handlers.
                                if (likedList.size() < 30) {
                                    likedOldOffset = 0;
                                } else {
                                    likedOldOffset += 30;
                                }
                            }
                        });
                    } else {
                        Log.e("message from updateion ", response);
                    }
                }
            }, timestamp);
        } else {
            // Reached when the request carried no items, so the next older-liked fetch reads the
            // pair at offset 0.
            likedOldOffset = 0;
        }
    }
}
