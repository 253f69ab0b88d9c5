/*
 * Serializable holder for media items; the list starts empty rather than null.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaCollection implements Serializable {
    public ArrayList<MediaItem> items;

    public MediaCollection() {
        items = new ArrayList<MediaItem>();
    }
}
