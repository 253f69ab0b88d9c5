/*
 * Model of a comment or roast entry with an author, title, body and creation time. setCreatedOn
 * keeps the raw time privately and stores AppUtils' relative-time text in displayText. That text
 * is computed once, at the call, and is not refreshed afterwards.
 */
package lorlatro.com.roastproject.models;

import android.text.Spannable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lorlatro.com.roastproject.util.AppUtils;

public class RoastItem implements Serializable {
    public String title, body, displayText;
    private String rawText;
    public UserProfile author;
    public List<HashTag> likers;
    public ArrayList<UserProfile> comments;
    public transient Spannable spannedText;

    public RoastItem() {
        this.title = "";
        this.body = "";
        this.rawText = "";
        this.displayText = "";
        this.author = new UserProfile();
        likers = new ArrayList<HashTag>();
        comments = new ArrayList<UserProfile>();
    }

    public void setCreatedOn(String text) {
        rawText = text;
        displayText = AppUtils.formatRelativeTime(rawText);
    }
}
