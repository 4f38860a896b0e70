/*
 * TextView whose setColorFilterEnabled fills the whole background with COLOR_HIGHLIGHT when
 * enabled and makes it transparent otherwise; the text is left untouched.
 */
package com.talsalia.guangdwk.skin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab underline: filled with the highlight colour while enabled, clear otherwise.
 */
public class ColorTextViewBC extends TextView {

    /**
     * Same value as ColorTextView's highlight, so both parts of a tab match.
     */
    private static final int COLOR_HIGHLIGHT = 0xFFFF6600;

    public ColorTextViewBC(Context context) {
        super(context);
    }

    public ColorTextViewBC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnabled(boolean isEnabled) {
        setBackgroundColor(isEnabled ? COLOR_HIGHLIGHT : Color.TRANSPARENT);
    }
}
