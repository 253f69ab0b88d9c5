package lorlatro.com.roastproject.models;

import java.io.Serializable;

/**
 * One tutorial page; passed to TutorialFragment in its arguments Bundle.
 */
public class TutorialItem implements Serializable {
    public String title;
    public String text;
    public String buttonText;
    public int iconResId;
}
