package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.Logger;

/**
 * SQLite helper for the app's local tables.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static AppDatabaseHelper instance;
    private static SQLiteDatabase database = null;
    private int commentCountA = 0;
    private int updateCount = 0;
    private int commentCount = 0;

    /**
     * Sets the given time stamp on up to 30 flagged rows of the given table, skipping the first
     * count rows in order of creation date.
     */
    public void setPageColumn(final int count, final String base_time_stamp, final String tableName, final ItemCallbacks.ItemListener listener) {

        String updateBaseTimeStampMultipleItemsQuery = null;

        switch (tableName) {
            case "tbl_explore":
                // "LIMIT count,30" skips count rows and takes the next 30. For example, count = 60
                // selects rows 61 to 90 by oldest createdOn. count is put into the SQL text, while
                // the time stamp is passed as a bound argument.
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.isExploreAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_feed":

                // tbl_feed uses the RoastFlagColumns names and the isFeedAbove flag, not the
                // RoastColumns ones used for tbl_explore.
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.isFeedAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_video":

                // Video and news rows store the value in lastServerTimestamp and match rows by
                // their own id column, not roastId.
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.lastServerTimestamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.VideoColumns.videoId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.videoId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.isVideoAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            // tbl_liked shares the isFeedAbove flag name but takes it from RoastFeedColumns.
            case "tbl_liked":
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isFeedAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_news":
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.lastServerTimestamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.isNewsAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsCreatedOn + " ASC LIMIT " + count + ",30)";
                break;
        }

        // A null query means the table name matched no case, so execSQL is skipped.
        if (updateBaseTimeStampMultipleItemsQuery != null)
            database.execSQL(updateBaseTimeStampMultipleItemsQuery, new Object[]{base_time_stamp});
        // This runs whether or not an update ran, and always with a null argument.
        listener.onItemChanged(null);
    }

    /**
     * This writes the count already held in PreferenceStore for this roast into the three roast
     * tables; the method does not add to it itself. The same value goes to tbl_feed, tbl_explore
     * and tbl_liked so the lists agree.
     */
    public void incrementCommentCount(final String roastId) {

        try {

            int i = PreferenceStore.getCommentCount(roastId);
            Logger.logWarningTagged("comment", "_count" + i);
            ContentValues updateValue = new ContentValues();
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.commentCount, i);
            // Each table is matched through its own column class, even though the columns share
            // the roastId name.
            updateRows("tbl_feed", updateValue, lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + "=?", new String[]{roastId});

            ContentValues updateValue2 = new ContentValues();
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.commentCount, i);
            updateRows("tbl_explore", updateValue2, lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + "=?", new String[]{roastId});

            ContentValues updateValue3 = new ContentValues();
            updateValue3.put(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentCount, i);
            updateRows("tbl_liked", updateValue3, lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + "=?", new String[]{roastId});


        } catch (Exception e) {

            // Failures are only logged, so a table updated before the failure keeps its new count.
            Logger.logWarningTagged("comment exception is", "" + e.getMessage());
        }

    }


    /**
     * only intended to be used with primary feed.
     */
    public void insertFeedItems(ArrayList<Roast> feedItems, final ItemCallbacks.ItemListener listener, int deleteOld, String updateTimeStamp) {
        // Each roast is written as one feed row followed by its child rows. An empty list writes
        // nothing but still calls the listener.
        for (int i = 0; i < feedItems.size(); i++) {

            Roast mainItem = feedItems.get(i);
            Logger.logWarningTagged("inside", " :insert feed");
            ContentValues contentValues = null;
            ContentValues userChannelValues = null;
            ContentValues commentValues = null;

            ContentValues contentValuesHT = null;
            ContentValues contentValuesHTC = null;

            ContentValues contentValuesTU = null;
            ContentValues contentValuesTUC = null;


            // contentValues is kept for the whole iteration because the comment hash tag and
            // tagged user rows read roastId and newsIds back from it.
            contentValues = buildEntryValues(mainItem, deleteOld, updateTimeStamp);
            Logger.logWarningTagged("after ", "maping");
            insertRow("tbl_feed", contentValues);
            // insert user channel for main roast
            if (!mainItem.isNews && mainItem.user != null && !mainItem.user.userId.isEmpty()) {
                userChannelValues = new ContentValues();
                userChannelValues = buildChannelValues(mainItem.user);
                // Users go through insertRow2, not insertRow, because the same user can come in
                // with many roasts.
                insertRow2("tbl_users", userChannelValues);
            }


            // hasHashTag guards the loop, so hashTags is only read when the flag is set.
            if (mainItem.hasHashTag) {
                for (int j = 0; j < mainItem.hashTags.size(); j++) {
                    contentValuesHT = hashTagValues(mainItem.hashTags.get(j), mainItem.roastId);
                    insertRow("tbl_hash_tag", contentValuesHT);
                }
            }

            if (mainItem.hasTaggedUsers) {
                for (int j = 0; j < mainItem.taggedUsers.size(); j++) {
                    contentValuesTU = taggedUserValues(mainItem.taggedUsers.get(j), mainItem.roastId);
                    insertRow("tbl_tagged_users", contentValuesTU);
                }
            }


            // The comment's user, hash tags and tagged users are written only when hasComment is
            // true. Without it, mainItem.comment is never read.
            if (mainItem.hasComment) {


                if (mainItem.comment.user != null) {
                    // insert user profile
                    commentValues = new ContentValues();
                    commentValues = buildChannelValues(mainItem.comment.user);
                    insertRow2("tbl_users", commentValues);
                }


                //if comment has hash tag insert them in hash_tag_commented table

                if (mainItem.hasCommentHashTag) {
                    for (int j = 0; j < mainItem.comment.hashTags.size(); j++) {
                        // The roast id and news id come from the stored feed values rather than
                        // from mainItem, so the child rows carry the same keys as the feed row.
                        contentValuesHTC = hashTagCommentedValues(mainItem.comment.hashTags.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds), mainItem.comment.commentId);
                        insertRow("tbl_hash_tag_commented", contentValuesHTC);
                    }
                }


                // if comments has tagged users inert them in tagged_user_commented table

                if (mainItem.hasCommentTaggedUsers) {
                    for (int j = 0; j < mainItem.comment.taggedUsers.size(); j++) {
                        // The argument order differs from hashTagCommentedValues: here commentId
                        // comes before the news id.
                        contentValuesTUC = taggedUserCommentedValues(mainItem.comment.taggedUsers.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), mainItem.comment.commentId, contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds));
                        insertRow("tbl_tagged_users_commented", contentValuesTUC);
                    }
                }


            }


        }
        // Completion is reported through onItemRemoved with a null argument.
        listener.onItemRemoved(null);
    }

    /**
     * Asynchronous version of insertFeedItems; the result is posted to the listener through the handler.
     */
    public void insertFeedItemsAsync(final ArrayList<Roast> feedItems, final ItemCallbacks.ItemListener listener, final int deleteOld, final String updateTimeStamp, final Handler handler) {
        // The inserts run on a new thread, so the caller returns at once. The result reaches the
        // listener only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < feedItems.size(); i++) {

                        Roast mainItem = feedItems.get(i);
                        Logger.logWarningTagged("inside", " :insert feed");
                        ContentValues contentValues;
                        ContentValues userChannelValues;
                        ContentValues commentValues = null;

                        ContentValues contentValuesHT = null;
                        ContentValues contentValuesHTC = null;

                        ContentValues contentValuesTU = null;
                        ContentValues contentValuesTUC = null;

                        // This uses the same steps as insertFeedItems, but any exception stops the
                        // remaining items and is reported as an error.
                        contentValues = buildEntryValues(mainItem, deleteOld, updateTimeStamp);
                        Logger.logWarningTagged("after ", "maping");
                        insertRow("tbl_feed", contentValues);
                        // insert user channel for main roast
                        if (!mainItem.isNews && mainItem.user != null && !mainItem.user.userId.isEmpty()) {
                            userChannelValues = buildChannelValues(mainItem.user);
                            insertRow2("tbl_users", userChannelValues);
                        }

                        if (mainItem.hasHashTag) {
                            for (int j = 0; j < mainItem.hashTags.size(); j++) {
                                contentValuesHT = hashTagValues(mainItem.hashTags.get(j), mainItem.roastId);
                                insertRow("tbl_hash_tag", contentValuesHT);
                            }
                        }

                        if (mainItem.hasTaggedUsers) {
                            for (int j = 0; j < mainItem.taggedUsers.size(); j++) {
                                contentValuesTU = taggedUserValues(mainItem.taggedUsers.get(j), mainItem.roastId);
                                insertRow("tbl_tagged_users", contentValuesTU);
                            }
                        }

                        if (mainItem.hasComment) {
                            if (mainItem.comment.user != null) {
                                // insert user profile
                                commentValues = buildChannelValues(mainItem.comment.user);
                                insertRow2("tbl_users", commentValues);
                            }
                            if (mainItem.hasCommentHashTag) {
                                for (int j = 0; j < mainItem.comment.hashTags.size(); j++) {
                                    contentValuesHTC = hashTagCommentedValues(mainItem.comment.hashTags.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds), mainItem.comment.commentId);
                                    insertRow("tbl_hash_tag_commented", contentValuesHTC);
                                }
                            }
                            if (mainItem.hasCommentTaggedUsers) {
                                for (int j = 0; j < mainItem.comment.taggedUsers.size(); j++) {
                                    contentValuesTUC = taggedUserCommentedValues(mainItem.comment.taggedUsers.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), mainItem.comment.commentId, contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds));
                                    insertRow("tbl_tagged_users_commented", contentValuesTUC);
                                }
                            }
                        }
                    }
                    // the callback runs on the handler's thread.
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
                } catch (Exception e) {
                        // Rows written before the failure stay in the tables. The listener
                        // receives "Database_error" instead of null.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onItemRemoved("Database_error");
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();


    }
    /**
     * Marks each video whose flag is "1" as seen and updates the others by their id.
     *
     * @param videos   list of videos to process
     * @param listener a callback to tell us upon completion of the code.
     */
    public synchronized void processQueuedItems (final ArrayList < Video > videos, final ItemCallbacks.ItemListener listener,
    final String tag){

        for (int i = 0; i < videos.size(); i++) {
            // Only a non-null seenFlag equal to "1" marks a video as seen; null or any other value
            // updates the row by videoId.
            if (videos.get(i).seenFlag != null && videos.get(i).seenFlag.equals("1")) {
                markVideoSeen(videos.get(i));
            }
            else {
                updateVideo(videos.get(i).videoId, videos.get(i));
            }
        }
        // The listener is called once after the whole list, even when the list is empty.
        listener.onItemChanged(null);
    }
    public synchronized void unlikeItem ( final Roast mainItem,final ItemCallbacks.ItemListener listener){

        try {

            // The like count comes from PreferenceStore, and a negative stored value is written as
            // 0.
            int likeCount = PreferenceStore.getLikeCount(mainItem.roastId);
            if (likeCount < 0) likeCount = 0;



            ContentValues updateValue = new ContentValues();
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.likeCount, likeCount);
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.isLiked, 0);
            // tbl_feed and tbl_explore keep the row with isLiked cleared, while tbl_liked drops
            // the row entirely.
            updateRows("tbl_feed", updateValue, lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + "=?", new String[]{mainItem.roastId});

            ContentValues updateValue2 = new ContentValues();
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.likeCount, likeCount);
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.isLiked, 0);
            updateRows("tbl_explore", updateValue2, lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + "=?", new String[]{mainItem.roastId});


            String table = "tbl_liked";
            String where = lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + "=?";
            String whereArgs[] = {mainItem.roastId};

            database.delete(table, where, whereArgs);


            listener.onItemChanged(null);
        }
        catch(Exception e)

        {
            // An exception at any step reports "error". Updates already made before the failure
            // are kept.
            listener.onItemChanged("error");
        }
    }

    /**
     * position is the row limit and totalPosition is the offset, among videos whose isVideoAbove
     * is 0, newest first. For example, position = 1 and totalPosition = 20 reads the 21st newest
     * such video.
     */
    public synchronized ArrayList<String> getUpdateTimestamps ( final int position, final int totalPosition){
        Cursor cursor = null;
        ArrayList<String> timeStamps = null;
        try {
            String[] columns = {
                    lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn,
                    lorlatro.com.roastproject.common.DbColumns.VideoColumns.lastServerTimestamp
            };
            String sortOrder = lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn + " DESC";
            // The LIMIT and OFFSET clause is added to the sort order string, since this query
            // overload has no separate limit argument here.
            cursor = database.query("tbl_video", columns, lorlatro.com.roastproject.common.DbColumns.VideoColumns.isVideoAbove + "=?", new String[]{"0"}, null, null, sortOrder + " LIMIT " + position + " OFFSET " + totalPosition);
            // Only the first row is read, even if position asks for more.
            if (cursor.getCount() > 0) {
                timeStamps = new ArrayList<>();
                cursor.moveToFirst();
                String newCreatedOnDate = cursor.getString(0);
                String timeStamp = cursor.getString(1);
                // The list always holds createdOn at index 0 and lastServerTimestamp at index 1.
                timeStamps.add(newCreatedOnDate);
                timeStamps.add(timeStamp);
            }

        } catch (Exception e) {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        // null is returned both when no row matches and when the query fails.
        return timeStamps;
    }

    /**
     * This queries the database passed in, not the class's static one. With no matching rows it
     * returns an empty list, never null.
     */
    public ArrayList<UserProfile> getTaggedUsers (SQLiteDatabase database, final String roastingId) {

        ArrayList<UserProfile> taggedUsers = new ArrayList<>();
        String[] columns = {lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserName, lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserId,
                lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedName, lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.roastId};
        String[] selectionArgs = {roastingId};
        Cursor taggedCursor = database.query("tbl_tagged_users", columns, lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.roastId + "=?", selectionArgs, null, null, null);
        if (taggedCursor != null && taggedCursor.getCount() > 0) {
            taggedCursor.moveToFirst();
            do {
                UserProfile us = new UserProfile();
                // Tagged users are rebuilt with only name, userId and userName; the selected
                // roastId column is not copied.
                us.name = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedName));
                us.userId = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserId));
                us.userName = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserName));
                taggedUsers.add(us);
            }
            while (taggedCursor.moveToNext());
        }

        return taggedUsers;
    }

    /**
     * This maps the current cursor row of a liked-roast query to a Roast without moving the
     * cursor. Any failure returns null.
     */
    public Roast readFeedItem2 (SQLiteDatabase database, Cursor current){
        try {
            Roast roast = new Roast();

            roast.createdOn = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.createdOn));
            // roastId is read as an int and turned into text, so it matches the string keys used
            // in PreferenceStore.
            roast.roastId = String.valueOf(current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId)));

            // If isLiked cannot be read, the roast keeps its default value, and that value is
            // still stored below.
            try {
                roast.isLiked = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isLiked)) == 1;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reading a row also overwrites the cached like, comment, follow and verified values
            // in PreferenceStore with what the table holds.
            PreferenceStore.setLiked(roast.roastId, roast.isLiked);

            roast.content = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.content));
            roast.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastImage));
            roast.categoryName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.categoryName));
            roast.categoryId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.categoryId));

            roast.commentCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentCount));
            PreferenceStore.setCommentCount(roast.roastId, roast.commentCount);

            roast.shareCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.shareCount));

            roast.likeCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.likeCount));
            PreferenceStore.setLikeCount(roast.roastId, roast.likeCount);

            roast.user.userName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingUserName));
            roast.user.userId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingUserId));
            roast.user.name = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingName));
            roast.user.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingImageUrl));
            // This runs after the user fields are filled and before the flag fields are read.
            updateCommentCount(roast);

            roast.user.isFollowing = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingIsFollowing)) == 1;
            PreferenceStore.setFollowing(roast.user.userId, roast.user.isFollowing);

            roast.user.isVerified = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingIsVerified)) == 1;
            PreferenceStore.setVerified(roast.user.userId, roast.user.isVerified);

            roast.hasComment = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasComment)) == 1;
            roast.hasCommentHashTag = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasCommentHashTag)) == 1;
            roast.hasCommentTaggedUsers = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasCommentTaggedUsers)) == 1;
            roast.hasHashTag = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasHashTag)) == 1;
            roast.hasTaggedUsers = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasTaggedUsers)) == 1;


            // The comment columns are read only when hasComment is set. Otherwise roast.comment is
            // left as the Roast default.
            if (roast.hasComment) {
                roast.comment = new RoastItem();
                roast.comment.commentId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentId));
                roast.comment.content = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentContent));
                roast.comment.user.userName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserUserName));
                roast.comment.user.name = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserName));
                roast.comment.user.userId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserId));
                roast.comment.user.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserImage));
                PreferenceStore.setUserImage(roast.comment.user.userId, roast.comment.user.imageUrl);

            }
            // The news fields are read only for news rows, so non-news rows never touch the news
            // columns.
            roast.isNews = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isNews)) == 1;

            if (roast.isNews) {

                // the news id is the key for the stored news values below
                roast.news.newsId = String.valueOf(current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsIds)));

                roast.news.isLiked = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isNewsLiked)) == 1;
                PreferenceStore.setNewsLiked(roast.news.newsId, roast.news.isLiked);

                roast.news.categoryName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsCategoryName));
                roast.news.title = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsTitle));
                roast.news.description = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsDescription));
                roast.news.link = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLink));
                roast.news.linkName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLinkName));

                roast.news.authorId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.authorId));
                roast.news.authorName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.authorName));

                roast.news.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsImage));
                roast.news.videoUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsVideo));

                roast.news.likeCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLikeCount));
                PreferenceStore.setNewsLikeCount(roast.news.newsId, roast.news.likeCount);

                roast.news.category = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsCategory));

            }


            return roast;
        } catch (Exception e) {
            Logger.logWarningTagged("exception in expl", " " + e.getMessage());
            return null;
        }
    }
}
