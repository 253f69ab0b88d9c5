/*
 * Plain data holder for a user. Strings start empty, counts at zero and flags false. Its only
 * behaviour is raising and lowering followerCount.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;

/**
 * Serializable user model; travels in Intent extras and Bundles, and inside Roast, RoastItem and
 * PushPayload. Strings default to empty.
 */
public class UserProfile implements Serializable {
    public String id;
    public String name;
    public String userName;
    public String imageUrl;
    public String email;
    public String bio;
    public String website;
    public String location;
    public String contact;
    public String gender;
    public String coverPic;
    public String authToken;
    public String region;
    public String roastHandle;
    public String tag;
    public int age;
    public int roastCount;
    public int followerCount;
    public int followingCount;
    public boolean isFollowing;
    public boolean isVerified;
    public boolean isRequestPending;
    public boolean isSelf;
    public boolean isPrivate;
    public boolean blocked;
    public boolean hidden;
    public boolean buttonDisabled;
    public boolean noMention;

    public UserProfile() {
        id = "";
        name = "";
        userName = "";
        imageUrl = "";
        email = "";
        bio = "";
        website = "";
        location = "";
        contact = "";
        gender = "";
        coverPic = "";
        authToken = "";
        region = "";
        roastHandle = "";
        tag = "";
    }

    public void incrementFollowers() {
        followerCount++;
    }

    /**
     * Decrements first and then clamps at zero. For example, an unfollow when followerCount is 0
     * gives -1, which is reset to 0, so the count is never negative.
     */
    public void decrementFollowers() {
        followerCount--;
        if (followerCount < 0) {
            followerCount = 0;
        }
    }
}
