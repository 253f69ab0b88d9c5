package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import lorlatro.com.roastproject.db.DbCallbacks.ItemListener;
import lorlatro.com.roastproject.db.DbContract.NewsColumns;
import lorlatro.com.roastproject.db.DbContract.RoastColumns;
import lorlatro.com.roastproject.db.DbContract.RoastFlagColumns;
import lorlatro.com.roastproject.db.DbContract.RoastingUserColumns;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static AppDatabaseHelper instance;
    private static SQLiteDatabase database = null;
    private int commentCountA = 0;
    private int updateCount = 0;
    private int commentCount = 0;


    /**
     * Removes rows whose inserted_on is at or before a cutoff three days back from now, across
     * every cached table. A failure in any statement skips the deletes after it, while the earlier
     * ones stay applied.
     */
    public synchronized void deleteStaleRows(){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try{
            // Rows inserted three or more days ago are removed
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // The cutoff is computed once, so all ten tables share it. For example, a run at 2:00
            // pm on the 10th deletes rows stamped 2:00 pm on the 7th or earlier.
            calendar.add(Calendar.DATE, -3);
            writableDatabase.execSQL("delete from tbl_news WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_video WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_feed WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_hash_tag WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_tagged_users WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_users WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_hash_tag_commented WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_tagged_users_commented WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_liked WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");
            writableDatabase.execSQL("delete from tbl_explore WHERE inserted_on <= "+"'"+simpleDateFormat.format(calendar.getTime())+"'");

        }catch(Exception e){
            Logger.logWarningTagged("TIMESTAMP_EXCEPTION", " "+e.getMessage());
            e.printStackTrace();
        }
    }


    public void clearCategories(){
        try {
            database.execSQL("delete from tbl_category");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The inserts run on a new thread, so synchronized here only covers starting that thread, not
     * the writes it makes. The listener hears the result through the handler, and nothing is
     * reported when the handler is null.
     */
    public synchronized void insertExploreAsync(final ArrayList<Roast> roasts, final ItemListener listener, final int pageCount, final String timestamp, final Handler handler) {
        Thread insertToExplore =  new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception on any roast ends the loop, and rows already written for
                    // earlier roasts are kept.
                    for (int index = 0; index < roasts.size(); index++) {
                        final Roast roast = roasts.get(index);
                        Logger.logWarningTagged("inside", " :insert explore");

                        ContentValues feedValues = new ContentValues();
                        ContentValues authorValues = new ContentValues();
                        ContentValues hashTagValues = new ContentValues();
                        ContentValues commentedValues = new ContentValues();
                        ContentValues usersValues = new ContentValues();

                        feedValues = toFeedValues(roast, pageCount, timestamp);
                        Logger.logWarningTagged("after ", "maping");
                        // Each explore row is plainly inserted, while users go through
                        // insertOrReplaceRow so that a repeated author overwrites their earlier
                        // row.
                        insertRow("tbl_explore", feedValues);
                        if (!roast.isNews) {
                            // Authors with an empty userId are skipped. A null userId on a
                            // non-null author would throw and take the error path.
                            if (roast.author != null && !roast.author.userId.isEmpty()) {
                                authorValues = new ContentValues();
                                authorValues = buildChannelValues(roast.author);
                                insertOrReplaceRow("tbl_users", authorValues);
                            }
                        }

                        if (roast.hasHashTag) {
                            for (int i = 0; i < roast.hashTags.size(); i++) {
                                hashTagValues = hashTagValues(roast.hashTags.get(i), roast.roastId);
                                insertRow("tbl_hash_tag", hashTagValues);
                            }
                        }
                        if (roast.hasTaggedUsers) {
                            for (int i = 0; i < roast.taggedUsers.size(); i++) {
                                hashTagValues = taggedUserValues(roast.taggedUsers.get(i), roast.roastId);
                                insertRow("tbl_tagged_users", hashTagValues);
                            }
                        }

                        if (roast.hasComment) {
                            if (roast.comment.author != null) {
                                authorValues = new ContentValues();
                                authorValues = buildChannelValues(roast.comment.author);
                                insertOrReplaceRow("tbl_users", authorValues);
                            }
                            if (roast.hasCommentHashTag) {
                                for (int i = 0; i < roast.comment.likers.size(); i++) {
                                    // The ids come from feedValues, so they match the row just
                                    // written to tbl_explore.
                                    commentedValues = commentedTagValues(roast.comment.likers.get(i),
                                            feedValues.getAsString(RoastColumns.ROAST_ID), feedValues.getAsString(RoastColumns.NEWS_ID), roast.comment.title);
                                    insertRow("tbl_hash_tag_commented", commentedValues);
                                }
                            }
                            if (roast.hasCommentTaggedUsers) {
                                for (int i = 0; i < roast.comment.comments.size(); i++) {
                                    commentedValues = commentedTagValues(roast.comment.comments.get(i),
                                            feedValues.getAsString(RoastColumns.ROAST_ID), roast.comment.title, feedValues.getAsString(RoastColumns.NEWS_ID));
                                    insertRow("tbl_tagged_users_commented", commentedValues);
                                }
                            }
                        }
                    }
                    if (handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null){
                                    // A null argument reports success. The error path below passes
                                    // "Database_error".
                                    listener.onItemRemoved(null);
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    if (handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null){
                                    listener.onItemRemoved("Database_error");
                                }
                            }
                        });
                    }
                }
            }
        });
        insertToExplore.start();

    }

    /**
     * Runs on the caller's thread, and the listener is called once after all roasts are handled,
     * so it must not be null. updateCount is reset on each call and counts only the roasts with
     * status 0 or 3.
     */
    public void updateFeed(ArrayList<Roast> roasts, final ItemListener listener, final String timestamp) {
        updateCount = 0;
        for (int h = 0; h < roasts.size(); h++) {
            Roast roast = roasts.get(h);
            Logger.logWarningTagged("inside", " :update feed");

            ContentValues feedValues = new ContentValues();
            ContentValues authorValues = new ContentValues();
            ContentValues hashTagValues = new ContentValues();
            ContentValues commentedValues = new ContentValues();
            ContentValues usersValues = new ContentValues();

            Logger.logWarningTagged("after ", "maping");
            // Status 0 and status 3 only touch flags through their own helpers and skip the
            // partial row update below. Status 0 is keyed by roastId, and status 3 by news.newsId.
            if (roast.status == 0) {
                updateCount++;
                updateFeedSent(roast.roastId, timestamp);
            } else if (roast.status == 3){
                updateCount++;
                updateStatus(roast.news.newsId, timestamp);
            }else {
                // Non-news entries are matched on roast id and news entries on news id, so the
                // where clause has to follow isNews.
                if (!roast.isNews) {
                    String whereClause = RoastFlagColumns.ROAST_ID + "=?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = roast.roastId;

                    // Only the columns that buildEntryValuesPartial fills are changed, and the
                    // rest of the tbl_feed row is kept.
                    feedValues = buildEntryValuesPartial(roast, timestamp);
                    updateRows("tbl_feed", feedValues, whereClause, whereArgs);
                    if (roast.author != null && !roast.author.userId.isEmpty()) {
                        String userWhereClause = RoastingUserColumns.USER_ID + "=?";
                        String[] userWhereArgs = new String[1];
                        userWhereArgs[0] = roast.author.userId;

                        authorValues = new ContentValues();
                        authorValues = buildChannelValues(roast.author);
                        insertOrReplaceRow("tbl_users", authorValues);
                    }
                    if (roast.hasComment) {
                        if (roast.comment.author != null) {
                            authorValues = new ContentValues();
                            authorValues = buildChannelValues(roast.comment.author);
                            String userWhereClause = RoastingUserColumns.USER_ID + "=?";
                            String[] userWhereArgs = new String[1];
                            userWhereArgs[0] = roast.comment.author.userId;

                            insertOrReplaceRow("tbl_users", authorValues);
                        }
                        if (roast.hasCommentHashTag) {
                            for (int i = 0; i < roast.comment.likers.size(); i++) {
                                commentedValues = commentedTagValues(roast.comment.likers.get(i),
                                        roast.roastId, roast.news.newsId, roast.comment.title);
                                insertRow("tbl_hash_tag_commented", commentedValues);
                            }
                        }
                        if (roast.hasCommentTaggedUsers) {
                            for (int i = 0; i < roast.comment.comments.size(); i++) {
                                commentedValues = commentedTagValues(roast.comment.comments.get(i),
                                        roast.roastId, roast.comment.title, roast.news.newsId);
                                insertRow("tbl_tagged_users_commented", commentedValues);
                            }
                        }
                    }
                } else {
                    feedValues = buildEntryValuesPartial(roast, timestamp);
                    String whereClause = RoastFlagColumns.NEWS_ID + "=?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = roast.news.newsId;

                    updateRows("tbl_feed", feedValues, whereClause, whereArgs);


                    if (roast.hasComment) {
                        if (roast.comment.author != null) {
                            authorValues = new ContentValues();
                            authorValues = buildChannelValues(roast.comment.author);
                            String userWhereClause = RoastingUserColumns.USER_ID + "=?";
                            String[] userWhereArgs = new String[1];
                            userWhereArgs[0] = roast.comment.author.userId;

                            insertOrReplaceRow("tbl_users", authorValues);
                        }
                        if (roast.hasCommentHashTag) {
                            for (int i = 0; i < roast.comment.likers.size(); i++) {
                                commentedValues = commentedTagValues(roast.comment.likers.get(i),
                                        roast.roastId, roast.news.newsId, roast.comment.title);
                                insertRow("tbl_hash_tag_commented", commentedValues);
                            }
                        }
                        if (roast.hasCommentTaggedUsers) {
                            for (int i = 0; i < roast.comment.comments.size(); i++) {
                                commentedValues = commentedTagValues(roast.comment.comments.get(i),
                                        roast.roastId, roast.comment.title, roast.news.newsId);
                                insertRow("tbl_tagged_users_commented", commentedValues);
                            }
                        }
                    }
                }

            }

        }
        listener.onItemChanged(null);

    }

    /**
     * Writes the same like count and liked flag to the matching news id in tbl_feed, tbl_explore
     * and tbl_news. Each table has its own column constants, so all three must be kept in step.
     */
    public synchronized void markItemStatus(final Roast roast, final ItemListener listener) {
        try {
            // The count comes from PreferenceStore rather than from the roast, so it must already
            // have been stored there before this call.
            int likeCount = PreferenceStore.getLikeCount(roast.news.newsId);
            String whereClause = RoastFlagColumns.NEWS_ID + "=?";
            ContentValues values = new ContentValues();
            values.put(RoastFlagColumns.NEWS_LIKE_COUNT, likeCount);
            values.put(RoastFlagColumns.IS_NEWS_LIKED, 1);
            String[] whereArgs = new String[1];
            whereArgs[0] = roast.news.newsId;
            updateRows("tbl_feed", values, whereClause, whereArgs);

            String whereClauseE = RoastColumns.NEWS_ID + "=?";
            ContentValues valuesE = new ContentValues();
            valuesE.put(RoastColumns.NEWS_LIKE_COUNT, likeCount);
            valuesE.put(RoastColumns.IS_NEWS_LIKED, 1);
            String[] whereArgsE = new String[1];
            whereArgsE[0] = roast.news.newsId;
            updateRows("tbl_explore", valuesE, whereClauseE, whereArgsE);

            String whereClauseN = NewsColumns.NEWS_ID + "=?";
            ContentValues valuesN = new ContentValues();
            valuesN.put(NewsColumns.LIKE_COUNT, likeCount);
            valuesN.put(NewsColumns.IS_LIKED, 1);
            String[] whereArgsN = new String[1];
            whereArgsN[0] = roast.news.newsId;
            updateRows("tbl_news", valuesN, whereClauseN, whereArgsN);

            // A null argument means success, and "error" means a step threw. Updates made before
            // the failure are not rolled back.
            listener.onItemChanged(null);

        } catch (Exception e) {
            listener.onItemChanged("error");
        }
    }

    /**
     * Returns created_on and update timestamp from the newest row whose status flag is 0. It
     * returns null when no row matches or the query fails.
     */
    public synchronized ArrayList<String> getExploreIdPage(int pageSize, int pageCount) {
        ArrayList<String> list = null;
        String[] columns = new String[2];
        columns[0] = RoastColumns.CREATED_ON;
        columns[1] = RoastColumns.UPDATE_TIMESTAMP;
        String sortOrder = RoastColumns.CREATED_ON+ " DESC";
        String selection = RoastColumns.STATUS_FLAG + "=?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = "0";
        // LIMIT and OFFSET are appended to the orderBy argument. pageCount is a row offset, not a
        // page number. With pageSize 20 and pageCount 40, orderBy becomes "created_on DESC LIMIT
        // 20 OFFSET 40".
        String offset = " LIMIT " + pageSize + " OFFSET " + pageCount;
        String limit = sortOrder + offset;
        Cursor cursor = null;
        try {
            cursor = database.query("tbl_explore", columns, selection,
                    selectionArgs, null, null, limit);
            if (cursor.getCount() > 0) {
                list = new ArrayList<>();
                // Only the first row of the page is read, even when pageSize is larger than 1.
                cursor.moveToFirst();
                list.add(cursor.getString(0));
                list.add(cursor.getString(1));
            }

        } catch (Exception e) {
            Logger.logWarning("exception on getting update timestamp"+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Builds a Roast from the cursor's current row and mirrors several fields into PreferenceStore
     * as it goes. Any exception returns null, but preference writes made before the failure
     * remain.
     */
    public Roast readExploreItem(SQLiteDatabase database, Cursor cursor) {
        Roast roast = null;
        try{
            roast = new Roast();
            roast.createdOn = cursor.getString(cursor.getColumnIndex(RoastColumns.CREATED_ON));
            // The id is read as an int and turned into text, so a non-numeric stored id would not
            // round-trip.
            roast.roastId = String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastColumns.ROAST_ID)));
            // This has its own try so that a missing or unreadable liked column leaves isLiked at
            // its default instead of discarding the whole row.
            try{
                roast.isLiked = cursor.getInt(cursor.getColumnIndex(RoastColumns.IS_LIKED))==1;

            }catch (Exception e){
                e.printStackTrace();
            }
            PreferenceStore.setLiked(roast.roastId,roast.isLiked);
            roast.content = cursor.getString(cursor.getColumnIndex(RoastColumns.CONTENT));
            roast.roastImage = cursor.getString(cursor.getColumnIndex(RoastColumns.ROAST_IMAGE));
            roast.categoryName = cursor.getString(cursor.getColumnIndex(RoastColumns.CATEGORY_NAME));
            roast.categoryId = cursor.getString(cursor.getColumnIndex(RoastColumns.CATEGORY_ID));
            roast.commentCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.COMMENT_COUNT));
            PreferenceStore.setCommentCount(roast.roastId,roast.commentCount);


            roast.shareCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.SHARE_COUNT));
            roast.likeCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.LIKE_COUNT));
            PreferenceStore.setLikeCount(roast.roastId,roast.likeCount);


            // This assumes the Roast constructor already created the author object. The same
            // assumption holds for comment.author and news below.
            roast.author.userName = cursor.getString(cursor.getColumnIndex(RoastColumns.AUTHOR_USER_NAME));
            roast.author.userId = cursor.getString(cursor.getColumnIndex(RoastColumns.AUTHOR_ID));
            roast.author.name = cursor.getString(cursor.getColumnIndex(RoastColumns.AUTHOR_NAME));
            roast.author.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.AUTHOR_IMAGE));
            // This runs after the author fields are filled, so those fields are set when it reads
            // the roast.
            updateCommentCount(roast);
            roast.author.following = cursor.getInt(cursor.getColumnIndex(RoastColumns.AUTHOR_FOLLOWING)) == 1;
            PreferenceStore.setFollowing(roast.author.userId,roast.author.following);

            roast.author.verified = cursor.getInt(cursor.getColumnIndex(RoastColumns.AUTHOR_VERIFIED)) == 1;
            PreferenceStore.setVerified(roast.author.userId,roast.author.verified);


            roast.hasComment = cursor.getInt(cursor.getColumnIndex(RoastColumns.HAS_COMMENT)) == 1;
            roast.hasCommentHashTag = cursor.getInt(cursor.getColumnIndex(RoastColumns.HAS_COMMENT_HASH_TAG)) == 1;
            roast.hasCommentTaggedUsers = cursor.getInt(cursor.getColumnIndex(RoastColumns.HAS_COMMENT_TAGGED_USERS)) == 1;

            roast.hasHashTag = cursor.getInt(cursor.getColumnIndex(RoastColumns.HAS_HASH_TAG)) == 1;
            roast.hasTaggedUsers = cursor.getInt(cursor.getColumnIndex(RoastColumns.HAS_TAGGED_USERS)) == 1;

            // Comment columns are read only when the has-comment flag is 1. Otherwise comment
            // keeps whatever the constructor left.
            if(roast.hasComment){
                roast.comment = new RoastItem();
                roast.comment.title = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_TITLE));
                roast.comment.body = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_BODY));
                roast.comment.author.userName = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_AUTHOR_USER_NAME));
                roast.comment.author.name = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_AUTHOR_NAME));
                roast.comment.author.userId = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_AUTHOR_ID));
                roast.comment.author.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.COMMENT_AUTHOR_IMAGE));
                PreferenceStore.setUserImage(roast.comment.author.userId,roast.comment.author.imageUrl);
            }


            roast.isNews = cursor.getInt(cursor.getColumnIndex(RoastColumns.IS_NEWS)) == 1;


            if(roast.isNews){
                roast.news.isNewsLiked = cursor.getInt(cursor.getColumnIndex(RoastColumns.IS_NEWS_LIKED)) == 1;
                PreferenceStore.setNewsLiked(roast.news.newsId,roast.news.isNewsLiked);

                roast.news.newsCategoryName = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_CATEGORY_NAME));
                roast.news.title = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_TITLE));
                roast.news.desc = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_DESC));
                roast.news.linkUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_LINK_URL));
                roast.news.linkName = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_LINK_NAME));
                roast.news.authorId = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_AUTHOR_ID));
                roast.news.authorName = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_AUTHOR_NAME));
                roast.news.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_IMAGE_URL));
                roast.news.videoUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_VIDEO_URL));
                roast.news.likeCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.NEWS_LIKE_COUNT));
                PreferenceStore.setNewsLikeCount(roast.news.newsId,roast.news.likeCount);

                roast.news.newsCategory = cursor.getString(cursor.getColumnIndex(RoastColumns.NEWS_CATEGORY));
                // The news id is assigned last in this block.
                roast.news.newsId = String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastColumns.NEWS_ID)));

            }
        }catch(Exception e){
            Logger.logWarningTagged("exception in expl"," "+e.getMessage());
            return null;
        }

        return roast;
    }
    /**
     * Returns null when no user row matches userId. Preference entries are keyed by the userId
     * argument, not by the value read from the row.
     */
    public UserProfile readUser(SQLiteDatabase database,String userId){
        UserProfile user = null;
        String[] columns = new String[6];
        columns[0] = RoastingUserColumns.USER_NAME;
        columns[1] = RoastingUserColumns.USER_ID;
        columns[2] = RoastingUserColumns.NAME;
        columns[3] = RoastingUserColumns.IMAGE_URL;
        columns[4] = RoastingUserColumns.FOLLOWING;
        columns[5] = RoastingUserColumns.VERIFIED;

        String[] selectionArgs = new String[1];
        selectionArgs[0] = userId;
        String selection = RoastingUserColumns.USER_ID + "=?";

        // A null column list fetches every column. Fields are then looked up by name, so the order
        // of the columns does not matter.
        Cursor cursor = database.query("tbl_users", null, selection, selectionArgs, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            user = new UserProfile();
            user.name =  cursor.getString(cursor.getColumnIndex(RoastingUserColumns.NAME));
            PreferenceStore.setName(userId,user.name);
            user.userId = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.USER_ID));
            user.userName = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.USER_NAME));
            user.imageUrl = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.IMAGE_URL));
            PreferenceStore.setUserImage(userId,user.imageUrl);

            user.following = cursor.getInt(cursor.getColumnIndex(RoastingUserColumns.FOLLOWING)) == 1;
            PreferenceStore.setFollowing(userId,user.following);

            user.verified = cursor.getInt(cursor.getColumnIndex(RoastingUserColumns.VERIFIED)) == 1;
            PreferenceStore.setVerified(userId,user.verified);
        }
        return user;
    }

}
