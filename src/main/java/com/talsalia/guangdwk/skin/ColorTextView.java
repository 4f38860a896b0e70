package com.talsalia.guangdwk.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab text: its colour comes from a colour index, its icons are tinted while the filter is on.
 */
public class ColorTextView extends TextView {

    /** "0" highlight, anything else normal */
    private static final int COLOR_HIGHLIGHT = 0xFFFF6600;
    private static final int COLOR_NORMAL = 0xFF666666;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnabled(boolean isEnabled, String num) {
        int color = "0".equals(num) ? COLOR_HIGHLIGHT : COLOR_NORMAL;
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable == null) {
                continue;
            }
            if (isEnabled) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }
}
