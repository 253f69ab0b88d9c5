package lorlatro.com.roastproject.models;

import java.io.Serializable;

/**
 * Serializable hash tag; sits in Roast.tags and RoastItem.likers.
 */
public class HashTag implements Serializable {
    public String id;
    public String name;
    public String status;

    public HashTag() {
        id = "";
        name = "";
        status = "";
    }
}
