/*
 * All strings start empty except isDeleted and seenFlag, which start as "0". A new video therefore
 * already holds one of the two values those flags use instead of an empty string.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;

/**
 * Video model; strings default to empty. isDeleted and seenFlag hold "0"/"1".
 */
public class Video implements Serializable {
    public String videoId;
    public String title;
    public String description;
    public String thumbnailUrl;
    public String videoUrl;
    public String sourceName;
    public String sourceUrl;
    public String newsLink;
    public String createdOn;
    public String updatedOn;
    public String isDeleted;
    public String seenFlag;
    public String timestamp;

    public Video() {
        videoId = "";
        title = "";
        description = "";
        thumbnailUrl = "";
        videoUrl = "";
        sourceName = "";
        sourceUrl = "";
        newsLink = "";
        createdOn = "";
        updatedOn = "";
        isDeleted = "0";
        seenFlag = "0";
        timestamp = "";
    }
}
