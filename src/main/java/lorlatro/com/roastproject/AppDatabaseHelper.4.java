package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

import lorlatro.com.roastproject.database.DbContract.BinaryColumns;
import lorlatro.com.roastproject.database.DbContract.NewsColumns;
import lorlatro.com.roastproject.database.DbContract.RoastColumns;
import lorlatro.com.roastproject.database.DbContract.RoastFeedColumns;
import lorlatro.com.roastproject.database.DbContract.RoastFlagColumns;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * SQLiteOpenHelper subclass that maps Roast models to ContentValues rows for tbl_feed, tbl_liked
 * and tbl_explore, and runs flag resets, unread counts and soft deletes on the shared static
 * database handle.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper{
    private static AppDatabaseHelper instance;

    /**
     * Static and shared by every caller; all queries and updates below use it directly, so it must
     * be opened before any public method runs.
     */
    private static SQLiteDatabase database = null;

     private int commentCountA=0;
     private int updateCount =0;
    private int commentCount=0;

    private ArrayList<Roast> exploreList2 = new ArrayList<>();

    /**
     * Builds one row for the feed/explore tables. A news item and a roast share one row shape:
     * whichever id the item lacks is filled from a session counter that only counts downward, so
     * the generated value stays below zero and apart from the positive server ids.
     */
    private ContentValues toFeedValues(Roast roast, int newRecordFlag,
            String timeStamp){
        ContentValues cv = new ContentValues();
        // Any exception while filling values is only logged, so the caller can receive a partly
        // filled ContentValues and insert it as is.
        try {
            if (roast.isNews) {
                // News rows get a locally generated negative roast id
                if (UserSession.hasNewsCounter()){
                    int counter=0;
                    counter = UserSession.nextNewsCounter();
                    cv.put(RoastColumns.roastId, counter);
                    UserSession.setNewsCounter(counter-1);
                }else {
                    UserSession.setNewsCounter(-1);
                    int counter = UserSession.nextNewsCounter();
                    cv.put(RoastColumns.roastId, counter);
                    UserSession.setNewsCounter(counter-1);
                }
                // parseInt throws on a null or non-numeric news id, and the catch below then
                // returns the values filled so far.
                cv.put(RoastColumns.newsIds, Integer.parseInt(roast.counters.newsId));
                cv.put(RoastColumns.newsCategory, roast.counters.categoryId);
                cv.put(RoastColumns.newsCategoryName,roast.counters.categoryName);
                cv.put(RoastColumns.newsDescription, roast.counters.desc);
                cv.put(RoastColumns.newsImage, roast.counters.imageUrl);
                cv.put(RoastColumns.newsLikeCount, roast.counters.likeCount);
                // Each count or flag is written to PreferenceStore as well as to the row, keyed by
                // the item's id, so other screens can read the latest value without a query.
                PreferenceStore.setNewsLikeCount(roast.counters.newsId,roast.counters.likeCount);
                cv.put(RoastColumns.newsLink, roast.counters.linkUrl);
                cv.put(RoastColumns.newsLinkName, roast.counters.linkName);
                cv.put(RoastColumns.authorId, roast.counters.authorId);
                cv.put(RoastColumns.authorName, roast.counters.authorName);
                cv.put(RoastColumns.newsTitle, roast.counters.title);
                cv.put(RoastColumns.newsVideo, roast.counters.videoUrl);
                // Booleans are stored as 1 or 0 because SQLite has no boolean type; readers
                // compare against 1.
                if(roast.counters.isNewsLiked) {
                    cv.put(RoastColumns.isNewsLiked, 1);
                }else {
                    cv.put(RoastColumns.isNewsLiked, 0);
                }
                PreferenceStore.setNewsLiked(roast.counters.newsId,roast.counters.isNewsLiked);

                cv.put(RoastColumns.isNews, 1);
            }else {
                cv.put(RoastColumns.isNews, 0);
                // Roast rows get a locally generated negative news id
                if (UserSession.hasFeedCounter()){
                    int counter=0;
                    counter = UserSession.nextFeedCounter();
                    cv.put(RoastColumns.newsIds, counter);
                    UserSession.setFeedCounter(counter-1);
                }else {
                    UserSession.setFeedCounter(-1);
                    int counter = UserSession.nextFeedCounter();
                    cv.put(RoastColumns.newsIds, counter);
                    UserSession.setFeedCounter(counter-1);
                }

                // Throws on a non-numeric roastId; the values put before this point stay in the
                // returned object.
                cv.put(RoastColumns.roastId, Integer.parseInt(roast.roastId));
                cv.put(RoastColumns.content, roast.content);
                cv.put(RoastColumns.categoryId, roast.categoryId);
                cv.put(RoastColumns.categoryName, roast.categoryName);

                cv.put(RoastColumns.commentCount,roast.commentCount);
                PreferenceStore.setCommentCount(roast.roastId,roast.commentCount);

                if (roast.isLiked) {
                    cv.put(RoastColumns.isLiked, 1);
                } else {
                    cv.put(RoastColumns.isLiked, 0);
                }

                PreferenceStore.setLiked(roast.roastId,roast.isLiked);

                cv.put(RoastColumns.likeCount, roast.likeCount);
                PreferenceStore.setLikeCount(roast.roastId,roast.likeCount);

                cv.put(RoastColumns.shareCount, roast.shareCount);
                cv.put(RoastColumns.roastImage, roast.roastImage);

                // userProfile is read without a null check, so a roast with no profile stops here
                // and returns partial values.
                cv.put(RoastColumns.roastingUserId, roast.userProfile.userId);
                cv.put(RoastColumns.roastingImageUrl, roast.userProfile.imageUrl);
                cv.put(RoastColumns.roastingName, roast.userProfile.name);
                cv.put(RoastColumns.roastingUserName, roast.userProfile.userName);
                if (roast.userProfile.isVerified){
                    cv.put(RoastColumns.roastingIsVerified,1);
                }else {
                    cv.put(RoastColumns.roastingIsVerified,0);
                }

                PreferenceStore.setVerified(roast.userProfile.userId,roast.userProfile.isVerified);

                if (roast.userProfile.isFollowing){
                    cv.put(RoastColumns.roastingIsFollowing,1);
                } else {
                    cv.put(RoastColumns.roastingIsFollowing,0);
                }

                PreferenceStore.setFollowing(roast.userProfile.userId,roast.userProfile.isFollowing);

                if (roast.hasHashTag){
                    cv.put(RoastColumns.hasHashTag, 1);
                }else {
                    cv.put(RoastColumns.hasHashTag, 0);
                }
                if (roast.hasTaggedUsers) {
                    cv.put(RoastColumns.hasTaggedUsers, 1);
                } else {
                    cv.put(RoastColumns.hasTaggedUsers, 0);
                }
            }
            // Starts at 0 and is overwritten when a comment is attached, so the column is always
            // set.
            cv.put(RoastColumns.hasComment, 0);
            if (roast.hasComment){
                cv.put(RoastColumns.hasComment, 1);
                // commentInfo and its commentUser are read only when hasComment is true.
                cv.put(RoastColumns.commentId, roast.commentInfo.commentId);
                cv.put(RoastColumns.commentUserId, roast.commentInfo.commentUser.userId);
                cv.put(RoastColumns.commentContent, roast.commentInfo.commentContent);
                cv.put(RoastColumns.commentUserName, roast.commentInfo.commentUser.name);
                cv.put(RoastColumns.commentUserUserName, roast.commentInfo.commentUser.userName);
                cv.put(RoastColumns.commentUserImage, roast.commentInfo.commentUser.imageUrl);
            }
            if (roast.hasCommentHashTag){
                cv.put(RoastColumns.hasCommentHashTag, 1);
            } else {
                cv.put(RoastColumns.hasCommentTaggedUsers, 0);
            }

            cv.put(RoastColumns.createdOn, roast.createdOn);
            cv.put(RoastColumns.updatedOn, roast.updatedOn);
            cv.put(RoastColumns.timeStamp,timeStamp);
            // The same flag is written to both isNewRecord and recordFlag; resetFeedFlags clears
            // only isNewRecord, and countUnreadFeed needs both to be 0.
            cv.put(RoastColumns.isNewRecord, newRecordFlag);
            cv.put(RoastColumns.recordFlag, newRecordFlag);
        } catch (Exception e){
            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }
        return cv;
    }



    /**
     * Builds a row for tbl_liked. Unlike toFeedValues it puts no roastId or newsIds, and no record
     * flags.
     */
    private ContentValues toLikedValues(Roast roast, String timeStamp){
        ContentValues cv = new ContentValues();
        try {
            if (roast.isNews) {

                cv.put(RoastFeedColumns.newsCategory, roast.counters.categoryId);
                cv.put(RoastFeedColumns.newsCategoryName,roast.counters.categoryName);
                cv.put(RoastFeedColumns.newsDescription, roast.counters.desc);
                cv.put(RoastFeedColumns.newsImage, roast.counters.imageUrl);
                cv.put(RoastFeedColumns.newsLikeCount, roast.counters.likeCount);
                PreferenceStore.setNewsLikeCount(roast.counters.newsId,roast.counters.likeCount);
                cv.put(RoastFeedColumns.newsLink, roast.counters.linkUrl);
                cv.put(RoastFeedColumns.newsLinkName, roast.counters.linkName);
                cv.put(RoastFeedColumns.authorId, roast.counters.authorId);
                cv.put(RoastFeedColumns.authorName, roast.counters.authorName);
                cv.put(RoastFeedColumns.newsTitle, roast.counters.title);
                cv.put(RoastFeedColumns.newsVideo, roast.counters.videoUrl);
                if(roast.counters.isNewsLiked) {
                    cv.put(RoastFeedColumns.isNewsLiked, 1);
                }else {
                    cv.put(RoastFeedColumns.isNewsLiked, 0);
                }
                PreferenceStore.setNewsLiked(roast.counters.newsId,roast.counters.isNewsLiked);

                cv.put(RoastFeedColumns.isNews, 1);
            }else {
                cv.put(RoastFeedColumns.isNews, 0);

                cv.put(RoastFeedColumns.content, roast.content);
                cv.put(RoastFeedColumns.categoryId, roast.categoryId);
                cv.put(RoastFeedColumns.categoryName, roast.categoryName);

                cv.put(RoastFeedColumns.commentCount,roast.commentCount);
                PreferenceStore.setCommentCount(roast.roastId,roast.commentCount);

                if (roast.isLiked) {
                    cv.put(RoastFeedColumns.isLiked, 1);
                } else {
                    cv.put(RoastFeedColumns.isLiked, 0);
                }

                PreferenceStore.setLiked(roast.roastId,roast.isLiked);

                cv.put(RoastFeedColumns.likeCount, roast.likeCount);
                PreferenceStore.setLikeCount(roast.roastId,roast.likeCount);

                cv.put(RoastFeedColumns.shareCount, roast.shareCount);
                cv.put(RoastFeedColumns.roastImage, roast.roastImage);

                cv.put(RoastFeedColumns.roastingUserId, roast.userProfile.userId);
                cv.put(RoastFeedColumns.roastingImageUrl, roast.userProfile.imageUrl);
                // Called between the profile fields; its effect on this row is not shown here.
                updateCommentCount(roast);
                cv.put(RoastFeedColumns.roastingName, roast.userProfile.name);

                // The author's display name is cached in PreferenceStore under the user id.
                PreferenceStore.setRoastingName(roast.userProfile.userId,roast.userProfile.name);

                cv.put(RoastFeedColumns.roastingUserName, roast.userProfile.userName);

                if (roast.hasHashTag){
                    cv.put(RoastFeedColumns.hasHashTag, 1);
                }else {
                    cv.put(RoastFeedColumns.hasHashTag, 0);
                }
                if (roast.hasTaggedUsers) {
                    cv.put(RoastFeedColumns.hasTaggedUsers, 1);
                } else {
                    cv.put(RoastFeedColumns.hasTaggedUsers, 0);
                }
            }
            cv.put(RoastFeedColumns.hasComment, 0);
            if (roast.hasComment){
                cv.put(RoastFeedColumns.hasComment, 1);
                cv.put(RoastFeedColumns.commentId, roast.commentInfo.commentId);
                cv.put(RoastFeedColumns.commentUserId, roast.commentInfo.commentUser.userId);
                cv.put(RoastFeedColumns.commentContent, roast.commentInfo.commentContent);
                cv.put(RoastFeedColumns.commentUserName, roast.commentInfo.commentUser.name);
                cv.put(RoastFeedColumns.commentUserUserName, roast.commentInfo.commentUser.userName);
                cv.put(RoastFeedColumns.commentUserImage, roast.commentInfo.commentUser.imageUrl);
            }
            if (roast.hasCommentHashTag){
                cv.put(RoastFeedColumns.hasCommentHashTag, 1);
            } else {
                cv.put(RoastFeedColumns.hasCommentTaggedUsers, 0);
            }

            cv.put(RoastFeedColumns.createdOn, roast.createdOn);
            cv.put(RoastFeedColumns.updatedOn, roast.updatedOn);
            cv.put(RoastFeedColumns.timeStamp,timeStamp);
        } catch (Exception e){
            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }
        return cv;
    }





    /**
     * Soft delete: rows are marked with isDeleted = 1 and stamped, not removed. Matches every
     * tbl_liked row with this roastId.
     */
    private void updateLikedByRoastId(String roastId, String temp){
        ContentValues cv = new ContentValues();
        cv.put(RoastFeedColumns.isDeleted, 1);
        cv.put(RoastFeedColumns.timeStamp,temp);
        String selection = RoastFeedColumns.roastId + "=?";
        String[] selectionArgs = { roastId };
        updateRows("tbl_liked", cv, selection, selectionArgs);
    }

    /**
     * Soft delete keyed on newsIds, the column that holds the real news id for news rows and a
     * negative generated value for roast rows.
     */
    private void updateLikedByKey(String keyId, String temp){
        ContentValues cv = new ContentValues();
        cv.put(RoastFeedColumns.isDeleted, 1);
        cv.put(RoastFeedColumns.timeStamp,temp);
        String selection = RoastFeedColumns.newsIds + "=?";
        String[] selectionArgs = { keyId};

        updateRows("tbl_liked", cv, selection, selectionArgs);
    }

    /**
     * Reads one news row at the cursor's current position into a NewsItem. The db argument is not
     * used.
     */
    private NewsItem readRoast(SQLiteDatabase db, Cursor cursor){
        NewsItem roast = new NewsItem();

        // getColumnIndex returns -1 for a column missing from the projection, and the getter then
        // fails, so the query must select every NewsColumns field read here.
        roast.newsId = String.valueOf(cursor.getInt(cursor.getColumnIndex
                (NewsColumns.newsId)));
        roast.title = cursor.getString(cursor.getColumnIndex
                (NewsColumns.title));
        roast.desc = cursor.getString(cursor.getColumnIndex
                (NewsColumns.desc));
        roast.imageUrl = cursor.getString(cursor.getColumnIndex
                (NewsColumns.imageUrl));
        roast.videoUrl = cursor.getString(cursor.getColumnIndex
                (NewsColumns.videoUrl));
        roast.linkUrl = cursor.getString(cursor.getColumnIndex
                (NewsColumns.linkUrl));
        roast.linkName = cursor.getString(cursor.getColumnIndex
                (NewsColumns.linkName));

        roast.likeCount = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.likeCount));
        // Reading a row also refreshes the preference cache with the stored like state.
        PreferenceStore.setNewsLikeCount(roast.newsId,roast.likeCount);
        roast.isNewsLiked = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.isNewsLiked)) ==1;
        PreferenceStore.setNewsLiked(roast.newsId,roast.isNewsLiked);
        roast.featuredNews = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.featuredNews)) ==1;
        roast.newsCreatedOn = cursor.getString(cursor.getColumnIndex
                (NewsColumns.newsCreatedOn));
        roast.newsUpdatedOn = cursor.getString(cursor.getColumnIndex
                (NewsColumns.newsUpdatedOn));
        roast.isNewsDeleted = cursor.getInt(cursor.getColumnIndex(
                NewsColumns.isNewsDeleted)) == 1 ;
        roast.isNewsRecent = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.isNewsRecent));
        roast.categoryName=cursor.getString(cursor.getColumnIndex
                (NewsColumns.categoryName));
        roast.categoryId=cursor.getString(cursor.getColumnIndex
                (NewsColumns.categoryId));

        roast.authorId=cursor.getString(cursor.getColumnIndex
                (NewsColumns.authorId));
        roast.authorName=cursor.getString(cursor.getColumnIndex
                (NewsColumns.authorName));
        return roast;
    }

    /**
     * Soft delete in tbl_explore by roastId; countUnreadExplore skips rows marked this way.
     */
    private void updateExploreByRoastId(String roastId, String temp){
        ContentValues cv = new ContentValues();
        cv.put(RoastColumns.isDeleted, 1);
        cv.put(RoastColumns.timeStamp, temp);
        String selection = RoastColumns.roastId + "=?";
        String[] selectionArgs = { roastId };
        updateRows("tbl_explore", cv, selection, selectionArgs);
    }

    /**
     * Soft delete in tbl_explore by the newsIds key.
     */
    private void updateExploreByKey(String keyId, String temp){
        ContentValues cv = new ContentValues();
        cv.put(RoastColumns.isDeleted, 1);
        cv.put(RoastColumns.timeStamp, temp);
        String selection = RoastColumns.newsIds + "=?";
        String[] selectionArgs = { keyId };
        updateRows("tbl_explore", cv, selection, selectionArgs);
    }



    /**
     * Counts tbl_feed rows whose recordFlag and isNewRecord are both 0. Rows inserted with flag 1
     * are excluded until both flags are cleared.
     */
    public int countUnreadFeed(){
        long totalRoast = DatabaseUtils.queryNumEntries(database,"tbl_feed"
                , RoastFlagColumns.recordFlag + "=0 AND " +
                        RoastFlagColumns.isNewRecord + "=0");
        Logger.logWarningTagged("My Roast number total", totalRoast + "");

        // The long count is cast to int; counts above Integer.MAX_VALUE would wrap.
        return (int)totalRoast;
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change this helper's
     * state.
     */
    public ArrayList<Roast> getFeedItems(){
        return this.exploreList2;
    }


    /**
     * Counts explore rows that are not soft deleted and have isNewRecord = 0.
     */
    public int countUnreadExplore(){
        long totalRoast = DatabaseUtils.queryNumEntries(database,"tbl_explore"
                , RoastColumns.isDeleted + "=0 AND " +
                        RoastColumns.isNewRecord + "=0");
        return (int)totalRoast;
    }


    /**
     * Sets isNewRecord to 0 on every row where it is 1. Failures are only logged. synchronized
     * guards only this instance, not other users of the static database.
     */
    public synchronized void resetFeedFlags() {
        try {
            ContentValues cv = new ContentValues();
            cv.put(RoastFlagColumns.isNewRecord, 0);

            // clears the new-record flag on every flagged row
            String selection = RoastFlagColumns.isNewRecord + " = ?";

            // The argument is passed as the string "1"; SQLite's column affinity compares it with
            // the stored integer.
            String[] selectionArgs = {
                    1 + ""
            };

            this.updateRows("tbl_feed", cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException("exception refresh feed", e);
        }

    }

    /**
     * Same reset for tbl_liked, but on recordFlag.
     */
    public synchronized void resetLikedFlags() {
        try {
            ContentValues cv = new ContentValues();
            cv.put(RoastFeedColumns.recordFlag, 0);

            // clears the record flag on every flagged row
            String selection = RoastFeedColumns.recordFlag + " = ?";

            String[] selectionArgs = {
                    1 + ""
            };

            this.updateRows("tbl_liked", cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException("exception refresh feed", e);
        }

    }

    /**
     * Same reset for tbl_explore on isNewRecord.
     */
    public synchronized void resetExploreFlags() {

        try {
            ContentValues cv = new ContentValues();
            cv.put(RoastColumns.isNewRecord, 0);

            // clears the new-record flag on every flagged row
            String selection = RoastColumns.isNewRecord + " = ?";

            String[] selectionArgs = {
                    1 + ""
            };

            this.updateRows("tbl_explore", cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException("exception refresh feed", e);
        }

    }

    /**
     * Returns the latest createdOn in tbl_explore as stored text, or "" when the table is empty.
     * max() always returns one row, holding null when there are no rows, which is why null maps to
     * "".
     */
    public synchronized String getMaxExploreId() {

        String max = "";
        // max() on text gives the newest value only when createdOn strings sort in time order.
        String ms = "max(" + RoastColumns.createdOn + ")";
        String[] columns = { ms  };
        Cursor c = database.query( "tbl_explore", columns,
                null, null, null, null, null);
        if (c.getCount() > 0) {
            Logger.logWarningTagged("after ", "cursor");
            c.moveToFirst();
            max= c.getString(0);
            if (max == null) {
                max = "";
            }

        }
        if (c != null){
            c.close();
        }
        return max;
    }
    /**
     * Inserts one url-to-local-uri mapping and returns the new row id, or -1 when insert fails.
     */
    public long insertBinaryMapping(int type, String url, String uri, String date) {
        ContentValues cv = new ContentValues();
        cv.put(BinaryColumns.binaryType, type);
        cv.put(BinaryColumns.binaryUrl, url);
        cv.put(BinaryColumns.binaryUri, uri);
        cv.put(BinaryColumns.binaryUpdatedDate, date);
        return database.insert("tbl_binary_resource_mapping",null, cv);
    }



}
