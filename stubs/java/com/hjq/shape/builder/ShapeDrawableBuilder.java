package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.renrifen.uav.R;

/**
 * Stand-in for the ShapeView library's background builder (not served): a rounded solid
 * background with an optional stroke, and its own colours for the pressed and disabled states
 * (a disabled view without its own colour shows the solid colour at half strength). XML
 * attributes: shape_solidColor, shape_solidPressedColor, shape_solidDisabledColor, shape_radius,
 * shape_strokeColor, shape_strokeWidth.
 */
public final class ShapeDrawableBuilder {

    private final View view;
    private int solidColor;
    private Integer pressedColor;
    private Integer disabledColor;
    private float radius;
    private int strokeColor;
    private int strokeWidth;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean styled = array.getIndexCount() > 0;
        solidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, 0);
        if (array.hasValue(R.styleable.ShapeView_shape_solidPressedColor)) {
            pressedColor = array.getColor(R.styleable.ShapeView_shape_solidPressedColor, 0);
        }
        if (array.hasValue(R.styleable.ShapeView_shape_solidDisabledColor)) {
            disabledColor = array.getColor(R.styleable.ShapeView_shape_solidDisabledColor, 0);
        }
        radius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
        strokeColor = array.getColor(R.styleable.ShapeView_shape_strokeColor, 0);
        strokeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
        array.recycle();
        if (styled) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    /** The stand-in draws solid colours only, so there is no gradient to drop. */
    public ShapeDrawableBuilder clearSolidGradientColors() {
        return this;
    }

    public void intoBackground() {
        StateListDrawable drawable = new StateListDrawable();
        int disabled = disabledColor != null ? disabledColor
                : (solidColor & 0x00FFFFFF) | ((solidColor >>> 25) << 24);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, shape(disabled));
        if (pressedColor != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        }
        drawable.addState(new int[]{}, shape(solidColor));
        view.setBackground(drawable);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
}
