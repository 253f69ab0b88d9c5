package lorlatro.com.roastproject;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.DbColumns.HashTagCommentColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.common.ItemCallbacks.ItemListener;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase database=null;
    private static AppDatabaseHelper instance;
    private int commentCountA=0;
    private int cachedCount=0;
    private int pendingCount=0;

    private ArrayList<Roast> exploreList2 = new ArrayList<Roast>();
    private ArrayList<Roast> categoryList = new ArrayList<Roast>();


    /**
     * Returns only the creation and update times of the newest row that is not deleted within the
     * requested window, as a list of exactly two strings; it returns null when the window is empty
     * or the query fails.
     */
    public synchronized ArrayList<String>  getUpdateTimestamps(int limit,int offset){

        ArrayList<String> timeStamps=null;

        Cursor cursor = null;
        try{

            String[] projection = {RoastFlagColumns.CREATED_ON,RoastFlagColumns.UPDATED_ON};
            String sortOrder = RoastFlagColumns.CREATED_ON + " DESC";
            String selection = RoastFlagColumns.IS_DELETED + "=?";
            String selectionArgs[] = { "0"};

            // Rows are sorted by newest creation time before the offset is applied, so offset 0
            // with limit 1 gives the latest row.
            cursor = database.query("tbl_feed", projection, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+offset);

            if (cursor.getCount() > 0) {
                timeStamps = new ArrayList<String>();
                cursor.moveToFirst();
                // Index 0 is the creation time and index 1 the update time, in projection order.
                timeStamps.add(cursor.getString(0));
                timeStamps.add(cursor.getString(1));


            }
        }catch(Exception ex){
            // Any failure, including a null database before the helper is opened, is logged and
            // turns into a null result instead of an exception.
            Logger.logWarning("exception on getting update timestamp"+ ex.getMessage());

        }finally{
            if(cursor!=null)
                cursor.close();
        }

        return timeStamps;

    }
    /**
     * Returns an empty list, never null, when the roast has no commented hashtags; the caller's
     * cursor is left open.
     */
    public ArrayList<HashTag> loadHashTagsCommented(SQLiteDatabase db, String roastId){

        String[] projection = {
                HashTagCommentColumns.HASH_TAG_NAME,
                HashTagCommentColumns.HASH_TAG_ID

        };

        String selection = HashTagCommentColumns.ROAST_ID + "=?";
        String[] selectionArgs = {roastId};

        Cursor cursor = db.query(
                "tbl_hash_tag_commented",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        ArrayList<HashTag> items = new ArrayList<HashTag>();

        if(cursor!=null && cursor.getCount()>0) {
  			/*
                 * Move the cursor to the first row.
  			 *
  			 * This method will return false if the cursor is empty.
  			 */
            cursor.moveToFirst();

            do{
                HashTag item=new HashTag();
                item.name =cursor.getString(cursor.getColumnIndex(HashTagCommentColumns.HASH_TAG_NAME));
                // The hashtag id is read as an integer and turned into text, so a non-numeric
                // stored id reads as 0.
                item.id =String.valueOf(cursor.getInt(cursor.getColumnIndex(HashTagCommentColumns.HASH_TAG_ID)));

                items.add(item);
            }while (cursor.moveToNext());
        }

        return items;

    }
    /**
     * Reads a single row at the cursor's current position without moving it; on any failure the
     * error is logged and null is returned, and the preference values already saved for that row
     * stay saved.
     */
    public Roast readFeedItem(SQLiteDatabase db, Cursor cursor){
        try{
            Roast item=new Roast();


                item.createdOn =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.CREATED_ON));
                item.roastId =String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.ROAST_ID)));
                try {
                    // A missing liked column only logs here, so the row is still read and the
                    // liked flag keeps its default.
                    item.isLiked = cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.IS_LIKED)) == 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Each counter and flag is mirrored into PreferenceStore, keyed by roast or user
                // id, as it is read; the later reads in this method can still fail after these
                // saves.
                PreferenceStore.saveLikedState(item.roastId,item.isLiked);
                item.content =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.CONTENT));

                item.roastImage =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.ROAST_IMAGE));

                item.categoryName =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.CATEGORY_NAME));
                item.categoryId =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.CATEGORY_ID));

                item.commentCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.COMMENT_COUNT));
                PreferenceStore.saveCommentCount(item.roastId,item.commentCount );

                item.shareCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.SHARE_COUNT));
                item.likeCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.LIKE_COUNT));
            PreferenceStore.saveLikeCount(item.roastId,item.likeCount );




                item.author.name =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_NAME));
            item.author.userId =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_ID));
                item.author.displayName =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_DISPLAY_NAME));
                item.author.imageUrl =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_IMAGE_URL));
            // The comment count is updated before the comment fields below are read, so it works
            // only from values already on the item.
            updateCommentCount(item);
                item.author.isFollowing=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_IS_FOLLOWING))==1;
                PreferenceStore.saveFollowingState(item.author.userId , item.author.isFollowing);
                item.author.isVerified=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.AUTHOR_IS_VERIFIED))==1;
                PreferenceStore.saveVerifiedState(item.author.userId,item.author.isVerified);
                item.hasComment =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.HAS_COMMENT))==1;

                item.hasCommentHashTag =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.HAS_COMMENT_HASH_TAG))==1;
                item.hasCommentTaggedUsers =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.HAS_COMMENT_TAGGED_USERS))==1;
                item.hasHashTag =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.HAS_HASH_TAG))==1;
                item.hasTaggedUsers =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.HAS_TAGGED_USERS))==1;


                // Comment columns are read only when the flag is set, so item.comment stays as the
                // model leaves it for rows without a comment.
                if(item.hasComment)
                {
                    item.comment=new RoastItem();
                    item.comment.title =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_TITLE));
                    item.comment.body =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_BODY));
                    item.comment.author.name =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_AUTHOR_NAME));
                    item.comment.author.displayName =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_AUTHOR_DISPLAY_NAME));
                    item.comment.author.userId=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_AUTHOR_ID));
                    item.comment.author.imageUrl =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.COMMENT_AUTHOR_IMAGE_URL));
                    PreferenceStore.saveUserImage(item.comment.author.userId,item.comment.author.imageUrl );
                }


                item.isNews =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.IS_NEWS))==1;

                // News columns are read only for news rows; other rows keep the counters'
                // defaults.
                if(item.isNews){
                    // the id is read first so that the stored news state is keyed by this row's news id
                    item.counters.newsId=String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.NEWS_ID)));
                    item.counters.isNewsLiked =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.IS_NEWS_LIKED))==1;

                    PreferenceStore.saveNewsLikedState(item.counters.newsId,item.counters.isNewsLiked );

                    item.counters.newsCategoryName=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_CATEGORY_NAME));
                    item.counters.newsTitle=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_TITLE));
                    item.counters.newsDescription=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_DESCRIPTION));
                    item.counters.newsLink=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_LINK));
                    item.counters.newsLinkName=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_LINK_NAME));
                    item.counters.authorId=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_AUTHOR_ID));
                    item.counters.authorName=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_AUTHOR_NAME));
                    item.counters.newsImage=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_IMAGE));
                    item.counters.newsVideo=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_VIDEO));
                    item.counters.newsLikeCount=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.NEWS_LIKE_COUNT));

                    PreferenceStore.saveNewsLikeCount(item.counters.newsId,item.counters.newsLikeCount );
                    item.counters.newsCategory=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.NEWS_CATEGORY));

                }

            return item;
        }catch(Exception ex){
            Logger.logWarningTagged("exception in expl", " "+ ex.getMessage());

        }
        return null;
    }

    /**
     * Deletes the rows but keeps the tables; a failing statement stops the rest, so later tables
     * in the list may keep their data.
     */
    public void clearAllTables()
    {
        try{
            database.execSQL("delete from tbl_news");
            database.execSQL("delete from tbl_feed");
            database.execSQL("delete from tbl_hash_tag");
            database.execSQL("delete from tbl_tagged_users");
            database.execSQL("delete from tbl_users");
            database.execSQL("delete from tbl_hash_tag_commented");
            database.execSQL("delete from tbl_tagged_users_commented");
            database.execSQL("delete from tbl_liked");
            database.execSQL("delete from tbl_explore");
            database.execSQL("delete from tbl_binary_resource_mapping");

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }




    /**
     * Runs the query on the calling thread and calls the listener before returning; the lock is
     * held for the whole load, so calls on one instance never overlap.
     */
    public synchronized void loadLikedItems(final int position,final int limit,final ItemListener listener ){
        categoryList=new ArrayList<Roast>();


        Cursor c2 = null;

        // The count covers only rows not blocked and not deleted, matching the page query, so
        // "database_empty" means no visible liked rows even if deleted ones remain.
        long numRows = DatabaseUtils.queryNumEntries(database, "tbl_liked", RoastFeedColumns.IS_BLOCKED + "=0 AND "+ RoastFeedColumns.IS_DELETED + "=0");
        if (numRows > 0)
        {
            commentCountA = (int)numRows;
            Logger.logWarningTagged("total records", "gg" + commentCountA);


            // This column list is not passed to the query, which selects every column with null,
            // so readFeedItem2 can look up any column by name.
            String[] projection = {
                    RoastFeedColumns.ROAST_ID,
                    RoastFeedColumns.ROAST_IMAGE,
                    RoastFeedColumns.CONTENT,
                    RoastFeedColumns.IS_LIKED,

                    RoastFeedColumns.AUTHOR_DISPLAY_NAME,
                    RoastFeedColumns.AUTHOR_IMAGE_URL,
                    RoastFeedColumns.AUTHOR_ID,
                    RoastFeedColumns.AUTHOR_NAME,
                    RoastFeedColumns.AUTHOR_IS_FOLLOWING,
                    RoastFeedColumns.AUTHOR_IS_VERIFIED,
                    RoastFeedColumns.CATEGORY_ID,
                    RoastFeedColumns.CATEGORY_NAME,
                    RoastFeedColumns.COMMENT_COUNT,
                    RoastFeedColumns.LIKE_COUNT,
                    RoastFeedColumns.SHARE_COUNT,
                    RoastFeedColumns.NEWS_CATEGORY_NAME,
                    RoastFeedColumns.NEWS_CATEGORY,
                    RoastFeedColumns.NEWS_DESCRIPTION,
                    RoastFeedColumns.NEWS_ID,
                    RoastFeedColumns.NEWS_IMAGE,
                    RoastFeedColumns.NEWS_LIKE_COUNT,
                    RoastFeedColumns.NEWS_LINK,
                    RoastFeedColumns.NEWS_LINK_NAME,
                    RoastFeedColumns.NEWS_TITLE,
                    RoastFeedColumns.NEWS_VIDEO,
                    RoastFeedColumns.IS_NEWS,
                    RoastFeedColumns.IS_NEWS_LIKED,
                    RoastFeedColumns.COMMENT_TITLE,
                    RoastFeedColumns.COMMENT_BODY,
                    RoastFeedColumns.COMMENT_AUTHOR_ID,
                    RoastFeedColumns.COMMENT_AUTHOR_IMAGE_URL,
                    RoastFeedColumns.COMMENT_AUTHOR_DISPLAY_NAME,
                    RoastFeedColumns.COMMENT_AUTHOR_NAME,
                    RoastFeedColumns.HAS_HASH_TAG,
                    RoastFeedColumns.HAS_TAGGED_USERS,
                    RoastFeedColumns.HAS_COMMENT,
                    RoastFeedColumns.HAS_COMMENT_HASH_TAG,
                    RoastFeedColumns.HAS_COMMENT_TAGGED_USERS

            };

            String sortOrder = RoastFeedColumns.CREATED_ON + " DESC";
            String selection = RoastFeedColumns.IS_DELETED + "=? AND "+ RoastFeedColumns.IS_BLOCKED+"=?";
            String selectionArgs[] = {"0","0"};

            // Paging is added to the order clause because query() has no limit and offset
            // arguments of its own; position counts rows, not pages, e.g. limit 20 and position 40
            // returns rows 41 to 60 by newest creation time.
            Cursor cursor=database.query("tbl_liked", null, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+position);;

            if (cursor.getCount() > 0) {
                ArrayList<Roast> items=new ArrayList<Roast>();
                cursor.moveToFirst();

                do{
                    Roast item =readFeedItem2(database, cursor);
                    if(item!=null){
                        if(!item.isNews)
                        {
                            item.author=readUser(database,item.author.userId);
                        }
                        if(item.hasHashTag)
                        {
                            item.hashTags=new ArrayList<HashTag>();
                            item.hashTags=getHashTags(database,item.roastId);
                        }
                        if(item.hasTaggedUsers){
                            item.taggedUsers=new ArrayList<UserProfile>();
                            item.taggedUsers=getTaggedUsers(database,item.roastId);
                        }
                        if(item.hasComment)
                        {    item.comment.author=readUser(database,item.comment.author.userId);
                            if(item.hasCommentHashTag){
                                item.comment.likers=new ArrayList<HashTag>();
                                item.comment.likers=loadHashTagsCommented(database,item.roastId);
                            }

                            if(item.hasCommentTaggedUsers){
                                item.comment.comments=new ArrayList<UserProfile>();
                                item.comment.comments=getTaggedUsersCommented(database,item.roastId);
                            }
                        }

                        if(item.content!=null && !item.content.isEmpty())
                            item.spannedText= AppUtils.buildHighlightedText(item.content,item.hashTags,item.taggedUsers);

                    }

                    // Null results from readFeedItem2 are still added, keeping one entry per row
                    // read.
                    items.add(item);
                }while (cursor.moveToNext());

                if(categoryList!=null){
                    categoryList.clear();
                    categoryList=items;
                }


                if(cursor!=null)
                    cursor.close();

                // A null status means the page is ready in categoryList; "database_end_reached"
                // means the offset is past the last visible row.
                listener.onItemSelected(null);
            }else{
                if(cursor!=null)
                    cursor.close();

                listener.onItemSelected("database_end_reached");
                Logger.logWarningTagged("query database1", " no results "+position+" ,"+limit);
            }



        }else{
            // c2 is never assigned, so this close does nothing.
            if(c2!=null)
                c2.close();

            listener.onItemSelected("database_empty");
            Logger.logWarningTagged("query database2", " no results");
        }

    }

    /**
     * Only starting the worker thread is synchronized; the query and list swap run on that thread
     * with no lock, so two overlapping calls can interleave their writes to exploreList2 and
     * commentCountA.
     */
    public synchronized void loadExploreItemsAsync(final int position, final int limit, final ItemListener listener, final Handler handler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c2 = null;
                // The list is replaced at the start of every run, so while a load is in progress
                // exploreList2 is empty even if an earlier page had been loaded.
                exploreList2=new ArrayList<Roast>();

                // The count uses the same blocked and deleted filter as the page query, so a zero
                // here means no visible rows at all, reported as "database_empty" rather than
                // "database_end_reached".
                long numRows = DatabaseUtils.queryNumEntries(database, "tbl_explore", RoastColumns.IS_BLOCKED + "=0 AND "+ RoastColumns.IS_DELETED + "=0");
                if (numRows > 0)
                {
                    commentCountA = (int)numRows;
                    Logger.logWarningTagged("total records", "gg" + commentCountA);

                    String sortOrder = RoastColumns.CREATED_ON + " DESC";
                    String selection = RoastColumns.IS_DELETED + "=? AND "+ RoastColumns.IS_BLOCKED+"=?";
                    String selectionArgs[] = {"0","0"};

                    // The LIMIT and OFFSET are appended to the sort order string because query()
                    // has no separate paging parameters; limit and position are ints, so nothing
                    // but digits can enter the SQL.
                    Cursor cursor=database.query("tbl_explore", null, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+position);;

                    if (cursor.getCount() > 0) {
                        ArrayList<Roast> items=new ArrayList<Roast>();
                        cursor.moveToFirst();

                        do{
                            Roast item =readFeedItem3(database,cursor);
                            if(item!=null){
                                if(!item.isNews)
                                {
                                    item.author=readUser(database,item.author.userId);
                                }
                                if(item.hasHashTag)
                                {
                                    item.hashTags=new ArrayList<HashTag>();
                                    item.hashTags=getHashTags(database,item.roastId);
                                }
                                if(item.hasTaggedUsers){
                                    item.taggedUsers=new ArrayList<UserProfile>();
                                    item.taggedUsers=getTaggedUsers(database,item.roastId);
                                }
                                if(item.hasComment)
                                {    item.comment.author=readUser(database,item.comment.author.userId);
                                    if(item.hasCommentHashTag){
                                        item.comment.likers=new ArrayList<HashTag>();
                                        item.comment.likers=loadHashTagsCommented(database,item.roastId);
                                    }

                                    if(item.hasCommentTaggedUsers){
                                        item.comment.comments=new ArrayList<UserProfile>();
                                        item.comment.comments=getTaggedUsersCommented(database,item.roastId);
                                    }
                                }

                                if(item.content!=null && !item.content.isEmpty())
                                    item.spannedText= AppUtils.buildHighlightedText(item.content,item.hashTags,item.taggedUsers);

                            }

                            // A row that readFeedItem3 could not read is still added as null, so
                            // the list size matches the number of rows read and consumers must
                            // allow null entries.
                            items.add(item);
                        }while (cursor.moveToNext());

                        // The new list always replaces the old one here; clear() only empties the
                        // previous list object, which matters to any holder of a reference to it.
                        if(exploreList2!=null)
                        {
                            exploreList2.clear();
                            exploreList2 =items;
                        }


                        if(cursor!=null)
                            cursor.close();

                        // Every listener call is posted through the handler so it runs on the
                        // handler's thread, not on this worker; the listener gets only a status,
                        // with null meaning a page was loaded into exploreList2.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemSelected(null);

                            }
                        });

                    }else{
                        if(cursor!=null)
                            cursor.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemSelected("database_end_reached");
                                // position and limit are logged so an end of data can be matched
                                // to the page request that hit it.
                                Logger.logWarningTagged("query database1", " no results "+position+" ,"+limit);

                            }
                        });

                    }



                }else{
                    if(c2!=null)
                        c2.close();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected("database_empty");
                            Logger.logWarningTagged("query database2", " no results");
                        }
                    });

                }


            }
        });

        thread.start();
    }

}
