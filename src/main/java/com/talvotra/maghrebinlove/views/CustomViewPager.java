/*
 * A ViewPager that adds no behaviour; its one constructor, used by layout inflation, passes
 * everything to ViewPager.
 */
package com.talvotra.maghrebinlove.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The Home screen's pager of tabs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
