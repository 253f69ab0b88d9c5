package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.ItemCallbacks.ItemListener;
import lorlatro.com.roastproject.common.DbColumns.NewsColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastingUserColumns;
import lorlatro.com.roastproject.common.DbColumns.VideoColumns;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static AppDatabaseHelper instance;
    private static SQLiteDatabase database = null;
    private int commentCountA=0;
    private int updateCount=0;
    private int commentCount=0;
    private ArrayList<Roast> userNews = new ArrayList<>();

    public synchronized void loadNews(final int start, final int stop, final ItemListener listener, final String type, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaced on every call, so a page loaded earlier is dropped even when this page
                // comes back empty. A new list is built here, so the userNews != null checks
                // further down always pass.
                userNews = new ArrayList<>();
                // Counts every live news row (not recent, not deleted) with no linkName filter.
                // When type is set this can be above zero while the filtered page is empty, and
                // the caller then gets "database_end_reached" rather than "database_empty".
                long l = DatabaseUtils.queryNumEntries(database, "tbl_news", NewsColumns.isNewsRecent + "=\"" + 0 + "\"" + " AND " + NewsColumns.isNewsDeleted + "=\"" + 0 + "\"");

                if (l > 0) {
                    Logger.logWarningTagged("total records", "gg" + (int) l);
                    String[] columns = {NewsColumns.newsId, NewsColumns.title, NewsColumns.desc, NewsColumns.imageUrl,
                            NewsColumns.videoUrl, NewsColumns.linkUrl, NewsColumns.linkName,
                            NewsColumns.likeCount, NewsColumns.isNewsLiked, NewsColumns.featuredNews,
                            NewsColumns.newsCreatedOn, NewsColumns.newsUpdatedOn, NewsColumns.categoryId,
                            NewsColumns.categoryName, NewsColumns.isNewsDeleted, NewsColumns.isNewsRecent,
                            NewsColumns.authorId, NewsColumns.authorName};
                    // Featured rows come first, then the newest. With the same order on every
                    // call, the LIMIT/OFFSET pages do not overlap.
                    String orderBy = NewsColumns.featuredNews + " DESC," + NewsColumns.newsCreatedOn + " DESC";
                    Cursor c;
                    if (type != null) {
                        String s1 = NewsColumns.isNewsRecent + "=? AND " + NewsColumns.isNewsDeleted + "=? AND " + NewsColumns.linkName + "=?";
                        String[] ss1 = {"0", "0", type};
                        // stop is passed as the LIMIT, so it is the page size, not an end index.
                        // For example, start=20 and stop=10 read rows 21 to 30 in this order.
                        c = database.query("tbl_news", columns, s1, ss1, null, null, orderBy + " LIMIT " + stop + " OFFSET " + start);

                    } else {
                        String s1 = NewsColumns.isNewsRecent + "=? AND " + NewsColumns.isNewsDeleted + "=?";
                        String[] ss1 = {"0", "0"};
                        c = database.query("tbl_news", columns, s1, ss1, null, null, orderBy + " LIMIT " + stop + " OFFSET " + start);
                    }

                    if (c.getCount() > 0) {
                        final ArrayList<Roast> news = new ArrayList<>();
                        // The cursor is not empty here, so moveToFirst succeeds and the do-while
                        // reads at least one row.
                        c.moveToFirst();
                        do {
                            Roast entry = new Roast();
                            entry.isNews = true;
                            entry.counters = readRoast(database, c);
                            news.add(entry);
                        } while (c.moveToNext());
                        if (userNews != null) {
                            userNews.clear();

                            userNews = news;

                        }
                        // The cursor is closed only in this branch; an empty cursor is never
                        // closed.
                        c.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // null means a page was stored in userNews. The listener runs on
                                // the handler's thread, after the worker thread has swapped
                                // userNews.
                                listener.onItemSelected(null);

                            }
                        });
                    } else {
                        if (userNews != null) {
                            userNews.clear();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The filter matched rows overall but nothing at this offset, so
                                // paging has gone past the last row.
                                listener.onItemSelected("database_end_reached");
                                Logger.logWarningTagged("query database1", " no results " + start + " ," + stop);
                            }
                        });

                    }


                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // No live news rows at all, whatever the type filter.
                            listener.onItemSelected("database_empty");
                            Logger.logWarningTagged("query database2", " no results");
                        }
                    });

                }
            }
        }).start();
    }






    // Stamps a page of 30 rows of the given table, starting at start, with the given timestamp.
    public void updateRangeColumn(final int start, final String date, final String table, final ItemListener l) {
        // The inner SELECT uses SQLite's "LIMIT offset,count" form. With start=60, only the 61st
        // to 90th newest rows where the "above" flag is 0 are stamped; rows with the flag set are
        // never stamped.
        String query = null;
        switch (table) {
            case "tbl_feed":
                query = "UPDATE " + table + " SET " + RoastFlagColumns.timeStamp + "=?" + " WHERE "+ RoastFlagColumns.roastId + " IN (SELECT " + RoastFlagColumns.roastId + " FROM " + table + " WHERE " + RoastFlagColumns.isFeedAbove + "=0" + " ORDER BY " + RoastFlagColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_explore":
                query = "UPDATE " + table + " SET " + RoastColumns.timeStamp + "=?" + " WHERE " + RoastColumns.roastId + " IN (SELECT " + RoastColumns.roastId + " FROM " + table + " WHERE " + RoastColumns.isExploreAbove + "=0" + " ORDER BY " + RoastColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_liked":
                query = "UPDATE " + table + " SET " + RoastFeedColumns.timeStamp + "=?" + " WHERE " + RoastFeedColumns.roastId + " IN (SELECT " + RoastFeedColumns.roastId + " FROM " + table + " WHERE " + RoastFeedColumns.isFeedAbove + "=0" + " ORDER BY " + RoastFeedColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_news":
                query = "UPDATE " + table + " SET " + NewsColumns.lastServerTimestamp + "=?" + " WHERE " + NewsColumns.newsId + " IN (SELECT " + NewsColumns.newsId + " FROM " + table + " WHERE " + NewsColumns.isNewsAbove + "=0" + " ORDER BY " + NewsColumns.newsCreatedOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_video":
                query = "UPDATE " + table + " SET " + VideoColumns.lastServerTimestamp + "=?" + " WHERE " + VideoColumns.videoId + " IN (SELECT " + VideoColumns.videoId + " FROM " + table + " WHERE " + VideoColumns.isVideoAbove + "=0" + " ORDER BY " + VideoColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            default:
                // An unknown table name runs no SQL, but the listener is still told the call
                // finished.
                query = null;
                break;
        }
        if (query != null) {
            database.execSQL(query, new Object[]{date});

        }

        // This is called on the caller's thread right after the synchronous UPDATE, with no
        // handler involved.
        l.onItemChanged(null);
    }

    /**
     * Moves every video row from recent=1 to recent=0. The handler and listener are not used, and
     * errors are swallowed.
     */
    public synchronized void resetVideoFlags(Handler handler,ItemListener l) {
        try {
            ContentValues update = new ContentValues();
            update.put(VideoColumns.isVideoRecent, "0");
            updateRows("tbl_video", update, VideoColumns.isVideoRecent + " = ?", new String[]{"1"});
        }catch (Exception e){

        }
    }
    /**
     * Hard-deletes one user's rows from the three roast tables on a background thread and gives no
     * callback. The three deletes are not in one transaction, so a failure part way leaves the
     * earlier tables already changed.
     */
    public synchronized void deleteEntries(final String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String where = RoastFlagColumns.roastingUserId + "=?";
                    String[] args = {userId};
                    database.delete("tbl_feed", where, args);


                    String where2 = RoastColumns.roastingUserId + "=?";
                    String[] args2 = {userId};
                    database.delete("tbl_explore", where2, args2);


                    String where3 = RoastFeedColumns.roastingUserId + "=?";
                    String[] args3 = {userId};
                    database.delete("tbl_liked", where3, args3);

                } catch (Exception e) {
                    Logger.logWarningTagged("exception is", "" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * This soft-deletes instead: it sets isDeleted=1 for the user's rows in the same three tables
     * that deleteEntries removes. The listener fires only if all three updates succeed.
     */
    public synchronized void markHidden(final String userId, ItemListener l) {
        try {
            ContentValues values = new ContentValues();
            values.put(RoastFlagColumns.isDeleted, 1);
            String where = RoastFlagColumns.roastingUserId + "=?";
            String[] args = {userId};
            updateRows("tbl_feed", values, where, args);

            ContentValues values2 = new ContentValues();
            values2.put(RoastColumns.isDeleted, 1);
            String where2 = RoastColumns.roastingUserId + "=?";
            String[] args2 = {userId};
            updateRows("tbl_explore", values2, where2, args2);

            ContentValues values3 = new ContentValues();
            values3.put(RoastFeedColumns.isDeleted, 1);
            String where3 = RoastFeedColumns.roastingUserId + "=?";
            String[] args3 = {userId};
            updateRows("tbl_liked", values3, where3, args3);

            l.onItemChanged(null);
        } catch (Exception e) {
            Logger.logWarningTagged("exception is", "" + e.getMessage());

        }
    }


    /**
     * Runs on the caller's thread. The first row that fails to insert ends the loop, and the
     * listener gets the number of rows inserted before it, e.g. "inserted 3 rows" when the fourth
     * one fails. Without a listener, a failed row is skipped and the loop goes on.
     */
    public synchronized void insertLiked(final ArrayList<Roast> mRoastResponse, final ItemListener l, final int start, final String categoryName) {
        for (int i = 0; i < mRoastResponse.size(); i++) {
            Roast response = mRoastResponse.get(i);
            Logger.logWarningTagged("inside", " :insert liked ");

            ContentValues feedValues = new ContentValues();
            ContentValues roasterValues = new ContentValues();
            ContentValues hashValues = new ContentValues();
            ContentValues hashValuesCommented = new ContentValues();
            ContentValues userTaggedValues = new ContentValues();
            feedValues = feedValues(response, start, categoryName);
            Logger.logWarningTagged("after ", "maping");
            // Child rows (users, hash tags, tagged users, comment data) are written only when the
            // tbl_liked insert returns a row id above zero, so a failed parent leaves no orphans.
            if (insertRow("tbl_liked", feedValues) > 0) {
                if (!response.isNews) {
                    if (response.roastingUser != null) {
                        // Throws if the user object has a null userId; only an empty one is
                        // filtered out.
                        if (!response.roastingUser.userId.isEmpty()) {
                            roasterValues = new ContentValues();
                            roasterValues = buildChannelValues(response.roastingUser);
                            insertRow2("tbl_users", roasterValues);
                        }
                    }
                }


                if (response.hasHashTags) {
                    for (int j = 0; j < response.hashTags.size(); j++) {
                        hashValues = hashTagValues(response.hashTags.get(j), response.roastId);
                        insertRow("tbl_hash_tag", hashValues);
                    }
                }
                if (response.hasTaggedUsers) {
                    for (int j = 0; j < response.taggedUsers.size(); j++) {
                        userTaggedValues = taggedUserValues(response.taggedUsers.get(j), response.roastId);
                        insertRow("tbl_tagged_users", userTaggedValues);
                    }
                }
                if (response.hasComment) {
                    if (response.comment.commenter != null) {
                        roasterValues = new ContentValues();
                        roasterValues = buildChannelValues(response.comment.commenter);
                        insertRow2("tbl_users", roasterValues);
                    }
                    if (response.commentHasHashTags) {
                        for (int j = 0; j < response.comment.hashTags.size(); j++) {
                            // Comment hash tags and tagged users are keyed by roast id, news id
                            // and comment id together. counters must be non-null here even for a
                            // roast that is not news.
                            hashValuesCommented = hashTagCommentedValues(response.comment.hashTags.get(j), response.roastId, response.counters.newsId, response.comment.commentId);
                            insertRow("tbl_hash_tag_commented", hashValuesCommented);
                        }
                    }
                    if (response.commentHasTaggedUsers) {
                        for (int j = 0; j < response.comment.taggedUsers.size(); j++) {
                            userTaggedValues = taggedUserCommentedValues(response.comment.taggedUsers.get(j), response.roastId, response.comment.commentId, response.counters.newsId);
                            insertRow("tbl_tagged_users_commented", userTaggedValues);
                        }
                    }
                }
            } else {
                if (l != null) {
                    l.onItemRemoved("inserted " + i + " rows");
                    return;
                }

            }
        }
        if (l != null) {
            l.onItemRemoved(null);
        }
    }


    /**
     * Same as insertLiked, but on a worker thread. A failed row does not stop the loop, so the
     * listener can get several "inserted N rows" messages followed by a final null. The
     * synchronized lock is held only while the thread is started, not while it writes.
     */
    public synchronized void insertLikedAsync(final ArrayList<Roast> mRoastResponse, final ItemListener l, final int start, final String categoryName, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mRoastResponse.size(); i++) {
                    Roast response = mRoastResponse.get(i);
                    Logger.logWarningTagged("inside", " :insert liked ");

                    ContentValues feedValues = new ContentValues();
                    ContentValues roasterValues = new ContentValues();
                    ContentValues hashValues = new ContentValues();
                    ContentValues hashValuesCommented = new ContentValues();
                    ContentValues userTaggedValues = new ContentValues();
                    feedValues = feedValues(response, start, categoryName);
                    Logger.logWarningTagged("after ", "maping");
                    if (insertRow("tbl_liked", feedValues) > 0) {
                        if (!response.isNews) {
                            if (response.roastingUser != null) {
                                if (!response.roastingUser.userId.isEmpty()) {
                                    roasterValues = new ContentValues();
                                    roasterValues = buildChannelValues(response.roastingUser);
                                    insertRow2("tbl_users", roasterValues);
                                }
                            }
                        }


                        if (response.hasHashTags) {
                            for (int j = 0; j < response.hashTags.size(); j++) {
                                hashValues = hashTagValues(response.hashTags.get(j), response.roastId);
                                insertRow("tbl_hash_tag", hashValues);
                            }
                        }
                        if (response.hasTaggedUsers) {
                            for (int j = 0; j < response.taggedUsers.size(); j++) {
                                userTaggedValues = taggedUserValues(response.taggedUsers.get(j), response.roastId);
                                insertRow("tbl_tagged_users", userTaggedValues);
                            }
                        }
                        if (response.hasComment) {
                            if (response.comment.commenter != null) {
                                roasterValues = new ContentValues();
                                roasterValues = buildChannelValues(response.comment.commenter);
                                insertRow2("tbl_users", roasterValues);
                            }
                            if (response.commentHasHashTags) {
                                for (int j = 0; j < response.comment.hashTags.size(); j++) {
                                    hashValuesCommented = hashTagCommentedValues(response.comment.hashTags.get(j), response.roastId, response.counters.newsId, response.comment.commentId);
                                    insertRow("tbl_hash_tag_commented", hashValuesCommented);
                                }
                            }
                            if (response.commentHasTaggedUsers) {
                                for (int j = 0; j < response.comment.taggedUsers.size(); j++) {
                                    userTaggedValues = taggedUserCommentedValues(response.comment.taggedUsers.get(j), response.roastId, response.comment.commentId, response.counters.newsId);
                                    insertRow("tbl_tagged_users_commented", userTaggedValues);
                                }
                            }
                        }
                    } else {
                        // Copied into a final local so the posted Runnable can capture the current
                        // index.
                        final int finalI = i;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null)
                                        l.onItemRemoved("inserted " + finalI + " rows");

                                }
                            });


                        }

                    }
                }
                // Nothing is reported when handler is null, even though the rows are still
                // written.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            if (l != null) {
                                l.onItemRemoved(null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes each video with the same newFlag and server stamp, then posts a single null to the
     * listener. Nothing is posted without a handler.
     */
    public synchronized void insertVideosAsync(final ArrayList<Video> videoResponse, final ItemListener listener, final Handler handler, final String newFlag, final String lastServerStamp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < videoResponse.size(); i++) {
                    insertVideo(videoResponse.get(i), newFlag, lastServerStamp);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            if (listener != null) {
                                listener.onItemRemoved(null);
                            }
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Rows flagged deleted are soft-deleted; every other row is overwritten by newsId. Note that
     * newFlag is passed into the serverTimestamp parameter of updateNews.
     */
    public synchronized void applyNewsUpdates(ArrayList<Roast> news, ItemListener l, String newFlag) {
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).counters.isDeleted) {
                markNewsSeen(news.get(i).counters);
            } else {
                updateNews(news.get(i).counters.newsId, news.get(i).counters, newFlag);
            }
        }
        l.onItemChanged(null);
    }

    /**
     * Inserts every item's counters, whatever its isDeleted flag, unlike applyNewsUpdates.
     */
    public synchronized void applyNewsUpdatesAsync(final ArrayList<Roast> videos, final ItemListener listener, String newFlag, String lastServerStamp, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < videos.size(); i++) {
                    insertNews(videos.get(i).counters, newFlag, lastServerStamp);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            if (listener != null) {
                                listener.onItemRemoved(null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only sets the deleted flag, so loadNews stops returning the row. Errors are swallowed.
     */
    public synchronized void markNewsSeen(NewsItem mNews) {
        try {

            ContentValues values = new ContentValues();

            values.put(NewsColumns.isNewsDeleted, 1);

            String where = NewsColumns.newsId + "=?";
            String[] args = {mNews.newsId};
            updateRows("tbl_news", values, where, args);
        } catch (Exception e) {

        }
    }

    public synchronized void updateFeedStatus(Roast roast, ItemListener listener) {
        try {
            // The like count comes from PreferenceStore, not from the roast, so tbl_feed and
            // tbl_explore get the same stored value.
            int count = PreferenceStore.getLikeCount(roast.roastId);
            ContentValues update = new ContentValues();
            update.put(RoastFlagColumns.likeCount, count);
            update.put(RoastFlagColumns.isLiked, 1);
            updateRows("tbl_feed", update, RoastFlagColumns.roastId + "=?", new String[]{roast.roastId});

            ContentValues update2 = new ContentValues();
            update2.put(RoastColumns.likeCount, count);
            update2.put(RoastColumns.isLiked, 1);
            updateRows("tbl_explore", update2, RoastColumns.roastId + "=?", new String[]{roast.roastId});
            listener.onItemChanged(null);
        } catch (Exception e) {
            // Any exception is reported as "error", and either table may already be updated by
            // then.
            listener.onItemChanged("error");
        }

    }

    public void saveUser( final UserProfile mUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentValues userValues = new ContentValues();
                    userValues = buildChannelValues(mUser);
                    String where = RoastingUserColumns.roastingUserId + "=?";
                    // where and args are built but never used; the row is written with insertRow2
                    // alone.
                    String[] args = {mUser.userId};
                    insertRow2("tbl_users", userValues);
                }
            }).start();

    }


    public void markVideoSeen(Video vid) {
        try {
            ContentValues values = new ContentValues();

            values.put(VideoColumns.isVideoDeleted, 1);
            // Stores the video's server timestamp together with the deleted flag.
            values.put(VideoColumns.lastServerTimestamp,vid.serverTimestamp);
            String where = VideoColumns.videoId + "=?";
            String[] args = {vid.videoId};
            updateRows("tbl_video", values, where, args);
        } catch (Exception e) {

        }
    }


    /**
     * Writes the post's link into the status column. It always returns true, even when no row has
     * that id.
     */
    public boolean updateCategoryStatus(String categoryId, SocialPost post) {
        ContentValues values = new ContentValues();
        values.put("status", post.getLink());

        // updating row
        database.update("tbl_category", values, "id = ?",
                new String[]{categoryId});
        return true;
    }


    /**
     * Always returns true. A failure is only logged, and an id with no row changes nothing.
     */
    public boolean updateNews(String id, NewsItem mNewsData, String serverTimestamp) {
        try {


            ContentValues values = new ContentValues();

            values.put(NewsColumns.title, mNewsData.title);
            values.put(NewsColumns.desc, mNewsData.desc);
            values.put(NewsColumns.imageUrl, mNewsData.imageUrl);
            values.put(NewsColumns.videoUrl, mNewsData.videoUrl);

            values.put(NewsColumns.linkUrl, mNewsData.linkUrl);
            values.put(NewsColumns.linkName, mNewsData.linkName);
            values.put(NewsColumns.likeCount, mNewsData.likeCount);
            values.put(NewsColumns.isNewsLiked, mNewsData.isLiked);
            // The booleans are stored as 1/0 so they match the "=0" filters used in loadNews.
            if (mNewsData.isDeleted) {
                values.put(NewsColumns.isNewsDeleted, 1);
            } else {
                values.put(NewsColumns.isNewsDeleted, 0);
            }

            if (mNewsData.isFeatured) {
                values.put(NewsColumns.featuredNews, 1);
            } else {
                values.put(NewsColumns.featuredNews, 0);
            }

            values.put(NewsColumns.newsCreatedOn, mNewsData.createdOn);
            values.put(NewsColumns.newsUpdatedOn, mNewsData.updatedOn);

            values.put(NewsColumns.categoryId, mNewsData.categoryId);
            values.put(NewsColumns.categoryName, mNewsData.categoryName);
            values.put(NewsColumns.lastServerTimestamp, serverTimestamp);


            // updating row
            database.update("tbl_news", values, NewsColumns.newsId + " = ?",
                    new String[]{id});
        } catch (Exception e) {
            Logger.logException("exception update news", e);
        }
        return true;
    }}
