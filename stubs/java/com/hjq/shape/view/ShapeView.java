package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.shape.builder.ShapeDrawableBuilder;

/** Stand-in for the ShapeView library's ShapeView (not served): a View with a shape background (see ShapeDrawableBuilder). */
public class ShapeView extends View {

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The builder is not kept, and getShapeDrawableBuilder is missing here, unlike the
        // library.
        new ShapeDrawableBuilder(this, attrs);
    }
}
