package lorlatro.com.roastproject.util;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import lorlatro.com.roastproject.activity.Refreshable;

/**
 * Small view helpers for the sign-up forms and the mention popups.
 */
public class ViewUtils {

    /**
     * Calls refreshable.refresh() after every change of the field's text.
     */
    public static void attachValidator(EditText field, final Refreshable refreshable) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshable.refresh();
            }
        });
    }

    /**
     * Enables the view and shows it fully opaque, or disables it and dims it.
     */
    public static void setButtonEnabled(boolean enabled, TextView view, Context context) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    /**
     * X of the caret inside the field, in pixels from its left edge.
     */
    public static float getHorizontalOffset(EditText field) {
        Layout layout = field.getLayout();
        int pos = field.getSelectionStart();
        if (layout == null || pos < 0) return 0;
        return layout.getPrimaryHorizontal(pos) + field.getCompoundPaddingLeft() - field.getScrollX();
    }

    /**
     * Y of the bottom of the caret's line inside the field, in pixels from its top edge.
     */
    public static float getVerticalOffset(EditText field) {
        Layout layout = field.getLayout();
        int pos = field.getSelectionStart();
        if (layout == null || pos < 0) return 0;
        int line = layout.getLineForOffset(pos);
        return layout.getLineBottom(line) + field.getExtendedPaddingTop() - field.getScrollY();
    }
}
