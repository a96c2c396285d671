/*
 * Applies the app font to each TextView built through its one constructor, the one layout
 * inflation calls with XML attributes.
 */
package com.talvotra.maghrebinlove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.maghrebinlove.utils.FontUtils;

/**
 * A TextView in the app's font.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.setCustomFont(this, context.getAssets());
    }
}
