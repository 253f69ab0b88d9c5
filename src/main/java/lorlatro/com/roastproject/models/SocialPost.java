/*
 * Serializable holder for a post to share: title, image URL, message, link and auth token, read
 * and written only through plain getters and setters. The constructor sets the four text fields to
 * empty strings but leaves authToken unset, so getAuthToken returns null until setAuthToken is
 * called.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;

public class SocialPost implements Serializable {

    private String title;
    private String imageUrl;
    private String message;
    private String link;
    private String authToken;

    public SocialPost() {
        this.title = "";
        this.imageUrl = "";
        this.message = "";
        this.link = "";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
