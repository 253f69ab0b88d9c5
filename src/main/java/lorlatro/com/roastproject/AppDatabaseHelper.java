/*
 * Caches roasts, news, videos, users and categories in local SQLite tables, along with the hash
 * tags and tagged users of each roast and of its comment. Incoming Roast lists go through builders
 * that map them to ContentValues (buildEntryValues for tbl_feed, likedInsertValues for tbl_liked,
 * exploreInsertValues for tbl_explore). insertRow, insertOrReplaceRow or updateRows then write
 * them, logging failures and returning -1 instead of throwing. Feed-style rows carry isNewRecord,
 * isFeedAbove and isDeleted: loaders page only through rows with isNewRecord 0 and isDeleted 0,
 * reset methods clear isNewRecord, and most removals are soft. Loaders store a page in a member
 * list and report a status or null to an ItemListener, after which callers read the list through
 * its getter.
 */
package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.common.DbColumns.BinaryColumns;
import lorlatro.com.roastproject.common.DbColumns.HashTagColumns;
import lorlatro.com.roastproject.common.DbColumns.HashTagCommentColumns;
import lorlatro.com.roastproject.common.DbColumns.NewsColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastingUserColumns;
import lorlatro.com.roastproject.common.DbColumns.VideoColumns;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.common.ItemCallbacks.ItemListener;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Single SQLiteOpenHelper for the app's local cache. The constructor is private, so the one shared
 * instance is reached through the static field rather than built per caller. The create methods
 * below only build DDL strings. Column names come from DbColumns, so renaming a constant changes
 * the schema text.
 * <p>
 * It maps Roast models to ContentValues rows for tbl_feed, tbl_liked and tbl_explore, and runs
 * flag resets, unread counts and soft deletes on the shared static database handle. One helper
 * over the feed, explore, liked, news and video tables. The shared database handle is static and
 * must be open before any method here runs.
 * <p>
 * Every query method reads the static database field, never the db argument passed to the helper
 * callbacks; it must be assigned before any query runs, or each call meets a null database.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper  {



    /**
     * Created once by getInstance from the application context. Every caller therefore shares this
     * helper and the page lists it holds, so a load started from one screen replaces the list
     * another screen reads through the same getter.
     */
    private static AppDatabaseHelper instance;
    /**
     * Opened on the first getInstance call and reused afterwards. If getWritableDatabase throws,
     * the readable handle is kept instead. Write-ahead logging is switched on only in that
     * first-open path, so it stays on for the life of the handle.
     */
    private static SQLiteDatabase database = null;
    /**
     * Set to the number of visible rows by both loadLikedItems and loadExploreItemsAsync. Since
     * both write this one field, it holds the count from whichever of the two ran last, not a
     * per-table value.
     */
    private int storedRowCount;
    /**
     * Reset to 0 at the start of updateFeed, updateLiked and updateExplore, then raised by one for
     * each roast whose updateType is 0 or 3. After a batch it therefore equals the number of soft
     * deletes that batch asked for; for example, five roasts with types 0, 1, 3, 2, 0 leave it at
     * 3.
     */
    private int updateCount;
    private int commentCount;
    /**
     * Holds the page loadVideos last read. getVideoItems returns this same object, and each
     * loadVideos assigns a new list to the field, so a list fetched earlier keeps its old contents
     * while the field moves on.
     */
    private ArrayList<Video> videoPage = new ArrayList<>();
    private ArrayList<Video> videoList = new ArrayList<>();
    /**
     * loadFeed fills it on its worker thread before posting the listener, and getFeedItems returns
     * it. The worker assigns a new empty list at the start of each run, so until the post arrives
     * the field may hold an empty list.
     */
    private ArrayList<Roast> feedItems = new ArrayList<>();
    private ArrayList<Roast> exploreList = new ArrayList<>();
    private ArrayList<MediaCollection> taggedUserList = new ArrayList<>();
    /**
     * Replaced by loadExploreItemsAsync at the start of every run and set to the finished page
     * before the listener is posted. getExploreItems returns it.
     */
    private ArrayList<Roast> exploreItems = new ArrayList<>();
    /**
     * loadLikedItems sets it to a fresh list at the start and to the finished page at the end, on
     * the caller's thread. getLikedItems returns it.
     */
    private ArrayList<Roast> likedItems = new ArrayList<>();
    private String currentTable;


    /**
     * Private so that only getInstance can build the helper. SQLiteOpenHelper uses the name
     * ROAST_DATABASE and version 1 to pick the database file and to decide whether onCreate or
     * onUpgrade runs when the handle is first opened.
     */
    private AppDatabaseHelper(Context context) {
        super(context, "ROAST_DATABASE"
                , null
                , 1);
        storedRowCount = 0;
        updateCount = 0;
        commentCount = 0;
        currentTable = null;
    }

    /**
     * Builds the DDL for tbl_news. newsId is the INTEGER PRIMARY KEY, so it doubles as the rowid:
     * insertNews returns the news id itself, and a second insert of the same id fails and returns
     * -1. featuredNews, isNewsAbove and isNewsRecent default to 0, and insertedOn defaults to the
     * insertion time that deleteStaleRows compares against.
     */
    private String createNewsTable() {
        return "Create table tbl_news(" +
                DbColumns.NewsColumns.newsId + " INTEGER PRIMARY KEY," +
                DbColumns.NewsColumns.title + " TEXT," +
                DbColumns.NewsColumns.desc + " TEXT," +
                DbColumns.NewsColumns.imageUrl + " TEXT," +
                DbColumns.NewsColumns.videoUrl + " TEXT," +
                DbColumns.NewsColumns.linkUrl + " TEXT," +
                DbColumns.NewsColumns.linkImageUrl + " TEXT," +
                DbColumns.NewsColumns.linkName + " TEXT," +
                DbColumns.NewsColumns.likeCount + " TEXT," +
                DbColumns.NewsColumns.isNewsLiked + " INTEGER," +
                DbColumns.NewsColumns.featuredNews + " INTEGER DEFAULT 0," +
                DbColumns.NewsColumns.newsCreatedOn + " TEXT," +
                DbColumns.NewsColumns.newsUpdatedOn + " TEXT," +
                DbColumns.NewsColumns.categoryId + " TEXT," +
                DbColumns.NewsColumns.categoryName + " TEXT," +
                DbColumns.NewsColumns.isNewsDeleted + " INTEGER," +
                DbColumns.NewsColumns.isNewsAbove + " INTEGER DEFAULT 0," +
                DbColumns.NewsColumns.lastServerTimestamp + " TEXT," +
                DbColumns.NewsColumns.authorId + " TEXT," +
                DbColumns.NewsColumns.authorName + " TEXT," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.NewsColumns.isNewsRecent + " INTEGER DEFAULT 0)";
    }

    /**
     * Builds the DDL for tbl_video. videoId is a TEXT primary key, and all three flags
     * (isVideoDeleted, isVideoRecent, isVideoAbove) are TEXT. That is why every video query
     * compares them with the strings "0" or "1". insertedOn takes its name from NewsColumns, the
     * same constant the other tables use for their insertion time.
     */
    private String createVideoTable() {
        return "Create table tbl_video(" +
                DbColumns.VideoColumns.videoId + " TEXT PRIMARY KEY," +
                DbColumns.VideoColumns.thumbnailUrl + " TEXT," +
                DbColumns.VideoColumns.videoUrl + " TEXT," +
                DbColumns.VideoColumns.videoSource + " TEXT," +
                DbColumns.VideoColumns.videoSourceUrl + " TEXT," +
                DbColumns.VideoColumns.description + " TEXT," +
                DbColumns.VideoColumns.createdOn + " TEXT," +
                DbColumns.VideoColumns.isVideoDeleted + " TEXT," +
                DbColumns.VideoColumns.isVideoRecent + " TEXT," +
                DbColumns.VideoColumns.isVideoAbove + " TEXT," +
                DbColumns.VideoColumns.lastServerTimestamp + " TEXT," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.VideoColumns.updatedOn + " TEXT)";
    }

    /**
     * Both date columns default to CURRENT_TIMESTAMP. insertBinaryMapping supplies only
     * binaryUpdatedDate, so binaryCreatedDate keeps the moment the row was written while the
     * updated date takes whatever string the caller passed.
     */
    private String createBinaryResourceTable() {
        String createBinaryTable = "Create table tbl_binary_resource_mapping(" +
                DbColumns.BinaryColumns.binaryResourceId + " INTEGER PRIMARY KEY," +
                DbColumns.BinaryColumns.binaryType + " NUMERIC," +
                DbColumns.BinaryColumns.binaryUrl + " TEXT," +
                DbColumns.BinaryColumns.binaryUri + " TEXT," +
                DbColumns.BinaryColumns.binaryUpdatedDate + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.BinaryColumns.binaryCreatedDate + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

        Logger.logTagged("=createBinaryTable=", createBinaryTable);
        return createBinaryTable;
    }

    /**
     * Unlike the other tables, the column names here are written inline. Renaming a column means
     * editing this literal, because no DbColumns entry follows it.
     */
    private String createCategoryTable() {
        String createCategoryTable = "Create table tbl_category(id INTEGER PRIMARY KEY,name TEXT,description TEXT,icon_url TEXT,created_on TEXT,status NUMERIC)";

        Logger.logTagged("=createCategoryTable=", createCategoryTable);
        return createCategoryTable;
    }

    /**
     * Builds the DDL for tbl_feed. roastId is the REAL primary key and newsIds is REAL UNIQUE. A
     * second row with the same roastId or the same newsIds is rejected, so insertRow returns -1
     * for a roast already cached. buildEntryValues fills both columns for every row, using a
     * locally counted value for whichever one has no real id. Flags default to 0, so a row
     * inserted without them counts as visible.
     */
    private String createFeedTable() {
        String createTable = "Create table tbl_feed(" +
                DbColumns.RoastFlagColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbColumns.RoastFlagColumns.roastId + " REAL PRIMARY KEY," +
                DbColumns.RoastFlagColumns.content + " text," +
                DbColumns.RoastFlagColumns.commentCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.likeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.shareCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.categoryId + " text," +
                DbColumns.RoastFlagColumns.categoryName + " text," +
                DbColumns.RoastFlagColumns.isLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.roastImage + " text," +
                DbColumns.RoastFlagColumns.spannableContent + " text," +
                DbColumns.RoastFlagColumns.isNews + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.newsCategory + " text," +
                DbColumns.RoastFlagColumns.newsCategoryName + " text," +
                DbColumns.RoastFlagColumns.newsDescription + " text," +
                DbColumns.RoastFlagColumns.newsIds + " REAL UNIQUE," +
                DbColumns.RoastFlagColumns.newsImage + " text," +
                DbColumns.RoastFlagColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.newsLink + " text," +
                DbColumns.RoastFlagColumns.newsLinkName + " text," +
                DbColumns.RoastFlagColumns.newsTitle + " text," +
                DbColumns.RoastFlagColumns.newsVideo + " text," +
                DbColumns.RoastFlagColumns.commentId + " text," +
                DbColumns.RoastFlagColumns.commentContent + " text," +
                DbColumns.RoastFlagColumns.commentUserId + " text," +
                DbColumns.RoastFlagColumns.commentUserName + " text," +
                DbColumns.RoastFlagColumns.commentUserUserName + " text," +
                DbColumns.RoastFlagColumns.commentUserImage + " text," +
                DbColumns.RoastFlagColumns.roastingImageUrl + " text," +
                DbColumns.RoastFlagColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.roastingName + " text," +
                DbColumns.RoastFlagColumns.roastingUserId + " text," +
                DbColumns.RoastFlagColumns.roastingUserName + " text," +
                DbColumns.RoastFlagColumns.hasComment + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.isNewRecord + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.isFeedAbove + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.isDeleted + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastFlagColumns.createdOn + " text," +
                DbColumns.RoastFlagColumns.timeStamp + " text," +
                DbColumns.RoastFlagColumns.authorId + " text," +
                DbColumns.RoastFlagColumns.authorName + " text," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.RoastFlagColumns.updatedOn + " text)";
        Logger.logTagged("=createfeedTable=", createTable);
        return createTable;
    }

    /**
     * Builds the DDL for tbl_users. roastingUserId is the text primary key. That lets
     * insertOrReplaceRow overwrite an existing user row when the same user comes in again with
     * another roast or comment, rather than failing on the key.
     */
    private String createUsersTable() {
        String createUsersTable = "Create table tbl_users(" +
                DbColumns.RoastingUserColumns.roastingUserId + " text PRIMARY KEY," +
                DbColumns.RoastingUserColumns.roastingName + " text," +
                DbColumns.RoastingUserColumns.roastingImageUrl + " text," +
                DbColumns.RoastingUserColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbColumns.RoastingUserColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.RoastingUserColumns.roastingUserName + " text)";
        Logger.logTagged("=createUsersTable=", createUsersTable);
        return createUsersTable;
    }

    /**
     * Builds the DDL for tbl_liked. It has the same columns and keys as tbl_feed plus
     * createdOnLike, which only likedInsertValues fills. getOldestLikedTimestamp and
     * getLatestLikedTimestamp aggregate over that column, while paging sorts by createdOn like the
     * other roast tables.
     */
    private String createLikedTable() {
        String createLikeTable = "Create table tbl_liked(" +
                DbColumns.RoastFeedColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbColumns.RoastFeedColumns.roastId + " REAL PRIMARY KEY," +
                DbColumns.RoastFeedColumns.content + " text," +
                DbColumns.RoastFeedColumns.commentCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.likeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.shareCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.categoryId + " text," +
                DbColumns.RoastFeedColumns.categoryName + " text," +
                DbColumns.RoastFeedColumns.isLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.roastImage + " text," +
                DbColumns.RoastFeedColumns.spannableContent + " text," +
                DbColumns.RoastFeedColumns.isNews + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.newsCategory + " text," +
                DbColumns.RoastFeedColumns.newsCategoryName + " text," +
                DbColumns.RoastFeedColumns.newsDescription + " text," +
                DbColumns.RoastFeedColumns.newsIds + " REAL UNIQUE," +
                DbColumns.RoastFeedColumns.newsImage + " text," +
                DbColumns.RoastFeedColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.newsLink + " text," +
                DbColumns.RoastFeedColumns.newsLinkName + " text," +
                DbColumns.RoastFeedColumns.newsTitle + " text," +
                DbColumns.RoastFeedColumns.newsVideo + " text," +
                DbColumns.RoastFeedColumns.commentId + " text," +
                DbColumns.RoastFeedColumns.commentContent + " text," +
                DbColumns.RoastFeedColumns.commentUserId + " text," +
                DbColumns.RoastFeedColumns.commentUserName + " text," +
                DbColumns.RoastFeedColumns.commentUserUserName + " text," +
                DbColumns.RoastFeedColumns.commentUserImage + " text," +
                DbColumns.RoastFeedColumns.roastingImageUrl + " text," +
                DbColumns.RoastFeedColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.roastingName + " text," +
                DbColumns.RoastFeedColumns.roastingUserId + " text," +
                DbColumns.RoastFeedColumns.roastingUserName + " text," +
                DbColumns.RoastFeedColumns.hasComment + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.isNewRecord + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.isDeleted + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.isFeedAbove + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastFeedColumns.createdOnLike + " text," +
                DbColumns.RoastFeedColumns.createdOn + " text," +
                DbColumns.RoastFeedColumns.timeStamp + " text," +
                DbColumns.RoastFeedColumns.authorId + " text," +
                DbColumns.RoastFeedColumns.authorName + " text," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.RoastFeedColumns.updatedOn + " text)";
        Logger.logTagged("=createlikedTable=", createLikeTable);
        return createLikeTable;
    }

    /**
     * DDL for tbl_explore, built on RoastColumns. It keeps isDeleted, as the liked table does, and
     * adds isFeedAbove. Like the feed and liked tables, it allows one row per roastId.
     */
    private String createExploreTable() {
        String createExplore = "Create table tbl_explore(" +
                DbColumns.RoastColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbColumns.RoastColumns.roastId + " REAL PRIMARY KEY," +
                DbColumns.RoastColumns.content + " text," +
                DbColumns.RoastColumns.commentCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.likeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.shareCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.categoryId + " text," +
                DbColumns.RoastColumns.categoryName + " text," +
                DbColumns.RoastColumns.isLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.roastImage + " text," +
                DbColumns.RoastColumns.spannableContent + " text," +
                DbColumns.RoastColumns.isNews + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.newsCategory + " text," +
                DbColumns.RoastColumns.newsCategoryName + " text," +
                DbColumns.RoastColumns.newsDescription + " text," +
                DbColumns.RoastColumns.newsIds + " REAL UNIQUE," +
                DbColumns.RoastColumns.newsImage + " text," +
                DbColumns.RoastColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.newsLink + " text," +
                DbColumns.RoastColumns.newsLinkName + " text," +
                DbColumns.RoastColumns.newsTitle + " text," +
                DbColumns.RoastColumns.newsVideo + " text," +
                DbColumns.RoastColumns.commentId + " text," +
                DbColumns.RoastColumns.commentContent + " text," +
                DbColumns.RoastColumns.commentUserId + " text," +
                DbColumns.RoastColumns.commentUserName + " text," +
                DbColumns.RoastColumns.commentUserUserName + " text," +
                DbColumns.RoastColumns.commentUserImage + " text," +
                DbColumns.RoastColumns.roastingImageUrl + " text," +
                DbColumns.RoastColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.roastingName + " text," +
                DbColumns.RoastColumns.roastingUserId + " text," +
                DbColumns.RoastColumns.roastingUserName + " text," +
                DbColumns.RoastColumns.hasComment + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.isNewRecord + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.isDeleted + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbColumns.RoastColumns.createdOn + " text," +
                DbColumns.RoastColumns.timeStamp + " text," +
                DbColumns.RoastColumns.authorId + " text," +
                DbColumns.RoastColumns.authorName + " text," +
                DbColumns.RoastColumns.isFeedAbove + " INTEGER DEFAULT 0," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.RoastColumns.updatedOn + " text)";
        Logger.logTagged("=createexploreTable=", createExplore);
        return createExplore;
    }

    /**
     * Builds the DDL for tbl_tagged_users. It has no key or unique constraint, so inserting the
     * same roast twice stores its tagged users twice. getTaggedUsers then returns every copy.
     */
    private String createTaggedUsersTable() {
        String createTagged = "Create table tbl_tagged_users(" +
                DbColumns.TaggedUserColumns.roastId + " REAL," +
                DbColumns.TaggedUserColumns.taggedUserId + " text," +
                DbColumns.TaggedUserColumns.taggedName + " text," +
                DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbColumns.TaggedUserColumns.taggedUserName + " text)";
        Logger.logTagged("=createTaggedUserTable=", createTagged);
        return createTagged;
    }


    private int counter = 0;

    /**
     * Builds the DDL for tbl_hash_tag. Like the tagged-user table it has no key, so repeated
     * inserts add repeated rows. getHashTags finds rows by roastId, and hashTagValues writes the
     * tag id as an int into this text column.
     */
    private String createHashTagTableSql()
    {
        String hashTag = "Create table tbl_hash_tag("
            + DbColumns.HashTagColumns.hashTagId + " text" + ","
            + DbColumns.HashTagColumns.roastId + " REAL" + ","
            + DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + DbColumns.HashTagColumns.hashTagTitle + " text" + ")";

        Logger.logTagged("=createHAgTAgTable=", hashTag);

        return hashTag;
    }

    /**
     * Builds the DDL for tbl_hash_tag_commented. Each row holds roastId, newsIds and commentId,
     * which ties a comment's tags to the feed-style row that carried the comment.
     * loadHashTagsCommented reads them back filtered by roastId alone.
     */
    private String createHashTagCommentedTableSql()
    {
        String comment = "Create table tbl_hash_tag_commented("
            + DbColumns.HashTagCommentColumns.hashTagId + " text" + ","
            + DbColumns.HashTagCommentColumns.roastId + " REAl" + ","
            + DbColumns.HashTagCommentColumns.hashTagTitle + " text" + ","
            + DbColumns.HashTagCommentColumns.newsIds + " REAL" + ","
            + DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + DbColumns.HashTagCommentColumns.commentId + " text" + ")";

        Logger.logTagged("=createHAsTAgCommnetd=", comment);

        return comment;
    }

    /**
     * Builds the DDL for tbl_tagged_users_commented. The newsIds column is named through
     * HashTagCommentColumns, while taggedUserCommentedValues writes it through
     * TaggedCommentColumns.newsIds. Both constants must therefore resolve to the same column name,
     * or inserts into this table fail.
     */
    private String createTaggedUsersCommentedTableSql()
    {
        String comment = "Create table tbl_tagged_users_commented("
            + DbColumns.TaggedCommentColumns.roastId + " REAl" + ","
            + DbColumns.TaggedCommentColumns.taggedUserIdCommented + " text" + ","
            + DbColumns.TaggedCommentColumns.taggedNameCommented + " text" + ","
            + DbColumns.TaggedCommentColumns.taggedUserNameCommented + " text" + ","
            + DbColumns.HashTagCommentColumns.newsIds + " REAL" + ","
            + DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + DbColumns.TaggedCommentColumns.commentId + " text" + ")";

        Logger.logTagged("=createTaggedCommnetd=", comment);

        return comment;
    }

    /**
     * Wraps SQLiteDatabase.update and returns the number of rows changed. It returns -1 both when
     * no row matched and when the update threw, so "not cached" and "error" look the same to
     * callers. For example, an update matching three rows returns 3, and one matching none returns
     * -1. Failures are logged under the table name, not thrown, so a multi-table caller such as
     * markRoastLiked carries on to the next table after a miss.
     */
    private int updateRows(String tableFeeds, ContentValues contentValues, String whereClause, String[] args)
    {
        int id = -1;
        try {
            id = database.update(tableFeeds, contentValues, whereClause, args);

            if (id > 0) {
                Logger.logWarningTagged("UPDATION : ", tableFeeds);
            } else {
                Logger.logWarningTagged("UPDATION error  : ", tableFeeds);
                return -1;
            }
        } catch (Exception e) {

            Logger.logWarningTagged("UPDATION error : ", tableFeeds + e.getLocalizedMessage());
            id = -1;
        }

        return id;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1. SQLiteDatabase.insert already turns
     * constraint errors, such as a duplicate roastId in tbl_feed, into -1. The catch therefore
     * only sees other exceptions, and any id of 0 or below is treated as a failure.
     */
    private long insertRow(String tableFeeds, ContentValues feedMap)
    {
        long id = -1;
        Logger.logWarningTagged("inside :", "save feed");

        try {
            // With nullColumnHack null, an empty ContentValues makes the insert fail and return -1
            // instead of writing an all-null row. This matters when a builder's try block throws
            // before it has put anything.
            id = database.insert(tableFeeds, null, feedMap);
            if (id > 0) {
                Logger.logWarningTagged("saved in hash tags : ", tableFeeds);
            } else {
                Logger.logWarningTagged("error in saving in  : ", tableFeeds);
                id = -1;
            }
        } catch (Exception e) {
            Logger.logWarningTagged("error in saving : ", "ggg " + e.getLocalizedMessage());
        }

        if (id > 0)
            Logger.logWarningTagged("MYEXPLORE_DATABASE ", "========================================================== SUCCESS");
        else
            Logger.logWarningTagged("MYEXPLORE_DATABASE ", "================================================ FAILURE");

        return id;
    }

    /**
     * Parses both ids with Integer.parseInt, so a null or non-numeric tag id or roast id throws
     * NumberFormatException out of this method. The exception reaches the caller's insert loop,
     * which in the synchronous insert methods has no catch of its own.
     */
    private ContentValues hashTagValues(HashTag hashTag, String roastId)
    {
        ContentValues values = new ContentValues();

        values.put(DbColumns.HashTagColumns.hashTagId, Integer.parseInt(hashTag.id));
        values.put(DbColumns.HashTagColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.HashTagColumns.hashTagTitle, hashTag.name);

        return values;
    }

    /**
     * Parses all four id arguments as int. In the insert methods, roastId and newsIds come from
     * the feed-style row just built, where one of the two is a local counter value. A comment on a
     * news item is therefore stored under the counter roastId, which is the value loadFeed later
     * passes to loadHashTagsCommented.
     */
    private ContentValues hashTagCommentedValues(HashTag hashTag, String roastId, String newsIds, String commentId)
    {
        ContentValues values = new ContentValues();
        values.put(DbColumns.HashTagCommentColumns.hashTagId, Integer.parseInt(hashTag.id));
        values.put(DbColumns.HashTagCommentColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.HashTagCommentColumns.hashTagTitle, hashTag.name);
        values.put(DbColumns.HashTagCommentColumns.commentId, Integer.parseInt(commentId));
        values.put(DbColumns.HashTagCommentColumns.newsIds, Integer.parseInt(newsIds));

        return values;
    }

    /**
     * Builds a full tbl_liked row. A news row takes its roastId from the session news counter and
     * keeps the real news id in newsIds. A roast row does the reverse: newsIds comes from the like
     * counter and roastId from the parsed roast id, so both unique columns are filled either way.
     * An exception partway is only logged, and the values put before it are still returned and
     * inserted.
     */
    private ContentValues likedInsertValues(Roast roast, int tag, String timeStamp)
    {
        ContentValues values = new ContentValues();
        try {

            if (roast.isNews) {
                // Take the next id from the session counter and move the counter down by one
                if (UserSession.hasNewsCounter()) {
                    int newsV = UserSession.nextNewsCounter();
                    values.put(DbColumns.RoastFeedColumns.roastId, newsV);
                    UserSession.setNewsCounter(newsV-1);
                } else {
                    UserSession.setNewsCounter(-1);
                    int newsV = UserSession.nextNewsCounter();
                    values.put(DbColumns.RoastFeedColumns.roastId, newsV);
                    UserSession.setNewsCounter(newsV-1);
                }

                // counters.id must be numeric. When parseInt throws, the catch below ends the
                // mapping, and the returned row has a roastId but no newsIds or other news fields.
                values.put(DbColumns.RoastFeedColumns.newsIds, Integer.parseInt(roast.counters.id));
                values.put(DbColumns.RoastFeedColumns.newsCategory, roast.counters.category);
                values.put(DbColumns.RoastFeedColumns.newsCategoryName, roast.counters.categoryName);
                values.put(DbColumns.RoastFeedColumns.newsDescription, roast.counters.description);
                values.put(DbColumns.RoastFeedColumns.newsImage, roast.counters.imageUrl);
                values.put(DbColumns.RoastFeedColumns.newsLikeCount, roast.counters.likeCount);
                values.put(DbColumns.RoastFeedColumns.newsLink, roast.counters.link);
                values.put(DbColumns.RoastFeedColumns.newsLinkName, roast.counters.source);
                values.put(DbColumns.RoastFeedColumns.authorId, roast.counters.authorId);
                values.put(DbColumns.RoastFeedColumns.authorName, roast.counters.authorName);
                values.put(DbColumns.RoastFeedColumns.newsTitle, roast.counters.title);
                values.put(DbColumns.RoastFeedColumns.newsVideo, roast.counters.videoUrl);

                if (roast.counters.liked)
                    values.put(DbColumns.RoastFeedColumns.isNewsLiked, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.isNewsLiked, 0);

                values.put(DbColumns.RoastFeedColumns.isNews, 1);
            } else {
                values.put(DbColumns.RoastFeedColumns.isNews, 0);
                // Take the next id from the session counter and move the counter down by one
                if (UserSession.hasLikeCounter()) {
                    int newsv = UserSession.nextLikeCounter();
                    values.put(DbColumns.RoastFeedColumns.newsIds, newsv);
                    UserSession.setLikeCounter(newsv-1);
                } else {
                    UserSession.setLikeCounter(-1);
                    int newsv = UserSession.nextLikeCounter();
                    values.put(DbColumns.RoastFeedColumns.newsIds, newsv);
                    UserSession.setLikeCounter(newsv-1);
                }

                // Parsing the roast id can throw. The row then goes back holding only isNews and
                // the counter-based newsIds from the lines above.
                values.put(DbColumns.RoastFeedColumns.roastId, Integer.parseInt(roast.id));
                values.put(DbColumns.RoastFeedColumns.content, roast.text);
                values.put(DbColumns.RoastFeedColumns.categoryId, roast.categoryId);
                values.put(DbColumns.RoastFeedColumns.categoryName, roast.category);
                values.put(DbColumns.RoastFeedColumns.commentCount, roast.commentCount);

                if (roast.liked)
                    values.put(DbColumns.RoastFeedColumns.isLiked, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.isLiked, 0);

                values.put(DbColumns.RoastFeedColumns.likeCount, roast.likeCount);
                values.put(DbColumns.RoastFeedColumns.shareCount, roast.shareCount);
                values.put(DbColumns.RoastFeedColumns.roastImage, roast.imageUrl);
                // Reading roast.owner here throws when the roast has no owner. The catch then
                // returns the values gathered so far instead of a full row.
                values.put(DbColumns.RoastFeedColumns.roastingUserId, roast.owner.id);
                values.put(DbColumns.RoastFeedColumns.roastingImageUrl, roast.owner.imageUrl);
                values.put(DbColumns.RoastFeedColumns.roastingName, roast.owner.name);
                values.put(DbColumns.RoastFeedColumns.roastingUserName, roast.owner.userName);

                if (roast.owner.isVerified)
                    values.put(DbColumns.RoastFeedColumns.roastingIsVerified, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.roastingIsVerified, 0);

                // Besides the column value, the verified flag goes to PreferenceStore keyed by the
                // owner id. The following flag is handled the same way below, so a later read
                // through PreferenceStore can see the state of the last roast mapped for that
                // user.
                PreferenceStore.setVerified(roast.owner.id, roast.owner.isVerified);

                if (roast.owner.isFollowing)
                    values.put(DbColumns.RoastFeedColumns.roastingIsFollowing, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.roastingIsFollowing, 0);

                PreferenceStore.setFollowing(roast.owner.id, roast.owner.isFollowing);

                if (roast.hasHashTag)
                    values.put(DbColumns.RoastFeedColumns.hasHashTag, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.hasHashTag, 0);

                if (roast.hasTaggedUsers)
                    values.put(DbColumns.RoastFeedColumns.hasTaggedUsers, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.hasTaggedUsers, 0);
            }

            // hasComment is first put as 0 and overwritten with 1 only when a comment exists. The
            // column is therefore always present in the values, and a row without a comment never
            // keeps an earlier comment flag.
            values.put(DbColumns.RoastFeedColumns.hasComment, 0);
            if (roast.hasComment) {
                values.put(DbColumns.RoastFeedColumns.hasComment, 1);
                // The comment's title is stored in the commentId column. readLikedItem copies
                // commentId back into roastItem.title, and the insert methods pass roastItem.title
                // as the comment id of the commented tags and users.
                values.put(DbColumns.RoastFeedColumns.commentId, roast.roastItem.title);
                values.put(DbColumns.RoastFeedColumns.commentUserId, roast.roastItem.author.id);
                values.put(DbColumns.RoastFeedColumns.commentContent, roast.roastItem.body);
                values.put(DbColumns.RoastFeedColumns.commentUserName, roast.roastItem.author.name);
                values.put(DbColumns.RoastFeedColumns.commentUserUserName, roast.roastItem.author.userName);
                values.put(DbColumns.RoastFeedColumns.commentUserImage, roast.roastItem.author.imageUrl);
            }

            if (roast.hasCommentHashTag)
                values.put(DbColumns.RoastFeedColumns.hasCommentHashTag, 1);
            else
                values.put(DbColumns.RoastFeedColumns.hasCommentHashTag, 0);

            if (roast.hasCommentTaggedUsers)
                values.put(DbColumns.RoastFeedColumns.hasCommentTaggedUsers, 1);
            else
                values.put(DbColumns.RoastFeedColumns.hasCommentTaggedUsers, 0);

            // Both dates are stored as the strings the model holds. Paging orders by createdOn as
            // text, so these strings sort by time only if they share one fixed-width format.
            values.put(DbColumns.RoastFeedColumns.createdOn, roast.createdAt);
            values.put(DbColumns.RoastFeedColumns.updatedOn, roast.updatedAt);
            // timeStamp is the caller's value for the whole batch, not a per-roast time.
            // updateRangeColumn and setPageColumn overwrite it later for ranges of rows.
            values.put(DbColumns.RoastFeedColumns.timeStamp, timeStamp);
            // Both isNewRecord and isFeedAbove receive the same tag value.
            values.put(DbColumns.RoastFeedColumns.isNewRecord, tag);
            values.put(DbColumns.RoastFeedColumns.isFeedAbove, tag);
            // tbl_liked is the only table with a createdOnLike column. The liked min and max
            // timestamp queries read it, so a row inserted without it is ignored by those
            // aggregates.
            values.put(DbColumns.RoastFeedColumns.createdOnLike, roast.createdOnLike);
        } catch (Exception e) {

            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }

        return values;
    }

    /**
     * Builds update values for updateExplore. Unlike exploreInsertValues, it sets none of roastId,
     * newsIds, isNewRecord or isFeedAbove, so an update keeps a row's keys, its page side and its
     * read state. Roast rows also send the comment count, the owner's image and the owner's name
     * to PreferenceStore. An exception returns what was filled so far.
     */
    private ContentValues exploreUpdateValues(Roast roast, String timeStamp)
    {
        ContentValues values = new ContentValues();
        try {

            if (roast.isNews) {
                values.put(DbColumns.RoastColumns.newsCategory, roast.counters.category);
                values.put(DbColumns.RoastColumns.newsCategoryName, roast.counters.categoryName);
                values.put(DbColumns.RoastColumns.newsDescription, roast.counters.description);
                values.put(DbColumns.RoastColumns.newsImage, roast.counters.imageUrl);
                values.put(DbColumns.RoastColumns.newsLikeCount, roast.counters.likeCount);
                values.put(DbColumns.RoastColumns.newsLink, roast.counters.link);
                values.put(DbColumns.RoastColumns.newsLinkName, roast.counters.source);
                values.put(DbColumns.RoastColumns.authorId, roast.counters.authorId);
                values.put(DbColumns.RoastColumns.authorName, roast.counters.authorName);
                values.put(DbColumns.RoastColumns.newsTitle, roast.counters.title);
                values.put(DbColumns.RoastColumns.newsVideo, roast.counters.videoUrl);
                if (roast.counters.liked)
                    values.put(DbColumns.RoastColumns.isNewsLiked, 1);
                else
                    values.put(DbColumns.RoastColumns.isNewsLiked, 0);

                values.put(DbColumns.RoastColumns.isNews, 1);
            } else {
                values.put(DbColumns.RoastColumns.isNews, 0);
                values.put(DbColumns.RoastColumns.content, roast.text);
                values.put(DbColumns.RoastColumns.categoryId, roast.categoryId);
                values.put(DbColumns.RoastColumns.categoryName, roast.category);
                values.put(DbColumns.RoastColumns.commentCount, roast.commentCount);
                PreferenceStore.setCommentCount(roast.id, roast.commentCount);

                if (roast.liked)
                    values.put(DbColumns.RoastColumns.isLiked, 1);
                else
                    values.put(DbColumns.RoastColumns.isLiked, 0);

                values.put(DbColumns.RoastColumns.likeCount, roast.likeCount);
                values.put(DbColumns.RoastColumns.shareCount, roast.shareCount);
                values.put(DbColumns.RoastColumns.roastImage, roast.imageUrl);
                values.put(DbColumns.RoastColumns.roastingUserId, roast.owner.id);
                values.put(DbColumns.RoastColumns.roastingImageUrl, roast.owner.imageUrl);
                saveRoastingUserImage(roast);


                values.put(DbColumns.RoastColumns.roastingName, roast.owner.name);
                PreferenceStore.setRoastingName(roast.owner.id, roast.owner.name);
                values.put(DbColumns.RoastColumns.roastingUserName, roast.owner.userName);


                if (roast.hasHashTag)
                    values.put(DbColumns.RoastColumns.hasHashTag, 1);
                else
                    values.put(DbColumns.RoastColumns.hasHashTag, 0);

                if (roast.hasTaggedUsers)
                    values.put(DbColumns.RoastColumns.hasTaggedUsers, 1);
                else
                    values.put(DbColumns.RoastColumns.hasTaggedUsers, 0);
            }

            values.put(DbColumns.RoastColumns.hasComment, 0);
            if (roast.hasComment) {
                values.put(DbColumns.RoastColumns.hasComment, 1);
                values.put(DbColumns.RoastColumns.commentId, roast.roastItem.title);
                values.put(DbColumns.RoastColumns.commentUserId, roast.roastItem.author.id);
                values.put(DbColumns.RoastColumns.commentContent, roast.roastItem.body);
                values.put(DbColumns.RoastColumns.commentUserName, roast.roastItem.author.name);
                values.put(DbColumns.RoastColumns.commentUserUserName, roast.roastItem.author.userName);
                values.put(DbColumns.RoastColumns.commentUserImage, roast.roastItem.author.imageUrl);
            }

            if (roast.hasCommentHashTag)
                values.put(DbColumns.RoastColumns.hasCommentHashTag, 1);
            else
                values.put(DbColumns.RoastColumns.hasCommentHashTag, 0);

            if (roast.hasCommentTaggedUsers)
                values.put(DbColumns.RoastColumns.hasCommentTaggedUsers, 1);
            else
                values.put(DbColumns.RoastColumns.hasCommentTaggedUsers, 0);

            values.put(DbColumns.RoastColumns.createdOn, roast.createdAt);
            values.put(DbColumns.RoastColumns.updatedOn, roast.updatedAt);
            values.put(DbColumns.RoastColumns.timeStamp, timeStamp);
        } catch (Exception e) {

            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }

        return values;
    }

    /**
     * Parses the profile id and the roast id with parseInt. A tagged user without a numeric id
     * throws NumberFormatException to the insert loop instead of being skipped.
     */
    private ContentValues taggedUserValues(UserProfile profile, String roastId)
    {
        ContentValues values = new ContentValues();
        values.put(DbColumns.TaggedUserColumns.taggedUserId, Integer.parseInt(profile.id));
        values.put(DbColumns.TaggedUserColumns.taggedName, profile.name);
        values.put(DbColumns.TaggedUserColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.TaggedUserColumns.taggedUserName, profile.userName);
        return values;
    }

    /**
     * The argument order differs from hashTagCommentedValues: here commentId comes third and the
     * news id fourth. Every caller passes roastItem.title third and the news id fourth to match,
     * so swapping them would store each id in the other column.
     */
    private ContentValues taggedUserCommentedValues(UserProfile profile, String roastId, String commentId, String newsid)
    {
        ContentValues values = new ContentValues();

        values.put(DbColumns.TaggedCommentColumns.taggedUserIdCommented, Integer.parseInt(profile.id));
        values.put(DbColumns.TaggedCommentColumns.taggedNameCommented, profile.name);
        values.put(DbColumns.TaggedCommentColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.TaggedCommentColumns.taggedUserNameCommented, profile.userName);
        values.put(DbColumns.TaggedCommentColumns.commentId, Integer.parseInt(commentId));
        values.put(DbColumns.TaggedCommentColumns.newsIds, Integer.parseInt(newsid));

        return values;
    }

    /**
     * Synchronized on the class, so two threads calling at once still end up with one helper.
     * Passing the application context rather than the caller's context keeps the helper from
     * holding an Activity. The handle is opened only while database is null, so later calls return
     * the instance without touching it.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context)
    {
        if (instance == null) {
            instance = new AppDatabaseHelper(context.getApplicationContext());
        }

        if (database == null) {
            try {
                database = instance.getWritableDatabase();
            } catch (Exception e) {
                // Used only when opening for writing throws. Later inserts and updates on a
                // read-only handle go through the failure paths of the wrapper methods instead.
                database = instance.getReadableDatabase();
            }
            // With write-ahead logging on, SQLiteDatabase can run reads from the worker threads
            // started below while another thread writes through the same handle.
            database.enableWriteAheadLogging();
        }

        return instance;
    }

    /**
     * Marks every feed row with this roastId as deleted and updates its timeStamp. The result of the
     * update is not checked.
     */
    private void markFeedDeletedByRoastId(String roastID, String timeStamp)
    {
        ContentValues args = new ContentValues();
        args.put(DbColumns.RoastFlagColumns.isDeleted, 1);
        args.put(DbColumns.RoastFlagColumns.timeStamp, timeStamp);
        updateRows("tbl_feed", args, DbColumns.RoastFlagColumns.roastId + "=?", new String[]{roastID});
    }

    /**
     * Passes the owner's id and image URL to PreferenceStore.setUserImage. A roast with no owner
     * throws here, and inside the value builders that lands in their catch.
     */
    private void saveRoastingUserImage(Roast roast)
    {
        PreferenceStore.setUserImage(roast.owner.id, roast.owner.imageUrl);
    }


	
	 // Table name
    private static final String TABLE_FEED = "tbl_feed";

	
	/**
	 * insertWithOnConflict with CONFLICT_REPLACE removes any row that clashes on a primary or
	 * unique key and then inserts the new one. A user already in tbl_users is therefore
	 * overwritten rather than skipped. Returns the new row id, or -1 when the result is 0 or less
	 * or the call throws.
	 */
	private long insertOrReplaceRow(final String tableName, final ContentValues values)
	{
		Logger.logWarningTagged("inside :", "save feed");
		long count = -1;

		try {
			count = this.database.insertWithOnConflict(tableName, null, values,SQLiteDatabase.CONFLICT_REPLACE);
			if (count <= 0) {
				Logger.logWarningTagged("error in saving in  : ", tableName);
				return -1;// The return value represents the rowId for the
							// newly inserted row, or -1 if an error occurred.
			} else {
				Logger.logWarningTagged("saved in  : ", tableName);
			}

		} catch (Exception exception) {
			Logger.logWarningTagged("error in saving : ", "ggg "+ exception.getLocalizedMessage());
		}
		return count;
	}
	
	/**
	 * Builds a full tbl_feed row for insertFeedItems. It uses the same key scheme as
	 * likedInsertValues but draws on the session news-id and feed-id counters. Like, comment,
	 * follow and verified states are handed to PreferenceStore as it goes. Because values is
	 * created inside the try, an exception partway returns whatever was put before the throw
	 * rather than null.
	 */
	private ContentValues buildEntryValues(Roast entry, int flagValue,String newDateStr)
	{
		ContentValues values = null;
		try
		{
			values = new ContentValues();
				
		if(entry.isNews){
			// take the next local id and store the one below it for later use
			if(UserSession.isNewsIdAvailable())
			{
				int nid = UserSession.nextNewsId();
                values.put(RoastFlagColumns.roastId, nid);
                UserSession.setNewsId((nid -1)); 
			}else
			{
				UserSession.setNewsId(-1);
				int nid = UserSession.nextNewsId();
                values.put(RoastFlagColumns.roastId, nid);
                UserSession.setNewsId((nid -1));
			}
			
			
			// A non-numeric news id throws here. The row then carries only the counter roastId,
			// and insertRow still writes it.
			values.put(RoastFlagColumns.newsIds, Integer.parseInt(entry.counters.id));
			
			values.put(RoastFlagColumns.newsCategory, entry.counters.category);
			values.put(RoastFlagColumns.newsCategoryName, entry.counters.categoryName);
			values.put(RoastFlagColumns.newsDescription, entry.counters.description);
			values.put(RoastFlagColumns.newsImage, entry.counters.imageUrl);
			
			values.put(RoastFlagColumns.newsLikeCount, entry.counters.likeCount);
			PreferenceStore.setNewsLikeCount(entry.counters.id, entry.counters.likeCount);
			
			values.put(RoastFlagColumns.newsLink, entry.counters.link);
			values.put(RoastFlagColumns.newsLinkName, entry.counters.source);
			values.put(RoastFlagColumns.authorId, entry.counters.authorId);
			values.put(RoastFlagColumns.authorName, entry.counters.authorName);
			values.put(RoastFlagColumns.newsTitle, entry.counters.title);
			
			values.put(RoastFlagColumns.newsVideo, entry.counters.videoUrl);
			
			if (entry.counters.liked) {
				values.put(RoastFlagColumns.isNewsLiked, 1);
			} else {
				values.put(RoastFlagColumns.isNewsLiked, 0);
			}
			// The liked state goes to PreferenceStore keyed by the news id, which readFeedItem
			// later uses to pass the stored row's state back.
			PreferenceStore.setNewsLiked(entry.counters.id, entry.counters.liked);
			values.put(RoastFlagColumns.isNews, 1);
			
		}else{
			values.put(RoastFlagColumns.isNews, 0);
			
			// take the next local id and store the one below it for later use
			if(UserSession.isFeedIdAvailable())
			{
				int fid = UserSession.nextFeedId(); 
                values.put(RoastFlagColumns.newsIds, fid);
                UserSession.setFeedId((fid -1));
			}else
			{
				UserSession.setFeedId(-1);
				int fid = UserSession.nextFeedId();
                values.put(RoastFlagColumns.newsIds, fid);
                UserSession.setFeedId((fid -1));
			}
  
			// Roast rows keep their real id as the primary key. A non-numeric id throws here and
			// leaves the row with only the counter-based newsIds and isNews.
			values.put(RoastFlagColumns.roastId, Integer.parseInt(entry.id));
			
			values.put(RoastFlagColumns.content, entry.text);
				
			values.put(RoastFlagColumns.categoryId, entry.categoryId);
			values.put(RoastFlagColumns.categoryName, entry.category);
			values.put(RoastFlagColumns.commentCount, entry.commentCount);
			// Each count and flag is also passed to PreferenceStore under the roast id.
			// markRoastLiked, unlikeItem and the comment-count methods later read these stored
			// values back and write them into the tables.
			PreferenceStore.setCommentCount(entry.id, entry.commentCount);
			

			if (entry.liked) {
				values.put(RoastFlagColumns.isLiked, 1);
			} else {
				values.put(RoastFlagColumns.isLiked, 0);
			}
			PreferenceStore.setLiked(entry.id, entry.liked);
			
			values.put(RoastFlagColumns.likeCount, entry.likeCount);
			PreferenceStore.setLikeCount(entry.id, entry.likeCount);
			values.put(RoastFlagColumns.shareCount, entry.shareCount);

			values.put(RoastFlagColumns.roastImage, entry.imageUrl);
			
			values.put(RoastFlagColumns.roastingUserId, entry.owner.id);
			values.put(RoastFlagColumns.roastingImageUrl, entry.owner.imageUrl);
			
			values.put(RoastFlagColumns.roastingName, entry.owner.name);
			values.put(RoastFlagColumns.roastingUserName,entry.owner.userName);

			if (entry.owner.isVerified) {
				values.put(RoastFlagColumns.roastingIsVerified, 1);
			} else {
				values.put(RoastFlagColumns.roastingIsVerified, 0);
			}
			PreferenceStore.setVerified(entry.owner.id, entry.owner.isVerified);
			
			if (entry.owner.isFollowing) {
				values.put(RoastFlagColumns.roastingIsFollowing, 1);
			} else {
				values.put(RoastFlagColumns.roastingIsFollowing, 0);
			}
			PreferenceStore.setFollowing(entry.owner.id, entry.owner.isFollowing);
			
			if(entry.hasHashTag)
			{
				values.put(RoastFlagColumns.hasHashTag, 1);
			}
	        else
	        {
	        	values.put(RoastFlagColumns.hasHashTag, 0);
	        }
			
			
			if(entry.hasTaggedUsers)
			{
				values.put(RoastFlagColumns.hasTaggedUsers, 1);
			}
	        else
	        {
	        	values.put(RoastFlagColumns.hasTaggedUsers, 0);
	        }
			
		}
			values.put(RoastFlagColumns.hasComment, 0);
		
			// These reads need entry.roastItem and its user to be non-null whenever hasComment is
			// true.
			if(entry.hasComment)
			{
				values.put(RoastFlagColumns.hasComment, 1);
				
				values.put(RoastFlagColumns.commentId, entry.roastItem.title);
				
				values.put(RoastFlagColumns.commentUserId, entry.roastItem.author.id);
				
				values.put(RoastFlagColumns.commentContent, entry.roastItem.body);
				
				values.put(RoastFlagColumns.commentUserName, entry.roastItem.author.name);
				
				values.put(RoastFlagColumns.commentUserUserName, entry.roastItem.author.userName);
				
				values.put(RoastFlagColumns.commentUserImage, entry.roastItem.author.imageUrl);
				
				
			}
			
			if(entry.hasCommentHashTag)
			{
				values.put(RoastFlagColumns.hasCommentHashTag, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentHashTag, 0);
	        }
			
			if(entry.hasCommentTaggedUsers)
			{
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 0);
	        }
			
			values.put(RoastFlagColumns.createdOn, entry.createdAt);
			
			values.put(RoastFlagColumns.updatedOn, entry.updatedAt);
				
			String da = newDateStr;
			
			values.put(RoastFlagColumns.timeStamp, da);// storing the given date string
			// A flagValue of 1 keeps the row out of loadFeed and countUnreadFeed until
			// resetFeedFlags sets isNewRecord back to 0. isFeedAbove stays 1, so the row remains
			// in the above range that setPageColumn and getFeedTimestamps work on. With 0, the row
			// is visible at once and belongs to the range of updateRangeColumn and
			// getFeedOldTimestamps.
			values.put(RoastFlagColumns.isNewRecord, flagValue);
			values.put(RoastFlagColumns.isFeedAbove, flagValue);
			
		}catch(Exception e)
		{
			Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
		}
		return values;
	}
	
	/**
	 * Builds the update values for updateFeed. It omits roastId, newsIds, isNewRecord and
	 * isFeedAbove, so updating a row leaves its keys, read state and page side unchanged. It also
	 * skips the verified and following columns, which only the full insert builder writes. On an
	 * exception it returns whatever was put so far.
	 */
	private ContentValues buildEntryValuesPartial(Roast entry, String newDateStr)
	{
		ContentValues  values = new ContentValues();
		
		try
		{
			if(entry.isNews)
			{
				values.put(RoastFlagColumns.newsCategory, entry.counters.category);
				values.put(RoastFlagColumns.newsCategoryName, entry.counters.categoryName);
				values.put(RoastFlagColumns.newsDescription, entry.counters.description);
				values.put(RoastFlagColumns.newsImage, entry.counters.imageUrl);
				values.put(RoastFlagColumns.newsLikeCount, entry.counters.likeCount);
				values.put(RoastFlagColumns.newsLink, entry.counters.link);
				values.put(RoastFlagColumns.newsLinkName, entry.counters.source);
				values.put(RoastFlagColumns.authorId, entry.counters.authorId);
				values.put(RoastFlagColumns.authorName, entry.counters.authorName);
				values.put(RoastFlagColumns.newsTitle, entry.counters.title);
				values.put(RoastFlagColumns.newsVideo, entry.counters.videoUrl);
			
			    if(entry.counters.liked)
			    {
				  values.put(RoastFlagColumns.isNewsLiked, 1);
			    }else
			    {
				  values.put(RoastFlagColumns.isNewsLiked, 0);
			    }
				values.put(RoastFlagColumns.isNews, 1);
				
			}else
			{
				values.put(RoastFlagColumns.isNews, 0);
				values.put(RoastFlagColumns.content, entry.text);
				values.put(RoastFlagColumns.categoryId, entry.categoryId);
				values.put(RoastFlagColumns.categoryName, entry.category);
				values.put(RoastFlagColumns.commentCount, entry.commentCount);
				PreferenceStore.setCommentCount(entry.id, entry.commentCount);
				if (entry.liked) {
					values.put(RoastFlagColumns.isLiked, 1);
				} else {
					values.put(RoastFlagColumns.isLiked, 0);
				}
				
				values.put(RoastFlagColumns.likeCount, entry.likeCount);
				values.put(RoastFlagColumns.shareCount, entry.shareCount);
				values.put(RoastFlagColumns.roastImage, entry.imageUrl);
				values.put(RoastFlagColumns.roastingUserId, entry.owner.id);
				values.put(RoastFlagColumns.roastingImageUrl, entry.owner.imageUrl);
				
				// The owner's image goes to PreferenceStore, as in the insert path. The name
				// follows under the same owner id.
				saveRoastingUserImage(entry);
				
				values.put(RoastFlagColumns.roastingName, entry.owner.name);
				PreferenceStore.setName(entry.owner.id, entry.owner.name);
				
				values.put(RoastFlagColumns.roastingUserName,entry.owner.userName);
				
				
				if(entry.hasHashTag)
				{
					values.put(RoastFlagColumns.hasHashTag, 1);
				}
		        else
		        {
		        	values.put(RoastFlagColumns.hasHashTag, 0);
		        }
				
				
				if(entry.hasTaggedUsers)
				{
					values.put(RoastFlagColumns.hasTaggedUsers, 1);
				}
		        else
		        {
		        	values.put(RoastFlagColumns.hasTaggedUsers, 0);
		        }
			}
			
			values.put(RoastFlagColumns.hasComment, 0);
			
			if(entry.hasComment)
			{
				values.put(RoastFlagColumns.hasComment, 1);
				
				values.put(RoastFlagColumns.commentId, entry.roastItem.title);
				values.put(RoastFlagColumns.commentUserId, entry.roastItem.author.id);
				values.put(RoastFlagColumns.commentContent, entry.roastItem.body);
				values.put(RoastFlagColumns.commentUserName, entry.roastItem.author.name);
				values.put(RoastFlagColumns.commentUserUserName, entry.roastItem.author.userName);
				values.put(RoastFlagColumns.commentUserImage, entry.roastItem.author.imageUrl);
				
			}
        
			if(entry.hasCommentHashTag)
			{
				values.put(RoastFlagColumns.hasCommentHashTag, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentHashTag, 0);
	        }
			
			if(entry.hasCommentTaggedUsers)
			{
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 0);
	        }
			
			values.put(RoastFlagColumns.createdOn, entry.createdAt);
			values.put(RoastFlagColumns.updatedOn, entry.updatedAt);
			
			values.put(RoastFlagColumns.timeStamp, newDateStr);// storing the given date string
			
		}catch(Exception e)
		{
			Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
		}
			
		return values;
	}
	
	/**
	 * Maps a profile to a tbl_users row and sends name, image URL, following and verified to
	 * PreferenceStore keyed by the user id. There is no try here, so a null profile or null field
	 * access throws to the caller. That is why the insert and update loops check owner or author
	 * for null before calling.
	 */
	private ContentValues buildChannelValues(UserProfile channelInfo)
	{
		ContentValues values = new ContentValues();
		
		values.put(DbColumns.RoastingUserColumns.roastingUserId, channelInfo.id);
		
		values.put(DbColumns.RoastingUserColumns.roastingName, channelInfo.name);
		
		// PreferenceStore receives each value under the user id as the row is built. The stored
		// state therefore follows the last profile mapped, whether or not the later insert
		// succeeds.
		PreferenceStore.setName(channelInfo.id, channelInfo.name);
			
		values.put(DbColumns.RoastingUserColumns.roastingImageUrl, channelInfo.imageUrl);
		
		PreferenceStore.setImageUrl(channelInfo.id, channelInfo.imageUrl);
			
		values.put(DbColumns.RoastingUserColumns.roastingUserName, channelInfo.userName);
		if(channelInfo.isFollowing)
		{
			values.put(DbColumns.RoastingUserColumns.roastingIsFollowing, 1);
		}else
		{
			values.put(DbColumns.RoastingUserColumns.roastingIsFollowing, 0);
		}
		PreferenceStore.setFollowing(channelInfo.id, channelInfo.isFollowing);
		
		if(channelInfo.isVerified)
		{
			values.put(DbColumns.RoastingUserColumns.roastingIsVerified, 1);
		}else
		{
			values.put(DbColumns.RoastingUserColumns.roastingIsVerified, 0);
		}
		PreferenceStore.setVerified(channelInfo.id, channelInfo.isVerified);
				
		return values;
		
	}
	
	/**
	 * Marks every feed row whose newsIds matches as deleted and refreshes its timestamp. The id is
	 * bound as a selection argument, not concatenated into the SQL.
	 */
	private void markFeedDeletedByNewsId(String newsIds, String newDateStr)
	{
		ContentValues updValues = new ContentValues();
		updValues.put(DbColumns.RoastFlagColumns.isDeleted, 1);
		updValues.put(DbColumns.RoastFlagColumns.timeStamp,newDateStr);
					 
	    updateRows(TABLE_FEED, updValues, RoastFlagColumns.newsIds+"=?"  , new String[] {newsIds});

	}






    /**
     * Same layout as buildEntryValues, but for tbl_explore. News rows share the session news
     * counter with likedInsertValues, while roast rows take newsIds from the feed counter. Unlike
     * the other builders, any exception makes it return null, so insertExploreAsync skips that
     * roast entirely instead of writing a partial row.
     */
    private ContentValues exploreInsertValues(Roast roast, int newRecordFlag,
            String timeStamp){
        ContentValues cv = new ContentValues();
        // Any exception while filling values is logged and null is returned, so the caller never
        // receives a partly filled ContentValues.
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
                // returns null.
                cv.put(RoastColumns.newsIds, Integer.parseInt(roast.counters.id));
                cv.put(RoastColumns.newsCategory, roast.counters.category);
                cv.put(RoastColumns.newsCategoryName,roast.counters.categoryName);
                cv.put(RoastColumns.newsDescription, roast.counters.description);
                cv.put(RoastColumns.newsImage, roast.counters.imageUrl);
                cv.put(RoastColumns.newsLikeCount, roast.counters.likeCount);
                PreferenceStore.setNewsLikeCount(roast.counters.id,roast.counters.likeCount);
                cv.put(RoastColumns.newsLink, roast.counters.link);
                cv.put(RoastColumns.newsLinkName, roast.counters.source);
                cv.put(RoastColumns.authorId, roast.counters.authorId);
                cv.put(RoastColumns.authorName, roast.counters.authorName);
                cv.put(RoastColumns.newsTitle, roast.counters.title);
                cv.put(RoastColumns.newsVideo, roast.counters.videoUrl);
                if(roast.counters.liked) {
                    cv.put(RoastColumns.isNewsLiked, 1);
                }else {
                    cv.put(RoastColumns.isNewsLiked, 0);
                }
                PreferenceStore.setNewsLiked(roast.counters.id,roast.counters.liked);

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

                // Throws on a non-numeric roastId; the catch below then returns null.
                cv.put(RoastColumns.roastId, Integer.parseInt(roast.id));
                cv.put(RoastColumns.content, roast.text);
                cv.put(RoastColumns.categoryId, roast.categoryId);
                cv.put(RoastColumns.categoryName, roast.category);

                cv.put(RoastColumns.commentCount,roast.commentCount);
                PreferenceStore.setCommentCount(roast.id,roast.commentCount);

                if (roast.liked) {
                    cv.put(RoastColumns.isLiked, 1);
                } else {
                    cv.put(RoastColumns.isLiked, 0);
                }

                PreferenceStore.setLiked(roast.id,roast.liked);

                cv.put(RoastColumns.likeCount, roast.likeCount);
                PreferenceStore.setLikeCount(roast.id,roast.likeCount);

                cv.put(RoastColumns.shareCount, roast.shareCount);
                cv.put(RoastColumns.roastImage, roast.imageUrl);

                // userProfile is read without a null check, so a roast with no profile stops here
                // and returns null.
                cv.put(RoastColumns.roastingUserId, roast.owner.id);
                cv.put(RoastColumns.roastingImageUrl, roast.owner.imageUrl);
                cv.put(RoastColumns.roastingName, roast.owner.name);
                cv.put(RoastColumns.roastingUserName, roast.owner.userName);
                if (roast.owner.isVerified){
                    cv.put(RoastColumns.roastingIsVerified,1);
                }else {
                    cv.put(RoastColumns.roastingIsVerified,0);
                }

                PreferenceStore.setVerified(roast.owner.id,roast.owner.isVerified);

                if (roast.owner.isFollowing){
                    cv.put(RoastColumns.roastingIsFollowing,1);
                } else {
                    cv.put(RoastColumns.roastingIsFollowing,0);
                }

                PreferenceStore.setFollowing(roast.owner.id,roast.owner.isFollowing);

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
            cv.put(RoastColumns.hasComment, 0);
            if (roast.hasComment){
                cv.put(RoastColumns.hasComment, 1);
                cv.put(RoastColumns.commentId, roast.roastItem.title);
                cv.put(RoastColumns.commentUserId, roast.roastItem.author.id);
                cv.put(RoastColumns.commentContent, roast.roastItem.body);
                cv.put(RoastColumns.commentUserName, roast.roastItem.author.name);
                cv.put(RoastColumns.commentUserUserName, roast.roastItem.author.userName);
                cv.put(RoastColumns.commentUserImage, roast.roastItem.author.imageUrl);
            }
            if (roast.hasCommentHashTag){
                cv.put(RoastColumns.hasCommentHashTag, 1);
            } else {
                cv.put(RoastColumns.hasCommentHashTag, 0);
            }
            if (roast.hasCommentTaggedUsers){
                cv.put(RoastColumns.hasCommentTaggedUsers, 1);
            } else {
                cv.put(RoastColumns.hasCommentTaggedUsers, 0);
            }

            cv.put(RoastColumns.createdOn, roast.createdAt);
            cv.put(RoastColumns.updatedOn, roast.updatedAt);
            cv.put(RoastColumns.timeStamp,timeStamp);
            // The same flag is written to both isNewRecord and isFeedAbove; resetExploreFlags clears
            // only isNewRecord.
            cv.put(RoastColumns.isNewRecord, newRecordFlag);
            cv.put(RoastColumns.isFeedAbove, newRecordFlag);
        } catch (Exception e){
            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
            return null;
        }
        return cv;
    }



    /**
     * Builds partial tbl_liked values for updateLiked. It sets no keys, no flags and no
     * createdOnLike, so an update changes content and counts but not the row's page side, read
     * state or place in the liked min and max queries. A failure partway returns what was filled
     * so far.
     */
    private ContentValues toLikedValues(Roast roast, String timeStamp){
        ContentValues cv = new ContentValues();
        try {
            if (roast.isNews) {

                cv.put(RoastFeedColumns.newsCategory, roast.counters.category);
                cv.put(RoastFeedColumns.newsCategoryName,roast.counters.categoryName);
                cv.put(RoastFeedColumns.newsDescription, roast.counters.description);
                cv.put(RoastFeedColumns.newsImage, roast.counters.imageUrl);
                cv.put(RoastFeedColumns.newsLikeCount, roast.counters.likeCount);
                PreferenceStore.setNewsLikeCount(roast.counters.id,roast.counters.likeCount);
                cv.put(RoastFeedColumns.newsLink, roast.counters.link);
                cv.put(RoastFeedColumns.newsLinkName, roast.counters.source);
                cv.put(RoastFeedColumns.authorId, roast.counters.authorId);
                cv.put(RoastFeedColumns.authorName, roast.counters.authorName);
                cv.put(RoastFeedColumns.newsTitle, roast.counters.title);
                cv.put(RoastFeedColumns.newsVideo, roast.counters.videoUrl);
                if(roast.counters.liked) {
                    cv.put(RoastFeedColumns.isNewsLiked, 1);
                }else {
                    cv.put(RoastFeedColumns.isNewsLiked, 0);
                }
                PreferenceStore.setNewsLiked(roast.counters.id,roast.counters.liked);

                cv.put(RoastFeedColumns.isNews, 1);
            }else {
                cv.put(RoastFeedColumns.isNews, 0);

                cv.put(RoastFeedColumns.content, roast.text);
                cv.put(RoastFeedColumns.categoryId, roast.categoryId);
                cv.put(RoastFeedColumns.categoryName, roast.category);

                cv.put(RoastFeedColumns.commentCount,roast.commentCount);
                PreferenceStore.setCommentCount(roast.id,roast.commentCount);

                if (roast.liked) {
                    cv.put(RoastFeedColumns.isLiked, 1);
                } else {
                    cv.put(RoastFeedColumns.isLiked, 0);
                }

                PreferenceStore.setLiked(roast.id,roast.liked);

                cv.put(RoastFeedColumns.likeCount, roast.likeCount);
                PreferenceStore.setLikeCount(roast.id,roast.likeCount);

                cv.put(RoastFeedColumns.shareCount, roast.shareCount);
                cv.put(RoastFeedColumns.roastImage, roast.imageUrl);

                cv.put(RoastFeedColumns.roastingUserId, roast.owner.id);
                cv.put(RoastFeedColumns.roastingImageUrl, roast.owner.imageUrl);
                saveRoastingUserImage(roast);
                cv.put(RoastFeedColumns.roastingName, roast.owner.name);

                PreferenceStore.setRoastingName(roast.owner.id,roast.owner.name);

                cv.put(RoastFeedColumns.roastingUserName, roast.owner.userName);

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
                cv.put(RoastFeedColumns.commentId, roast.roastItem.title);
                cv.put(RoastFeedColumns.commentUserId, roast.roastItem.author.id);
                cv.put(RoastFeedColumns.commentContent, roast.roastItem.body);
                cv.put(RoastFeedColumns.commentUserName, roast.roastItem.author.name);
                cv.put(RoastFeedColumns.commentUserUserName, roast.roastItem.author.userName);
                cv.put(RoastFeedColumns.commentUserImage, roast.roastItem.author.imageUrl);
            }
            if (roast.hasCommentHashTag){
                cv.put(RoastFeedColumns.hasCommentHashTag, 1);
            } else {
                cv.put(RoastFeedColumns.hasCommentHashTag, 0);
            }
            if (roast.hasCommentTaggedUsers){
                cv.put(RoastFeedColumns.hasCommentTaggedUsers, 1);
            } else {
                cv.put(RoastFeedColumns.hasCommentTaggedUsers, 0);
            }

            cv.put(RoastFeedColumns.createdOn, roast.createdAt);
            cv.put(RoastFeedColumns.updatedOn, roast.updatedAt);
            cv.put(RoastFeedColumns.timeStamp,timeStamp);
        } catch (Exception e){
            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }
        return cv;
    }





    /**
     * Soft-deletes the liked rows whose roastId matches and stamps them with temp as their
     * timeStamp. updateLiked calls it for updateType 0. The row stays in the table and is only
     * hidden from the loaders and counts.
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
     * Same soft delete keyed on newsIds, used by updateLiked for updateType 3, where the news id
     * identifies the row.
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
     * Maps the current tbl_news row to a NewsItem and passes its like count and liked state to
     * PreferenceStore under the news id. Columns are looked up by name, so the cursor must include
     * every column read here, as the projection in loadNews does. isNewsRecent is copied as the
     * stored integer, not turned into a boolean.
     */
    private NewsItem readNewsItem(SQLiteDatabase db, Cursor cursor){
        NewsItem roast = new NewsItem();

        // newsId is read as an int and turned back into a string. A stored 42 therefore comes back
        // as "42", the form markNewsLiked and markNewsUnliked bind in their where clauses.
        roast.id = String.valueOf(cursor.getInt(cursor.getColumnIndex
                (NewsColumns.newsId)));
        roast.title = cursor.getString(cursor.getColumnIndex
                (NewsColumns.title));
        roast.description = cursor.getString(cursor.getColumnIndex
                (NewsColumns.desc));
        roast.imageUrl = cursor.getString(cursor.getColumnIndex
                (NewsColumns.imageUrl));
        roast.videoUrl = cursor.getString(cursor.getColumnIndex
                (NewsColumns.videoUrl));
        roast.link = cursor.getString(cursor.getColumnIndex
                (NewsColumns.linkUrl));
        roast.source = cursor.getString(cursor.getColumnIndex
                (NewsColumns.linkName));

        roast.likeCount = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.likeCount));
        PreferenceStore.setNewsLikeCount(roast.id,roast.likeCount);
        roast.liked = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.isNewsLiked)) ==1;
        PreferenceStore.setNewsLiked(roast.id,roast.liked);
        roast.featured = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.featuredNews)) ==1;
        roast.createdOn = cursor.getString(cursor.getColumnIndex
                (NewsColumns.newsCreatedOn));
        // cursor mirrors createdOn, so the item carries its own creation time as its position in
        // the newest-first order.
        roast.cursor = roast.createdOn;
        roast.updatedOn = cursor.getString(cursor.getColumnIndex
                (NewsColumns.newsUpdatedOn));
        roast.isDeleted = cursor.getInt(cursor.getColumnIndex(
                NewsColumns.isNewsDeleted)) == 1 ;
        roast.isNewsRecent = cursor.getInt(cursor.getColumnIndex
                (NewsColumns.isNewsRecent));
        roast.categoryName=cursor.getString(cursor.getColumnIndex
                (NewsColumns.categoryName));
        roast.category=cursor.getString(cursor.getColumnIndex
                (NewsColumns.categoryId));

        roast.authorId=cursor.getString(cursor.getColumnIndex
                (NewsColumns.authorId));
        roast.authorName=cursor.getString(cursor.getColumnIndex
                (NewsColumns.authorName));
        return roast;
    }

    /**
     * Soft-deletes explore rows by roastId and stamps their timeStamp. updateExplore uses it for
     * updateType 0.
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
     * Soft-deletes explore rows by newsIds, for updateType 3 in updateExplore.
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
     * Counts tbl_feed rows whose isDeleted and isNewRecord are both 0. Rows inserted with flag 1
     * are excluded until the flag is cleared.
     */
    public int countUnreadFeed(){
        long totalRoast = DatabaseUtils.queryNumEntries(database,"tbl_feed"
                , RoastFlagColumns.isDeleted + "=0 AND " +
                        RoastFlagColumns.isNewRecord + "=0");
        Logger.logWarningTagged("My Roast number total", totalRoast + "");

        return (int)totalRoast;
    }

    /**
     * Returns the list loadExploreItemsAsync last set, without synchronization. The worker assigns
     * an empty list when it starts, so a caller reading before the listener fires can see an empty
     * list even though a page had been loaded.
     */
    public ArrayList<Roast> getExploreItems(){
        return this.exploreItems;
    }


    /**
     * Same count as countUnreadFeed, over tbl_explore. It counts the rows loadExploreItemsAsync
     * can page through, and its result matches the storedRowCount that loader sets.
     */
    public int countUnreadExplore(){
        long totalRoast = DatabaseUtils.queryNumEntries(database,"tbl_explore"
                , RoastColumns.isDeleted + "=0 AND " +
                        RoastColumns.isNewRecord + "=0");
        return (int)totalRoast;
    }


    /**
     * Clearing isNewRecord moves every flagged row into the set loadFeed pages through and
     * countUnreadFeed counts. isFeedAbove keeps its value. When no row is flagged, updateRows logs
     * a failure and returns -1, which is not checked.
     */
    public synchronized void resetFeedFlags() {
        try {
            ContentValues cv = new ContentValues();
            cv.put(RoastFlagColumns.isNewRecord, 0);

            // clears the new-record flag on every flagged row
            String selection = RoastFlagColumns.isNewRecord + " = ?";

            String[] selectionArgs = {
                    1 + ""
            };

            this.updateRows("tbl_feed", cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException("exception refresh feed", e);
        }

    }

    /**
     * Same reset for tbl_liked on isNewRecord.
     */
    public synchronized void resetLikedFlags() {
        try {
            ContentValues cv = new ContentValues();
            cv.put(RoastFeedColumns.isNewRecord, 0);

            // clears the new-record flag on every flagged row
            String selection = RoastFeedColumns.isNewRecord + " = ?";

            String[] selectionArgs = {
                    1 + ""
            };

            this.updateRows("tbl_liked", cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException("exception refresh feed", e);
        }

    }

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
     * max(createdOn) without GROUP BY always returns exactly one row. On an empty table that row
     * holds null, which becomes "", so callers get an empty string rather than null. The query is
     * outside any try, so a database error reaches the caller.
     */
    public synchronized String getLatestExploreTimestamp() {

        String max = "";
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
     * No id is supplied, so binaryResourceId, the INTEGER PRIMARY KEY, takes the next rowid, and
     * insert returns it. -1 means the insert failed.
     */
    public long insertBinaryMapping(int type, String url, String uri, String date) {
        ContentValues cv = new ContentValues();
        cv.put(BinaryColumns.binaryType, type);
        cv.put(BinaryColumns.binaryUrl, url);
        cv.put(BinaryColumns.binaryUri, uri);
        cv.put(BinaryColumns.binaryUpdatedDate, date);
        return database.insert("tbl_binary_resource_mapping",null, cv);
    }



    /**
     * Set by loadFeed to the number of visible feed rows when that count is above zero. An empty
     * feed leaves it at the previous value.
     */
    private int totalFeedResults = 0;

    private int totalNewsResults = 0;

    private int totalResults = 0;


    /**
     * Rewrites a video's content fields and isVideoDeleted by videoId. The recent and above flags
     * and lastServerTimestamp stay as they were. The result is the count of rows changed, or -1
     * when the id is not cached.
     */
    public long updateVideo(String webId, Video video) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.VideoColumns.thumbnailUrl, video.thumbnailUrl);
        values.put(DbColumns.VideoColumns.videoUrl, video.videoUrl);
        values.put(DbColumns.VideoColumns.videoSource, video.sourceName);
        values.put(DbColumns.VideoColumns.videoSourceUrl, video.sourceUrl);
        values.put(DbColumns.VideoColumns.description, video.description);
        values.put(DbColumns.VideoColumns.createdOn, video.createdOn);
        values.put(DbColumns.VideoColumns.updatedOn, video.updatedOn);
        values.put(DbColumns.VideoColumns.isVideoDeleted, video.isDeleted);
        // updating row
        return updateRows("tbl_video", values, DbColumns.VideoColumns.videoId + "=?",
                new String[]{(webId)});
    }


    /**
     * Fills the category columns from SocialPost getters: getAuthToken to id, getTitle to name,
     * getImageUrl to description, getMessage to icon_url and getLink to status. getCategories
     * reads the same pairs back, so the two must change together. id is the INTEGER PRIMARY KEY,
     * so a repeated id makes insert return -1, and created_on is left null.
     */
    public synchronized long insertCategory(SocialPost category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getAuthToken());
        values.put("name", category.getTitle());
        values.put("description", category.getImageUrl());
        values.put("icon_url", category.getMessage());
        values.put("status", category.getLink());
        // insert row and get the ID of the inserted row
        return database.insert("tbl_category", null, values);
    }

    /**
     * level goes into both isVideoRecent and isVideoAbove. With "1", a video counts in
     * countReadyVideos but stays out of loadVideos until resetVideoFlags sets isVideoRecent to
     * "0", while isVideoAbove stays "1". A repeated videoId makes insert return -1 and leaves the
     * cached row unchanged.
     */
    public long insertVideo(Video video, String level, String time) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.VideoColumns.videoId, video.videoId);
        values.put(DbColumns.VideoColumns.thumbnailUrl, video.thumbnailUrl);
        values.put(DbColumns.VideoColumns.videoUrl, video.videoUrl);
        values.put(DbColumns.VideoColumns.videoSource, video.sourceName);
        values.put(DbColumns.VideoColumns.videoSourceUrl, video.sourceUrl);
        values.put(DbColumns.VideoColumns.description, video.description);
        values.put(DbColumns.VideoColumns.createdOn, video.createdOn);
        values.put(DbColumns.VideoColumns.updatedOn, video.updatedOn);
        values.put(DbColumns.VideoColumns.isVideoRecent, level);
        values.put(DbColumns.VideoColumns.isVideoAbove, level);
        values.put(DbColumns.VideoColumns.isVideoDeleted, video.isDeleted);
        values.put(DbColumns.VideoColumns.lastServerTimestamp, time);
        return database.insert("tbl_video", null, values);
    }

    /**
     * Writes one tbl_news row. The return in finally yields the row id, which for tbl_news is
     * newsId itself since it is the INTEGER PRIMARY KEY, or -1 when the insert failed or threw. A
     * news id already cached is not updated here; applyNewsUpdates does that.
     */
    public long insertNews(NewsItem newsItem, String lastServerTimestamp, String isRecent) {
        long row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(DbColumns.NewsColumns.newsId, newsItem.id);
            values.put(DbColumns.NewsColumns.title, newsItem.title);
            values.put(DbColumns.NewsColumns.desc, newsItem.description);
            values.put(DbColumns.NewsColumns.imageUrl, newsItem.imageUrl);
            values.put(DbColumns.NewsColumns.videoUrl, newsItem.videoUrl);
            values.put(DbColumns.NewsColumns.linkUrl, newsItem.link);
            values.put(NewsColumns.linkImageUrl, newsItem.linkImageUrl);
            values.put(NewsColumns.linkName, newsItem.source);
            values.put(DbColumns.NewsColumns.likeCount, newsItem.likeCount);
            // liked is a boolean. ContentValues hands it to SQLite as 1 or 0, which readNewsItem
            // compares with 1.
            values.put(DbColumns.NewsColumns.isNewsLiked, newsItem.liked);
            if (newsItem.featured)
                values.put(DbColumns.NewsColumns.featuredNews, 1);
            else
                values.put(DbColumns.NewsColumns.featuredNews, 0);
            values.put(DbColumns.NewsColumns.newsCreatedOn, newsItem.createdOn);
            values.put(DbColumns.NewsColumns.newsUpdatedOn, newsItem.updatedOn);
            values.put(DbColumns.NewsColumns.categoryId, newsItem.category);
            values.put(DbColumns.NewsColumns.categoryName, newsItem.categoryName);
            values.put(NewsColumns.isNewsDeleted, newsItem.isDeleted);
            // The same isRecent value sets both the recent and the above flag; getNewsOldTimestamps later
            // selects rows whose above flag is "0".
            values.put(NewsColumns.isNewsRecent, isRecent);
            values.put(DbColumns.NewsColumns.isNewsAbove, isRecent);
            values.put(NewsColumns.lastServerTimestamp, lastServerTimestamp);
            values.put(NewsColumns.authorId, newsItem.authorId);
            values.put(NewsColumns.authorName, newsItem.authorName);
            // insert row and get the ID of the inserted row
            row = database.insert("tbl_news", null, values);
        } catch (Exception e) {
            Logger.logException("exception news insertion", e);
        } finally {
            return row;
        }
    }

    /**
     * Reads the newest news rows on the below side (isNewsAbove "0") and returns the creation time
     * and lastServerTimestamp of the first row in the window, as two strings. For example, offset
     * 30 returns the pair for the 31st newest such row. null means the window is empty or the
     * query failed.
     */
    public synchronized ArrayList<String> getNewsOldTimestamps(int limit, int offset) {
        Cursor cursor = null;
        ArrayList<String> ids = null;
        try {
            String[] columns = new String[]{NewsColumns.newsCreatedOn, NewsColumns.lastServerTimestamp};
            String orderBy = NewsColumns.newsCreatedOn + " DESC";
            String selection = NewsColumns.isNewsAbove + "=?";
            String[] selectionArgs = new String[]{"0"};
            // Callers pass the page size (LIMIT) first, then the row OFFSET;
            // with limit=1 and offset=0 only the newest row is read.
            cursor = database.query("tbl_news", columns, selection, selectionArgs, null, null, orderBy + " LIMIT " + limit + " OFFSET " + offset);
            if (cursor.getCount() > 0) {
                ids = new ArrayList<>();
                cursor.moveToFirst();
                ids.add(cursor.getString(0));
                ids.add(cursor.getString(1));
            } else
                ids = null;


        } catch (Exception e) {
            Logger.logWarning("exception on getting update timestamp" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Queries the database passed in, which the loaders give as the shared handle. Tag ids were
     * stored as ints and are read back with getInt, so an id written as "007" by hashTagValues
     * comes back as "7". A roast with no tag rows gets an empty list, not null.
     */
    public ArrayList<HashTag> getHashTags(SQLiteDatabase database, String webId) {
        Cursor cursor;
        String[] columns = new String[]{DbColumns.HashTagColumns.hashTagTitle, HashTagColumns.hashTagId};
        String[] selectionArgs = {webId};
        cursor = database.query("tbl_hash_tag", columns, DbColumns.HashTagColumns.roastId + "=?", selectionArgs, null, null, null);
        ArrayList<HashTag> hashTags = new ArrayList<>();
        // The cursor is closed once its rows are read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                HashTag hashTag = new HashTag();
                hashTag.name = cursor.getString(cursor.getColumnIndex(DbColumns.HashTagColumns.hashTagTitle));
                hashTag.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(DbColumns.HashTagColumns.hashTagId)));
                hashTags.add(hashTag);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return hashTags;
    }

    /**
     * Reads only the columns loadVideos projects. The deleted, recent and above flags are not
     * copied into the Video, and timestamp mirrors createdOn.
     */
    public Video readVideo(SQLiteDatabase database, Cursor cursor) {
        Video video = new Video();
        video.videoId = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoId));
        video.thumbnailUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.thumbnailUrl));
        video.videoUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoUrl));
        video.sourceName = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoSource));
        video.sourceUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoSourceUrl));
        video.description = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.description));
        video.createdOn = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.createdOn));
        video.timestamp = video.createdOn;
        video.updatedOn = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.updatedOn));
        return video;
    }

    /**
     * Moves every news row from isNewsRecent 1 to 0, so the loadNews filter and countUnseenNews
     * include them and countUnreadNews drops them. isNewsAbove is untouched. Any exception is
     * swallowed without logging.
     */
    public synchronized void resetNewsFlags() {
        try {
            ContentValues values = new ContentValues();
            values.put(NewsColumns.isNewsRecent, 0);
            updateRows("tbl_news", values, NewsColumns.isNewsRecent + " = ?",
                    new String[]{"1"});
        } catch (Exception e) {

        }
    }


    /**
     * Runs on the calling thread and calls the listener directly, unlike loadFeed and loadNews.
     * The listener gets null when a page is in videoPage, "database_end_reached" when offset is
     * past the last visible video, and "database_empty" when no video is both non-recent and
     * non-deleted.
     */
    public synchronized void loadVideos(final int offset, final int limit, final ItemListener listener) {
        videoPage = new ArrayList<>();
        // This count only decides between "database_empty" and running the page query. The page
        // uses the same two conditions, so a positive count with an empty page means the offset is
        // too far.
        final long rows = DatabaseUtils.queryNumEntries(database, "tbl_video", DbColumns.VideoColumns.isVideoRecent + "=\"" + 0 + "\" AND " + DbColumns.VideoColumns.isVideoDeleted + "=\"0\"");
        if (rows > 0) {
            Logger.logWarningTagged("total records", "gg" + (int) rows);
            String[] columns = new String[]{DbColumns.VideoColumns.videoId, DbColumns.VideoColumns.thumbnailUrl,
                    DbColumns.VideoColumns.videoSource, DbColumns.VideoColumns.videoSourceUrl, DbColumns.VideoColumns.videoUrl, DbColumns.VideoColumns.description, DbColumns.VideoColumns.createdOn, DbColumns.VideoColumns.updatedOn};
            String orderBy = DbColumns.VideoColumns.createdOn + " DESC";
            String selection = DbColumns.VideoColumns.isVideoRecent + "=? AND " + DbColumns.VideoColumns.isVideoDeleted + "=?";
            String[] selectionArgs = new String[]{"0", "0"};
            // LIMIT is limit and OFFSET is offset, so with offset=0 and limit=15 the first page
            // holds the 15 newest non-recent, non-deleted videos by createdOn.
            Cursor cursor = database.query("tbl_video", columns, selection, selectionArgs, null, null, orderBy + " LIMIT " + limit + " OFFSET " + offset);
            if (cursor.getCount() > 0) {
                ArrayList<Video> videos = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    Video video = readVideo(database, cursor);
                    videos.add(video);
                } while (cursor.moveToNext());
                // videoPage is never null here since it is reset at the start of the method; clear
                // runs on the list that was just created, then the page replaces it.
                if (videoPage != null) {
                    videoPage.clear();
                    videoPage = videos;
                }
                cursor.close();
                listener.onItemSelected(null);
            } else {
                cursor.close();
                if (videoPage != null) {
                    videoPage.clear();
                }
                listener.onItemSelected("database_end_reached");
                Logger.logWarningTagged("query database1", " no results " + offset + " ," + limit);
            }
        } else {
            // No cursor was opened on this path. The listener is told the table has no visible
            // video at all, whatever offset was asked for.
            listener.onItemSelected("database_empty");
            Logger.logWarningTagged("query database2", " no results");
        }
    }


    public synchronized void loadFeed(final int offset, final int limit, final ItemListener listener, Handler handler) {
        // The query runs on a new thread while the caller returns at once, so the worker takes
        // the helper's lock itself for the work; results reach the listener only through
        // handler.post, and feedItems is filled before that post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AppDatabaseHelper.this) {
                feedItems = new ArrayList<>();
                Cursor c = null;
                // This count of visible rows only gates the page query and sets totalFeedResults.
                // The page itself comes from the query below, which uses the same two conditions.
                final long rows = DatabaseUtils.queryNumEntries(database, "tbl_feed", DbColumns.RoastFlagColumns.isDeleted + "=0 AND " + DbColumns.RoastFlagColumns.isNewRecord + "=0");
                feedItems = new ArrayList<>();
                if (rows > 0) {
                    totalFeedResults = (int) rows;
                    Logger.logWarningTagged("total records", "gg" + totalFeedResults);
                    String[] columns = new String[]{DbColumns.RoastFlagColumns.roastId, DbColumns.RoastFlagColumns.roastImage, DbColumns.RoastFlagColumns.content, DbColumns.RoastFlagColumns.isLiked,
                            RoastFlagColumns.roastingName, RoastFlagColumns.roastingImageUrl, RoastFlagColumns.roastingUserId, RoastFlagColumns.roastingUserName, RoastFlagColumns.roastingIsFollowing, RoastFlagColumns.roastingIsVerified,
                            RoastFlagColumns.categoryId, RoastFlagColumns.categoryName, RoastFlagColumns.commentCount, RoastFlagColumns.likeCount, RoastFlagColumns.shareCount, RoastFlagColumns.newsCategoryName, RoastFlagColumns.newsCategory,
                            RoastFlagColumns.newsDescription, RoastFlagColumns.newsIds, RoastFlagColumns.newsImage, RoastFlagColumns.newsLikeCount, RoastFlagColumns.newsLink, RoastFlagColumns.newsLinkName,
                            RoastFlagColumns.newsTitle, RoastFlagColumns.newsVideo, RoastFlagColumns.isNews,
                            RoastFlagColumns.isNewsLiked, RoastFlagColumns.commentId, RoastFlagColumns.commentContent, RoastFlagColumns.commentUserId, RoastFlagColumns.commentUserImage,
                            RoastFlagColumns.commentUserName, RoastFlagColumns.commentUserUserName,
                            RoastFlagColumns.hasHashTag, RoastFlagColumns.hasTaggedUsers, RoastFlagColumns.hasComment,
                            RoastFlagColumns.hasCommentHashTag, RoastFlagColumns.hasCommentTaggedUsers};
                    String orderBy = RoastFlagColumns.createdOn + " DESC";
                    String selection = RoastFlagColumns.isNewRecord + "=? AND " + RoastFlagColumns.isDeleted + "=?";
                    String[] selectionArgs = new String[]{"0", "0"};
                    // The column list built above is not passed here; a null projection returns
                    // every column of tbl_feed, which readFeedItem reads by name. For example
                    // offset=20, limit=10 skips 20 rows and returns up to 10.
                    Cursor cursor = database.query("tbl_feed", null, selection, selectionArgs, null, null, orderBy + " LIMIT " + limit + " OFFSET " + offset);
                    if (cursor.getCount() > 0) {
                        ArrayList<Roast> roasts = new ArrayList<>();
                        cursor.moveToFirst();
                        do {
                            Roast roastPost = readFeedItem(database, cursor);
                            if (roastPost != null) {
                                if (!roastPost.isNews)
                                    roastPost.owner = readUser(database, roastPost.owner.id);
                                if (roastPost.hasHashTag) {
                                    ArrayList<HashTag> hashTags1 = getHashTags(database, roastPost.id);
                                    roastPost.tags = new ArrayList<>();
                                    roastPost.tags.addAll(hashTags1);
                                }
                                if (roastPost.hasTaggedUsers) {
                                    ArrayList<UserProfile> taggedUsers = getTaggedUsers(database, roastPost.id);
                                    roastPost.mentionedUsers = new ArrayList<>();
                                    roastPost.mentionedUsers.addAll(taggedUsers);
                                }
                                if (roastPost.hasComment) {
                                    // The comment author from the feed row is swapped for the
                                    // tbl_users row with the same id. That row is null when the
                                    // user was not cached.
                                    roastPost.roastItem.author = readUser(database, roastPost.roastItem.author.id);
                                    if (roastPost.hasCommentHashTag) {
                                        ArrayList<HashTag> hashTags1 = loadHashTagsCommented(database, roastPost.id);
                                        roastPost.roastItem.likers = new ArrayList<>();
                                        roastPost.roastItem.likers.addAll(hashTags1);
                                    }
                                    if (roastPost.hasCommentTaggedUsers) {
                                        ArrayList<UserProfile> taggedUsers = getTaggedUsersCommented(database, roastPost.id);
                                        roastPost.roastItem.comments = new ArrayList<>();
                                        roastPost.roastItem.comments.addAll(taggedUsers);
                                    }
                                    if (roastPost.roastItem.body != null && !roastPost.roastItem.body.isEmpty())
                                        roastPost.roastItem.spannedText = AppUtils.buildHighlightedText(roastPost.roastItem.body, roastPost.roastItem.likers, roastPost.roastItem.comments);
                                }
                                if (roastPost.text != null && !roastPost.text.isEmpty())
                                    roastPost.spannedText = AppUtils.buildHighlightedText(roastPost.text, roastPost.tags, roastPost.mentionedUsers);
                                roasts.add(roastPost);
                            }
                        } while (cursor.moveToNext());
                        // The finished page is assigned before handler.post, so by the time the
                        // listener runs on the handler's thread, getFeedItems returns it.
                        feedItems = new ArrayList<>();
                        feedItems.addAll(roasts);
                        if (cursor != null) {
                            cursor.close();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemSelected(null);
                            }
                        });
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.logWarningTagged("query database1", " no results " + offset + " ," + limit);
                                listener.onItemSelected("database_end_reached");
                            }
                        });
                    }

                } else {
                    if (c != null)
                        c.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logWarningTagged("query database2", " no results");
                            listener.onItemSelected("database_empty");
                        }
                    });
                }
                }
            }
        }).start();
    }


    /**
     * Replaced by every loadNews run and returned by getNewsItems.
     */
    private ArrayList<Roast> newsItems = new ArrayList<>();

    /**
     * start is the OFFSET and stop is the LIMIT, so start 0 and stop 20 read the first 20 rows,
     * not rows 0 to 20. When type is not null, only rows whose linkName equals type are read, but
     * the gate count covers all visible news. A type with no rows therefore reports
     * "database_end_reached" rather than "database_empty". The worker does not take the helper's
     * lock.
     */
    public synchronized void loadNews(final int start, final int stop, final ItemListener listener, final String type, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaced on every call, so a page loaded earlier is dropped even when this page
                // comes back empty. A new list is built here, so the newsItems != null checks
                // further down always pass.
                newsItems = new ArrayList<>();
                long l = DatabaseUtils.queryNumEntries(database, "tbl_news", NewsColumns.isNewsRecent + "=\"" + 0 + "\"" + " AND " + NewsColumns.isNewsDeleted + "=\"" + 0 + "\"");

                if (l > 0) {
                    Logger.logWarningTagged("total records", "gg" + (int) l);
                    String[] columns = {NewsColumns.newsId, NewsColumns.title, NewsColumns.desc, NewsColumns.imageUrl,
                            NewsColumns.videoUrl, NewsColumns.linkUrl, NewsColumns.linkName,
                            NewsColumns.likeCount, NewsColumns.isNewsLiked, NewsColumns.featuredNews,
                            NewsColumns.newsCreatedOn, NewsColumns.newsUpdatedOn, NewsColumns.categoryId,
                            NewsColumns.categoryName, NewsColumns.isNewsDeleted, NewsColumns.isNewsRecent,
                            NewsColumns.authorId, NewsColumns.authorName};
                    // Featured rows come first, then the newest by creation time within each
                    // group. Offsets count through this combined order, so a new featured row
                    // shifts every later page by one.
                    String orderBy = NewsColumns.featuredNews + " DESC," + NewsColumns.newsCreatedOn + " DESC";
                    Cursor c;
                    if (type != null) {
                        String s1 = NewsColumns.isNewsRecent + "=? AND " + NewsColumns.isNewsDeleted + "=? AND " + NewsColumns.linkName + "=?";
                        String[] ss1 = {"0", "0", type};
                        c = database.query("tbl_news", columns, s1, ss1, null, null, orderBy + " LIMIT " + stop + " OFFSET " + start);

                    } else {
                        String s1 = NewsColumns.isNewsRecent + "=? AND " + NewsColumns.isNewsDeleted + "=?";
                        String[] ss1 = {"0", "0"};
                        c = database.query("tbl_news", columns, s1, ss1, null, null, orderBy + " LIMIT " + stop + " OFFSET " + start);
                    }

                    if (c.getCount() > 0) {
                        final ArrayList<Roast> news = new ArrayList<>();
                        c.moveToFirst();
                        do {
                            Roast entry = new Roast();
                            entry.isNews = true;
                            // Each news row is wrapped in a Roast with isNews set and the NewsItem
                            // in counters, the same shape feed rows use for news.
                            entry.counters = readNewsItem(database, c);
                            news.add(entry);
                        } while (c.moveToNext());
                        if (newsItems != null) {
                            newsItems.clear();

                            newsItems = news;

                        }
                        // The cursor is closed here once the page is read; the empty branch
                        // closes it too.
                        c.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // null means a page was stored in newsItems. The listener runs on
                                // the handler's thread, after the worker thread has swapped
                                // newsItems.
                                listener.onItemSelected(null);

                            }
                        });
                    } else {
                        c.close();
                        if (newsItems != null) {
                            newsItems.clear();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemSelected("database_end_reached");
                                Logger.logWarningTagged("query database1", " no results " + start + " ," + stop);
                            }
                        });

                    }


                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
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
        String query = null;
        switch (table) {
            case "tbl_feed":
                // The inner SELECT picks below-side rows (isFeedAbove 0), newest createdOn first.
                // LIMIT start,30 skips start rows and takes 30, so start 60 stamps the 61st to
                // 90th newest. Only timeStamp changes, and the row keys are the same roastId
                // values the subquery returned.
                query = "UPDATE " + table + " SET " + RoastFlagColumns.timeStamp + "=?" + " WHERE "+ RoastFlagColumns.roastId + " IN (SELECT " + RoastFlagColumns.roastId + " FROM " + table + " WHERE " + RoastFlagColumns.isFeedAbove + "=0" + " ORDER BY " + RoastFlagColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_explore":
                query = "UPDATE " + table + " SET " + RoastColumns.timeStamp + "=?" + " WHERE " + RoastColumns.roastId + " IN (SELECT " + RoastColumns.roastId + " FROM " + table + " WHERE " + RoastColumns.isFeedAbove + "=0" + " ORDER BY " + RoastColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_liked":
                query = "UPDATE " + table + " SET " + RoastFeedColumns.timeStamp + "=?" + " WHERE " + RoastFeedColumns.roastId + " IN (SELECT " + RoastFeedColumns.roastId + " FROM " + table + " WHERE " + RoastFeedColumns.isFeedAbove + "=0" + " ORDER BY " + RoastFeedColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_news":
                // For news, the stamped column is lastServerTimestamp and the range is the newest
                // below-side news (isNewsAbove 0) by newsCreatedOn.
                query = "UPDATE " + table + " SET " + NewsColumns.lastServerTimestamp + "=?" + " WHERE " + NewsColumns.newsId + " IN (SELECT " + NewsColumns.newsId + " FROM " + table + " WHERE " + NewsColumns.isNewsAbove + "=0" + " ORDER BY " + NewsColumns.newsCreatedOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            case "tbl_video":
                query = "UPDATE " + table + " SET " + VideoColumns.lastServerTimestamp + "=?" + " WHERE " + VideoColumns.videoId + " IN (SELECT " + VideoColumns.videoId + " FROM " + table + " WHERE " + VideoColumns.isVideoAbove + "=0" + " ORDER BY " + VideoColumns.createdOn + " DESC" + " LIMIT " + start + ",30" + ")";

                break;
            // An unrecognised table name leaves query null. Nothing runs, but the listener below
            // is still told null.
            default:
                query = null;
                break;
        }
        if (query != null) {
            // The date is bound as an argument to the single placeholder. The table name and start
            // are already part of the SQL text.
            database.execSQL(query, new Object[]{date});

        }

        l.onItemChanged(null);
    }

    /**
     * Moves videos from isVideoRecent "1" to "0", so loadVideos and countPendingVideos include
     * them and countReadyVideos drops them. isVideoAbove is left as is. No callback is made, and
     * exceptions are swallowed.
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
     * Hard-deletes every row by this user from tbl_feed, tbl_explore and tbl_liked on a new
     * thread. The method returns before the deletes run, the worker takes no lock, and there is no
     * callback. The user's hash tags, tagged users and tbl_users row stay. An exception in one
     * delete skips the deletes after it.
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
     * The soft-delete counterpart of deleteEntries. Rows by this user in the same three tables get
     * isDeleted 1, which hides them from every loader and unread count while keeping them stored.
     * A table with none of the user's rows just logs a failed update, and the next table still
     * runs before the listener gets null.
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
     * Runs on the caller's thread. The side rows (owner, hash tags, tagged users, comment data)
     * are written only after the liked row itself goes in. The first failed liked insert ends the
     * loop with "inserted i rows", where i is that roast's index, so i = 3 means roasts 0 to 2
     * were stored. With a null listener a failure is skipped and the loop goes on.
     */
    public synchronized void insertLiked(final ArrayList<Roast> mRoastResponse, final ItemListener l, final int newRecordFlag, final String timeStamp) {
        for (int i = 0; i < mRoastResponse.size(); i++) {
            Roast response = mRoastResponse.get(i);
            Logger.logWarningTagged("inside", " :insert liked ");

            ContentValues feedValues = new ContentValues();
            ContentValues roasterValues = new ContentValues();
            ContentValues hashValues = new ContentValues();
            ContentValues hashValuesCommented = new ContentValues();
            ContentValues userTaggedValues = new ContentValues();
            feedValues = likedInsertValues(response, newRecordFlag, timeStamp);
            Logger.logWarningTagged("after ", "maping");
            if (insertRow("tbl_liked", feedValues) > 0) {
                if (!response.isNews) {
                    if (response.owner != null) {
                        // owner.id must be non-null here, because isEmpty is called on it
                        // directly. An empty id skips the tbl_users write, but the liked row was
                        // already stored.
                        if (!response.owner.id.isEmpty()) {
                            roasterValues = buildChannelValues(response.owner);
                            insertOrReplaceRow("tbl_users", roasterValues);
                        }
                    }
                }


                if (response.hasHashTag) {
                    for (int j = 0; j < response.tags.size(); j++) {
                        hashValues = hashTagValues(response.tags.get(j), response.id);
                        insertRow("tbl_hash_tag", hashValues);
                    }
                }
                if (response.hasTaggedUsers) {
                    for (int j = 0; j < response.mentionedUsers.size(); j++) {
                        userTaggedValues = taggedUserValues(response.mentionedUsers.get(j), response.id);
                        insertRow("tbl_tagged_users", userTaggedValues);
                    }
                }
                if (response.hasComment) {
                    // The comment author is written only when present. The comment's hash tags and
                    // tagged users below are still read from roastItem, so roastItem itself must
                    // exist whenever hasComment is true.
                    if (response.roastItem.author != null) {
                        roasterValues = buildChannelValues(response.roastItem.author);
                        insertOrReplaceRow("tbl_users", roasterValues);
                    }
                    if (response.hasCommentHashTag) {
                        for (int j = 0; j < response.roastItem.likers.size(); j++) {
                            // Comment hash tags and tagged users are keyed by roast id, news id
                            // and comment id together, taken from the stored liked row.
                            hashValuesCommented = hashTagCommentedValues(response.roastItem.likers.get(j), feedValues.getAsString(RoastFeedColumns.roastId), feedValues.getAsString(RoastFeedColumns.newsIds), response.roastItem.title);
                            insertRow("tbl_hash_tag_commented", hashValuesCommented);
                        }
                    }
                    if (response.hasCommentTaggedUsers) {
                        for (int j = 0; j < response.roastItem.comments.size(); j++) {
                            userTaggedValues = taggedUserCommentedValues(response.roastItem.comments.get(j), feedValues.getAsString(RoastFeedColumns.roastId), response.roastItem.title, feedValues.getAsString(RoastFeedColumns.newsIds));
                            insertRow("tbl_tagged_users_commented", userTaggedValues);
                        }
                    }
                }
            } else {
                if (l != null) {
                    // Returns before the final null callback, so on this path the listener hears
                    // only the partial count.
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
     * Same steps as insertLiked but on a new thread without the helper's lock. A failed insert
     * does not stop the loop: it posts "inserted i rows" and carries on, and the final null is
     * posted after the loop. The listener can therefore get several failure messages followed by
     * null. With a null handler, no callback runs at all.
     */
    public synchronized void insertLikedAsync(final ArrayList<Roast> mRoastResponse, final ItemListener l, final int newRecordFlag, final String timeStamp, final Handler handler) {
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
                    feedValues = likedInsertValues(response, newRecordFlag, timeStamp);
                    Logger.logWarningTagged("after ", "maping");
                    if (insertRow("tbl_liked", feedValues) > 0) {
                        if (!response.isNews) {
                            if (response.owner != null) {
                                if (!response.owner.id.isEmpty()) {
                                    roasterValues = buildChannelValues(response.owner);
                                    insertOrReplaceRow("tbl_users", roasterValues);
                                }
                            }
                        }


                        if (response.hasHashTag) {
                            for (int j = 0; j < response.tags.size(); j++) {
                                hashValues = hashTagValues(response.tags.get(j), response.id);
                                insertRow("tbl_hash_tag", hashValues);
                            }
                        }
                        if (response.hasTaggedUsers) {
                            for (int j = 0; j < response.mentionedUsers.size(); j++) {
                                userTaggedValues = taggedUserValues(response.mentionedUsers.get(j), response.id);
                                insertRow("tbl_tagged_users", userTaggedValues);
                            }
                        }
                        if (response.hasComment) {
                            if (response.roastItem.author != null) {
                                roasterValues = buildChannelValues(response.roastItem.author);
                                insertOrReplaceRow("tbl_users", roasterValues);
                            }
                            if (response.hasCommentHashTag) {
                                for (int j = 0; j < response.roastItem.likers.size(); j++) {
                                    hashValuesCommented = hashTagCommentedValues(response.roastItem.likers.get(j), feedValues.getAsString(RoastFeedColumns.roastId), feedValues.getAsString(RoastFeedColumns.newsIds), response.roastItem.title);
                                    insertRow("tbl_hash_tag_commented", hashValuesCommented);
                                }
                            }
                            if (response.hasCommentTaggedUsers) {
                                for (int j = 0; j < response.roastItem.comments.size(); j++) {
                                    userTaggedValues = taggedUserCommentedValues(response.roastItem.comments.get(j), feedValues.getAsString(RoastFeedColumns.roastId), response.roastItem.title, feedValues.getAsString(RoastFeedColumns.newsIds));
                                    insertRow("tbl_tagged_users_commented", userTaggedValues);
                                }
                            }
                        }
                    } else {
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
     * Inserts each video on a worker thread, with newFlag as both the recent and the above flag.
     * Single failures, such as a videoId already cached returning -1, are not reported. null is
     * posted once the loop ends.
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
     * A deleted news item gets only isNewsDeleted set, while any other item has its fields and
     * lastServerTimestamp rewritten by updateNews. Both paths update in place, so news not yet
     * cached is not added. An item whose counters is null throws out of the loop before the
     * listener is called.
     */
    public synchronized void applyNewsUpdates(ArrayList<Roast> news, ItemListener l, String serverTimestamp) {
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).counters.isDeleted) {
                markNewsDeleted(news.get(i).counters);
            } else {
                updateNews(news.get(i).counters.id, news.get(i).counters, serverTimestamp);
            }
        }
        l.onItemChanged(null);
    }

    /**
     * Each item is written with insertNews using recentFlag and serverTimestamp. A news id already
     * cached makes that insert return -1 and leaves the row unchanged, with no report to the
     * listener. The worker holds no lock, and null is posted when the loop ends.
     */
    public synchronized void applyNewsUpdatesAsync(final ArrayList<Roast> news, final ItemListener listener, String serverTimestamp, String recentFlag, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < news.size(); i++) {
                    insertNews(news.get(i).counters, serverTimestamp, recentFlag);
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
     * Soft-deletes one tbl_news row by id. Unlike the roast soft deletes, no timestamp column is
     * touched. Exceptions are swallowed.
     */
    public synchronized void markNewsDeleted(NewsItem mNews) {
        try {

            ContentValues values = new ContentValues();

            values.put(NewsColumns.isNewsDeleted, 1);

            String where = NewsColumns.newsId + "=?";
            String[] args = {mNews.id};
            updateRows("tbl_news", values, where, args);
        } catch (Exception e) {

        }
    }

    /**
     * The like count is not computed here. It is read from PreferenceStore for the roast id and
     * written, with isLiked 1, into the matching tbl_feed and tbl_explore rows. tbl_liked is not
     * touched. The listener hears "error" only when something throws; a roast missing from both
     * tables still yields null.
     */
    public synchronized void markRoastLiked(Roast roast, ItemListener listener) {
        try {
            int count = PreferenceStore.getLikeCount(roast.id);
            ContentValues update = new ContentValues();
            update.put(RoastFlagColumns.likeCount, count);
            update.put(RoastFlagColumns.isLiked, 1);
            updateRows("tbl_feed", update, RoastFlagColumns.roastId + "=?", new String[]{roast.id});

            ContentValues update2 = new ContentValues();
            update2.put(RoastColumns.likeCount, count);
            update2.put(RoastColumns.isLiked, 1);
            updateRows("tbl_explore", update2, RoastColumns.roastId + "=?", new String[]{roast.id});
            listener.onItemChanged(null);
        } catch (Exception e) {
            listener.onItemChanged("error");
        }

    }

    /**
     * Writes the profile to tbl_users on a new thread with replace on conflict. The method returns
     * before the row exists and gives no callback, and a null profile throws on that worker
     * thread.
     */
    public void saveUser( final UserProfile mUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentValues userValues = buildChannelValues(mUser);
                    String where = RoastingUserColumns.roastingUserId + "=?";
                    // where and args are built but never used; the row is written with insertOrReplaceRow
                    // alone.
                    String[] args = {mUser.id};
                    insertOrReplaceRow("tbl_users", userValues);
                }
            }).start();

    }


    /**
     * Stores the video's timestamp as its lastServerTimestamp along with isVideoDeleted 1, so
     * loadVideos and the video counts skip it from then on. Exceptions are swallowed.
     */
    public void markVideoDeleted(Video vid) {
        try {
            ContentValues values = new ContentValues();

            values.put(VideoColumns.isVideoDeleted, 1);
            values.put(VideoColumns.lastServerTimestamp,vid.timestamp);
            String where = VideoColumns.videoId + "=?";
            String[] args = {vid.videoId};
            updateRows("tbl_video", values, where, args);
        } catch (Exception e) {

        }
    }


    /**
     * Only the status column changes, taken from post.getLink to match insertCategory. The method
     * returns true whether or not a category with that id existed.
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
     * Rewrites every content field and lastServerTimestamp of the row whose newsId equals id,
     * leaving isNewsRecent and isNewsAbove as they were. A failure is logged and the method still
     * returns true, so callers cannot tell an update from a miss.
     */
    public boolean updateNews(String id, NewsItem mNewsData, String serverTimestamp) {
        try {


            ContentValues values = new ContentValues();

            values.put(NewsColumns.title, mNewsData.title);
            values.put(NewsColumns.desc, mNewsData.description);
            values.put(NewsColumns.imageUrl, mNewsData.imageUrl);
            values.put(NewsColumns.videoUrl, mNewsData.videoUrl);

            values.put(NewsColumns.linkUrl, mNewsData.link);
            values.put(NewsColumns.linkName, mNewsData.source);
            values.put(NewsColumns.likeCount, mNewsData.likeCount);
            values.put(NewsColumns.isNewsLiked, mNewsData.liked);
            if (mNewsData.isDeleted) {
                values.put(NewsColumns.isNewsDeleted, 1);
            } else {
                values.put(NewsColumns.isNewsDeleted, 0);
            }

            if (mNewsData.featured) {
                values.put(NewsColumns.featuredNews, 1);
            } else {
                values.put(NewsColumns.featuredNews, 0);
            }

            values.put(NewsColumns.newsCreatedOn, mNewsData.createdOn);
            values.put(NewsColumns.newsUpdatedOn, mNewsData.updatedOn);

            values.put(NewsColumns.categoryId, mNewsData.category);
            values.put(NewsColumns.categoryName, mNewsData.categoryName);
            values.put(NewsColumns.lastServerTimestamp, serverTimestamp);


            // updating row
            database.update("tbl_news", values, NewsColumns.newsId + " = ?",
                    new String[]{id});
        } catch (Exception e) {
            Logger.logException("exception update news", e);
        }
        return true;
    }



    private int cachedCount=0;
    private int pendingCount=0;



    /**
     * Returns only the creation time and time stamp of the newest row not above within the
     * requested window, as a list of exactly two strings; it returns null when the window is empty
     * or the query fails.
     */
    public synchronized ArrayList<String>  getFeedOldTimestamps(int limit,int offset){

        ArrayList<String> timeStamps=null;

        Cursor cursor = null;
        try{

            String[] projection = {RoastFlagColumns.createdOn,RoastFlagColumns.timeStamp};
            String sortOrder = RoastFlagColumns.createdOn + " DESC";
            String selection = RoastFlagColumns.isFeedAbove + "=?";
            String selectionArgs[] = { "0"};

            cursor = database.query("tbl_feed", projection, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+offset);

            if (cursor.getCount() > 0) {
                timeStamps = new ArrayList<String>();
                cursor.moveToFirst();
                timeStamps.add(cursor.getString(0));
                timeStamps.add(cursor.getString(1));


            }
        }catch(Exception ex){
            Logger.logWarning("exception on getting update timestamp"+ ex.getMessage());

        }finally{
            if(cursor!=null)
                cursor.close();
        }

        return timeStamps;

    }
    /**
     * Returns an empty list, never null, when the roast has no commented hashtags; the cursor is
     * closed before returning.
     */
    public ArrayList<HashTag> loadHashTagsCommented(SQLiteDatabase db, String roastId){

        String[] projection = {
                HashTagCommentColumns.hashTagTitle,
                HashTagCommentColumns.hashTagId

        };

        String selection = HashTagCommentColumns.roastId + "=?";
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
                item.name =cursor.getString(cursor.getColumnIndex(HashTagCommentColumns.hashTagTitle));
                item.id =String.valueOf(cursor.getInt(cursor.getColumnIndex(HashTagCommentColumns.hashTagId)));

                items.add(item);
            }while (cursor.moveToNext());
        }
        if(cursor!=null)
            cursor.close();

        return items;

    }
    public Roast readFeedItem(SQLiteDatabase db, Cursor cursor){
        try{
            Roast item=new Roast();


                item.createdAt =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.createdOn));
                item.timestamp = item.createdAt;
                // roastId is a REAL column, so a stored 42 comes back as 42.0. getInt drops the
                // fraction, and the id becomes "42", the form used for hash tag and tagged user
                // lookups and for PreferenceStore keys.
                item.id =String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.roastId)));
                // A failure reading isLiked is only printed and leaves liked at its default, so
                // one bad column does not drop the whole row.
                try {
                    item.liked = cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.isLiked)) == 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PreferenceStore.saveLikedState(item.id,item.liked);
                item.text =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.content));

                item.imageUrl =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.roastImage));

                item.category =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.categoryName));
                item.categoryId =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.categoryId));

                item.commentCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.commentCount));
                PreferenceStore.saveCommentCount(item.id,item.commentCount );

                item.shareCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.shareCount));
                item.likeCount =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.likeCount));
            PreferenceStore.saveLikeCount(item.id,item.likeCount );




                // Only owner's fields are assigned here, so Roast must already supply a non-null
                // owner. Otherwise the catch below returns null and loadFeed skips the row.
                item.owner.userName =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.roastingUserName));
            item.owner.id =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.roastingUserId));
                item.owner.name =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.roastingName));
                item.owner.imageUrl =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.roastingImageUrl));
            saveRoastingUserImage(item);
                item.owner.isFollowing=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.roastingIsFollowing))==1;
                PreferenceStore.saveFollowingState(item.owner.id , item.owner.isFollowing);
                item.owner.isVerified=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.roastingIsVerified))==1;
                PreferenceStore.saveVerifiedState(item.owner.id,item.owner.isVerified);
                item.hasComment =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.hasComment))==1;

                item.hasCommentHashTag =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.hasCommentHashTag))==1;
                item.hasCommentTaggedUsers =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.hasCommentTaggedUsers))==1;
                item.hasHashTag =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.hasHashTag))==1;
                item.hasTaggedUsers =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.hasTaggedUsers))==1;


                // Comment columns are read only when the flag is set, so item.roastItem stays as the
                // model leaves it for rows without a comment.
                if(item.hasComment)
                {
                    item.roastItem=new RoastItem();
                    item.roastItem.title =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentId));
                    item.roastItem.body =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentContent));
                    // Only the author's fields are set, so RoastItem must create its own author
                    // object. Otherwise this row is dropped through the catch.
                    item.roastItem.author.userName =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentUserUserName));
                    item.roastItem.author.name =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentUserName));
                    item.roastItem.author.id=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentUserId));
                    item.roastItem.author.imageUrl =cursor.getString(cursor.getColumnIndex(RoastFlagColumns.commentUserImage));
                    PreferenceStore.saveUserImage(item.roastItem.author.id,item.roastItem.author.imageUrl );
                }


                item.isNews =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.isNews))==1;

                if(item.isNews){
                    // the id is read first so that the stored news state is keyed by this row's news id
                    item.counters.id=String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.newsIds)));
                    item.counters.liked =cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.isNewsLiked))==1;

                    PreferenceStore.saveNewsLikedState(item.counters.id,item.counters.liked );

                    item.counters.categoryName=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsCategoryName));
                    item.counters.title=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsTitle));
                    item.counters.description=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsDescription));
                    item.counters.link=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsLink));
                    item.counters.source=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsLinkName));
                    item.counters.authorId=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.authorId));
                    item.counters.authorName=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.authorName));
                    item.counters.imageUrl=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsImage));
                    item.counters.videoUrl=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsVideo));
                    item.counters.likeCount=cursor.getInt(cursor.getColumnIndex(RoastFlagColumns.newsLikeCount));

                    PreferenceStore.saveNewsLikeCount(item.counters.id,item.counters.likeCount );
                    item.counters.category=cursor.getString(cursor.getColumnIndex(RoastFlagColumns.newsCategory));

                }

            return item;
        }catch(Exception ex){
            Logger.logWarningTagged("exception in expl", " "+ ex.getMessage());

        }
        return null;
    }

    /**
     * Empties every table except tbl_video and tbl_category, which have their own paths. All ten
     * statements share one try, so the first one that fails leaves the tables after it untouched.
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
     * Runs on the caller's thread and reports to the listener directly. Pages are ordered by
     * createdOn, newest first, not by createdOnLike, with limit as the LIMIT and position as the
     * OFFSET. The page replaces likedItems, which getLikedItems then returns. Status values follow
     * the same rules as loadVideos.
     */
    public synchronized void loadLikedItems(final int position,final int limit,final ItemListener listener ){
        likedItems=new ArrayList<Roast>();


        Cursor c2 = null;

        long numRows = DatabaseUtils.queryNumEntries(database, "tbl_liked", RoastFeedColumns.isNewRecord + "=0 AND "+ RoastFeedColumns.isDeleted + "=0");
        if (numRows > 0)
        {
            storedRowCount = (int)numRows;
            Logger.logWarningTagged("total records", "gg" + storedRowCount);


            // This column list is not passed to the query, which selects every column with null,
            // so readLikedItem can look up any column by name.
            String[] projection = {
                    RoastFeedColumns.roastId,
                    RoastFeedColumns.roastImage,
                    RoastFeedColumns.content,
                    RoastFeedColumns.isLiked,

                    RoastFeedColumns.roastingName,
                    RoastFeedColumns.roastingImageUrl,
                    RoastFeedColumns.roastingUserId,
                    RoastFeedColumns.roastingUserName,
                    RoastFeedColumns.roastingIsFollowing,
                    RoastFeedColumns.roastingIsVerified,
                    RoastFeedColumns.categoryId,
                    RoastFeedColumns.categoryName,
                    RoastFeedColumns.commentCount,
                    RoastFeedColumns.likeCount,
                    RoastFeedColumns.shareCount,
                    RoastFeedColumns.newsCategoryName,
                    RoastFeedColumns.newsCategory,
                    RoastFeedColumns.newsDescription,
                    RoastFeedColumns.newsIds,
                    RoastFeedColumns.newsImage,
                    RoastFeedColumns.newsLikeCount,
                    RoastFeedColumns.newsLink,
                    RoastFeedColumns.newsLinkName,
                    RoastFeedColumns.newsTitle,
                    RoastFeedColumns.newsVideo,
                    RoastFeedColumns.isNews,
                    RoastFeedColumns.isNewsLiked,
                    RoastFeedColumns.commentId,
                    RoastFeedColumns.commentContent,
                    RoastFeedColumns.commentUserId,
                    RoastFeedColumns.commentUserImage,
                    RoastFeedColumns.commentUserName,
                    RoastFeedColumns.commentUserUserName,
                    RoastFeedColumns.hasHashTag,
                    RoastFeedColumns.hasTaggedUsers,
                    RoastFeedColumns.hasComment,
                    RoastFeedColumns.hasCommentHashTag,
                    RoastFeedColumns.hasCommentTaggedUsers

            };

            String sortOrder = RoastFeedColumns.createdOn + " DESC";
            String selection = RoastFeedColumns.isDeleted + "=? AND "+ RoastFeedColumns.isNewRecord+"=?";
            String selectionArgs[] = {"0","0"};

            Cursor cursor=database.query("tbl_liked", null, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+position);;

            if (cursor.getCount() > 0) {
                ArrayList<Roast> items=new ArrayList<Roast>();
                cursor.moveToFirst();

                do{
                    Roast item =readLikedItem(database, cursor);
                    if(item!=null){
                        if(!item.isNews)
                        {
                            // readUser returns null for an owner absent from tbl_users, and that
                            // null replaces the owner read from the liked row.
                            item.owner=readUser(database,item.owner.id);
                        }
                        if(item.hasHashTag)
                        {
                            item.tags=new ArrayList<HashTag>();
                            item.tags=getHashTags(database,item.id);
                        }
                        if(item.hasTaggedUsers){
                            item.mentionedUsers=new ArrayList<UserProfile>();
                            item.mentionedUsers=getTaggedUsers(database,item.id);
                        }
                        if(item.hasComment)
                        {    item.roastItem.author=readUser(database,item.roastItem.author.id);
                            if(item.hasCommentHashTag){
                                item.roastItem.likers=new ArrayList<HashTag>();
                                item.roastItem.likers=loadHashTagsCommented(database,item.id);
                            }

                            if(item.hasCommentTaggedUsers){
                                item.roastItem.comments=new ArrayList<UserProfile>();
                                item.roastItem.comments=getTaggedUsersCommented(database,item.id);
                            }
                        }

                        if(item.text!=null && !item.text.isEmpty())
                            item.spannedText= AppUtils.buildHighlightedText(item.text,item.tags,item.mentionedUsers);

                    }

                    // Rows readLikedItem could not read are skipped, as loadFeed does.
                    if(item!=null)
                        items.add(item);
                }while (cursor.moveToNext());

                if(likedItems!=null){
                    likedItems.clear();
                    likedItems=items;
                }


                if(cursor!=null)
                    cursor.close();

                // A null status means the page is ready in likedItems; "database_end_reached"
                // means the offset is past the last visible row.
                listener.onItemSelected(null);
            }else{
                if(cursor!=null)
                    cursor.close();

                listener.onItemSelected("database_end_reached");
                Logger.logWarningTagged("query database1", " no results "+position+" ,"+limit);
            }



        }else{
            if(c2!=null)
                c2.close();

            listener.onItemSelected("database_empty");
            Logger.logWarningTagged("query database2", " no results");
        }

    }

    /**
     * Only starting the worker thread is synchronized; the query and list swap run on that thread
     * with no lock, so two overlapping calls can interleave their writes to exploreItems and
     * storedRowCount.
     */
    public synchronized void loadExploreItemsAsync(final int position, final int limit, final ItemListener listener, final Handler handler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c2 = null;
                // The list is replaced at the start of every run, so while a load is in progress
                // exploreItems is empty even if an earlier page had been loaded.
                exploreItems=new ArrayList<Roast>();

                // This count gates the query and sets storedRowCount. It uses the same two
                // conditions as the page query, so a zero here always means "database_empty".
                long numRows = DatabaseUtils.queryNumEntries(database, "tbl_explore", RoastColumns.isNewRecord + "=0 AND "+ RoastColumns.isDeleted + "=0");
                if (numRows > 0)
                {
                    storedRowCount = (int)numRows;
                    Logger.logWarningTagged("total records", "gg" + storedRowCount);

                    String sortOrder = RoastColumns.createdOn + " DESC";
                    String selection = RoastColumns.isDeleted + "=? AND "+ RoastColumns.isNewRecord+"=?";
                    String selectionArgs[] = {"0","0"};

                    // position is the OFFSET and limit the LIMIT, so position 20 with limit 10
                    // returns the 21st to 30th newest visible explore rows.
                    Cursor cursor=database.query("tbl_explore", null, selection, selectionArgs, null, null, sortOrder+" LIMIT "+limit+" OFFSET "+position);;

                    if (cursor.getCount() > 0) {
                        ArrayList<Roast> items=new ArrayList<Roast>();
                        cursor.moveToFirst();

                        do{
                            Roast item =readExploreItem(database,cursor);
                            if(item!=null){
                                if(!item.isNews)
                                {
                                    item.owner=readUser(database,item.owner.id);
                                }
                                if(item.hasHashTag)
                                {
                                    item.tags=new ArrayList<HashTag>();
                                    item.tags=getHashTags(database,item.id);
                                }
                                if(item.hasTaggedUsers){
                                    item.mentionedUsers=new ArrayList<UserProfile>();
                                    item.mentionedUsers=getTaggedUsers(database,item.id);
                                }
                                if(item.hasComment)
                                {    item.roastItem.author=readUser(database,item.roastItem.author.id);
                                    if(item.hasCommentHashTag){
                                        item.roastItem.likers=new ArrayList<HashTag>();
                                        item.roastItem.likers=loadHashTagsCommented(database,item.id);
                                    }

                                    if(item.hasCommentTaggedUsers){
                                        item.roastItem.comments=new ArrayList<UserProfile>();
                                        item.roastItem.comments=getTaggedUsersCommented(database,item.id);
                                    }
                                }

                                if(item.text!=null && !item.text.isEmpty())
                                    item.spannedText= AppUtils.buildHighlightedText(item.text,item.tags,item.mentionedUsers);

                            }

                            // A row that readFeedItem3 could not read is skipped, as loadFeed
                            // does.
                            if(item!=null)
                                items.add(item);
                        }while (cursor.moveToNext());

                        if(exploreItems!=null)
                        {
                            exploreItems.clear();
                            exploreItems =items;
                        }


                        if(cursor!=null)
                            cursor.close();

                        // Every listener call is posted through the handler so it runs on the
                        // handler's thread, not on this worker; the listener gets only a status,
                        // with null meaning a page was loaded into exploreItems.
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




    /**
     * Sets the given time stamp on up to 30 flagged rows of the given table, skipping the first
     * count rows in order of creation date.
     */
    public void setPageColumn(final int count, final String base_time_stamp, final String tableName, final ItemCallbacks.ItemListener listener) {

        String updateBaseTimeStampMultipleItemsQuery = null;

        switch (tableName) {
            case "tbl_explore":
                // The inner SELECT works on above-side rows (isFeedAbove 1), oldest createdOn
                // first. count 30 therefore stamps the 31st to 60th oldest such rows, the reverse
                // order of updateRangeColumn.
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.isFeedAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_feed":

                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.isFeedAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_video":

                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.lastServerTimestamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.VideoColumns.videoId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.videoId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.isVideoAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_liked":
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.timeStamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isFeedAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.createdOn + " ASC LIMIT " + count + ",30)";
                break;

            case "tbl_news":
                updateBaseTimeStampMultipleItemsQuery = "UPDATE " + tableName + " SET " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.lastServerTimestamp + "=?" + " WHERE " +
                        lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsId + " IN (SELECT " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsId + " FROM " + tableName + " WHERE " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.isNewsAbove + "=1" + " ORDER BY " + lorlatro.com.roastproject.common.DbColumns.NewsColumns.newsCreatedOn + " ASC LIMIT " + count + ",30)";
                break;
        }

        if (updateBaseTimeStampMultipleItemsQuery != null)
            database.execSQL(updateBaseTimeStampMultipleItemsQuery, new Object[]{base_time_stamp});
        // The listener gets null whether or not any row matched, and also when the table name fell
        // through the switch.
        listener.onItemChanged(null);
    }

    /**
     * Copies the comment count held in PreferenceStore for this roast into tbl_feed, tbl_explore
     * and tbl_liked by roastId, on the calling thread without the lock. A table lacking the roast
     * logs a failed update, and the remaining tables still run.
     */
    public void syncCommentCount(final String roastId) {

        try {

            int i = PreferenceStore.getCommentCount(roastId);
            Logger.logWarningTagged("comment", "_count" + i);
            ContentValues updateValue = new ContentValues();
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.commentCount, i);
            updateRows("tbl_feed", updateValue, lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + "=?", new String[]{roastId});

            ContentValues updateValue2 = new ContentValues();
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.commentCount, i);
            updateRows("tbl_explore", updateValue2, lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + "=?", new String[]{roastId});

            ContentValues updateValue3 = new ContentValues();
            updateValue3.put(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentCount, i);
            updateRows("tbl_liked", updateValue3, lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + "=?", new String[]{roastId});


        } catch (Exception e) {

            Logger.logWarningTagged("comment exception is", "" + e.getMessage());
        }

    }


    /**
     * only intended to be used with primary feed.
     */
    public void insertFeedItems(ArrayList<Roast> feedItems, final ItemCallbacks.ItemListener listener, int newRecordFlag, String updateTimeStamp) {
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


            contentValues = buildEntryValues(mainItem, newRecordFlag, updateTimeStamp);
            Logger.logWarningTagged("after ", "maping");
            // The owner and comment rows below are written whether or not this insert succeeded.
            // Only the hash tags and tagged users of the roast itself need feedRowId above zero.
            // Re-sending a cached roast therefore refreshes its users and adds its comment tags
            // again, but not its own tags.
            long feedRowId = insertRow("tbl_feed", contentValues);
            // insert user channel for main roast
            if (!mainItem.isNews && mainItem.owner != null && !mainItem.owner.id.isEmpty()) {
                userChannelValues = buildChannelValues(mainItem.owner);
                // Users go through insertOrReplaceRow, not insertRow, because the same user can come in
                // with many roasts.
                insertOrReplaceRow("tbl_users", userChannelValues);
            }


            if (feedRowId > 0 && mainItem.hasHashTag) {
                for (int j = 0; j < mainItem.tags.size(); j++) {
                    contentValuesHT = hashTagValues(mainItem.tags.get(j), mainItem.id);
                    insertRow("tbl_hash_tag", contentValuesHT);
                }
            }

            if (feedRowId > 0 && mainItem.hasTaggedUsers) {
                for (int j = 0; j < mainItem.mentionedUsers.size(); j++) {
                    contentValuesTU = taggedUserValues(mainItem.mentionedUsers.get(j), mainItem.id);
                    insertRow("tbl_tagged_users", contentValuesTU);
                }
            }


            // The comment's user, hash tags and tagged users are written only when hasComment is
            // true. Without it, mainItem.roastItem is never read.
            if (mainItem.hasComment) {


                if (mainItem.roastItem.author != null) {
                    // insert user profile
                    commentValues = buildChannelValues(mainItem.roastItem.author);
                    insertOrReplaceRow("tbl_users", commentValues);
                }


                //if comment has hash tag insert them in hash_tag_commented table

                if (mainItem.hasCommentHashTag) {
                    for (int j = 0; j < mainItem.roastItem.likers.size(); j++) {
                        // contentValues.getAsString gives the ids exactly as this row stored them.
                        // For a news item that is the counter roastId, the same value loadFeed
                        // later reads as the row id and passes to loadHashTagsCommented.
                        contentValuesHTC = hashTagCommentedValues(mainItem.roastItem.likers.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds), mainItem.roastItem.title);
                        insertRow("tbl_hash_tag_commented", contentValuesHTC);
                    }
                }


                // if comments has tagged users inert them in tagged_user_commented table

                if (mainItem.hasCommentTaggedUsers) {
                    for (int j = 0; j < mainItem.roastItem.comments.size(); j++) {
                        contentValuesTUC = taggedUserCommentedValues(mainItem.roastItem.comments.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), mainItem.roastItem.title, contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds));
                        insertRow("tbl_tagged_users_commented", contentValuesTUC);
                    }
                }


            }


        }
        // The completion signal comes only after the whole list; single failed inserts are not
        // reported. A NumberFormatException from a non-numeric id leaves the loop and this call is
        // never reached.
        listener.onItemRemoved(null);
    }

    /**
     * Asynchronous version of insertFeedItems; the result is posted to the listener through the handler.
     */
    public void insertFeedItemsAsync(final ArrayList<Roast> feedItems, final ItemCallbacks.ItemListener listener, final int newRecordFlag, final String updateTimeStamp, final Handler handler) {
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

                        contentValues = buildEntryValues(mainItem, newRecordFlag, updateTimeStamp);
                        Logger.logWarningTagged("after ", "maping");
                        long feedRowId = insertRow("tbl_feed", contentValues);
                        // insert user channel for main roast
                        if (!mainItem.isNews && mainItem.owner != null && !mainItem.owner.id.isEmpty()) {
                            userChannelValues = buildChannelValues(mainItem.owner);
                            insertOrReplaceRow("tbl_users", userChannelValues);
                        }

                        if (feedRowId > 0 && mainItem.hasHashTag) {
                            for (int j = 0; j < mainItem.tags.size(); j++) {
                                contentValuesHT = hashTagValues(mainItem.tags.get(j), mainItem.id);
                                insertRow("tbl_hash_tag", contentValuesHT);
                            }
                        }

                        if (feedRowId > 0 && mainItem.hasTaggedUsers) {
                            for (int j = 0; j < mainItem.mentionedUsers.size(); j++) {
                                contentValuesTU = taggedUserValues(mainItem.mentionedUsers.get(j), mainItem.id);
                                insertRow("tbl_tagged_users", contentValuesTU);
                            }
                        }

                        if (mainItem.hasComment) {
                            if (mainItem.roastItem.author != null) {
                                // insert user profile
                                commentValues = buildChannelValues(mainItem.roastItem.author);
                                insertOrReplaceRow("tbl_users", commentValues);
                            }
                            if (mainItem.hasCommentHashTag) {
                                for (int j = 0; j < mainItem.roastItem.likers.size(); j++) {
                                    contentValuesHTC = hashTagCommentedValues(mainItem.roastItem.likers.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds), mainItem.roastItem.title);
                                    insertRow("tbl_hash_tag_commented", contentValuesHTC);
                                }
                            }
                            if (mainItem.hasCommentTaggedUsers) {
                                for (int j = 0; j < mainItem.roastItem.comments.size(); j++) {
                                    contentValuesTUC = taggedUserCommentedValues(mainItem.roastItem.comments.get(j), contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId), mainItem.roastItem.title, contentValues.getAsString(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.newsIds));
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
    public synchronized void applyVideoUpdates (final ArrayList < Video > videos, final ItemCallbacks.ItemListener listener,
    final String tag){

        for (int i = 0; i < videos.size(); i++) {
            // A seenFlag of "1" leads to markVideoDeleted, which sets isVideoDeleted and stamps
            // lastServerTimestamp. Any other value, null included, rewrites the video's content
            // through updateVideo.
            if (videos.get(i).seenFlag != null && videos.get(i).seenFlag.equals("1")) {
                markVideoDeleted(videos.get(i));
            }
            else {
                updateVideo(videos.get(i).videoId, videos.get(i));
            }
        }
        listener.onItemChanged(null);
    }
    /**
     * Writes the PreferenceStore like count, floored at 0, and isLiked 0 into tbl_feed and
     * tbl_explore, then hard-deletes the roast from tbl_liked. For example, a stored count of -1
     * is written as 0. The listener hears "error" only when something throws.
     */
    public synchronized void unlikeItem ( final Roast mainItem,final ItemCallbacks.ItemListener listener){

        try {

            int likeCount = PreferenceStore.getLikeCount(mainItem.id);
            if (likeCount < 0) likeCount = 0;



            ContentValues updateValue = new ContentValues();
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.likeCount, likeCount);
            updateValue.put(lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.isLiked, 0);
            updateRows("tbl_feed", updateValue, lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns.roastId + "=?", new String[]{mainItem.id});

            ContentValues updateValue2 = new ContentValues();
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.likeCount, likeCount);
            updateValue2.put(lorlatro.com.roastproject.common.DbColumns.RoastColumns.isLiked, 0);
            updateRows("tbl_explore", updateValue2, lorlatro.com.roastproject.common.DbColumns.RoastColumns.roastId + "=?", new String[]{mainItem.id});


            String table = "tbl_liked";
            String where = lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId + "=?";
            String whereArgs[] = {mainItem.id};

            // The liked row is removed outright rather than flagged, so it disappears from the
            // liked counts and pages at once and no soft-deleted copy remains.
            database.delete(table, where, whereArgs);


            listener.onItemChanged(null);
        }
        catch(Exception e)

        {
            listener.onItemChanged("error");
        }
    }

    public synchronized ArrayList<String> getVideoOldTimestamps ( final int limit, final int offset){
        Cursor cursor = null;
        ArrayList<String> timeStamps = null;
        try {
            String[] columns = {
                    lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn,
                    lorlatro.com.roastproject.common.DbColumns.VideoColumns.lastServerTimestamp
            };
            String sortOrder = lorlatro.com.roastproject.common.DbColumns.VideoColumns.createdOn + " DESC";
            // isVideoAbove is TEXT and bound as "0". The result is the newest below-side videos,
            // from which only the first row's createdOn and lastServerTimestamp are taken.
            cursor = database.query("tbl_video", columns, lorlatro.com.roastproject.common.DbColumns.VideoColumns.isVideoAbove + "=?", new String[]{"0"}, null, null, sortOrder + " LIMIT " + limit + " OFFSET " + offset);
            // Only the first row is read, even if limit asks for more.
            if (cursor.getCount() > 0) {
                timeStamps = new ArrayList<>();
                cursor.moveToFirst();
                String newCreatedOnDate = cursor.getString(0);
                String timeStamp = cursor.getString(1);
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
        return timeStamps;
    }

    /**
     * Returns one profile per tbl_tagged_users row for the roast, repeated rows included, and an
     * empty list when there are none. Only name, id and userName are set.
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
                us.name = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedName));
                us.id = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserId));
                us.userName = taggedCursor.getString(taggedCursor.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.TaggedUserColumns.taggedUserName));
                taggedUsers.add(us);
            }
            while (taggedCursor.moveToNext());
        }
        if (taggedCursor != null)
            taggedCursor.close();

        return taggedUsers;
    }

    /**
     * Same mapping as readFeedItem but over RoastFeedColumns, using the PreferenceStore set
     * methods where readFeedItem uses its save methods. createdOnLike, timeStamp and the flag
     * columns are not copied into the Roast. Any exception returns null, and loadLikedItems skips
     * that row.
     */
    public Roast readLikedItem(SQLiteDatabase database, Cursor current){
        try {
            Roast roast = new Roast();

            roast.createdAt = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.createdOn));
            roast.timestamp = roast.createdAt;
            // roastId is a REAL column; getInt and String.valueOf turn a stored 42.0 into "42",
            // matching the ids the side tables were written with.
            roast.id = String.valueOf(current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastId)));

            try {
                roast.liked = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isLiked)) == 1;

            } catch (Exception e) {
                e.printStackTrace();
            }

            PreferenceStore.setLiked(roast.id, roast.liked);

            roast.text = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.content));
            roast.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastImage));
            roast.category = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.categoryName));
            roast.categoryId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.categoryId));

            roast.commentCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentCount));
            PreferenceStore.setCommentCount(roast.id, roast.commentCount);

            roast.shareCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.shareCount));

            roast.likeCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.likeCount));
            PreferenceStore.setLikeCount(roast.id, roast.likeCount);

            roast.owner.userName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingUserName));
            roast.owner.id = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingUserId));
            roast.owner.name = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingName));
            roast.owner.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingImageUrl));
            saveRoastingUserImage(roast);

            roast.owner.isFollowing = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingIsFollowing)) == 1;
            PreferenceStore.setFollowing(roast.owner.id, roast.owner.isFollowing);

            roast.owner.isVerified = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.roastingIsVerified)) == 1;
            PreferenceStore.setVerified(roast.owner.id, roast.owner.isVerified);

            roast.hasComment = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasComment)) == 1;
            roast.hasCommentHashTag = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasCommentHashTag)) == 1;
            roast.hasCommentTaggedUsers = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasCommentTaggedUsers)) == 1;
            roast.hasHashTag = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasHashTag)) == 1;
            roast.hasTaggedUsers = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.hasTaggedUsers)) == 1;


            // The comment columns are read only when hasComment is set. Otherwise roast.roastItem is
            // left as the Roast default.
            if (roast.hasComment) {
                roast.roastItem = new RoastItem();
                roast.roastItem.title = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentId));
                roast.roastItem.body = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentContent));
                roast.roastItem.author.userName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserUserName));
                roast.roastItem.author.name = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserName));
                roast.roastItem.author.id = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserId));
                roast.roastItem.author.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.commentUserImage));
                PreferenceStore.setUserImage(roast.roastItem.author.id, roast.roastItem.author.imageUrl);

            }
            roast.isNews = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isNews)) == 1;

            if (roast.isNews) {

                // the news id is the key for the stored news values below
                roast.counters.id = String.valueOf(current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsIds)));

                roast.counters.liked = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.isNewsLiked)) == 1;
                PreferenceStore.setNewsLiked(roast.counters.id, roast.counters.liked);

                roast.counters.categoryName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsCategoryName));
                roast.counters.title = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsTitle));
                roast.counters.description = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsDescription));
                roast.counters.link = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLink));
                roast.counters.source = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLinkName));

                roast.counters.authorId = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.authorId));
                roast.counters.authorName = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.authorName));

                roast.counters.imageUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsImage));
                roast.counters.videoUrl = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsVideo));

                roast.counters.likeCount = current.getInt(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsLikeCount));
                PreferenceStore.setNewsLikeCount(roast.counters.id, roast.counters.likeCount);

                roast.counters.category = current.getString(current.getColumnIndex(lorlatro.com.roastproject.common.DbColumns.RoastFeedColumns.newsCategory));

            }


            return roast;
        } catch (Exception e) {
            Logger.logWarningTagged("exception in expl", " " + e.getMessage());
            return null;
        }
    }




    /**
     * Opens its own writable handle through getWritableDatabase rather than the static field. Each
     * statement deletes rows whose inserted_on is at or before the cutoff, so a row inserted four
     * days ago goes and one inserted two days ago stays. tbl_category and
     * tbl_binary_resource_mapping are not included.
     */
    public synchronized void deleteStaleRows(){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try{
            // Rows inserted three or more days ago are removed
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // CURRENT_TIMESTAMP writes inserted_on in UTC as "yyyy-MM-dd HH:mm:ss". Formatting the
            // cutoff the same way makes the text comparison in each DELETE order the same as the
            // times.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -3);
            // Every statement formats the same calendar instant, so all ten tables share one
            // cutoff. The first failing statement skips the rest through the single catch.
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
     * Builds each explore row on a new thread without the helper's lock. A roast whose values
     * could not be built is skipped. The side rows are written even when the explore insert fails,
     * so re-sending a cached roast adds its hash tags and tagged users again. Any exception ends
     * the batch with "Database_error"; otherwise null is posted after the last roast.
     */
    public synchronized void insertExploreAsync(final ArrayList<Roast> roasts, final ItemListener listener, final int newRecordFlag, final String timestamp, final Handler handler) {
        Thread insertToExplore =  new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int index = 0; index < roasts.size(); index++) {
                        final Roast roast = roasts.get(index);
                        Logger.logWarningTagged("inside", " :insert explore");

                        ContentValues feedValues = new ContentValues();
                        ContentValues authorValues = new ContentValues();
                        ContentValues hashTagValues = new ContentValues();
                        ContentValues commentedValues = new ContentValues();
                        ContentValues usersValues = new ContentValues();

                        feedValues = exploreInsertValues(roast, newRecordFlag, timestamp);
                        Logger.logWarningTagged("after ", "maping");
                        if (feedValues == null)
                            continue;
                        // The insert's result is not checked, so a roastId already in tbl_explore
                        // still leads to the user, tag and comment writes below.
                        insertRow("tbl_explore", feedValues);
                        if (!roast.isNews) {
                            if (roast.owner != null && !roast.owner.id.isEmpty()) {
                                authorValues = buildChannelValues(roast.owner);
                                insertOrReplaceRow("tbl_users", authorValues);
                            }
                        }

                        if (roast.hasHashTag) {
                            for (int i = 0; i < roast.tags.size(); i++) {
                                hashTagValues = hashTagValues(roast.tags.get(i), roast.id);
                                insertRow("tbl_hash_tag", hashTagValues);
                            }
                        }
                        if (roast.hasTaggedUsers) {
                            for (int i = 0; i < roast.mentionedUsers.size(); i++) {
                                hashTagValues = taggedUserValues(roast.mentionedUsers.get(i), roast.id);
                                insertRow("tbl_tagged_users", hashTagValues);
                            }
                        }

                        if (roast.hasComment) {
                            if (roast.roastItem.author != null) {
                                authorValues = buildChannelValues(roast.roastItem.author);
                                insertOrReplaceRow("tbl_users", authorValues);
                            }
                            if (roast.hasCommentHashTag) {
                                for (int i = 0; i < roast.roastItem.likers.size(); i++) {
                                    commentedValues = hashTagCommentedValues(roast.roastItem.likers.get(i),
                                            feedValues.getAsString(RoastColumns.roastId), feedValues.getAsString(RoastColumns.newsIds), roast.roastItem.title);
                                    insertRow("tbl_hash_tag_commented", commentedValues);
                                }
                            }
                            if (roast.hasCommentTaggedUsers) {
                                for (int i = 0; i < roast.roastItem.comments.size(); i++) {
                                    commentedValues = taggedUserCommentedValues(roast.roastItem.comments.get(i),
                                            feedValues.getAsString(RoastColumns.roastId), roast.roastItem.title, feedValues.getAsString(RoastColumns.newsIds));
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
     * Applies a batch to tbl_feed on the caller's thread, without the helper's lock. updateType 0
     * and 3 soft-delete. Any other type rewrites the row in place through buildEntryValuesPartial,
     * refreshes its users and adds the comment's tags and tagged users again. A roast not yet in
     * tbl_feed is not inserted, and the listener always gets null at the end.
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
            // partial row update below. Status 0 is keyed by roastId, and status 3 by news.id.
            if (roast.updateType == 0) {
                updateCount++;
                markFeedDeletedByRoastId(roast.id, timestamp);
            } else if (roast.updateType == 3){
                updateCount++;
                markFeedDeletedByNewsId(roast.counters.id, timestamp);
            }else {
                if (!roast.isNews) {
                    String whereClause = RoastFlagColumns.roastId + "=?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = roast.id;

                    // The partial values carry no roastId, so updateRows changes only the row this
                    // whereClause selects and never rewrites its key.
                    feedValues = buildEntryValuesPartial(roast, timestamp);
                    updateRows("tbl_feed", feedValues, whereClause, whereArgs);
                    if (roast.owner != null && !roast.owner.id.isEmpty()) {
                        String userWhereClause = RoastingUserColumns.roastingUserId + "=?";
                        String[] userWhereArgs = new String[1];
                        userWhereArgs[0] = roast.owner.id;

                        authorValues = buildChannelValues(roast.owner);
                        insertOrReplaceRow("tbl_users", authorValues);
                    }
                    if (roast.hasComment) {
                        if (roast.roastItem.author != null) {
                            authorValues = buildChannelValues(roast.roastItem.author);
                            String userWhereClause = RoastingUserColumns.roastingUserId + "=?";
                            String[] userWhereArgs = new String[1];
                            userWhereArgs[0] = roast.roastItem.author.id;

                            insertOrReplaceRow("tbl_users", authorValues);
                        }
                        if (roast.hasCommentHashTag) {
                            for (int i = 0; i < roast.roastItem.likers.size(); i++) {
                                commentedValues = hashTagCommentedValues(roast.roastItem.likers.get(i),
                                        roast.id, roast.counters.id, roast.roastItem.title);
                                insertRow("tbl_hash_tag_commented", commentedValues);
                            }
                        }
                        if (roast.hasCommentTaggedUsers) {
                            for (int i = 0; i < roast.roastItem.comments.size(); i++) {
                                commentedValues = taggedUserCommentedValues(roast.roastItem.comments.get(i),
                                        roast.id, roast.roastItem.title, roast.counters.id);
                                insertRow("tbl_tagged_users_commented", commentedValues);
                            }
                        }
                    }
                } else {
                    // News entries are matched on newsIds, where the real news id lives; their
                    // roastId is a local counter value the incoming roast does not carry.
                    feedValues = buildEntryValuesPartial(roast, timestamp);
                    String whereClause = RoastFlagColumns.newsIds + "=?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = roast.counters.id;

                    updateRows("tbl_feed", feedValues, whereClause, whereArgs);


                    if (roast.hasComment) {
                        if (roast.roastItem.author != null) {
                            authorValues = buildChannelValues(roast.roastItem.author);
                            String userWhereClause = RoastingUserColumns.roastingUserId + "=?";
                            String[] userWhereArgs = new String[1];
                            userWhereArgs[0] = roast.roastItem.author.id;

                            insertOrReplaceRow("tbl_users", authorValues);
                        }
                        if (roast.hasCommentHashTag) {
                            for (int i = 0; i < roast.roastItem.likers.size(); i++) {
                                commentedValues = hashTagCommentedValues(roast.roastItem.likers.get(i),
                                        roast.id, roast.counters.id, roast.roastItem.title);
                                insertRow("tbl_hash_tag_commented", commentedValues);
                            }
                        }
                        if (roast.hasCommentTaggedUsers) {
                            for (int i = 0; i < roast.roastItem.comments.size(); i++) {
                                commentedValues = taggedUserCommentedValues(roast.roastItem.comments.get(i),
                                        roast.id, roast.roastItem.title, roast.counters.id);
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
     * Reads the news like count from PreferenceStore and writes it, with the liked flag, into
     * tbl_feed and tbl_explore by newsIds and into tbl_news by newsId, so the three copies show
     * the same state. tbl_liked is left alone. "error" reaches the listener only on an exception.
     */
    public synchronized void markNewsLiked(final Roast roast, final ItemListener listener) {
        try {
            int likeCount = PreferenceStore.getNewsLikes(roast.counters.id);
            String whereClause = RoastFlagColumns.newsIds + "=?";
            ContentValues values = new ContentValues();
            values.put(RoastFlagColumns.newsLikeCount, likeCount);
            values.put(RoastFlagColumns.isNewsLiked, 1);
            String[] whereArgs = new String[1];
            whereArgs[0] = roast.counters.id;
            updateRows("tbl_feed", values, whereClause, whereArgs);

            String whereClauseE = RoastColumns.newsIds + "=?";
            ContentValues valuesE = new ContentValues();
            valuesE.put(RoastColumns.newsLikeCount, likeCount);
            valuesE.put(RoastColumns.isNewsLiked, 1);
            String[] whereArgsE = new String[1];
            whereArgsE[0] = roast.counters.id;
            updateRows("tbl_explore", valuesE, whereClauseE, whereArgsE);

            String whereClauseN = NewsColumns.newsId + "=?";
            ContentValues valuesN = new ContentValues();
            valuesN.put(NewsColumns.likeCount, likeCount);
            valuesN.put(NewsColumns.isNewsLiked, 1);
            String[] whereArgsN = new String[1];
            whereArgsN[0] = roast.counters.id;
            updateRows("tbl_news", valuesN, whereClauseN, whereArgsN);

            listener.onItemChanged(null);

        } catch (Exception e) {
            listener.onItemChanged("error");
        }
    }

    /**
     * pageSize is the LIMIT and pageCount an OFFSET in rows, not a page number. pageSize 10 with
     * pageCount 2 starts at the third newest below-side explore row. Only that first row's
     * createdOn and timeStamp come back, or null for an empty window.
     */
    public synchronized ArrayList<String> getExploreOldTimestamps(int pageSize, int pageCount) {
        ArrayList<String> list = null;
        String[] columns = new String[2];
        columns[0] = RoastColumns.createdOn;
        columns[1] = RoastColumns.timeStamp;
        String sortOrder = RoastColumns.createdOn+ " DESC";
        String selection = RoastColumns.isFeedAbove + "=?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = "0";
        String offset = " LIMIT " + pageSize + " OFFSET " + pageCount;
        String limit = sortOrder + offset;
        Cursor cursor = null;
        try {
            cursor = database.query("tbl_explore", columns, selection,
                    selectionArgs, null, null, limit);
            if (cursor.getCount() > 0) {
                list = new ArrayList<>();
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
     * Same mapping as readLikedItem but over RoastColumns. Any exception returns null, and
     * loadExploreItemsAsync leaves such rows out of the page.
     */
    public Roast readExploreItem(SQLiteDatabase database, Cursor cursor) {
        Roast roast = null;
        try{
            roast = new Roast();
            roast.createdAt = cursor.getString(cursor.getColumnIndex(RoastColumns.createdOn));
            roast.timestamp = roast.createdAt;
            roast.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastColumns.roastId)));
            try{
                roast.liked = cursor.getInt(cursor.getColumnIndex(RoastColumns.isLiked))==1;

            }catch (Exception e){
                e.printStackTrace();
            }
            PreferenceStore.setLiked(roast.id,roast.liked);
            roast.text = cursor.getString(cursor.getColumnIndex(RoastColumns.content));
            roast.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.roastImage));
            roast.category = cursor.getString(cursor.getColumnIndex(RoastColumns.categoryName));
            roast.categoryId = cursor.getString(cursor.getColumnIndex(RoastColumns.categoryId));
            roast.commentCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.commentCount));
            PreferenceStore.setCommentCount(roast.id,roast.commentCount);


            roast.shareCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.shareCount));
            roast.likeCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.likeCount));
            PreferenceStore.setLikeCount(roast.id,roast.likeCount);


            roast.owner.userName = cursor.getString(cursor.getColumnIndex(RoastColumns.roastingUserName));
            roast.owner.id = cursor.getString(cursor.getColumnIndex(RoastColumns.roastingUserId));
            roast.owner.name = cursor.getString(cursor.getColumnIndex(RoastColumns.roastingName));
            roast.owner.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.roastingImageUrl));
            saveRoastingUserImage(roast);
            roast.owner.isFollowing = cursor.getInt(cursor.getColumnIndex(RoastColumns.roastingIsFollowing)) == 1;
            PreferenceStore.setFollowing(roast.owner.id,roast.owner.isFollowing);

            roast.owner.isVerified = cursor.getInt(cursor.getColumnIndex(RoastColumns.roastingIsVerified)) == 1;
            PreferenceStore.setVerified(roast.owner.id,roast.owner.isVerified);


            roast.hasComment = cursor.getInt(cursor.getColumnIndex(RoastColumns.hasComment)) == 1;
            roast.hasCommentHashTag = cursor.getInt(cursor.getColumnIndex(RoastColumns.hasCommentHashTag)) == 1;
            roast.hasCommentTaggedUsers = cursor.getInt(cursor.getColumnIndex(RoastColumns.hasCommentTaggedUsers)) == 1;

            roast.hasHashTag = cursor.getInt(cursor.getColumnIndex(RoastColumns.hasHashTag)) == 1;
            roast.hasTaggedUsers = cursor.getInt(cursor.getColumnIndex(RoastColumns.hasTaggedUsers)) == 1;

            if(roast.hasComment){
                roast.roastItem = new RoastItem();
                roast.roastItem.title = cursor.getString(cursor.getColumnIndex(RoastColumns.commentId));
                roast.roastItem.body = cursor.getString(cursor.getColumnIndex(RoastColumns.commentContent));
                roast.roastItem.author.userName = cursor.getString(cursor.getColumnIndex(RoastColumns.commentUserUserName));
                roast.roastItem.author.name = cursor.getString(cursor.getColumnIndex(RoastColumns.commentUserName));
                roast.roastItem.author.id = cursor.getString(cursor.getColumnIndex(RoastColumns.commentUserId));
                roast.roastItem.author.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.commentUserImage));
                PreferenceStore.setUserImage(roast.roastItem.author.id,roast.roastItem.author.imageUrl);
            }


            roast.isNews = cursor.getInt(cursor.getColumnIndex(RoastColumns.isNews)) == 1;


            if(roast.isNews){
                // The news id is assigned first in this block, so the stored news values below are
                // keyed by it.
                roast.counters.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(RoastColumns.newsIds)));
                roast.counters.liked = cursor.getInt(cursor.getColumnIndex(RoastColumns.isNewsLiked)) == 1;
                PreferenceStore.setNewsLiked(roast.counters.id,roast.counters.liked);

                roast.counters.categoryName = cursor.getString(cursor.getColumnIndex(RoastColumns.newsCategoryName));
                roast.counters.title = cursor.getString(cursor.getColumnIndex(RoastColumns.newsTitle));
                roast.counters.description = cursor.getString(cursor.getColumnIndex(RoastColumns.newsDescription));
                roast.counters.link = cursor.getString(cursor.getColumnIndex(RoastColumns.newsLink));
                roast.counters.source = cursor.getString(cursor.getColumnIndex(RoastColumns.newsLinkName));
                roast.counters.authorId = cursor.getString(cursor.getColumnIndex(RoastColumns.authorId));
                roast.counters.authorName = cursor.getString(cursor.getColumnIndex(RoastColumns.authorName));
                roast.counters.imageUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.newsImage));
                roast.counters.videoUrl = cursor.getString(cursor.getColumnIndex(RoastColumns.newsVideo));
                roast.counters.likeCount = cursor.getInt(cursor.getColumnIndex(RoastColumns.newsLikeCount));
                PreferenceStore.setNewsLikeCount(roast.counters.id,roast.counters.likeCount);

                roast.counters.category = cursor.getString(cursor.getColumnIndex(RoastColumns.newsCategory));

            }
        }catch(Exception e){
            Logger.logWarningTagged("exception in expl"," "+e.getMessage());
            return null;
        }

        return roast;
    }
    /**
     * Returns null when the id has no tbl_users row, so callers that assign the result replace
     * their profile with null. Name, image, following and verified go to PreferenceStore keyed by
     * the requested id. The query selects all columns and reads only the first matching row.
     */
    public UserProfile readUser(SQLiteDatabase database,String userId){
        UserProfile user = null;
        String[] columns = new String[6];
        columns[0] = RoastingUserColumns.roastingUserName;
        columns[1] = RoastingUserColumns.roastingUserId;
        columns[2] = RoastingUserColumns.roastingName;
        columns[3] = RoastingUserColumns.roastingImageUrl;
        columns[4] = RoastingUserColumns.roastingIsFollowing;
        columns[5] = RoastingUserColumns.roastingIsVerified;

        String[] selectionArgs = new String[1];
        selectionArgs[0] = userId;
        String selection = RoastingUserColumns.roastingUserId + "=?";

        Cursor cursor = database.query("tbl_users", null, selection, selectionArgs, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            user = new UserProfile();
            user.name =  cursor.getString(cursor.getColumnIndex(RoastingUserColumns.roastingName));
            PreferenceStore.setName(userId,user.name);
            user.id = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.roastingUserId));
            user.userName = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.roastingUserName));
            user.imageUrl = cursor.getString(cursor.getColumnIndex(RoastingUserColumns.roastingImageUrl));
            PreferenceStore.setUserImage(userId,user.imageUrl);

            user.isFollowing = cursor.getInt(cursor.getColumnIndex(RoastingUserColumns.roastingIsFollowing)) == 1;
            PreferenceStore.setFollowing(userId,user.isFollowing);

            user.isVerified = cursor.getInt(cursor.getColumnIndex(RoastingUserColumns.roastingIsVerified)) == 1;
            PreferenceStore.setVerified(userId,user.isVerified);
        }
        if(cursor != null)
            cursor.close();
        return user;
    }



    private int rCount = 0;
    private int cCount = 0;

    private ArrayList<Roast> feeds = new ArrayList<>();


    /**
     * The tbl_liked counterpart of updateFeed, with toLikedValues supplying the changes. Types 0
     * and 3 soft-delete, news rows are matched by newsIds and roasts by roastId. Rows are changed
     * in place and never inserted. updateCount ends as the number of soft deletes requested, and
     * the listener gets null.
     */
    public void updateLiked(ArrayList<Roast> roasts, ItemCallbacks.ItemListener listener, String timeStamp){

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


            if(roast.updateType == 0){

                updateCount++;

                updateLikedByRoastId(roast.id, timeStamp);
            }

            else if(roast.updateType == 3){

                updateCount++;
                updateLikedByKey(roast.counters.id, timeStamp);
            }

            else if (roast.isNews){

                values2 = toLikedValues(roast, timeStamp);
                String likedSelection = DbColumns.RoastFeedColumns.newsIds + "=?";
                String[] likedSelectionArgs = {roast.counters.id};

                updateRows("tbl_liked", values2, likedSelection, likedSelectionArgs);

                if(roast.hasComment){

                    if (roast.roastItem.author!=null){

                        channelValues = buildChannelValues(roast.roastItem.author);

                        String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                        String[] userSelectionArgs = {roast.roastItem.author.id};

                        insertOrReplaceRow("tbl_users", channelValues);
                    }

                    if (roast.hasCommentHashTag){

                        for (int d=0; d<roast.roastItem.likers.size(); d++){

                            ContentValues rowvalues = hashTagCommentedValues(roast.roastItem.likers.get(d), roast.id, roast.counters.id, roast.roastItem.title);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasCommentTaggedUsers){

                        for (int d=0; d<roast.roastItem.comments.size(); d++){

                            ContentValues rowvalues = taggedUserCommentedValues(roast.roastItem.comments.get(d), roast.id, roast.roastItem.title, roast.counters.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);
                        }
                    }

                }

            }else {

                values2 = toLikedValues(roast, timeStamp);
                String likedSelection = DbColumns.RoastFeedColumns.roastId + "=?";
                String[] likedSelectionArgs = {roast.id};

                updateRows("tbl_liked", values2, likedSelection, likedSelectionArgs);


               if(roast.owner!=null && !roast.owner.id.isEmpty()) {

                   userValues = buildChannelValues(roast.owner);

                   String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                   String[] userSelectionArgs = {roast.owner.id};

                   insertOrReplaceRow("tbl_users", userValues);
               }

                if(roast.hasComment){

                    if (roast.roastItem.author!=null){

                        channelValues = buildChannelValues(roast.roastItem.author);

                        String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                        String[] userSelectionArgs = {roast.roastItem.author.id};

                        insertOrReplaceRow("tbl_users", channelValues);
                    }

                    if (roast.hasCommentHashTag){

                        for (int d=0; d<roast.roastItem.likers.size(); d++){

                            // Even in this unlinked branch, roast.counters must be non-null
                            // when the comment has hash tags or tagged users.
                            ContentValues rowvalues = hashTagCommentedValues(roast.roastItem.likers.get(d), roast.id, roast.counters.id, roast.roastItem.title);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasCommentTaggedUsers){
                        for (int d=0; d<roast.roastItem.comments.size(); d++){

                            ContentValues rowvalues = taggedUserCommentedValues(roast.roastItem.comments.get(d), roast.id, roast.roastItem.title, roast.counters.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }


        }

        listener.onItemChanged(null);

    }


    /**
     * reset counts in the flag_colums for all the 3 tables
     */
    public synchronized void markNewsUnliked(Roast roast, ItemCallbacks.ItemListener listener){

        try {

            // The count comes from PreferenceStore.getStoredCount for the news id and is floored
            // at 0, so a stored -2 is written as 0.
            int count = PreferenceStore.getStoredCount(roast.counters.id);

            if (count<0){

                count = 0;
            }

            ContentValues flagVals = new ContentValues();
            flagVals.put(DbColumns.RoastFlagColumns.newsLikeCount, count);
            flagVals.put(DbColumns.RoastFlagColumns.isNewsLiked, 0);

            updateRows("tbl_feed", flagVals, DbColumns.RoastFlagColumns.newsIds + "=?",
                                new String[]{roast.counters.id});

            ContentValues newsFlagVals = new ContentValues();
            newsFlagVals.put(DbColumns.NewsColumns.likeCount, count);
            newsFlagVals.put(DbColumns.NewsColumns.isNewsLiked, 0);

            updateRows("tbl_news", newsFlagVals, DbColumns.NewsColumns.newsId + "=?",
                    new String[]{roast.counters.id});

            ContentValues normalVals = new ContentValues();
            normalVals.put(DbColumns.RoastColumns.newsLikeCount, count);
            normalVals.put(DbColumns.RoastColumns.isNewsLiked, 0);


            updateRows("tbl_explore", normalVals, DbColumns.RoastColumns.newsIds + "=?",
                    new String[]{roast.counters.id});

            // The news is removed from tbl_liked by newsIds. This is a hard delete, unlike the
            // flag updates on the three tables above.
            database.delete("tbl_liked", DbColumns.RoastFeedColumns.newsIds + "=?",
                    new String[]{roast.counters.id});

            listener.onItemChanged(null);

        }catch (Exception e){

            listener.onItemChanged("error");
        }


    }

    /**
     * The above-side counterpart of getFeedOldTimestamps: rows with isFeedAbove 1, oldest
     * createdOn first. offset 0 returns the oldest above row's createdOn and timeStamp, and null
     * means the window is empty or the query failed.
     */
    public  synchronized ArrayList<String> getFeedTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastFlagColumns.createdOn, DbColumns.RoastFlagColumns.timeStamp};
            String selection = DbColumns.RoastFlagColumns.isFeedAbove + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastFlagColumns.createdOn + " ASC";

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
     * matches. The cursor is closed before returning.
     */
    public ArrayList<UserProfile> getTaggedUsersCommented(SQLiteDatabase database, String roastId){

        ArrayList<UserProfile> userProfiles = new ArrayList<>();
        Cursor cursor  = null;

        String tbl_user_where = DbColumns.TaggedCommentColumns.roastId + "=?";

        String[] columns = {DbColumns.TaggedCommentColumns.taggedUserNameCommented, DbColumns.TaggedCommentColumns.taggedUserIdCommented, DbColumns.TaggedCommentColumns.taggedNameCommented, DbColumns.TaggedCommentColumns.roastId};
        String[] args = {roastId};

        cursor = database.query("tbl_tagged_users_commented", columns, tbl_user_where, args, null, null, null);

        if (cursor!=null && cursor.getCount()>0){

            cursor.moveToFirst();

            do {

                UserProfile userProfile = new UserProfile();

                userProfile.name = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.taggedNameCommented));
                userProfile.id = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.taggedUserIdCommented));
                userProfile.userName = cursor.getString(cursor.getColumnIndex(DbColumns.TaggedCommentColumns.taggedUserNameCommented));

                userProfiles.add(userProfile);

            }while (cursor.moveToNext());
        }
        if (cursor!=null)
            cursor.close();

        return userProfiles;
    }


    /**
     * Hard-deletes every explore row. The users, hash tags and tagged users those rows pointed to
     * stay in their own tables.
     */
    public void clearExplore(){

        try {

            database.execSQL("delete from tbl_explore");

        }catch (Exception e){

            e.printStackTrace();

        }

    }



    /**
     * Same flow as updateLiked against tbl_explore, with exploreUpdateValues supplying the
     * changes. Unlike updateFeed and updateLiked, this one holds the helper's lock for the whole
     * batch.
     */
    public  synchronized void updateExplore(ArrayList<Roast> roasts, ItemCallbacks.ItemListener listener, String timeStamp){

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

                updateExploreByRoastId(roast.id, timeStamp);
            }

            else if(roast.updateType == 3){

                updateCount++;
                updateExploreByKey(roast.counters.id, timeStamp);
            }

            else if (roast.isNews){

                // News entries are found by newsIds. exploreUpdateValues leaves both keys out, so
                // this update never changes which counter roastId the row was stored under.
                values2 = exploreUpdateValues(roast, timeStamp);
                String likedSelection = DbColumns.RoastColumns.newsIds + "=?";
                String[] likedSelectionArgs = {roast.counters.id};

                updateRows("tbl_explore", values2, likedSelection, likedSelectionArgs);

                if(roast.hasComment){

                    if (roast.roastItem.author!=null){

                        channelValues = buildChannelValues(roast.roastItem.author);

                        String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                        String[] userSelectionArgs = {roast.roastItem.author.id};

                        insertOrReplaceRow("tbl_users", channelValues);
                    }

                    if (roast.hasCommentHashTag){

                        for (int d=0; d<roast.roastItem.likers.size(); d++){

                            ContentValues rowvalues = hashTagCommentedValues(roast.roastItem.likers.get(d), roast.id, roast.counters.id, roast.roastItem.title);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasCommentTaggedUsers){

                        for (int d=0; d<roast.roastItem.comments.size(); d++){

                            ContentValues rowvalues = taggedUserCommentedValues(roast.roastItem.comments.get(d), roast.id, roast.roastItem.title, roast.counters.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }else {

                values2 = exploreUpdateValues(roast, timeStamp);
                String likedSelection = DbColumns.RoastColumns.roastId + "=?";
                String[] likedSelectionArgs = {roast.id};

                updateRows("tbl_explore", values2, likedSelection, likedSelectionArgs);


                if(roast.owner!=null && !roast.owner.id.isEmpty()){

                    userValues = buildChannelValues(roast.owner);
                    String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                    String[] userSelectionArgs = {roast.owner.id};
                    insertOrReplaceRow("tbl_users", userValues);
                }

                if(roast.hasComment){

                    if (roast.roastItem.author!=null){

                        channelValues = buildChannelValues(roast.roastItem.author);
                        String userSelection = DbColumns.RoastingUserColumns.roastingUserId + "=?";
                        String[] userSelectionArgs = {roast.roastItem.author.id};
                        insertOrReplaceRow("tbl_users", channelValues);
                    }

                    if (roast.hasCommentHashTag){

                        for (int d=0; d<roast.roastItem.likers.size(); d++){

                            ContentValues rowvalues = hashTagCommentedValues(roast.roastItem.likers.get(d), roast.id, roast.counters.id, roast.roastItem.title);

                            insertRow("tbl_hash_tag_commented", rowvalues);
                        }
                    }

                    if (roast.hasCommentTaggedUsers){
                        for (int d=0; d<roast.roastItem.comments.size(); d++){

                            ContentValues rowvalues = taggedUserCommentedValues(roast.roastItem.comments.get(d), roast.id, roast.roastItem.title, roast.counters.id);
                            insertRow("tbl_tagged_users_commented", rowvalues);

                        }
                    }

                }

            }


        }

        listener.onItemChanged(null);


    }


    /**
     * Same work as syncCommentCount, but synchronized and reporting to the listener. The comment
     * count is read from PreferenceStore once per table. The listener gets null after the three
     * updates, or "error" if something throws.
     */
    public synchronized void updateCommentCounts(Roast roast, ItemCallbacks.ItemListener listener){


        try {

            Logger.logWarningTagged("comment", "_count "+PreferenceStore.getCommentCount(roast.id));

            String[] selectionArgs = {roast.id};

            ContentValues values = new ContentValues();
            values.put(DbColumns.RoastFlagColumns.commentCount, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_feed", values, DbColumns.RoastFlagColumns.roastId + "=?", selectionArgs);

            ContentValues values2 = new ContentValues();
            values2.put(DbColumns.RoastColumns.commentCount, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_explore", values2, DbColumns.RoastColumns.roastId + "=?", selectionArgs);


            ContentValues values3 = new ContentValues();
            values3.put(DbColumns.RoastFeedColumns.commentCount, PreferenceStore.getCommentCount(roast.id));
            updateRows("tbl_liked", values3, DbColumns.RoastFeedColumns.roastId + "=?", selectionArgs);

            listener.onItemChanged(null);


        }catch (Exception e){

            listener.onItemChanged("error");

        }

    }


    /**
     * Returns the live list loadNews fills, not a copy; the lock covers only the return.
     */
    public synchronized ArrayList<Roast> getNewsItems() {
        return newsItems;
    }

    /**
     * Above-side video query: isVideoAbove "1", oldest createdOn first. It returns createdOn and
     * lastServerTimestamp of the first row in the window, or null.
     */
    public synchronized ArrayList<String> getVideoTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.VideoColumns.createdOn, DbColumns.VideoColumns.lastServerTimestamp};
            String selection = DbColumns.VideoColumns.isVideoAbove + "=?";
            String[] args = {"1"};
            String order = DbColumns.VideoColumns.createdOn + " ASC";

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
     * Hides one roast by roastId: soft-deleted in tbl_feed and tbl_explore, but removed outright
     * from tbl_liked. The listener gets null, or "error" when something throws.
     */
    public synchronized void hideItem(Roast roast, ItemCallbacks.ItemListener listener){

        try {

            ContentValues values = new ContentValues();
            values.put(DbColumns.RoastFlagColumns.isDeleted, 1);

            String[] selectionArgs = {roast.id};

            updateRows("tbl_feed", values, DbColumns.RoastFlagColumns.roastId + "=?", selectionArgs);

            ContentValues values2 = new ContentValues();
            values2.put(DbColumns.RoastColumns.isDeleted, 1);

            updateRows("tbl_explore", values2, DbColumns.RoastColumns.roastId + "=?", selectionArgs);

            database.delete("tbl_liked", DbColumns.RoastFeedColumns.roastId + "=?", selectionArgs);

            listener.onItemChanged(null);

        }catch (Exception e){

            listener.onItemChanged("error");
        }
    }

    /**
     * Returns the live videoPage list, not a copy. The next loadVideos assigns a new list to the
     * field rather than changing this one.
     */
    public synchronized ArrayList<Video> getVideoItems() {
        return videoPage;
    }


    /**
     * Above-side liked query: isFeedAbove 1, oldest createdOn first. It returns the first row's
     * createdOn and timeStamp, or null.
     */
    public synchronized  ArrayList<String> getLikedTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastFeedColumns.createdOn, DbColumns.RoastFeedColumns.timeStamp};
            String selection = DbColumns.RoastFeedColumns.isFeedAbove + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastFeedColumns.createdOn + " ASC";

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
     * Counts news with isNewsRecent "0" that are not deleted, the set loadNews pages through when
     * type is null. countUnreadNews counts the recent side.
     */
    public synchronized int countUnseenNews(){

        int count = 0;
        count = (int) DatabaseUtils.queryNumEntries(database, "tbl_news", DbColumns.NewsColumns.isNewsRecent + "=\"0\" AND " + DbColumns.NewsColumns.isNewsDeleted + "=\"0\"");
        return count;
    }


    /**
     * Selects all columns, unlike the other timestamp queries, so it can log the first row's
     * roastId and newsIds. The returned pair is still createdOn and timeStamp, read by column
     * name.
     */
    public synchronized ArrayList<String> getExploreTimestamps(int limit, int offset){

        Cursor cursor = null;
        ArrayList<String> timestamps = null;

        try {

            String[] columns = {DbColumns.RoastColumns.createdOn, DbColumns.RoastColumns.timeStamp};
            String selection = DbColumns.RoastColumns.isFeedAbove + "=?";
            String[] args = {"1"};
            String order = DbColumns.RoastColumns.createdOn + " ASC";

            cursor = database.query("tbl_explore", null, selection, args, null, null, order + " LIMIT " + limit + " OFFSET " + offset);
            Logger.logWarningTagged("count ", "is "+ cursor.getCount());

            if (cursor.getCount() > 0) {

                timestamps = new ArrayList<>();
                cursor.moveToFirst();

                Logger.logWarningTagged("roast_id ", cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.roastId)));
                Logger.logWarningTagged("roast_id2 ", cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.newsIds)));

                timestamps.add(cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.createdOn)));
                timestamps.add(cursor.getString(cursor.getColumnIndex(DbColumns.RoastColumns.timeStamp)));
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
     * Counts recent, non-deleted news, the rows resetNewsFlags would move into the loadNews set.
     * Returns 0 when the query throws.
     */
    public int countUnreadNews(){

        int count = 0;

        try{

            count = (int) DatabaseUtils.queryNumEntries(database, "tbl_news", DbColumns.NewsColumns.isNewsRecent + "=\"1\" AND " + DbColumns.NewsColumns.isNewsDeleted + "=\"0\"");


        }catch (Exception e){

            Logger.logWarningTagged("check innser ", "exception");
        }

        return count;
    }





    /**
     * Above-side news query: isNewsAbove "1", oldest newsCreatedOn first. The return inside try
     * still runs finally, so the cursor is closed before the list reaches the caller.
     */
    public synchronized ArrayList<String> getNewsTimestamps(int pageSize,int offset)
    {
        Cursor cursor = null;
        ArrayList<String> newsPage = null;
        try
        {
            String[]newsColumns = new String[]{NewsColumns.newsCreatedOn,NewsColumns.lastServerTimestamp};
            String selection = NewsColumns.isNewsAbove + "=?";
            String[] selectionArgs = new String[] {"1"};
            String orderBy = NewsColumns.newsCreatedOn+ " ASC";
            // Appended after " LIMIT ", so pageSize 10 and offset 5 give "LIMIT 10 OFFSET 5": five
            // rows skipped, up to ten read, of which only the first is used.
            String limit = pageSize + " OFFSET " + offset;
            cursor = database.query("tbl_news", newsColumns, selection,selectionArgs, null, null, orderBy+ " LIMIT "+limit);
            Logger.logWarningTagged("count News above ","is "+cursor.getCount());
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




    /**
     * Counts feed rows still flagged new and not deleted, exactly those resetFeedFlags would move
     * into the visible set. countUnreadFeed counts the visible side.
     */
    public synchronized int countNewFeed()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_feed", DbColumns.RoastFlagColumns.isNewRecord + "=\"" + "1"+"\""
                        +" AND "+RoastFlagColumns.isDeleted + "=\"" + "0"+"\"");
    }


    /**
     * Same page shape as the news page but over liked rows whose above flag is "0", newest first. For example,
     * pageSize 10 and offset 0 yield the created-on and timestamp of the single newest liked row.
     */
    public synchronized ArrayList<String> getLikedOldTimestamps(int pageSize,int offset)
    {
        Cursor cursor = null;
        ArrayList<String> rangePage = null;
        try
        {
            String[]rangeColumns = new String[]{RoastFeedColumns.createdOn,RoastFeedColumns.timeStamp};
            String orderBy = RoastFeedColumns.createdOn+ " DESC";
            String limit = pageSize + " OFFSET " + offset;
            cursor = database.query("tbl_liked", rangeColumns, RoastFeedColumns.isFeedAbove + "=?", new String[] {"0"}, null, null, orderBy+ " LIMIT "+limit);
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










    /**
     * Counts explore rows still flagged new and not deleted, the rows resetExploreFlags would make
     * visible.
     */
    public synchronized int countNewExplore()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_explore", RoastColumns.isNewRecord + "=\"" + "1"+"\""
                        +" AND "+RoastColumns.isDeleted + "=\"" + "0"+"\"");
    }




    /**
     * Counts the videos loadVideos can page through: isVideoRecent "0" and not deleted.
     */
    public synchronized int countPendingVideos()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_video", VideoColumns.isVideoRecent + "=\"" + "0"+"\" AND "+ VideoColumns.isVideoDeleted+"=\"0\"");
    }
    /**
     * Counts recent, non-deleted videos, which resetVideoFlags would move into the loadVideos set.
     */
    public synchronized int countReadyVideos()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_video", VideoColumns.isVideoRecent + "=\"" + "1"+"\" AND "+ VideoColumns.isVideoDeleted+"=\"0\"");
    }
    /**
     * min over an empty table still returns one row, holding null, so this returns null there,
     * unlike getLatestNewsTimestamp, which turns null into "". Deleted news rows count towards the
     * minimum.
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
     * Uses updatedOn rather than createdOn, matching getLatestVideoTimestamp. An empty tbl_video
     * gives null.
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
     * Runs once, when SQLiteOpenHelper first creates the database file. Each statement comes from
     * the matching builder above, so a new table needs both a builder and a line here.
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
        db.execSQL(createHashTagTableSql());
        db.execSQL(createTaggedUsersTable());
        db.execSQL(createHashTagCommentedTableSql());
        db.execSQL(createTaggedUsersCommentedTableSql());
        db.execSQL(createBinaryResourceTable());
        db.execSQL(createNewsTable());

    }

    /**
     * SQLiteOpenHelper calls this only when the version given to the constructor is higher than
     * the one stored in the file. While that stays 1, it is never invoked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
    /**
     * Newest newsCreatedOn across all news rows, deleted ones included. Returns "" when the table
     * is empty or the query throws.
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
     * Aggregates createdOnLike over every liked row. The result starts as "", but an empty table
     * yields a null row, so null is returned there; "" only comes back when the query throws.
     */
    public synchronized String getOldestLikedTimestamp()
    {
        String oldestTimeStamp = "";
        Cursor cursor = null;
        try
        {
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
    /**
     * max of createdOnLike over all liked rows, deleted ones included, with a null result turned
     * into "".
     */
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
    /**
     * max over updatedOn rather than createdOn, with null turned into "" for an empty table.
     */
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
     * Oldest createdOn across all feed rows, deleted and flagged ones included. Returns null for
     * an empty table and "" only when the query throws.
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
    /**
     * Same rules as getOldestFeedTimestamp, over tbl_explore.
     */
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
    /**
     * Newest createdOn across every feed row, deleted and new-flagged ones included, with null
     * turned into "".
     */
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
     * Unlike the other readers, this method is not synchronized.
     * The category fields are mapped onto SocialPost setters by column name: id to the auth token,
     * description to the image URL, icon_url to the message, and status to the link.
     */
    public ArrayList<SocialPost> getCategories()
    {
        ArrayList<SocialPost> chatList=new ArrayList<SocialPost>();
        Cursor cursor =  database.rawQuery( "Select * from tbl_category", null );
        cursor.moveToFirst();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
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
        cursor.close();
        return chatList;
    }













    /**
     * Returns the live likedItems list. The next loadLikedItems assigns a new list to the field
     * and does not change this one.
     */
    public synchronized ArrayList<Roast> getLikedItems()
    {
        return this.likedItems;
    }




    /**
     * Same filter as the gate count in loadLikedItems: not deleted and isNewRecord 0, the rows the
     * liked list can show.
     */
    public synchronized int countUnsyncedLiked()
    {
        return (int) DatabaseUtils
                .queryNumEntries(database, "tbl_liked", RoastFeedColumns.isDeleted + "=0" +" AND "+RoastFeedColumns.isNewRecord+"=0");
    }


    /**
     * Returns the internal feedItems list itself, as loadFeed last filled it.
     */
    public synchronized ArrayList<Roast> getFeedItems()
    {
        return this.feedItems;
    }
}
