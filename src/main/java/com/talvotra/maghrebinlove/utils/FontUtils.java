/*
 * Applies the font bundled in assets to a TextView; each call loads a new Typeface from the asset
 * file.
 */
package com.talvotra.maghrebinlove.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public static final String CUSTOM_FONT = "fonts/AvenirBook.ttf";

    public static void setCustomFont(TextView textView, AssetManager assets) {
        textView.setTypeface(Typeface.createFromAsset(assets, CUSTOM_FONT));
    }
}
