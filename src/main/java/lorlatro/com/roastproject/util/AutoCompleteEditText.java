package lorlatro.com.roastproject.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The roast text field; the @ and # suggestions are handled by WriteRoastActivity.
 */
public class AutoCompleteEditText extends EditText {

    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
