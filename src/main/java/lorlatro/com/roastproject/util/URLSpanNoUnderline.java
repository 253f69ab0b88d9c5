/*
 * Draws link text without an underline and with bgColor set to 0, keeping URLSpan's other link
 * styling and click handling.
 */
package lorlatro.com.roastproject.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.bgColor = 0;
	}
}
