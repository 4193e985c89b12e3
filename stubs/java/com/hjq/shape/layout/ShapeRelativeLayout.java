package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

/** Stand-in for the ShapeView library's ShapeRelativeLayout (not served): a RelativeLayout with a shape background (see ShapeDrawableBuilder). */
public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The builder is not kept, and getShapeDrawableBuilder is missing here, though the
        // library's class has it.
        new ShapeDrawableBuilder(this, attrs);
    }
}
