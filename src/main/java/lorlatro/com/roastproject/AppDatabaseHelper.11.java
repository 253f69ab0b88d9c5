package lorlatro.com.roastproject;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.common.DbColumns.NewsColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.common.DbColumns.VideoColumns;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.util.Logger;

/**
 * Every query method reads the static database field, never the db argument passed to the helper
 * callbacks; it must be assigned before any query runs, or each call meets a null database.
 */
public class AppDatabaseHelper  extends SQLiteOpenHelper {
	private static AppDatabaseHelper instance;
	private static SQLiteDatabase database = null;

    private ArrayList<Roast> feedItems=new ArrayList<Roast>();
    private ArrayList<Roast> categoryList = new ArrayList<Roast>();


    /**
     * Returns the created-on and server timestamp of the first news row in the requested page,
     * limited to rows whose above flag is "1". It returns null when the page is empty or the query
     * throws, and an empty page is not an error.
     */
    public synchronized ArrayList<String> getNewsPage(int pageSize,int offset)
    {
        Cursor cursor = null;
        ArrayList<String> newsPage = null;
        try
        {
            String[]newsColumns = new String[]{NewsColumns.newsCreatedOn,NewsColumns.lastServerTimestamp};
            String selection = NewsColumns.isNewsAbove + "=?";
            String[] selectionArgs = new String[] {"1"};
            String orderBy = NewsColumns.newsCreatedOn+ " ASC";
            String limit = pageSize + " OFFSET " + offset;
            // The LIMIT and OFFSET are appended to the ORDER BY string. For example, pageSize 20
            // and offset 40 give "createdOn ASC LIMIT 20 OFFSET 40", so only rows 41 to 60 in
            // ascending order are read.
            cursor = database.query("tbl_news", newsColumns, selection,selectionArgs, null, null, orderBy+ " LIMIT "+limit);
            Logger.logWarningTagged("count News above ","is "+cursor.getCount());
            // Only the first row of the page is read, so the list always holds exactly two strings
            // or is null.
            if (cursor.getCount() > 0)
            {
                newsPage = new ArrayList<String>();
                cursor.moveToFirst();
                newsPage.add(cursor.getString(0));
                newsPage.add(cursor.getString(1));
            }
            return newsPage;
        }
        catch (Exception e)
        {
            Logger.logWarning("exception on getting update timestamp"+e.getMessage());
            return newsPage;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

    }




    public synchronized int countUnreadFeed2()
    {
        // The flags are compared as quoted strings ("1" and "0"), so this relies on SQLite type
        // affinity to match integer-stored flags. A row counts only when it is new and not
        // deleted.
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_feed", DbColumns.RoastFlagColumns.isNewRecord + "=\"" + "1"+"\""
                        +" AND "+RoastFlagColumns.isDeleted + "=\"" + "0"+"\"");
    }


    /**
     * Same page shape as the news page but over all liked rows, newest first. For example,
     * pageSize 10 and offset 0 yield the created-on and timestamp of the single newest liked row.
     */
    public synchronized ArrayList<String> getLikedPage(int pageSize,int offset)
    {
        Cursor cursor = null;
        ArrayList<String> rangePage = null;
        try
        {
            String[]rangeColumns = new String[]{RoastFeedColumns.createdOn,RoastFeedColumns.timeStamp};
            String orderBy = RoastFeedColumns.createdOn+ " DESC";
            String limit = pageSize + " OFFSET " + offset;
            cursor = database.query("tbl_liked", rangeColumns, null,null, null, null, orderBy+ " LIMIT "+limit);
            if (cursor.getCount() > 0)
            {
                rangePage = new ArrayList<String>();
                cursor.moveToFirst();
                rangePage.add(cursor.getString(0));
                rangePage.add(cursor.getString(1));
            }
            return rangePage;
        }
        catch (Exception e)
        {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
            return rangePage;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

    }










    public synchronized int countUnreadExplore2()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_explore", RoastColumns.isNewRecord + "=\"" + "1"+"\""
                        +" AND "+RoastColumns.isDeleted + "=\"" + "0"+"\"");
    }




    /**
     * Pending and ready videos split on the recent flag, "0" versus "1". Both exclude deleted
     * rows, so their sum is not the full table count.
     */
    public synchronized int countPendingVideos()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_video", VideoColumns.isVideoRecent + "=\"" + "0"+"\" AND "+ VideoColumns.isVideoDeleted+"=\"0\"");
    }
    public synchronized int countReadyVideos()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_video", VideoColumns.isVideoRecent + "=\"" + "1"+"\" AND "+ VideoColumns.isVideoDeleted+"=\"0\"");
    }
    /**
     * min() over a table always yields exactly one row, so the getCount() check is always true. On
     * an empty table the value is SQL NULL and this returns null, unlike the latest-timestamp
     * methods, which map NULL to "".
     */
    public synchronized String getOldestNewsTimestamp()
    {
        String oldestTimeStamp = null;
        Cursor cursor = null;
        try
        {
            String[] followingArtistColumns = new String[] { "min("+ NewsColumns.newsCreatedOn+ ")" };
            cursor = database.query("tbl_news", followingArtistColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                oldestTimeStamp = cursor.getString(0);
                return oldestTimeStamp;
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return oldestTimeStamp;
    }
    /**
     * Uses updatedOn rather than a created date, so the oldest video is the least recently updated
     * one. It returns null on an empty table and null when the query throws.
     */
    public synchronized String getOldestVideoTimestamp()
    {
        String oldestTimeStamp = null;
        Cursor cursor = null;
        try
        {
            String[] followingArtistColumns = new String[] { "min("+ VideoColumns.updatedOn+ ")" };
            cursor = database.query("tbl_video", followingArtistColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                oldestTimeStamp = cursor.getString(0);
                return oldestTimeStamp;
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return oldestTimeStamp;
    }

    /**
     * Runs only when the database file is first created. All twelve tables are created in one
     * pass, and a failure in any execSQL aborts the creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.logWarningTagged("inside", "cretae database");
        db.execSQL(createCategoryTable());
        db.execSQL(createUsersTable());
        db.execSQL(createFeedTable());
        db.execSQL(createLikedTable());
        db.execSQL(createExploreTable());
        db.execSQL(createVideoTable());
        db.execSQL(createRoastTable());
        db.execSQL(createTaggedUsersTable());
        db.execSQL(createHashTagCommentedTableSql());
        db.execSQL(createTaggedUsersCommentedTableSql());
        db.execSQL(createBinaryResourceTable());
        db.execSQL(createNewsTable());

    }

    /**
     * Left empty, so a version bump keeps existing tables unchanged. Schema changes to the create
     * statements reach only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
    /**
     * Always returns a non-null string. max() on an empty table gives NULL, which becomes "", and
     * a query failure also leaves "".
     */
    public synchronized String getLatestNewsTimestamp()
    {
        String timestamp = "";
        Cursor cursor = null;
        try
        {
            String[] newsHashTagColumns = new String[] { "max("+ NewsColumns.newsCreatedOn+ ")" };
            cursor = database.query("tbl_news", newsHashTagColumns, null, null,null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                timestamp = cursor.getString(0);
                if (timestamp == null)
                {
                    timestamp = "";
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return timestamp;
    }
    /**
     * Starts from "", but an empty table still yields null, because min() returns one NULL row
     * that overwrites the default. The same holds for the feed and explore oldest-timestamp
     * methods.
     */
    public synchronized String getOldestLikedTimestamp()
    {
        String oldestTimeStamp = "";
        Cursor cursor = null;
        try
        {
            // This local array shadows the imported RoastColumns class within this method.
            String[] RoastColumns = new String[] { "min("+ RoastFeedColumns.createdOnLike+ ")" };
            cursor = database.query("tbl_liked", RoastColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                oldestTimeStamp = cursor.getString(0);
                return oldestTimeStamp;
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return oldestTimeStamp;
    }
    public synchronized String getLatestLikedTimestamp()
    {
        String timestamp = "";
        Cursor cursor = null;
        try
        {
            String[] newsHashTagColumns = new String[] { "max("+ RoastFeedColumns.createdOnLike+ ")" };
            cursor = database.query("tbl_liked", newsHashTagColumns, null, null,null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                timestamp = cursor.getString(0);
                if (timestamp == null)
                {
                    timestamp = "";
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return timestamp;
    }
    public synchronized String getLatestVideoTimestamp()
    {
        String timestamp = "";
        Cursor cursor = null;
        try
        {
            String[] newsHashTagColumns = new String[] { "max("+ VideoColumns.updatedOn+ ")" };
            cursor = database.query("tbl_video", newsHashTagColumns, null, null,null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                timestamp = cursor.getString(0);
                if (timestamp == null)
                {
                    timestamp = "";
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return timestamp;
    }
    /**
     * Feed timestamps come from the flag columns' createdOn on tbl_feed. Explore uses
     * RoastColumns.createdOn on tbl_explore.
     */
    public synchronized String getOldestFeedTimestamp()
    {
        String oldestTimeStamp = "";
        Cursor cursor = null;
        try
        {
            String[] RoastColumns = new String[] { "min("+ DbColumns.RoastFlagColumns.createdOn+ ")" };
            cursor = database.query("tbl_feed", RoastColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                oldestTimeStamp = cursor.getString(0);
                return oldestTimeStamp;
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return oldestTimeStamp;
    }
    public synchronized String getOldestExploreTimestamp()
    {
        String oldestTimeStamp = "";
        Cursor cursor = null;
        try
        {
            String[] exploreColumns = new String[] { "min("+ RoastColumns.createdOn+ ")" };
            cursor = database.query("tbl_explore", exploreColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                oldestTimeStamp = cursor.getString(0);
                return oldestTimeStamp;
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return oldestTimeStamp;
    }
    public synchronized String getLatestFeedTimestamp()
    {
        String timestamp = "";
        Cursor cursor = null;
        try
        {
            String[] newsHashTagColumns = new String[] { "max("+ DbColumns.RoastFlagColumns.createdOn+ ")" };
            cursor = database.query("tbl_feed", newsHashTagColumns, null, null,null, null, null);
            if (cursor.getCount() > 0)
            {
                Logger.logWarningTagged("after ", "cursor");
                cursor.moveToFirst();
                timestamp = cursor.getString(0);
                if (timestamp == null)
                {
                    timestamp = "";
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException("exception old timestamp news", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return timestamp;
    }


    /**
     * Unlike the other readers, this method is not synchronized, and the cursor is never closed.
     * The category fields are mapped onto SocialPost setters by column name: id to the auth token,
     * description to the image URL, icon_url to the message, and status to the link.
     */
    public ArrayList<SocialPost> getCategories()
    {
        ArrayList<SocialPost> chatList=new ArrayList<SocialPost>();
        Cursor cursor =  database.rawQuery( "Select * from tbl_category", null );
        cursor.moveToFirst();

        // An empty table leaves the cursor after the last row at once, so the list comes back
        // empty rather than null.
        while(cursor.isAfterLast() == false){
            SocialPost category=new SocialPost();
            category.setAuthToken(cursor.getString(cursor.getColumnIndex("id")));
            category.setTitle(cursor.getString(cursor.getColumnIndex("name")));
            category.setImageUrl(cursor.getString(cursor.getColumnIndex("description")));
            category.setMessage(cursor.getString(cursor.getColumnIndex("icon_url")));
            category.setLink(cursor.getString(cursor.getColumnIndex("status")));
            chatList.add(category);
            cursor.moveToNext();
        }
        return chatList;
    }













    /**
     * Returns the live internal list, not a copy, so callers that modify it change the helper's
     * state.
     */
    public synchronized ArrayList<Roast> getPendingUpdates()
    {
        return this.categoryList;
    }




    /**
     * Here the flags are compared as unquoted numbers, and a row counts only when it is both not
     * deleted and not new.
     */
    public synchronized int countUnsyncedLiked()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_liked", RoastFeedColumns.isDeleted + "=0" +" AND "+RoastFeedColumns.isNewRecord+"=0");
    }


    /**
     * Returns the internal feedItems list itself. Nothing in this class fills it, so it stays
     * empty unless changed elsewhere.
     */
    public synchronized ArrayList<Roast> getPendingItems2()
    {
        return this.feedItems;
    }



}
