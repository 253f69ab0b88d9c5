/*
 * Adds no behaviour to TextView; both constructors pass straight through, so the view can be built
 * from code or from layout XML.
 */
package lorlatro.com.roastproject.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The timer text of the OTP popup.
 */
public class CountDownTimerView extends TextView {

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
