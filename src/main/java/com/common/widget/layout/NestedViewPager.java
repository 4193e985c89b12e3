/*
 * Adds no behaviour to ViewPager; the one-argument constructor passes null attributes to the
 * two-argument one.
 */
package com.common.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of pages that hold their own scrolling lists. */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        this(context, null);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
