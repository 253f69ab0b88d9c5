package lorlatro.com.roastproject;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.Logger;

/**
 * Single SQLiteOpenHelper for the app's local cache. The constructor is private, so the one shared
 * instance is reached through the static field rather than built per caller. The create methods
 * below only build DDL strings. Column names come from DbConstants, so renaming a constant changes
 * the schema text.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper  {


    /**
     * Holds the one shared helper. Every user of it sees the same connection and the same
     * in-memory lists below.
     */
    private static AppDatabaseHelper instance;
    /**
     * Static, so the handle is shared across the whole process rather than owned by any single
     * helper object.
     */
    private static SQLiteDatabase database = null;
    private int commentCountA;
    private int updateCount;
    private int commentCount;
    /**
     * These lists live as long as the helper does. Because the helper is shared, their contents
     * stay visible to every caller until cleared.
     */
    private ArrayList<Roast> feedList = new ArrayList<>();
    private ArrayList<Video> videoList = new ArrayList<>();
    private ArrayList<Roast> feedItems = new ArrayList<>();
    private ArrayList<Roast> exploreList = new ArrayList<>();
    private ArrayList<MediaCollection> taggedUserList = new ArrayList<>();
    private ArrayList<Roast> exploreList2 = new ArrayList<>();
    private ArrayList<Roast> categoryList = new ArrayList<>();
    private String currentTable;


    /**
     * Private so callers cannot open a second helper on the same file with its own counters and
     * lists.
     */
    private AppDatabaseHelper(Context context) {
        // File name and schema version 1. SQLiteOpenHelper compares this version with the one
        // stored in the file. Raising it makes the framework run the upgrade path on existing
        // installs instead of the create path, so any column added to the strings below also needs
        // that path to reach old databases.
        super(context, "ROAST_DATABASE"
                , null
                , 1);
        // The counters and the current table name start cleared for each new helper. Nothing here
        // restores them from the database.
        commentCountA = 0;
        updateCount = 0;
        commentCount = 0;
        currentTable = null;
    }

    /**
     * DDL for tbl_news. newsId is INTEGER PRIMARY KEY, which in SQLite makes it the rowid itself.
     * Inserting an existing id therefore conflicts, and leaving it null lets SQLite pick the next
     * id.
     */
    private String createNewsTable() {
        // featuredNews, isNewsAbove and isNewsRecent default to 0. Rows inserted without those
        // flags read back as off rather than null. insertedOn is filled with the insert time in
        // UTC, as text like 2020-01-31 14:05:09, unless a value is given.
        return "Create table tbl_news(" +
                DbConstants.DbColumns.NewsColumns.newsId + " INTEGER PRIMARY KEY," +
                DbConstants.DbColumns.NewsColumns.title + " TEXT," +
                DbConstants.DbColumns.NewsColumns.desc + " TEXT," +
                DbConstants.DbColumns.NewsColumns.imageUrl + " TEXT," +
                DbConstants.DbColumns.NewsColumns.videoUrl + " TEXT," +
                DbConstants.DbColumns.NewsColumns.linkUrl + " TEXT," +
                DbConstants.DbColumns.NewsColumns.linkImageUrl + " TEXT," +
                DbConstants.DbColumns.NewsColumns.linkName + " TEXT," +
                DbConstants.DbColumns.NewsColumns.likeCount + " TEXT," +
                DbConstants.DbColumns.NewsColumns.isNewsLiked + " INTEGER," +
                DbConstants.DbColumns.NewsColumns.featuredNews + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.NewsColumns.newsCreatedOn + " TEXT," +
                DbConstants.DbColumns.NewsColumns.newsUpdatedOn + " TEXT," +
                DbConstants.DbColumns.NewsColumns.categoryId + " TEXT," +
                DbConstants.DbColumns.NewsColumns.categoryName + " TEXT," +
                DbConstants.DbColumns.NewsColumns.isNewsDeleted + " INTEGER," +
                DbConstants.DbColumns.NewsColumns.isNewsAbove + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.NewsColumns.lastServerTimestamp + " TEXT," +
                DbConstants.DbColumns.NewsColumns.authorId + " TEXT," +
                DbConstants.DbColumns.NewsColumns.authorName + " TEXT," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.NewsColumns.isNewsRecent + " INTEGER DEFAULT 0)";
    }

    /**
     * DDL for tbl_video, keyed by a text id. Inserting the same videoId twice hits the primary
     * key, so repeat downloads must update the row or replace it. The deleted, recent and above
     * flags are stored as TEXT here, unlike the INTEGER flags in the other tables, so readers must
     * compare them as strings.
     */
    private String createVideoTable() {
        // insertedOn uses the NewsColumns name on purpose, so every table shares one spelling for
        // the insert-time column.
        return "Create table tbl_video(" +
                DbConstants.DbColumns.VideoColumns.videoId + " TEXT PRIMARY KEY," +
                DbConstants.DbColumns.VideoColumns.thumbnailUrl + " TEXT," +
                DbConstants.DbColumns.VideoColumns.videoUrl + " TEXT," +
                DbConstants.DbColumns.VideoColumns.videoSource + " TEXT," +
                DbConstants.DbColumns.VideoColumns.videoSourceUrl + " TEXT," +
                DbConstants.DbColumns.VideoColumns.description + " TEXT," +
                DbConstants.DbColumns.VideoColumns.createdOn + " TEXT," +
                DbConstants.DbColumns.VideoColumns.isVideoDeleted + " TEXT," +
                DbConstants.DbColumns.VideoColumns.isVideoRecent + " TEXT," +
                DbConstants.DbColumns.VideoColumns.isVideoAbove + " TEXT," +
                DbConstants.DbColumns.VideoColumns.lastServerTimestamp + " TEXT," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.VideoColumns.updatedOn + " TEXT)";
    }

    /**
     * DDL for tbl_binary_resource_mapping, which pairs each remote URL with a local URI under an
     * integer id. Both date columns default to the insert time. The updated date therefore does
     * not change on UPDATE unless the caller sets it.
     */
    private String createBinaryResourceTable() {
        String createBinaryTable = "Create table tbl_binary_resource_mapping(" +
                DbConstants.DbColumns.BinaryColumns.binaryResourceId + " INTEGER PRIMARY KEY," +
                DbConstants.DbColumns.BinaryColumns.binaryType + " NUMERIC," +
                DbConstants.DbColumns.BinaryColumns.binaryUrl + " TEXT," +
                DbConstants.DbColumns.BinaryColumns.binaryUri + " TEXT," +
                DbConstants.DbColumns.BinaryColumns.binaryUpdatedDate + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.BinaryColumns.binaryCreatedDate + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

        // Logs the full statement text at creation time, which helps when a column constant has
        // changed.
        Logger.logTagged("=createBinaryTable=", createBinaryTable);
        return createBinaryTable;
    }

    /**
     * Unlike the other tables, the column names here are written inline. Renaming a column means
     * editing this literal, because no DbConstants entry follows it.
     */
    private String createCategoryTable() {
        String createCategoryTable = "Create table tbl_category(id INTEGER PRIMARY KEY,name TEXT,description TEXT,icon_url TEXT,created_on TEXT,status NUMERIC)";

        Logger.logTagged("=createCategoryTable=", createCategoryTable);
        return createCategoryTable;
    }

    /**
     * DDL for tbl_feed. roastId is the REAL primary key, so each roast appears at most once in the
     * feed. Re-inserting a fetched roast conflicts unless the insert replaces it.
     */
    private String createFeedTable() {
        // newsIds is REAL UNIQUE. Two rows cannot carry the same news id, but SQLite lets any
        // number of rows keep it NULL. That allows many plain roasts without a news id to coexist.
        String createTable = "Create table tbl_feed(" +
                DbConstants.DbColumns.RoastFlagColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbConstants.DbColumns.RoastFlagColumns.roastId + " REAL PRIMARY KEY," +
                DbConstants.DbColumns.RoastFlagColumns.content + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.likeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.shareCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.categoryId + " text," +
                DbConstants.DbColumns.RoastFlagColumns.categoryName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.isLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.roastImage + " text," +
                DbConstants.DbColumns.RoastFlagColumns.spannableContent + " text," +
                DbConstants.DbColumns.RoastFlagColumns.isNews + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.newsCategory + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsCategoryName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsDescription + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsIds + " REAL UNIQUE," +
                DbConstants.DbColumns.RoastFlagColumns.newsImage + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.newsLink + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsLinkName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsTitle + " text," +
                DbConstants.DbColumns.RoastFlagColumns.newsVideo + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentId + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentContent + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentUserId + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentUserName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentUserUserName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.commentUserImage + " text," +
                DbConstants.DbColumns.RoastFlagColumns.roastingImageUrl + " text," +
                DbConstants.DbColumns.RoastFlagColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.roastingName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.roastingUserId + " text," +
                DbConstants.DbColumns.RoastFlagColumns.roastingUserName + " text," +
                DbConstants.DbColumns.RoastFlagColumns.hasComment + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.isNewRecord + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.isFeedAbove + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.isFeedRecent + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFlagColumns.createdOn + " text," +
                DbConstants.DbColumns.RoastFlagColumns.timeStamp + " text," +
                DbConstants.DbColumns.RoastFlagColumns.authorId + " text," +
                DbConstants.DbColumns.RoastFlagColumns.authorName + " text," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.RoastFlagColumns.updatedOn + " text)";
        // Logs the statement, which makes a column-name mismatch visible in the log before queries
        // fail on it.
        Logger.logTagged("=createfeedTable=", createTable);
        return createTable;
    }

    /**
     * DDL for tbl_users, keyed by the text user id, so each user is cached once. The follow and
     * verified flags default to 0 when not supplied.
     */
    private String createUsersTable() {
        String createUsersTable = "Create table tbl_users(" +
                DbConstants.DbColumns.RoastingUserColumns.roastingUserId + " text PRIMARY KEY," +
                DbConstants.DbColumns.RoastingUserColumns.roastingName + " text," +
                DbConstants.DbColumns.RoastingUserColumns.roastingImageUrl + " text," +
                DbConstants.DbColumns.RoastingUserColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastingUserColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.RoastingUserColumns.roastingUserName + " text)";
        Logger.logTagged("=createUsersTable=", createUsersTable);
        return createUsersTable;
    }

    /**
     * DDL for tbl_liked. It mirrors tbl_feed but uses RoastFeedColumns names and adds
     * createdOnLike and isDeleted. Because of that, a row copied from the feed needs its values
     * mapped column by column, not copied as a whole row.
     */
    private String createLikedTable() {
        // Same key rules as the feed table: one row per roastId, and a non-null newsIds must be
        // unique across the table.
        String createLikeTable = "Create table tbl_liked(" +
                DbConstants.DbColumns.RoastFeedColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbConstants.DbColumns.RoastFeedColumns.roastId + " REAL PRIMARY KEY," +
                DbConstants.DbColumns.RoastFeedColumns.content + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.likeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.shareCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.categoryId + " text," +
                DbConstants.DbColumns.RoastFeedColumns.categoryName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.isLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.roastImage + " text," +
                DbConstants.DbColumns.RoastFeedColumns.spannableContent + " text," +
                DbConstants.DbColumns.RoastFeedColumns.isNews + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.newsCategory + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsCategoryName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsDescription + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsIds + " REAL UNIQUE," +
                DbConstants.DbColumns.RoastFeedColumns.newsImage + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.newsLink + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsLinkName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsTitle + " text," +
                DbConstants.DbColumns.RoastFeedColumns.newsVideo + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentId + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentContent + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentUserId + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentUserName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentUserUserName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.commentUserImage + " text," +
                DbConstants.DbColumns.RoastFeedColumns.roastingImageUrl + " text," +
                DbConstants.DbColumns.RoastFeedColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.roastingName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.roastingUserId + " text," +
                DbConstants.DbColumns.RoastFeedColumns.roastingUserName + " text," +
                DbConstants.DbColumns.RoastFeedColumns.hasComment + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.isRecent + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.isDeleted + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.isFeedAbove + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastFeedColumns.createdOnLike + " text," +
                DbConstants.DbColumns.RoastFeedColumns.createdOn + " text," +
                DbConstants.DbColumns.RoastFeedColumns.timeStamp + " text," +
                DbConstants.DbColumns.RoastFeedColumns.authorId + " text," +
                DbConstants.DbColumns.RoastFeedColumns.authorName + " text," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.RoastFeedColumns.updatedOn + " text)";
        Logger.logTagged("=createlikedTable=", createLikeTable);
        return createLikeTable;
    }

    /**
     * DDL for tbl_explore, built on RoastColumns. It keeps isDeleted, as the liked table does, and
     * adds isExploreRecent. Like the feed and liked tables, it allows one row per roastId.
     */
    private String createExploreTable() {
        String createExplore = "Create table tbl_explore(" +
                DbConstants.DbColumns.RoastColumns.rowId + " INTEGER AUTO_INCREMENT," +
                DbConstants.DbColumns.RoastColumns.roastId + " REAL PRIMARY KEY," +
                DbConstants.DbColumns.RoastColumns.content + " text," +
                DbConstants.DbColumns.RoastColumns.commentCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.likeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.shareCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.categoryId + " text," +
                DbConstants.DbColumns.RoastColumns.categoryName + " text," +
                DbConstants.DbColumns.RoastColumns.isLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.roastImage + " text," +
                DbConstants.DbColumns.RoastColumns.spannableContent + " text," +
                DbConstants.DbColumns.RoastColumns.isNews + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.isNewsLiked + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.newsCategory + " text," +
                DbConstants.DbColumns.RoastColumns.newsCategoryName + " text," +
                DbConstants.DbColumns.RoastColumns.newsDescription + " text," +
                DbConstants.DbColumns.RoastColumns.newsIds + " REAL UNIQUE," +
                DbConstants.DbColumns.RoastColumns.newsImage + " text," +
                DbConstants.DbColumns.RoastColumns.newsLikeCount + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.newsLink + " text," +
                DbConstants.DbColumns.RoastColumns.newsLinkName + " text," +
                DbConstants.DbColumns.RoastColumns.newsTitle + " text," +
                DbConstants.DbColumns.RoastColumns.newsVideo + " text," +
                DbConstants.DbColumns.RoastColumns.commentId + " text," +
                DbConstants.DbColumns.RoastColumns.commentContent + " text," +
                DbConstants.DbColumns.RoastColumns.commentUserId + " text," +
                DbConstants.DbColumns.RoastColumns.commentUserName + " text," +
                DbConstants.DbColumns.RoastColumns.commentUserUserName + " text," +
                DbConstants.DbColumns.RoastColumns.commentUserImage + " text," +
                DbConstants.DbColumns.RoastColumns.roastingImageUrl + " text," +
                DbConstants.DbColumns.RoastColumns.roastingIsFollowing + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.roastingIsVerified + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.roastingName + " text," +
                DbConstants.DbColumns.RoastColumns.roastingUserId + " text," +
                DbConstants.DbColumns.RoastColumns.roastingUserName + " text," +
                DbConstants.DbColumns.RoastColumns.hasComment + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.hasCommentHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.hasCommentTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.hasHashTag + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.isNewRecord + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.isDeleted + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.hasTaggedUsers + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.RoastColumns.createdOn + " text," +
                DbConstants.DbColumns.RoastColumns.timeStamp + " text," +
                DbConstants.DbColumns.RoastColumns.authorId + " text," +
                DbConstants.DbColumns.RoastColumns.authorName + " text," +
                DbConstants.DbColumns.RoastColumns.isExploreRecent + " INTEGER DEFAULT 0," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.RoastColumns.updatedOn + " text)";
        Logger.logTagged("=createexploreTable=", createExplore);
        return createExplore;
    }

    /**
     * DDL for tbl_tagged_users. There is no key or unique constraint, so one roast can have many
     * tagged-user rows. Inserting the same tag twice also stores a duplicate, so callers must
     * clear old rows for a roast before writing its tags again.
     */
    private String createTaggedUsersTable() {
        // roastId is REAL here to match the REAL roastId keys of the roast tables, so lookups by
        // roastId compare like with like.
        String createTagged = "Create table tbl_tagged_users(" +
                DbConstants.DbColumns.TaggedUserColumns.roastId + " REAL," +
                DbConstants.DbColumns.TaggedUserColumns.taggedUserId + " text," +
                DbConstants.DbColumns.TaggedUserColumns.taggedName + " text," +
                DbConstants.DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                DbConstants.DbColumns.TaggedUserColumns.taggedUserName + " text)";
        Logger.logTagged("=createTaggedUserTable=", createTagged);
        return createTagged;
    }

}
