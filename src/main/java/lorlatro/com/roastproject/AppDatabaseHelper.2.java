package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class AppDatabaseHelper extends SQLiteOpenHelper
{
    private static AppDatabaseHelper instance;
    private static SQLiteDatabase database = null;
    private int commentCountA = 0;
    private int counter = 0;

    /**
     * insertedOn fills itself with CURRENT_TIMESTAMP. That is why the value builders never set it.
     * The column name comes from NewsColumns, not HashTagColumns.
     */
    private String createHashTagTableSql()
    {
        // roastId is declared REAL but is filled with int values. Because SQLite uses type
        // affinity, those values are stored as REAL.
        String hashTag = "Create table tbl_hash_tag("
            + DbColumns.HashTagColumns.hashTagId + " text" + ","
            + DbColumns.HashTagColumns.roastId + " REAL" + ","
            + DbColumns.NewsColumns.insertedOn + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + DbColumns.HashTagColumns.hashTagTitle + " text" + ")";

        Logger.logTagged("=createHAgTAgTable=", hashTag);

        return hashTag;
    }

    private String createHashTagCommentedTableSql()
    {
        // Rows here tie a hash tag to a roast, a news id and a comment. insertedOn is filled by
        // its default.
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

    private String createTaggedUsersCommentedTableSql()
    {
        // This table mirrors the hashtag-commented table, but for tagged users. It reuses the
        // newsIds column name from HashTagCommentColumns.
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
     * Returns the number of rows changed, or -1. A matching count of zero is folded into -1 as
     * well, so callers cannot tell "no row matched" apart from an exception.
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
     * Returns the new row id, or -1. SQLiteDatabase.insert returns -1 on failure, and any id that
     * is not positive is also treated as failure here. Exceptions are logged and swallowed.
     */
    private long insertRow(String tableFeeds, ContentValues feedMap)
    {
        long id = -1;
        Logger.logWarningTagged("inside :", "save feed");

        try {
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

        // The outcome is logged a second time under a fixed tag, so success and failure can be
        // found in one place in the log.
        if (id > 0)
            Logger.logWarningTagged("MYEXPLORE_DATABASE ", "========================================================== SUCCESS");
        else
            Logger.logWarningTagged("MYEXPLORE_DATABASE ", "================================================ FAILURE");

        return id;
    }

    /**
     * Ids are stored as integers. parseInt throws on null or non-numeric text, and nothing here
     * catches it, so the exception reaches the caller.
     */
    private ContentValues hashTagValues(HashTag hashTag, String roastId)
    {
        ContentValues values = new ContentValues();

        values.put(DbColumns.HashTagColumns.hashTagId, Integer.parseInt(hashTag.id));
        values.put(DbColumns.HashTagColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.HashTagColumns.hashTagTitle, hashTag.title);

        return values;
    }

    /**
     * Every id argument must be numeric text. A null or blank newsIds or commentId makes parseInt
     * throw before any row is written.
     */
    private ContentValues hashTagCommentedValues(HashTag hashTag, String roastId, String newsIds, String commentId)
    {
        ContentValues values = new ContentValues();
        values.put(DbColumns.HashTagCommentColumns.hashTagId, Integer.parseInt(hashTag.id));
        values.put(DbColumns.HashTagCommentColumns.roastId, Integer.parseInt(roastId));
        values.put(DbColumns.HashTagCommentColumns.hashTagTitle, hashTag.title);
        values.put(DbColumns.HashTagCommentColumns.commentId, Integer.parseInt(commentId));
        values.put(DbColumns.HashTagCommentColumns.newsIds, Integer.parseInt(newsIds));

        return values;
    }

    private ContentValues feedValues(Roast roast, int tag, String timeStamp)
    {
        ContentValues values = new ContentValues();
        // Any exception, such as a NumberFormatException from parseInt or a null news, user or
        // comment object, is only logged. The caller then gets whatever values were put before the
        // failure, so the row can be partly filled.
        try {

            // News rows take their roastId from the session news counter. Other rows take their
            // newsIds from the session like counter. Either way the real ids in these columns are
            // replaced by locally drawn numbers.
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

                values.put(DbColumns.RoastFeedColumns.newsIds, Integer.parseInt(roast.news.id));
                values.put(DbColumns.RoastFeedColumns.newsCategory, roast.news.category);
                values.put(DbColumns.RoastFeedColumns.newsCategoryName, roast.news.categoryName);
                values.put(DbColumns.RoastFeedColumns.newsDescription, roast.news.description);
                values.put(DbColumns.RoastFeedColumns.newsImage, roast.news.image);
                values.put(DbColumns.RoastFeedColumns.newsLikeCount, roast.news.likeCount);
                values.put(DbColumns.RoastFeedColumns.newsLink, roast.news.link);
                values.put(DbColumns.RoastFeedColumns.newsLinkName, roast.news.linkName);
                values.put(DbColumns.RoastFeedColumns.authorId, roast.news.authorId);
                values.put(DbColumns.RoastFeedColumns.authorName, roast.news.authorName);
                values.put(DbColumns.RoastFeedColumns.newsTitle, roast.news.title);
                values.put(DbColumns.RoastFeedColumns.newsVideo, roast.news.video);

                if (roast.news.isLiked)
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

                values.put(DbColumns.RoastFeedColumns.roastId, Integer.parseInt(roast.id));
                values.put(DbColumns.RoastFeedColumns.content, roast.content);
                values.put(DbColumns.RoastFeedColumns.categoryId, roast.categoryId);
                values.put(DbColumns.RoastFeedColumns.categoryName, roast.categoryName);
                values.put(DbColumns.RoastFeedColumns.commentCount, roast.commentCount);

                if (roast.isLiked)
                    values.put(DbColumns.RoastFeedColumns.isLiked, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.isLiked, 0);

                values.put(DbColumns.RoastFeedColumns.likeCount, roast.likeCount);
                values.put(DbColumns.RoastFeedColumns.shareCount, roast.shareCount);
                values.put(DbColumns.RoastFeedColumns.roastImage, roast.image);
                values.put(DbColumns.RoastFeedColumns.roastingUserId, roast.user.id);
                values.put(DbColumns.RoastFeedColumns.roastingImageUrl, roast.user.imageUrl);
                values.put(DbColumns.RoastFeedColumns.roastingName, roast.user.name);
                values.put(DbColumns.RoastFeedColumns.roastingUserName, roast.user.userName);

                if (roast.user.isVerified)
                    values.put(DbColumns.RoastFeedColumns.roastingIsVerified, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.roastingIsVerified, 0);

                // Building the values also writes the user's verified and following flags to
                // PreferenceStore. Calling this method changes stored preferences even if the
                // insert later fails.
                PreferenceStore.setVerified(roast.user.id, roast.user.isVerified);

                if (roast.user.isFollowing)
                    values.put(DbColumns.RoastFeedColumns.roastingIsFollowing, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.roastingIsFollowing, 0);

                PreferenceStore.setFollowing(roast.user.id, roast.user.isFollowing);

                if (roast.hasHashTag)
                    values.put(DbColumns.RoastFeedColumns.hasHashTag, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.hasHashTag, 0);

                if (roast.hasTaggedUsers)
                    values.put(DbColumns.RoastFeedColumns.hasTaggedUsers, 1);
                else
                    values.put(DbColumns.RoastFeedColumns.hasTaggedUsers, 0);
            }

            // hasComment is set to 0 first, so the column is always present. The comment block
            // overwrites it with 1 and adds the comment fields only when a comment exists.
            values.put(DbColumns.RoastFeedColumns.hasComment, 0);
            if (roast.hasComment) {
                values.put(DbColumns.RoastFeedColumns.hasComment, 1);
                values.put(DbColumns.RoastFeedColumns.commentId, roast.comment.id);
                values.put(DbColumns.RoastFeedColumns.commentUserId, roast.comment.user.id);
                values.put(DbColumns.RoastFeedColumns.commentContent, roast.comment.content);
                values.put(DbColumns.RoastFeedColumns.commentUserName, roast.comment.user.name);
                values.put(DbColumns.RoastFeedColumns.commentUserUserName, roast.comment.user.userName);
                values.put(DbColumns.RoastFeedColumns.commentUserImage, roast.comment.user.imageUrl);
            }

            if (roast.hasCommentHashTag)
                values.put(DbColumns.RoastFeedColumns.hasCommentHashTag, 1);
            else
                values.put(DbColumns.RoastFeedColumns.hasCommentTaggedUsers, 0);

            values.put(DbColumns.RoastFeedColumns.createdOn, roast.createdOn);
            values.put(DbColumns.RoastFeedColumns.updatedOn, roast.updatedOn);
            values.put(DbColumns.RoastFeedColumns.timeStamp, timeStamp);
            // Both feedFlag and isFeedAbove receive the same tag value.
            values.put(DbColumns.RoastFeedColumns.feedFlag, tag);
            values.put(DbColumns.RoastFeedColumns.isFeedAbove, tag);
            values.put(DbColumns.RoastFeedColumns.createdOnLike, roast.createdOnLike);
        } catch (Exception e) {

            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }

        return values;
    }

    private ContentValues feedCommentedValues(Roast roast, String timeStamp)
    {
        ContentValues values = new ContentValues();
        // Like feedValues, this method logs any exception and returns whatever values were put
        // before the failure.
        try {

            if (roast.isNews) {
                values.put(DbColumns.RoastColumns.newsCategory, roast.news.category);
                values.put(DbColumns.RoastColumns.newsCategoryName, roast.news.categoryName);
                values.put(DbColumns.RoastColumns.newsDescription, roast.news.description);
                values.put(DbColumns.RoastColumns.newsImage, roast.news.image);
                values.put(DbColumns.RoastColumns.newsLikeCount, roast.news.likeCount);
                values.put(DbColumns.RoastColumns.newsLink, roast.news.link);
                values.put(DbColumns.RoastColumns.newsLinkName, roast.news.linkName);
                values.put(DbColumns.RoastColumns.authorId, roast.news.authorId);
                values.put(DbColumns.RoastColumns.authorName, roast.news.authorName);
                values.put(DbColumns.RoastColumns.newsTitle, roast.news.title);
                values.put(DbColumns.RoastColumns.newsVideo, roast.news.video);
                if (roast.news.isLiked)
                    values.put(DbColumns.RoastColumns.isNewsLiked, 1);
                else
                    values.put(DbColumns.RoastColumns.isNewsLiked, 0);

                values.put(DbColumns.RoastColumns.isNews, 1);
            } else {
                values.put(DbColumns.RoastColumns.isNews, 0);
                values.put(DbColumns.RoastColumns.content, roast.content);
                values.put(DbColumns.RoastColumns.categoryId, roast.categoryId);
                values.put(DbColumns.RoastColumns.categoryName, roast.categoryName);
                values.put(DbColumns.RoastColumns.commentCount, roast.commentCount);
                // This call and the two PreferenceStore calls below store the comment count, the
                // user image and the roasting name as side effects of building the values.
                PreferenceStore.setCommentCount(roast.id, roast.commentCount);

                if (roast.isLiked)
                    values.put(DbColumns.RoastColumns.isLiked, 1);
                else
                    values.put(DbColumns.RoastColumns.isLiked, 0);

                values.put(DbColumns.RoastColumns.likeCount, roast.likeCount);
                values.put(DbColumns.RoastColumns.shareCount, roast.shareCount);
                values.put(DbColumns.RoastColumns.roastImage, roast.image);
                values.put(DbColumns.RoastColumns.roastingUserId, roast.user.id);
                values.put(DbColumns.RoastColumns.roastingImageUrl, roast.user.imageUrl);
                saveRoastingUserImage(roast);


                values.put(DbColumns.RoastColumns.roastingName, roast.user.name);
                PreferenceStore.setRoastingName(roast.user.id, roast.user.name);
                values.put(DbColumns.RoastColumns.roastingUserName, roast.user.userName);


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
                values.put(DbColumns.RoastColumns.commentId, roast.comment.id);
                values.put(DbColumns.RoastColumns.commentUserId, roast.comment.user.id);
                values.put(DbColumns.RoastColumns.commentContent, roast.comment.content);
                values.put(DbColumns.RoastColumns.commentUserName, roast.comment.user.name);
                values.put(DbColumns.RoastColumns.commentUserUserName, roast.comment.user.userName);
                values.put(DbColumns.RoastColumns.commentUserImage, roast.comment.user.imageUrl);
            }

            if (roast.hasCommentHashTag)
                values.put(DbColumns.RoastColumns.hasCommentHashTag, 1);
            else
                values.put(DbColumns.RoastColumns.hasCommentTaggedUsers, 0);

            values.put(DbColumns.RoastColumns.createdOn, roast.createdOn);
            values.put(DbColumns.RoastColumns.updatedOn, roast.updatedOn);
            values.put(DbColumns.RoastColumns.timeStamp, timeStamp);
        } catch (Exception e) {

            Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
        }

        return values;
    }

    /**
     * profile.id and roastId must parse as integers, or parseInt throws.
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
     * The same parseInt rule applies here: profile.id, roastId, commentId and newsid must all
     * parse, or the call throws.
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
     * Returns one shared helper and one shared database handle for the whole process. Synchronized
     * so two threads cannot each create a helper or open a second connection.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context)
    {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning the calling
            // Activity in memory.
            instance = new AppDatabaseHelper(context.getApplicationContext());
        }

        if (database == null) {
            try {
                // If opening for write throws, this falls back to a readable handle.
                database = instance.getWritableDatabase();
            } catch (Exception e) {
                database = instance.getReadableDatabase();
            }
            // Write-ahead logging is turned on once, when the shared connection is first opened,
            // so reads can run alongside a write. If the fallback above handed back a read-only
            // database, every later insert and update fails and is reported as -1.
            database.enableWriteAheadLogging();
        }

        return instance;
    }

    /**
     * Marks every feed row with this roastId as sent and updates its timeStamp. The result of the
     * update is not checked.
     */
    private void updateFeedSent(String roastID, String timeStamp)
    {
        ContentValues args = new ContentValues();
        args.put(DbColumns.RoastFlagColumns.isSent, 1);
        args.put(DbColumns.RoastFlagColumns.timeStamp, timeStamp);
        updateRows("tbl_feed", args, DbColumns.RoastFlagColumns.roastId + "=?", new String[]{roastID});
    }

    /**
     * Stores the roasting user's image URL in PreferenceStore under the user id.
     */
    private void saveRoastingUserImage(Roast roast)
    {
        PreferenceStore.setUserImage(roast.user.id, roast.user.imageUrl);
    }
}
