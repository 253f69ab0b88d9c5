/*
 * Serializable media entry whose URL, caption and thumbnail start empty, not marked as video.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String url, caption, thumbnailUrl;
    public boolean isVideo;

    public MediaItem() {
        url = "";
        caption = "";
        thumbnailUrl = "";
        isVideo = false;
    }
}
