package lorlatro.com.roastproject.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tag or user name in roast text: drawn in its colour without underline; a click reports the
 * name and id to the listener.
 */
public class LinkClickSpan extends ClickableSpan {
    private final int color;
    private final String name;
    private final String id;
    private final AppUtils.LinkClickListener listener;

    public LinkClickSpan(int color, String name, String id, AppUtils.LinkClickListener listener) {
        this.color = color;
        this.name = name;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(name, id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
