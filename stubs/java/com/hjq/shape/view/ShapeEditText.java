package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.shape.builder.ShapeDrawableBuilder;

/** Stand-in for the ShapeView library's ShapeEditText (not served): an AppCompatEditText with a shape background (see ShapeDrawableBuilder). */
public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context) {
        this(context, null);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The builder is not kept, and getShapeDrawableBuilder is missing here, unlike the
        // library's class.
        new ShapeDrawableBuilder(this, attrs);
    }
}
