package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import java.util.ArrayList;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.common.DbColumns.HashTagColumns;
import lorlatro.com.roastproject.common.DbColumns.NewsColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.common.ItemCallbacks.ItemListener;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static AppDatabaseHelper instance;

    private static SQLiteDatabase db = null;

    private int totalFeedResults = 0;

    private int totalNewsResults = 0;

    private int totalResults = 0;

    private ArrayList<Video> feedList = new ArrayList<>();

    private ArrayList<Roast> feedItems = new ArrayList<>();

    /**
     * Updates every stored field except the id, flags and server timestamp, matching on videoId;
     * webId must equal the stored videoId for a row to change.
     */
    public long updateVideo(String webId, Video video) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.VideoColumns.thumbnailUrl, video.thumbnailUrl);
        values.put(DbColumns.VideoColumns.videoUrl, video.videoUrl);
        values.put(DbColumns.VideoColumns.videoSource, video.videoSource);
        values.put(DbColumns.VideoColumns.videoSourceUrl, video.videoSourceUrl);
        values.put(DbColumns.VideoColumns.description, video.description);
        values.put(DbColumns.VideoColumns.createdOn, video.createdOn);
        values.put(DbColumns.VideoColumns.updatedOn, video.updatedOn);
        values.put(DbColumns.VideoColumns.isVideoDeleted, video.isDeleted);
        // updating row
        return updateRows("tbl_video", values, DbColumns.VideoColumns.videoId + "=?",
                new String[]{(webId)});
    }


    /**
     * Field-to-column mapping is fixed by this code: the auth token becomes id, the image URL
     * becomes description, the message becomes icon_url and the link becomes status.
     */
    public synchronized long insertCategory(SocialPost category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getAuthToken());
        values.put("name", category.getTitle());
        values.put("description", category.getImageUrl());
        values.put("icon_url", category.getMessage());
        values.put("status", category.getLink());
        // insert row and get the ID of the inserted row
        return db.insert("tbl_category", null, values);
    }

    public long insertVideo(Video video, String level, String time) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.VideoColumns.videoId, video.videoId);
        values.put(DbColumns.VideoColumns.thumbnailUrl, video.thumbnailUrl);
        values.put(DbColumns.VideoColumns.videoUrl, video.videoUrl);
        values.put(DbColumns.VideoColumns.videoSource, video.videoSource);
        values.put(DbColumns.VideoColumns.videoSourceUrl, video.videoSourceUrl);
        values.put(DbColumns.VideoColumns.description, video.description);
        values.put(DbColumns.VideoColumns.createdOn, video.createdOn);
        values.put(DbColumns.VideoColumns.updatedOn, video.updatedOn);
        // Both flags get the level value; loadVideos shows only rows whose recent flag and deleted
        // flag are "0".
        values.put(DbColumns.VideoColumns.isVideoRecent, level);
        values.put(DbColumns.VideoColumns.isVideoAbove, level);
        values.put(DbColumns.VideoColumns.isVideoDeleted, video.isDeleted);
        values.put(DbColumns.VideoColumns.lastServerTimestamp, time);
        return db.insert("tbl_video", null, values);
    }

    public long insertNews(NewsItem newsItem, String lastServerTimestamp, String isRecent) {
        long row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(DbColumns.NewsColumns.newsId, newsItem.newsId);
            values.put(DbColumns.NewsColumns.title, newsItem.title);
            values.put(DbColumns.NewsColumns.desc, newsItem.description);
            values.put(DbColumns.NewsColumns.imageUrl, newsItem.imageUrl);
            values.put(DbColumns.NewsColumns.videoUrl, newsItem.videoUrl);
            values.put(DbColumns.NewsColumns.linkUrl, newsItem.linkUrl);
            values.put(NewsColumns.linkImageUrl, newsItem.linkImageUrl);
            values.put(NewsColumns.linkName, newsItem.linkName);
            values.put(DbColumns.NewsColumns.likeCount, newsItem.likeCount);
            values.put(DbColumns.NewsColumns.isNewsLiked, newsItem.isLiked);
            // The boolean is stored as 1 or 0 so the column can be filtered with integer
            // comparisons.
            if (newsItem.featured)
                values.put(DbColumns.NewsColumns.featuredNews, 1);
            else
                values.put(DbColumns.NewsColumns.featuredNews, 0);
            values.put(DbColumns.NewsColumns.newsCreatedOn, newsItem.createdOn);
            values.put(DbColumns.NewsColumns.newsUpdatedOn, newsItem.updatedOn);
            values.put(DbColumns.NewsColumns.categoryId, newsItem.categoryId);
            values.put(DbColumns.NewsColumns.categoryName, newsItem.categoryName);
            values.put(NewsColumns.isNewsDeleted, newsItem.isDeleted);
            // The same isRecent value sets both the recent and the above flag; getNewsIds later
            // selects rows whose above flag is "0".
            values.put(NewsColumns.isNewsRecent, isRecent);
            values.put(DbColumns.NewsColumns.isNewsAbove, isRecent);
            values.put(NewsColumns.lastServerTimestamp, lastServerTimestamp);
            values.put(NewsColumns.authorId, newsItem.authorId);
            values.put(NewsColumns.authorName, newsItem.authorName);
            // insert row and get the ID of the inserted row
            row = db.insert("tbl_news", null, values);
        } catch (Exception e) {
            Logger.logException("exception news insertion", e);
        } finally {
            // Returning from finally means any exception is logged and -1 is returned, the same
            // value SQLiteDatabase.insert gives on failure.
            return row;
        }
    }

    public synchronized ArrayList<String> getNewsIds(int last, int current) {
        Cursor cursor = null;
        ArrayList<String> ids = null;
        try {
            String[] columns = new String[]{NewsColumns.newsCreatedOn, NewsColumns.lastServerTimestamp};
            String orderBy = NewsColumns.newsCreatedOn + " DESC";
            String selection = NewsColumns.isNewsAbove + "=?";
            String[] selectionArgs = new String[]{"0"};
            // Here LIMIT takes last and OFFSET takes current, so callers must pass the page size
            // first; with last=1 and current=0 only the newest row is read.
            cursor = db.query("tbl_news", columns, selection, selectionArgs, null, null, orderBy + " LIMIT " + last + " OFFSET " + current);
            // Only the first row is read even when LIMIT allows more, giving a two-element list of
            // createdOn then lastServerTimestamp, or null when no row matches or the query throws.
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
     * Returns an empty list, not null, when no tag matches webId; the tag id is read as an integer
     * and turned back into a string.
     */
    public ArrayList<HashTag> getHashTags(SQLiteDatabase database, String webId) {
        Cursor cursor;
        String[] columns = new String[]{DbColumns.HashTagColumns.hashTagTitle, HashTagColumns.hashTagId};
        String[] selectionArgs = {webId};
        cursor = database.query("tbl_hash_tag", columns, DbColumns.HashTagColumns.roastId + "=?", selectionArgs, null, null, null);
        ArrayList<HashTag> hashTags = new ArrayList<>();
        // The cursor is not closed here, so each call leaves it open until it is collected.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                HashTag hashTag = new HashTag();
                hashTag.title = cursor.getString(cursor.getColumnIndex(DbColumns.HashTagColumns.hashTagTitle));
                hashTag.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(DbColumns.HashTagColumns.hashTagId)));
                hashTags.add(hashTag);
            } while (cursor.moveToNext());
        }
        return hashTags;
    }

    /**
     * Reads columns by name, so the cursor must include every VideoColumns field used below; the
     * deleted and recent flags are not copied into the Video.
     */
    public Video readVideo(SQLiteDatabase db, Cursor cursor) {
        Video video = new Video();
        video.videoId = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoId));
        video.thumbnailUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.thumbnailUrl));
        video.videoUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoUrl));
        video.videoSource = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoSource));
        video.videoSourceUrl = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.videoSourceUrl));
        video.description = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.description));
        video.createdOn = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.createdOn));
        video.updatedOn = cursor.getString(cursor.getColumnIndex(DbColumns.VideoColumns.updatedOn));
        return video;
    }

    public synchronized void resetNewsFlags() {
        try {
            ContentValues values = new ContentValues();
            values.put(NewsColumns.isNewsRecent, 0);
            // Only rows with the recent flag set to 1 are cleared, returning them to the pool that
            // queries filtering on recent=0 can page through. Any failure is swallowed silently.
            updateRows("tbl_news", values, NewsColumns.isNewsRecent + " = ?",
                    new String[]{"1"});
        } catch (Exception e) {

        }
    }


    public synchronized void loadVideos(final int last, final int current, final ItemListener listener) {
        feedList = new ArrayList<>();
        // The string values are quoted, so the flags are compared with "0", matching the string
        // arguments in the query below.
        final long rows = DatabaseUtils.queryNumEntries(db, "tbl_video", DbColumns.VideoColumns.isVideoRecent + "=\"" + 0 + "\" AND " + DbColumns.VideoColumns.isVideoDeleted + "=\"0\"");
        if (rows > 0) {
            Logger.logWarningTagged("total records", "gg" + (int) rows);
            String[] columns = new String[]{DbColumns.VideoColumns.videoId, DbColumns.VideoColumns.thumbnailUrl,
                    DbColumns.VideoColumns.videoSource, DbColumns.VideoColumns.videoSourceUrl, DbColumns.VideoColumns.videoUrl, DbColumns.VideoColumns.description, DbColumns.VideoColumns.createdOn, DbColumns.VideoColumns.updatedOn};
            String orderBy = DbColumns.VideoColumns.createdOn + " DESC";
            String selection = DbColumns.VideoColumns.isVideoRecent + "=? AND " + DbColumns.VideoColumns.isVideoDeleted + "=?";
            String[] selectionArgs = new String[]{"0", "0"};
            // LIMIT is current and OFFSET is last, so with last=0 and current=15 the first page
            // holds the 15 newest non-recent, non-deleted videos by createdOn.
            Cursor cursor = db.query("tbl_video", columns, selection, selectionArgs, null, null, orderBy + " LIMIT " + current + " OFFSET " + last);
            if (cursor.getCount() > 0) {
                ArrayList<Video> videos = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    Video video = readVideo(db, cursor);
                    videos.add(video);
                } while (cursor.moveToNext());
                // feedList is never null here since it is reset at the start of the method; clear
                // runs on the list that was just created, then the page replaces it.
                if (feedList != null) {
                    feedList.clear();
                    feedList = videos;
                }
                cursor.close();
                listener.onItemSelected(null);
            } else {
                if (feedList != null) {
                    feedList.clear();
                }
                // The listener gets a string marker: null for a loaded page,
                // "database_end_reached" when the offset is past the last row, "database_empty"
                // when no row matches at all.
                listener.onItemSelected("database_end_reached");
                Logger.logWarningTagged("query database1", " no results " + last + " ," + current);
            }
        } else {
            listener.onItemSelected("database_empty");
            Logger.logWarningTagged("query database2", " no results");
        }
    }


    public synchronized void loadFeed(final int last, final int current, final ItemListener listener, Handler handler) {
        // The query runs on a new thread while the caller returns at once, so synchronized does
        // not cover the work; results reach the listener only through handler.post, and feedItems
        // is filled before that post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedItems = new ArrayList<>();
                Cursor c = null;
                // This count gates the query; a zero count reports "database_empty", while a
                // nonzero count with an empty page reports "database_end_reached".
                final long rows = DatabaseUtils.queryNumEntries(db, "tbl_feed", DbColumns.RoastFlagColumns.isNewsAbove + "=0 AND " + DbColumns.RoastFlagColumns.isNewsRecent + "=0");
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
                    String selection = RoastFlagColumns.isNewsRecent + "=? AND " + RoastFlagColumns.isNewsAbove + "=?";
                    String[] selectionArgs = new String[]{"0", "0"};
                    // The column list built above is not passed here; a null projection returns
                    // every column of tbl_feed, which readFeedItem reads by name. Here LIMIT takes
                    // current and OFFSET takes last, the reverse of getNewsIds; for example
                    // last=20, current=10 skips 20 rows and returns up to 10.
                    Cursor cursor = db.query("tbl_feed", null, selection, selectionArgs, null, null, orderBy + " LIMIT " + current + " OFFSET " + last);
                    if (cursor.getCount() > 0) {
                        ArrayList<Roast> roasts = new ArrayList<>();
                        cursor.moveToFirst();
                        do {
                            Roast roastPost = readFeedItem(db, cursor);
                            if (roastPost != null) {
                                // When the feed row lacks embedded user data, the roasting user is
                                // reloaded by id; this relies on readFeedItem having set
                                // roastingUser with its userId.
                                if (!roastPost.roastingUserLoaded)
                                    roastPost.roastingUser = readUser(db, roastPost.roastingUser.userId);
                                if (roastPost.hasHashTag) {
                                    ArrayList<HashTag> hashTags1 = new ArrayList<>();
                                    hashTags1 = getHashTags(db, roastPost.roastId);
                                    roastPost.hashTags = new ArrayList<>();
                                    roastPost.hashTags.addAll(hashTags1);
                                }
                                if (roastPost.hasTaggedUsers) {
                                    ArrayList<UserProfile> taggedUsers = new ArrayList<>();
                                    taggedUsers = getTaggedUsers(db, roastPost.roastId);
                                    roastPost.taggedUsers = new ArrayList<>();
                                    roastPost.taggedUsers.addAll(taggedUsers);
                                }
                                if (roastPost.hasComment) {
                                    // The comment user is replaced by a fresh read using the id
                                    // from the feed row, so comment.user must already be set when
                                    // hasComment is true.
                                    roastPost.comment.user = readUser(db, roastPost.comment.user.userId);
                                    if (roastPost.hasCommentHashTag) {
                                        ArrayList<HashTag> hashTags1 = new ArrayList<>();
                                        hashTags1 = loadHashTagsCommented(db, roastPost.roastId);
                                        roastPost.comment.hashTags = new ArrayList<>();
                                        roastPost.comment.hashTags.addAll(hashTags1);
                                    }
                                    if (roastPost.hasCommentTaggedUsers) {
                                        ArrayList<UserProfile> taggedUsers = new ArrayList<>();
                                        taggedUsers = getTaggedUsersCommented(db, roastPost.roastId);
                                        roastPost.comment.taggedUsers = new ArrayList<>();
                                        roastPost.comment.taggedUsers.addAll(taggedUsers);
                                    }
                                    // Highlighting runs after hash tags and tagged users are
                                    // attached, because buildHighlightedText receives those lists;
                                    // an empty or null content skips it.
                                    if (roastPost.comment.content != null && !roastPost.comment.content.isEmpty())
                                        roastPost.comment.spannableContent = AppUtils.buildHighlightedText(roastPost.comment.content, roastPost.comment.hashTags, roastPost.comment.taggedUsers);
                                }
                                if (roastPost.content != null && !roastPost.content.isEmpty())
                                    roastPost.spannableContent = AppUtils.buildHighlightedText(roastPost.content, roastPost.hashTags, roastPost.taggedUsers);
                                roasts.add(roastPost);
                            }
                        } while (cursor.moveToNext());
                        // feedItems is replaced with a new list rather than mutated, so a reader
                        // holding the old list sees no change during the copy.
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
                                Logger.logWarningTagged("query database1", " no results " + last + " ," + current);
                                listener.onItemSelected("database_end_reached");
                            }
                        });
                    }

                } else {
                    // c is never assigned in this method, so this check never closes anything.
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
        }).start();
    }
}
