/*
 * Both constructors end in the rotation call, so the whole view, background included, turns 45
 * degrees about its pivot, not just the drawn text.
 */
package com.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A corner label; its text is drawn turned 45 degrees. */
public class SlantedTextView extends AppCompatTextView {

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(45);
    }
}
