package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.Logger;

/**
 * One helper over the feed, explore, liked, news and video tables. The shared database handle is
 * static and must be open before any method here runs.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private int rCount = 0;
    private int updateCount = 0;
    private int cCount = 0;

    private static AppDatabaseHelper instance;

    private static SQLiteDatabase database=null;

    private ArrayList<Roast> feeds = new ArrayList<>();
    private ArrayList<Video> feedList = new ArrayList<>();


    /**
     * Applies a batch of roasts to the liked table. updateType 0 and 3 only mark likes; linked
     * updates are matched by linked roast id and all others by roast id. The listener is called
     * once with null after the whole batch, even when the batch is empty.
     */
    public void updateFeed2(ArrayList<Roast> roasts, ItemCallbacks.ItemListener listener, String userId){

        // The counter restarts per batch and only counts the two like-only update types.
        updateCount = 0;

        for(int i=0; i<roasts.size(); i++){

            Roast roast = roasts.get(i);
            Logger.logWarningTagged("inside"," :update feed");

            ContentValues values = new ContentValues();
            ContentValues values2 = new ContentValues();
            ContentValues tagValues = new ContentValues();
            ContentValues channelValues = new ContentValues();
            ContentValues userValues = new ContentValues();

            Logger.logWarningTagged("after ", "maping");


            // The update-type checks run before the linked flag, so a linked roast with type 0 or
            // 3 never reaches the linked branch.
            if(roast.updateType == 0){

                updateCount++;

                updateLikedByRoastId(roast.id, userId);
            }

            else if(roast.updateType == 3){

                updateCount++;
                updateLikedByKey(roast.linkedRoast.id, userId);
            }

            else if (roast.linkedUpdate){

                // Every liked row sharing the linked roast id gets the same values, so one linked
                // update can change several rows.
                values2 = toLikedValues(roast, userId);
                String likedSelection = DbColumns.RoastFeedColumns.LINKED_ROAST_ID + "=?";
                String[] likedSelectionArgs = {roast.linkedRoast.id};

                updateRows("tbl_liked", values2, likedSelection, likedSelectionArgs);

                if(roast.hasComment){

                    if (roast.comment.user!=null){

                        channelValues = buildChannelValues(roast.comment.user);

                        String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                        String[] userSelectionArgs = {roast.comment.user.id};

                        // User rows are inserted rather than matched, so the selection built just
                        // above is not used.
                        insertRow2("tbl_users", channelValues);
                    }

                    if (roast.hasHashTags){

                        for (int d=0; d<roast.comment.hashTags.size(); d++){

                            // The hash tag rows take the linked roast id third and the comment id
                            // fourth.
                            ContentValues rowvalues = commentedValues(roast.comment.hashTags.get(d), roast.id, roast.linkedRoast.id, roast.comment.id);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasTaggedUsers){

                        for (int d=0; d<roast.comment.taggedUsers.size(); d++){

                            // The tagged-user rows take the comment id third and the linked roast
                            // id fourth, the reverse of the hash tag rows.
                            ContentValues rowvalues = commentedValues(roast.comment.taggedUsers.get(d), roast.id, roast.comment.id, roast.linkedRoast.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);
                        }
                    }

                }

            }else {

                values2 = toLikedValues(roast, userId);
                String likedSelection = DbColumns.RoastFeedColumns.ROAST_ID + "=?";
                String[] likedSelectionArgs = {roast.id};

                updateRows("tbl_liked", values2, likedSelection, likedSelectionArgs);


               // The roast author is stored only when present with a non-empty id; an empty id is
               // skipped rather than inserted.
               if(roast.user!=null && !roast.user.id.isEmpty()) {

                   userValues = buildChannelValues(roast.user);

                   String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                   String[] userSelectionArgs = {roast.user.id};

                   insertRow2("tbl_users", userValues);
               }

                if(roast.hasComment){

                    if (roast.comment.user!=null){

                        channelValues = buildChannelValues(roast.comment.user);

                        String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                        String[] userSelectionArgs = {roast.comment.user.id};

                        insertRow2("tbl_users", channelValues);
                    }

                    if (roast.hasHashTags){

                        for (int d=0; d<roast.comment.hashTags.size(); d++){

                            // Even in this unlinked branch, roast.linkedRoast must be non-null
                            // when the comment has hash tags or tagged users.
                            ContentValues rowvalues = commentedValues(roast.comment.hashTags.get(d), roast.id, roast.linkedRoast.id, roast.comment.id);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasTaggedUsers){
                        for (int d=0; d<roast.comment.taggedUsers.size(); d++){

                            ContentValues rowvalues = commentedValues(roast.comment.taggedUsers.get(d), roast.id, roast.comment.id, roast.linkedRoast.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }


        }

        // Nothing inside the loop catches exceptions, so an exception skips this call and leaves
        // the rows already written in place.
        listener.onItemChanged(null);

    }


    /**
     * reset counts in the flag_colums for all the 3 tables
     */
    public synchronized void refreshCounts(Roast roast, ItemCallbacks.ItemListener listener){

        // Any failure part way leaves the earlier tables updated and the later ones untouched, and
        // the listener gets "error" instead of null.
        try {

            // A negative stored count is stored as zero, so the flag columns never go below zero.
            int count = PreferenceStore.getStoredCount(roast.linkedRoast.id);

            if (count<0){

                count = 0;
            }

            // The clamped stored count is written to tbl_feed, tbl_news and tbl_explore alike, and
            // each table's pending new-flag count is reset to zero.
            ContentValues flagVals = new ContentValues();
            flagVals.put(DbColumns.RoastFlagColumns.FLAG_COUNT, count);
            flagVals.put(DbColumns.RoastFlagColumns.NEW_FLAG_COUNT, 0);

            updateRows("tbl_feed", flagVals, DbColumns.RoastFlagColumns.LINKED_ROAST_ID + "=?",
                                new String[]{roast.linkedRoast.id});

            ContentValues newsFlagVals = new ContentValues();
            newsFlagVals.put(DbColumns.NewsColumns.FLAG_COUNT, count);
            newsFlagVals.put(DbColumns.NewsColumns.NEW_FLAG_COUNT, 0);

            updateRows("tbl_news", newsFlagVals, DbColumns.NewsColumns.ROAST_ID + "=?",
                    new String[]{roast.linkedRoast.id});

            ContentValues normalVals = new ContentValues();
            normalVals.put(DbColumns.RoastColumns.FLAG_COUNT, count);
            normalVals.put(DbColumns.RoastColumns.NEW_FLAG_COUNT, 0);


            updateRows("tbl_explore", normalVals, DbColumns.RoastColumns.LINKED_ROAST_ID + "=?",
                    new String[]{roast.linkedRoast.id});

            // Liked rows for the linked roast are deleted, not updated, so the liked list drops
            // them until they are stored again.
            database.delete("tbl_liked", DbColumns.RoastFeedColumns.LINKED_ROAST_ID + "=?",
                    new String[]{roast.linkedRoast.id});

            listener.onItemChanged(null);

        }catch (Exception e){

            listener.onItemChanged("error");
        }


    }

    /**
     * Returns the timestamp and update timestamp of the single row at the given offset among feed
     * rows needing an update, oldest first. Returns null when no row matches or the query fails,
     * never an empty list.
     */
    public  synchronized ArrayList<String> getFeedTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastFlagColumns.TIMESTAMP, DbColumns.RoastFlagColumns.UPDATE_TIMESTAMP};
            String selection = DbColumns.RoastFlagColumns.NEEDS_UPDATE + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastFlagColumns.TIMESTAMP + " ASC";

            // Limit and offset are appended to the order clause because this query overload has no
            // separate limit argument; limit 1 with offset 3 reads the fourth oldest row.
            cursor = database.query("tbl_feed", columns, selection, args, null, null, order + " LIMIT " + limit + " OFFSET " + offset);
            Logger.logWarningTagged("count ", "is "+cursor.getCount());

            if (cursor.getCount() > 0) {

                timestamps = new ArrayList<>();
                cursor.moveToFirst();
                timestamps.add(cursor.getString(0));
                timestamps.add(cursor.getString(1));
            }
        } catch(Exception e) {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {

            if (cursor!=null)
                cursor.close();
        }
        return timestamps;
    }



    /**
     * Uses the database passed in, not the shared handle. Returns an empty list when nothing
     * matches. The cursor is never closed here.
     */
    public ArrayList<UserProfile> getTaggedUsersCommented(SQLiteDatabase database, String roastId){

        ArrayList<UserProfile> userProfiles = new ArrayList<>();
        Cursor cursor  = null;

        String tbl_user_where = DbColumns.TaggedCommentColumns.ROAST_ID + "=?";

        String[] columns = {DbColumns.TaggedCommentColumns.USER_NAME, DbColumns.TaggedCommentColumns.USER_ID, DbColumns.TaggedCommentColumns.NAME, DbColumns.TaggedCommentColumns.ROAST_ID};
        String[] args = {roastId};

        cursor = database.query("tbl_tagged_users_commented", columns, tbl_user_where, args, null, null, null);

        // The null check guards the do-while, which would otherwise read a row before checking
        // that one exists.
        if (cursor!=null && cursor.getCount()>0){

            cursor.moveToFirst();

            do {

                UserProfile userProfile = new UserProfile();

                userProfile.name = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.NAME));
                userProfile.id = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.USER_ID));
                userProfile.userName = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.USER_NAME));

                userProfiles.add(userProfile);

            }while (cursor.moveToNext());
        }

        return userProfiles;
    }


    public void clearExplore(){

        try {

            database.execSQL("delete from tbl_explore");

        }catch (Exception e){

            e.printStackTrace();

        }

    }



    /**
     * Same flow as the liked-table batch, but rows are written to tbl_explore with commented-feed
     * values and the like-only types go through the explore updaters.
     */
    public  synchronized void updateExplore(ArrayList<Roast> roasts, ItemCallbacks.ItemListener listener, String userId){

        updateCount = 0;

        for(int i=0; i<roasts.size(); i++){

            Roast roast = roasts.get(i);
            Logger.logWarningTagged("inside"," :update explore");

            ContentValues values = new ContentValues();
            ContentValues values2 = new ContentValues();
            ContentValues tagValues = new ContentValues();
            ContentValues channelValues = new ContentValues();
            ContentValues userValues = new ContentValues();

            Logger.logWarningTagged("after ", "maping");


            if(roast.updateType == 0){

                updateCount++;

                updateExploreByRoastId(roast.id, userId);
            }

            else if(roast.updateType == 3){

                updateCount++;
                updateExploreByKey(roast.linkedRoast.id, userId);
            }

            else if (roast.linkedUpdate){

                values2 = feedCommentedValues(roast, userId);
                String likedSelection = DbColumns.RoastColumns.LINKED_ROAST_ID + "=?";
                String[] likedSelectionArgs = {roast.linkedRoast.id};

                updateRows("tbl_explore", values2, likedSelection, likedSelectionArgs);

                if(roast.hasComment){

                    if (roast.comment.user!=null){

                        channelValues = buildChannelValues(roast.comment.user);

                        String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                        String[] userSelectionArgs = {roast.comment.user.id};

                        insertRow2("tbl_users", channelValues);
                    }

                    if (roast.hasHashTags){

                        for (int d=0; d<roast.comment.hashTags.size(); d++){

                            ContentValues rowvalues = commentedValues(roast.comment.hashTags.get(d), roast.id, roast.linkedRoast.id, roast.comment.id);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasTaggedUsers){

                        for (int d=0; d<roast.comment.taggedUsers.size(); d++){

                            ContentValues rowvalues = commentedValues(roast.comment.taggedUsers.get(d), roast.id, roast.comment.id, roast.linkedRoast.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }else {

                values2 = feedCommentedValues(roast, userId);
                String likedSelection = DbColumns.RoastColumns.ROAST_ID + "=?";
                String[] likedSelectionArgs = {roast.id};

                updateRows("tbl_explore", values2, likedSelection, likedSelectionArgs);


                if(roast.user!=null && !roast.user.id.isEmpty()){

                    userValues = buildChannelValues(roast.user);
                    String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                    String[] userSelectionArgs = {roast.user.id};
                    insertRow2("tbl_users", userValues);
                }

                if(roast.hasComment){

                    if (roast.comment.user!=null){

                        channelValues = buildChannelValues(roast.comment.user);
                        String userSelection = DbColumns.RoastingUserColumns.USER_ID + "=?";
                        String[] userSelectionArgs = {roast.comment.user.id};
                        insertRow2("tbl_users", channelValues);
                    }

                    if (roast.hasHashTags){

                        for (int d=0; d<roast.comment.hashTags.size(); d++){

                            ContentValues rowvalues = commentedValues(roast.comment.hashTags.get(d), roast.id, roast.linkedRoast.id, roast.comment.id);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasTaggedUsers){
                        for (int d=0; d<roast.comment.taggedUsers.size(); d++){

                            ContentValues rowvalues = commentedValues(roast.comment.taggedUsers.get(d), roast.id, roast.comment.id, roast.linkedRoast.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }


        }

        listener.onItemChanged(null);


    }


    /**
     * Copies the stored comment count for the roast into the feed, explore and liked tables, all
     * matched by roast id.
     */
    public synchronized void updateCommentCounts(Roast roast, ItemCallbacks.ItemListener listener){


        try {

            Logger.logWarningTagged("comment", "_count "+PreferenceStore.getCommentCount(roast.id));

            String[] selectionArgs = {roast.id};

            ContentValues values = new ContentValues();
            // The count is read from preferences at each write, so the three tables can differ if
            // it changes during the call.
            values.put(DbColumns.RoastFlagColumns.COMMENT_COUNT, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_feed", values, DbColumns.RoastFlagColumns.ROAST_ID + "=?", selectionArgs);

            ContentValues values2 = new ContentValues();
            values2.put(DbColumns.RoastColumns.COMMENT_COUNT, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_explore", values2, DbColumns.RoastColumns.ROAST_ID + "=?", selectionArgs);


            ContentValues values3 = new ContentValues();
            values3.put(DbColumns.RoastFeedColumns.COMMENT_COUNT, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_liked", values3, DbColumns.RoastFeedColumns.ROAST_ID + "=?", selectionArgs);

            listener.onItemChanged(null);


        }catch (Exception e){

            listener.onItemChanged("error");

        }

    }


    /**
     * Returns the live list, not a copy; the lock covers only the return.
     */
    public synchronized ArrayList<Roast> getFeeds() {
        return feeds;
    }

    public synchronized ArrayList<String> getVideoTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.VideoColumns.TIMESTAMP, DbColumns.VideoColumns.UPDATE_TIMESTAMP};
            String selection = DbColumns.VideoColumns.NEEDS_UPDATE + "=?";
            String[] args = {"1"};
            String order = DbColumns.VideoColumns.TIMESTAMP + " ASC";

            cursor = database.query("tbl_video", columns, selection, args, null, null, order + " LIMIT " + limit + " OFFSET " + offset);
            Logger.logWarningTagged("count ", "is "+cursor.getCount());

            if (cursor.getCount() > 0) {

                timestamps = new ArrayList<>();
                cursor.moveToFirst();
                timestamps.add(cursor.getString(0));
                timestamps.add(cursor.getString(1));
            }
        } catch(Exception e) {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {

            if (cursor!=null)
                cursor.close();
        }
        return timestamps;
    }


    /**
     * Hiding sets the hidden flag in feed and explore but removes the roast's liked rows outright.
     */
    public synchronized void hideItem(Roast roast, ItemCallbacks.ItemListener listener){

        try {

            ContentValues values = new ContentValues();
            values.put(DbColumns.RoastFlagColumns.IS_HIDDEN, 1);

            String[] selectionArgs = {roast.id};

            updateRows("tbl_feed", values, DbColumns.RoastFlagColumns.ROAST_ID + "=?", selectionArgs);

            ContentValues values2 = new ContentValues();
            values2.put(DbColumns.RoastColumns.IS_HIDDEN, 1);

            updateRows("tbl_explore", values2, DbColumns.RoastColumns.ROAST_ID + "=?", selectionArgs);

            database.delete("tbl_liked", DbColumns.RoastFeedColumns.ROAST_ID + "=?", selectionArgs);

            listener.onItemChanged(null);

        }catch (Exception e){

            listener.onItemChanged("error");
        }
    }

    /**
     * Returns the live list of videos, not a copy.
     */
    public synchronized ArrayList<Video> getPendingItems() {
        return feedList;
    }


    public synchronized  ArrayList<String> getLikedTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastFeedColumns.TIMESTAMP, DbColumns.RoastFeedColumns.UPDATE_TIMESTAMP};
            String selection = DbColumns.RoastFeedColumns.NEEDS_UPDATE + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastFeedColumns.TIMESTAMP + " ASC";

            cursor = database.query("tbl_liked", columns, selection, args, null, null, order + " LIMIT " + limit + " OFFSET " + offset);
            Logger.logWarningTagged("count ", "is "+cursor.getCount());

            if (cursor.getCount() > 0) {

                timestamps = new ArrayList<>();
                cursor.moveToFirst();
                timestamps.add(cursor.getString(0));
                timestamps.add(cursor.getString(1));
            }
        } catch(Exception e) {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {

            if (cursor!=null)
                cursor.close();
        }
        return timestamps;
    }

    /**
     * Counts news that is neither seen nor read. Unlike the unread count, this call does not catch
     * query errors.
     */
    public synchronized int countUnseenNews(){

        int count = 0;
        // The flags are compared as quoted literals, so rows storing "0" as text or the integer 0
        // both match under SQLite's column affinity.
        count = (int) DatabaseUtils.queryNumEntries(database, "tbl_news", DbColumns.NewsColumns.IS_SEEN + "=\"0\" AND " + DbColumns.NewsColumns.IS_READ + "=\"0\"");
        return count;
    }


    public synchronized ArrayList<String> getExploreTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastColumns.TIMESTAMP, DbColumns.RoastColumns.UPDATE_TIMESTAMP};
            String selection = DbColumns.RoastColumns.NEEDS_UPDATE + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastColumns.TIMESTAMP + " ASC";

            // All columns are fetched so the roast ids can be logged; the column array above is
            // not used.
            cursor = database.query("tbl_explore", null, selection, args, null, null, order + " LIMIT " + limit + " OFFSET " + offset);
            Logger.logWarningTagged("count ", "is "+ cursor.getCount());

            if (cursor.getCount() > 0) {

                timestamps = new ArrayList<>();
                cursor.moveToFirst();

                Logger.logWarningTagged("roast_id ", cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.ROAST_ID)));
                Logger.logWarningTagged("roast_id2 ", cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.LINKED_ROAST_ID)));

                // Columns are looked up by name here because the full-row query gives no fixed
                // column positions.
                timestamps.add(cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.TIMESTAMP)));
                timestamps.add(cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.UPDATE_TIMESTAMP)));
            }
        } catch(Exception e) {

            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {

            if (cursor!=null)
                cursor.close();
        }

        return timestamps;
    }

    /**
     * Counts news that has been seen but not read. This method is not synchronized, and any error
     * returns 0.
     */
    public int countUnreadNews(){

        int count = 0;

        try{

            count = (int) DatabaseUtils.queryNumEntries(database, "tbl_news", DbColumns.NewsColumns.IS_SEEN + "=\"1\" AND " + DbColumns.NewsColumns.IS_READ + "=\"0\"");


        }catch (Exception e){

            Logger.logWarningTagged("check innser ", "exception");
        }

        return count;
    }


}
