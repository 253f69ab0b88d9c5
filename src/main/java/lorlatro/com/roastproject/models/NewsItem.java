/*
 * Plain data holder. Strings start empty, counts at zero, flags false, and tags as an empty list,
 * so a new item has no null fields. Because it is Serializable, its field types must be
 * serializable too, including HashTag.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable news model; also the news part of a Roast (Roast.counters). Strings default to
 * empty.
 */
public class NewsItem implements Serializable {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String videoUrl;
    public String link;
    public String linkImageUrl;
    public String source;
    public String altSource;
    public String altSourceName;
    public String category;
    public String categoryName;
    public String categoryUrl;
    public String authorId;
    public String authorName;
    public String createdOn;
    public String updatedOn;
    public String cursor;
    public int likeCount;
    public int commentCount;
    public int isNewsRecent;
    public boolean liked;
    public boolean featured;
    public boolean isDeleted;
    public boolean isTopNews;
    public boolean showTopImage;
    public ArrayList<HashTag> tags;

    public NewsItem() {
        id = "";
        title = "";
        description = "";
        imageUrl = "";
        videoUrl = "";
        link = "";
        linkImageUrl = "";
        source = "";
        altSource = "";
        altSourceName = "";
        category = "";
        categoryName = "";
        categoryUrl = "";
        authorId = "";
        authorName = "";
        createdOn = "";
        updatedOn = "";
        cursor = "";
        // Starts as an empty list, so code can iterate over tags without a null check on a freshly
        // built item.
        tags = new ArrayList<HashTag>();
    }
}
