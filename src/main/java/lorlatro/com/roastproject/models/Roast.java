/*
 * Model of a single roast post with counters, flags, owner, tags and mentioned users. It is
 * Serializable so it can travel in intents. The constructor gives every list and nested object a
 * non-null empty value. Like and comment counts are changed in place by the increment and
 * decrement methods, and a decrement never leaves its count below zero.
 */
package lorlatro.com.roastproject.models;

import android.text.Spannable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Roast implements Serializable {
    public String id;
    public String text;

    public int shareCount;
    public int likeCount;
    public int viewCount;
    public boolean liked;
    public String createdAt;
    public String updatedAt;
    /**
     * Separate from counters.commentCount, which is what increment and decrementComments change.
     */
    public int commentCount;
    public int visibility;
    public boolean pinned;
    public NewsItem counters;
    public String imageUrl;
    public String authorName;
    public boolean hidden;
    public boolean reported;
    public boolean deleted;
    public boolean blocked;
    public boolean favorited;
    public UserProfile owner;
    public String category;
    public List<HashTag> tags;
    public ArrayList<UserProfile> mentionedUsers;
    public boolean edited;
    public RoastItem roastItem;
    /**
     * Transient, so it is not carried through serialization and is null after deserialization.
     */
    public transient Spannable spannedText;
    public String categoryId;
    public String categoryUrl;
    public String createdOnLike;
    public String timestamp;
    public boolean isNews;
    public boolean inProgress;
    public boolean flagged;
    public boolean hasHashTag;
    public boolean hasTaggedUsers;
    public boolean hasComment;
    public boolean hasCommentHashTag;
    public boolean hasCommentTaggedUsers;
    public int updateType;

    /**
     * roastItem and spannedText are not set and stay null; updateType and the remaining flags keep
     * their zero or false defaults.
     */
    public Roast() {
        id = "";
        text = "";
        shareCount = 0;
        likeCount = 0;
        viewCount = 0;
        liked = false;
        createdAt = "";
        updatedAt = "";
        commentCount = 0;
        visibility = 2;
        pinned = false;
        counters = new NewsItem();
        imageUrl = "";
        authorName = "";
        hidden = false;
        reported = false;
        deleted = false;
        blocked = false;
        favorited = false;
        owner = new UserProfile();
        category = "";
        tags = new ArrayList<HashTag>();
        mentionedUsers = new ArrayList<UserProfile>();
        edited = false;
        categoryId = "";
        categoryUrl = "";
        createdOnLike = "";
        timestamp = "";
    }

    public void incrementLikes() {
        likeCount++;
    }

    /**
     * Clamps at zero: with likeCount 0 the decrement gives -1, which is reset to 0.
     */
    public void decrementLikes() {
        likeCount--;
        if (likeCount < 0) {
            likeCount = 0;
        }
    }

    public void incrementComments() {
        counters.commentCount++;
    }

    /**
     * Uses the same clamp as decrementLikes, applied to counters.commentCount, and dereferences
     * counters, which the constructor sets.
     */
    public void decrementComments() {
        counters.commentCount--;
        if (counters.commentCount < 0) {
            counters.commentCount = 0;
        }
    }
}
