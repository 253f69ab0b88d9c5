/*
 * Holds the column-name strings for the database tables, one nested class per table, so code can
 * name a column by field instead of repeating the literal. Many names recur across classes with
 * the same value, such as ROAST_ID, NEWS_IDS and inserted_on, so a column shared by several tables
 * has the same string wherever it is referenced. The fields are static but not final, so a value
 * assigned at runtime would be seen by every later reader in the process.
 */
package lorlatro.com.roastproject.common;

/**
 * This class gives Database Table Columns Schema.
 */
public class DbColumns {

    /**
     * Columns for video records; the deleted, recent and above flags mirror those in NewsColumns.
     */
    public static class VideoColumns {
        //table column
        public static String videoId = "VIDEO_ID";
        public static String thumbnailUrl ="THUMBNAIL_URL";
        public static String videoUrl ="VIDEO_URL";
        public static String videoSource ="VIDEO_SOURCE";
        public static String videoSourceUrl ="VIDEO_SOURCE_URL";
        public static String description ="DESCRIPTION";
        public static String createdOn ="CREATED_ON";
        public static String updatedOn ="UPDATED_ON";
        public static String isVideoDeleted ="IS_VIDEO_DELETED";
        public static String isVideoRecent ="IS_VIDEO_RECENT";
        public static String isVideoAbove ="IS_VIDEO_ABOVE";
        /**
         * Same string as NewsColumns.lastServerTimestamp.
         */
        public static String lastServerTimestamp ="LAST_SERVER_TIMESTAMP";
        /**
         * The only lower-case name in this group; the same inserted_on string appears in every
         * group except RoastFlagColumns.
         */
        public static String insertedOn ="inserted_on";

    }

    /**
     * Columns for news records, including category and author columns that the three roast groups
     * also carry under the same strings.
     */
    public static class NewsColumns {
        //table column
        public static String newsId = "NEWS_ID";
        /**
         * TITLE and DESC are bare names here, while the roast groups store news text under
         * NEWS_TITLE and NEWS_DESCRIPTION.
         */
        public static String title = "TITLE";
        public static String desc = "DESC";
        public static String imageUrl = "IMAGE_URL";
        /**
         * Same string as VideoColumns.videoUrl.
         */
        public static String videoUrl = "VIDEO_URL";
        public static String linkUrl = "LINK_URL";
        public static String linkImageUrl = "LINK_IMAGE_URL";
        public static String linkName = "LINK_NAME";
        public static String likeCount = "LIKE_COUNT";
        /**
         * Same string as RoastColumns.isNewsLiked.
         */
        public static String isNewsLiked = "IS_NEWS_LIKED";
        public static String featuredNews = "FEATURED_NEWS";
        /**
         * The NEWS_ prefix makes this a different column from the CREATED_ON used by the video and
         * roast groups.
         */
        public static String newsCreatedOn = "NEWS_CREATED_ON";
        public static String newsUpdatedOn = "NEWS_UPDATED_ON";
        public static String categoryId = "CATEGORY_ID";
        public static String categoryName = "CATEGORY_NAME";
        public static String isNewsDeleted = "IS_NEWS_DELETED";
        public static String isNewsRecent = "IS_NEWS_RECENT";
        public static String isNewsAbove = "IS_NEWS_ABOVE";
        public static String lastServerTimestamp = "LAST_SERVER_TIMESTAMP";
        public static String authorId = "AUTHOR_ID";
        public static String authorName = "AUTHOR_NAME";
        public static String insertedOn = "inserted_on";

    }

    /**
     * Columns for binary resources, which have both a URL column and a URI column.
     */
    public static class BinaryColumns {
        //table column
        public static String binaryResourceId ="BINARY_RESOURCE_ID";
        public static String binaryType ="BINARY_TYPE";
        public static String binaryUrl ="BINARY_URL";
        /**
         * BINARY_URI and BINARY_URL differ only in their last letter but are separate columns.
         */
        public static String binaryUri ="BINARY_URI";
        public static String binaryCreatedDate ="BINARY_CREATED_DATE";
        public static String binaryUpdatedDate ="BINARY_UPDATED_DATE";
        public static String insertedOn ="inserted_on";

    }

    /**
     * The same columns as HashTagColumns plus COMMENT_ID.
     */
    public static class HashTagCommentColumns {
        //table column
        public static String hashTagId = "HASH_TAG_ID";
        public static String hashTagTitle = "HASH_TAG_TITLE";
        public static String roastId = "ROAST_ID";
        public static String commentId = "COMMENT_ID";
        /**
         * NEWS_IDS is the same string in all seven groups that have it.
         */
        public static String newsIds = "NEWS_IDS";
        public static String insertedOn = "inserted_on";


    }

    /**
     * Columns for a hash tag, with its id and title, a roast id and news ids.
     */
    public static class HashTagColumns {
        //table column
        public static String hashTagId = "HASH_TAG_ID";
        public static String hashTagTitle = "HASH_TAG_TITLE";
        public static String roastId = "ROAST_ID";
        public static String newsIds = "NEWS_IDS";
        public static String insertedOn = "inserted_on";

    }

    /**
     * The first three names carry a _COMMENTED suffix, so they differ from those in
     * TaggedUserColumns, while ROAST_ID and NEWS_IDS repeat unchanged.
     */
    public static class TaggedCommentColumns {
        //table column
        public static String taggedUserIdCommented = "TAGGED_USER_ID_COMMENTED";
        public static String taggedUserNameCommented = "TAGGED_USER_NAME_COMMENTED";
        public static String taggedNameCommented = "TAGGED_NAME_COMMENTED";
        public static String roastId = "ROAST_ID";
        public static String commentId = "COMMENT_ID";
        public static String newsIds = "NEWS_IDS";
        public static String insertedOn = "inserted_on";

    }

    /**
     * Columns for a tagged user, with an id, two name fields, a roast id and news ids.
     */
    public static class TaggedUserColumns {
        //table column
        public static String taggedUserId = "TAGGED_USER_ID";
        /**
         * TAGGED_USER_NAME and TAGGED_NAME are two separate columns.
         */
        public static String taggedUserName = "TAGGED_USER_NAME";
        public static String taggedName ="TAGGED_NAME";
        public static String roastId = "ROAST_ID";
        public static String newsIds = "NEWS_IDS";
        public static String insertedOn = "inserted_on";

    }

    /**
     * The first six names here are the same strings as the roasting user columns in RoastColumns,
     * RoastFeedColumns and RoastFlagColumns.
     */
    public static class RoastingUserColumns {
        //table column
        public static String roastingUserId = "ROASTING_USER_ID";
        public static String roastingUserName = "ROASTING_USER_NAME";
        public static String roastingName = "ROASTING_NAME";
        public static String roastingImageUrl = "ROASTING_IMAGE_URL";
        public static String roastingIsFollowing = "ROASTING_IS_FOLLOWING";
        public static String roastingIsVerified = "ROASTING_IS_VERIFIED";
        public static String insertedOn = "inserted_on";

    }

    /**
     * A flattened row: besides the roast's own fields, it carries news, comment and roasting user
     * columns, plus the has-prefixed flag columns.
     */
    public static class RoastColumns {
        //table column
        public static String rowId = "_ID";
        /**
         * ROAST_ID also appears in HashTagColumns, HashTagCommentColumns, TaggedCommentColumns and
         * TaggedUserColumns.
         */
        public static String roastId = "ROAST_ID";
        public static String content = "CONTENT";
        public static String commentCount = "COMMENT_COUNT";
        public static String likeCount = "LIKE_COUNT";
        public static String shareCount = "SHARE_COUNT";
        public static String isLiked = "IS_LIKED";
        public static String categoryName = "CATEGORY_NAME";
        public static String categoryId = "CATEGORY_ID";
        public static String roastImage = "ROAST_IMAGE";
        /**
         * A separate column from CONTENT; both names are present in all three roast groups.
         */
        public static String spannableContent = "SPANNABLE_CONTENT";
        public static String newsIds = "NEWS_IDS";
        public static String newsTitle = "NEWS_TITLE";
        public static String newsDescription = "NEWS_DESCRIPTION";
        public static String newsCategory = "NEWS_CATEGORY";
        public static String newsCategoryName = "NEWS_CATEGORY_NAME";
        public static String newsLink = "NEWS_LINK";
        public static String newsLinkName = "NEWS_LINK_NAME";
        public static String newsImage = "NEWS_IMAGE";
        public static String newsVideo = "NEWS_VIDEO";
        public static String newsLikeCount = "NEWS_LIKE_COUNT";
        public static String isNewsLiked = "IS_NEWS_LIKED";
        public static String isNews = "IS_NEWS";
        /**
         * COMMENT_ID is also the name used by HashTagCommentColumns and TaggedCommentColumns.
         */
        public static String commentId = "COMMENT_ID";
        public static String commentContent = "COMMENT_CONTENT";
        public static String commentUserId = "COMMENT_USER_ID";
        public static String commentUserName = "COMMENT_USER_NAME";
        /**
         * COMMENT_USER_USER_NAME and COMMENT_USER_NAME are two separate columns.
         */
        public static String commentUserUserName = "COMMENT_USER_USER_NAME";
        public static String commentUserImage = "COMMENT_USER_IMAGE";
        public static String roastingUserId = "ROASTING_USER_ID";
        public static String roastingUserName = "ROASTING_USER_NAME";
        public static String roastingName = "ROASTING_NAME";
        public static String roastingImageUrl = "ROASTING_IMAGE_URL";
        public static String roastingIsFollowing = "ROASTING_IS_FOLLOWING";
        public static String roastingIsVerified = "ROASTING_IS_VERIFIED";
        public static String createdOn = "CREATED_ON";
        public static String updatedOn = "UPDATED_ON";
        /**
         * The five has-prefixed names are the same strings in all three roast groups.
         */
        public static String hasHashTag = "HAS_HASH_TAG";
        public static String hasTaggedUsers = "HAS_TAGGED_USERS";
        public static String hasComment = "HAS_COMMENT";
        public static String hasCommentHashTag ="HAS_COMMENT_HASH_TAG";
        public static String hasCommentTaggedUsers ="HAS_COMMENT_TAGGED_USERS";
        /**
         * IS_NEW_RECORD and IS_FEED_ABOVE are in all three roast groups, unlike the recent and
         * above names of the video and news groups.
         */
        public static String isNewRecord = "IS_NEW_RECORD";
        public static String isFeedAbove = "IS_FEED_ABOVE";
        public static String isDeleted = "IS_DELETED";
        /**
         * TIME_STAMP is a different column from the LAST_SERVER_TIMESTAMP of the video and news
         * groups.
         */
        public static String timeStamp = "TIME_STAMP";
        public static String authorId = "AUTHOR_ID";
        public static String authorName = "AUTHOR_NAME";
        public static String insertedOn = "inserted_on";

    }

    /**
     * The same columns as RoastColumns plus createdOnLike.
     */
    public static class RoastFeedColumns {
        //table column
        public static String rowId = "_ID";
        public static String roastId = "ROAST_ID";
        public static String content = "CONTENT";
        public static String commentCount = "COMMENT_COUNT";
        public static String likeCount = "LIKE_COUNT";
        public static String shareCount = "SHARE_COUNT";
        public static String isLiked = "IS_LIKED";
        public static String categoryName = "CATEGORY_NAME";
        public static String categoryId = "CATEGORY_ID";
        public static String roastImage = "ROAST_IMAGE";
        public static String spannableContent = "SPANNABLE_CONTENT";
        public static String newsIds = "NEWS_IDS";
        public static String newsTitle = "NEWS_TITLE";
        public static String newsDescription = "NEWS_DESCRIPTION";
        public static String newsCategory = "NEWS_CATEGORY";
        public static String newsCategoryName = "NEWS_CATEGORY_NAME";
        public static String newsLink = "NEWS_LINK";
        public static String newsLinkName = "NEWS_LINK_NAME";
        public static String newsImage = "NEWS_IMAGE";
        public static String newsVideo = "NEWS_VIDEO";
        public static String newsLikeCount = "NEWS_LIKE_COUNT";
        public static String isNewsLiked = "IS_NEWS_LIKED";
        public static String isNews = "IS_NEWS";
        public static String commentId = "COMMENT_ID";
        public static String commentContent = "COMMENT_CONTENT";
        public static String commentUserId = "COMMENT_USER_ID";
        public static String commentUserName = "COMMENT_USER_NAME";
        public static String commentUserUserName = "COMMENT_USER_USER_NAME";
        public static String commentUserImage = "COMMENT_USER_IMAGE";
        public static String roastingUserId = "ROASTING_USER_ID";
        public static String roastingUserName = "ROASTING_USER_NAME";
        public static String roastingName = "ROASTING_NAME";
        public static String roastingImageUrl = "ROASTING_IMAGE_URL";
        public static String roastingIsFollowing = "ROASTING_IS_FOLLOWING";
        public static String roastingIsVerified = "ROASTING_IS_VERIFIED";
        public static String createdOn = "CREATED_ON";
        /**
         * The only name in this group that RoastColumns lacks.
         */
        public static String createdOnLike = "CREATED_ON_LIKE";
        public static String updatedOn = "UPDATED_ON";
        public static String hasHashTag = "HAS_HASH_TAG";
        public static String hasTaggedUsers = "HAS_TAGGED_USERS";
        public static String hasComment = "HAS_COMMENT";
        public static String hasCommentHashTag ="HAS_COMMENT_HASH_TAG";
        public static String hasCommentTaggedUsers ="HAS_COMMENT_TAGGED_USERS";
        public static String isNewRecord = "IS_NEW_RECORD";
        public static String isDeleted = "IS_DELETED";
        public static String isFeedAbove = "IS_FEED_ABOVE";
        public static String timeStamp = "TIME_STAMP";
        public static String authorId = "AUTHOR_ID";
        public static String authorName = "AUTHOR_NAME";
        public static String insertedOn = "inserted_on";

    }

    /**
     * The same columns as RoastColumns plus FLAG, but without inserted_on; this is the only group
     * here that lacks it.
     */
    public static class RoastFlagColumns {
        //table column
        public static String rowId = "_ID";
        public static String roastId = "ROAST_ID";
        public static String content = "CONTENT";
        public static String commentCount = "COMMENT_COUNT";
        public static String likeCount = "LIKE_COUNT";
        public static String shareCount = "SHARE_COUNT";
        public static String isLiked = "IS_LIKED";
        public static String categoryName = "CATEGORY_NAME";
        public static String categoryId = "CATEGORY_ID";
        public static String roastImage = "ROAST_IMAGE";
        public static String spannableContent = "SPANNABLE_CONTENT";
        public static String newsIds = "NEWS_IDS";
        public static String newsTitle = "NEWS_TITLE";
        public static String newsDescription = "NEWS_DESCRIPTION";
        public static String newsCategory = "NEWS_CATEGORY";
        public static String newsCategoryName = "NEWS_CATEGORY_NAME";
        public static String newsLink = "NEWS_LINK";
        public static String newsLinkName = "NEWS_LINK_NAME";
        public static String newsImage = "NEWS_IMAGE";
        public static String newsVideo = "NEWS_VIDEO";
        public static String newsLikeCount = "NEWS_LIKE_COUNT";
        public static String isNewsLiked = "IS_NEWS_LIKED";
        public static String isNews = "IS_NEWS";
        public static String commentId = "COMMENT_ID";
        public static String commentContent = "COMMENT_CONTENT";
        public static String commentUserId = "COMMENT_USER_ID";
        public static String commentUserName = "COMMENT_USER_NAME";
        public static String commentUserUserName = "COMMENT_USER_USER_NAME";
        public static String commentUserImage = "COMMENT_USER_IMAGE";
        public static String roastingUserId = "ROASTING_USER_ID";
        public static String roastingUserName = "ROASTING_USER_NAME";
        public static String roastingName = "ROASTING_NAME";
        public static String roastingImageUrl = "ROASTING_IMAGE_URL";
        public static String roastingIsFollowing = "ROASTING_IS_FOLLOWING";
        public static String roastingIsVerified = "ROASTING_IS_VERIFIED";
        public static String createdOn = "CREATED_ON";
        public static String updatedOn = "UPDATED_ON";
        public static String hasHashTag = "HAS_HASH_TAG";
        public static String hasTaggedUsers = "HAS_TAGGED_USERS";
        public static String hasComment = "HAS_COMMENT";
        public static String hasCommentHashTag ="HAS_COMMENT_HASH_TAG";
        public static String hasCommentTaggedUsers ="HAS_COMMENT_TAGGED_USERS";
        public static String isNewRecord = "IS_NEW_RECORD";
        public static String isDeleted = "IS_DELETED";
        public static String timeStamp = "TIME_STAMP";
        /**
         * The only name in this group that RoastColumns lacks.
         */
        public static String flag = "FLAG";
        public static String isFeedAbove = "IS_FEED_ABOVE";
        public static String authorId = "AUTHOR_ID";
        public static String authorName = "AUTHOR_NAME";

    }
}
