/*
 * Lays out its children as a FrameLayout does, but measures its height with the width's
 * constraint.
 */
package lorlatro.com.roastproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height equals its width.
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so with an exact width of 300 px the
        // height is measured as 300 px too.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
