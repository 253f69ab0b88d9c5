package lorlatro.com.roastproject;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorlatro.com.roastproject.common.DbColumns;
import lorlatro.com.roastproject.common.DbColumns.RoastFlagColumns;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class AppDatabaseHelper extends SQLiteOpenHelper
{
	private static AppDatabaseHelper instance;
	private static SQLiteDatabase database = null;
	
	 // Table name
    private static final String TABLE_FEED = "tbl_feed";

	private int commentCountA = 0;
	private int updateCount = 0;
	
	private long insertRow2(final String tableName, final ContentValues values)
	{
		Logger.logWarningTagged("inside :", "save feed");
		long count = -1;

		try {
			// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
			// this one in its place, so saving the same entry twice replaces it instead of
			// failing.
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
	 * Builds a full row for a fresh insert, including the local id columns, and writes several
	 * values to PreferenceStore as it goes. Those preference writes stand even if the later insert
	 * fails.
	 */
	private ContentValues buildEntryValues(Roast entry, int flagValue,String newDateStr)
	{
		ContentValues values = null;
		try
		{
			values = new ContentValues();
				
		// For news, roastId is a locally allocated number and newsIds holds the server id. For
		// other entries the roles are swapped: newsIds is local and roastId comes from the server.
		if(entry.isNews){
			// take the next local id and store the one below it for later use
			if(UserSession.isNewsIdAvailable())
			{
				int nid = UserSession.nextNewsId();
                values.put(RoastFlagColumns.roastId, nid);
                // Writing nid - 1 back means the next entry gets a different, lower id from the
                // same counter.
                UserSession.setNewsId((nid -1)); 
			}else
			{
				UserSession.setNewsId(-1);
				int nid = UserSession.nextNewsId();
                values.put(RoastFlagColumns.roastId, nid);
                UserSession.setNewsId((nid -1));
			}
			
			
			// parseInt throws on an id that is not a number. The catch below then returns the
			// values gathered so far, not null, so the caller may insert a partial row.
			values.put(RoastFlagColumns.newsIds, Integer.parseInt(entry.news.id));
			
			values.put(RoastFlagColumns.newsCategory, entry.news.category);
			values.put(RoastFlagColumns.newsCategoryName, entry.news.categoryName);
			values.put(RoastFlagColumns.newsDescription, entry.news.description);
			values.put(RoastFlagColumns.newsImage, entry.news.image);
			
			values.put(RoastFlagColumns.newsLikeCount, entry.news.likeCount);
			PreferenceStore.setNewsLikeCount(entry.news.id, entry.news.likeCount);
			
			values.put(RoastFlagColumns.newsLink, entry.news.link);
			values.put(RoastFlagColumns.newsLinkName, entry.news.linkName);
			values.put(RoastFlagColumns.authorId, entry.news.authorId);
			values.put(RoastFlagColumns.authorName, entry.news.authorName);
			values.put(RoastFlagColumns.newsTitle, entry.news.title);
			
			values.put(RoastFlagColumns.newsVideo, entry.news.video);
			
			if (entry.news.isLiked) {
				values.put(RoastFlagColumns.isNewsLiked, 1);
			} else {
				values.put(RoastFlagColumns.isNewsLiked, 0);
			}
			PreferenceStore.setNewsLiked(entry.news.id, entry.news.isLiked);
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
  
			values.put(RoastFlagColumns.roastId, Integer.parseInt(entry.id));
			
			values.put(RoastFlagColumns.content, entry.content);
				
			values.put(RoastFlagColumns.categoryId, entry.categoryId);
			values.put(RoastFlagColumns.categoryName, entry.categoryName);
			values.put(RoastFlagColumns.commentCount, entry.commentCount);
			PreferenceStore.setCommentCount(entry.id, entry.commentCount);
			

			if (entry.isLiked) {
				values.put(RoastFlagColumns.isLiked, 1);
			} else {
				values.put(RoastFlagColumns.isLiked, 0);
			}
			PreferenceStore.setLiked(entry.id, entry.isLiked);
			
			values.put(RoastFlagColumns.likeCount, entry.likeCount);
			PreferenceStore.setLikeCount(entry.id, entry.likeCount);
			values.put(RoastFlagColumns.shareCount, entry.shareCount);

			values.put(RoastFlagColumns.roastImage, entry.roastImage);
			
			values.put(RoastFlagColumns.roastingUserId, entry.roastingUser.id);
			values.put(RoastFlagColumns.roastingImageUrl, entry.roastingUser.imageUrl);
			
			values.put(RoastFlagColumns.roastingName, entry.roastingUser.name);
			values.put(RoastFlagColumns.roastingUserName,entry.roastingUser.userName);

			if (entry.roastingUser.isVerified) {
				values.put(RoastFlagColumns.roastingIsVerified, 1);
			} else {
				values.put(RoastFlagColumns.roastingIsVerified, 0);
			}
			PreferenceStore.setVerified(entry.roastingUser.id, entry.roastingUser.isVerified);
			
			if (entry.roastingUser.isFollowing) {
				values.put(RoastFlagColumns.roastingIsFollowing, 1);
			} else {
				values.put(RoastFlagColumns.roastingIsFollowing, 0);
			}
			PreferenceStore.setFollowing(entry.roastingUser.id, entry.roastingUser.isFollowing);
			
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
			// Starts as 0 so the column is always set. It is overwritten with 1 only when a
			// comment is attached.
			values.put(RoastFlagColumns.hasComment, 0);
		
			// These reads need entry.comment and its user to be non-null whenever hasComment is
			// true.
			if(entry.hasComment)
			{
				values.put(RoastFlagColumns.hasComment, 1);
				
				values.put(RoastFlagColumns.commentId, entry.comment.id);
				
				values.put(RoastFlagColumns.commentUserId, entry.comment.user.id);
				
				values.put(RoastFlagColumns.commentContent, entry.comment.content);
				
				values.put(RoastFlagColumns.commentUserName, entry.comment.user.name);
				
				values.put(RoastFlagColumns.commentUserUserName, entry.comment.user.userName);
				
				values.put(RoastFlagColumns.commentUserImage, entry.comment.user.imageUrl);
				
				
			}
			
			if(entry.hasCommentHashTag)
			{
				values.put(RoastFlagColumns.hasCommentHashTag, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 0);
	        }
			
			values.put(RoastFlagColumns.createdOn, entry.createdOn);
			
			values.put(RoastFlagColumns.updatedOn, entry.updatedOn);
				
			String da = newDateStr;
			
			// The caller supplies the timestamp string. Nothing here parses or checks its format.
			values.put(RoastFlagColumns.timeStamp, da);// storing the given date string
			// The same flag goes into both isNewRecord and isFeedAbove, so the two columns always
			// start out equal.
			values.put(RoastFlagColumns.isNewRecord, flagValue);
			values.put(RoastFlagColumns.isFeedAbove, flagValue);
			
		}catch(Exception e)
		{
			Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
		}
		return values;
	}
	
	/**
	 * Builds values for refreshing an existing row. Neither local id column is written, so the row
	 * keeps the key it was given at insert.
	 */
	private ContentValues buildEntryValuesPartial(Roast entry, String newDateStr)
	{
		ContentValues  values = new ContentValues();
		
		try
		{
			// News rows get no PreferenceStore writes here. Non-news rows mirror only the comment
			// count and the user name.
			if(entry.isNews)
			{
				values.put(RoastFlagColumns.newsCategory, entry.news.category);
				values.put(RoastFlagColumns.newsCategoryName, entry.news.categoryName);
				values.put(RoastFlagColumns.newsDescription, entry.news.description);
				values.put(RoastFlagColumns.newsImage, entry.news.image);
				values.put(RoastFlagColumns.newsLikeCount, entry.news.likeCount);
				values.put(RoastFlagColumns.newsLink, entry.news.link);
				values.put(RoastFlagColumns.newsLinkName, entry.news.linkName);
				values.put(RoastFlagColumns.authorId, entry.news.authorId);
				values.put(RoastFlagColumns.authorName, entry.news.authorName);
				values.put(RoastFlagColumns.newsTitle, entry.news.title);
				values.put(RoastFlagColumns.newsVideo, entry.news.video);
			
			    if(entry.news.isLiked)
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
				values.put(RoastFlagColumns.content, entry.content);
				values.put(RoastFlagColumns.categoryId, entry.categoryId);
				values.put(RoastFlagColumns.categoryName, entry.categoryName);
				values.put(RoastFlagColumns.commentCount, entry.commentCount);
				PreferenceStore.setCommentCount(entry.id, entry.commentCount);
				if (entry.isLiked) {
					values.put(RoastFlagColumns.isLiked, 1);
				} else {
					values.put(RoastFlagColumns.isLiked, 0);
				}
				
				values.put(RoastFlagColumns.likeCount, entry.likeCount);
				values.put(RoastFlagColumns.shareCount, entry.shareCount);
				values.put(RoastFlagColumns.roastImage, entry.roastImage);
				values.put(RoastFlagColumns.roastingUserId, entry.roastingUser.id);
				values.put(RoastFlagColumns.roastingImageUrl, entry.roastingUser.imageUrl);
				
				// Called while the values are still being filled; it takes the whole entry, not
				// these values.
				updateCommentCount(entry);
				
				values.put(RoastFlagColumns.roastingName, entry.roastingUser.name);
				PreferenceStore.setName(entry.roastingUser.id, entry.roastingUser.name);
				
				values.put(RoastFlagColumns.roastingUserName,entry.roastingUser.userName);
				
				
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
			
			// Same default as in the full build: 0 unless a comment is present.
			values.put(RoastFlagColumns.hasComment, 0);
			
			if(entry.hasComment)
			{
				values.put(RoastFlagColumns.hasComment, 1);
				
				values.put(RoastFlagColumns.commentId, entry.comment.id);
				values.put(RoastFlagColumns.commentUserId, entry.comment.user.id);
				values.put(RoastFlagColumns.commentContent, entry.comment.content);
				values.put(RoastFlagColumns.commentUserName, entry.comment.user.name);
				values.put(RoastFlagColumns.commentUserUserName, entry.comment.user.userName);
				values.put(RoastFlagColumns.commentUserImage, entry.comment.user.imageUrl);
				
			}
        
			if(entry.hasCommentHashTag)
			{
				values.put(RoastFlagColumns.hasCommentHashTag, 1);
			}
			else
	        {
				values.put(RoastFlagColumns.hasCommentTaggedUsers, 0);
	        }
			
			values.put(RoastFlagColumns.createdOn, entry.createdOn);
			values.put(RoastFlagColumns.updatedOn, entry.updatedOn);
			
			values.put(RoastFlagColumns.timeStamp, newDateStr);// storing the given date string
			
		}catch(Exception e)
		{
			Logger.logWarningTagged("inside", "eror" + e.getLocalizedMessage());
		}
			
		return values;
	}
	
	/**
	 * Maps a profile to user-table columns and mirrors name, image, following and verified into
	 * PreferenceStore keyed by user id. There is no try block, so a null profile or bad field
	 * throws to the caller.
	 */
	private ContentValues buildChannelValues(UserProfile channelInfo)
	{
		ContentValues values = new ContentValues();
		
		values.put(DbColumns.RoastingUserColumns.roastingUserId, channelInfo.id);
		
		values.put(DbColumns.RoastingUserColumns.roastingName, channelInfo.name);
		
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
	 * Marks every feed row whose newsIds matches as read and refreshes its timestamp. The id is
	 * bound as a selection argument, not concatenated into the SQL.
	 */
	private void updateStatus(String newsIds, String newDateStr)
	{
		ContentValues updValues = new ContentValues();
		updValues.put(DbColumns.RoastFlagColumns.isRead, 1);
		updValues.put(DbColumns.RoastFlagColumns.timeStamp,newDateStr);
					 
	    updateRows(TABLE_FEED, updValues, RoastFlagColumns.newsIds+"=?"  , new String[] {newsIds});

	}

    
}
