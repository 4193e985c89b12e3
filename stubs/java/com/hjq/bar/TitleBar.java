package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrifen.uav.R;

/**
 * Stand-in for the TitleBar library (not served): a bar with a left part (icon and text), a
 * centred title and a right part, each reporting taps to the OnTitleBarListener. XML attributes:
 * title, leftTitle, rightTitle, leftIcon (a back arrow when not given), rightIcon.
 */
public class TitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = addPart(Gravity.CENTER, padding);
        rightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL, padding);
        titleView.setTextSize(17);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(array.getText(R.styleable.TitleBar_title));
        setLeftTitle(array.getText(R.styleable.TitleBar_leftTitle));
        setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        Drawable leftIcon = array.getDrawable(R.styleable.TitleBar_leftIcon);
        setLeftIcon(leftIcon != null ? leftIcon : ContextCompat.getDrawable(context, R.drawable.title_bar_back));
        setRightIcon(array.getDrawable(R.styleable.TitleBar_rightIcon));
        array.recycle();
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(this); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(this); });
        rightView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(this); });
    }

    private TextView addPart(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleGravity(int gravity) {
        ((LayoutParams) titleView.getLayoutParams()).gravity = gravity;
        titleView.requestLayout();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftTitle(CharSequence text) {
        leftView.setText(text);
    }

    public CharSequence getRightTitle() {
        return rightView.getText();
    }

    public void setRightTitle(CharSequence text) {
        rightView.setText(text);
    }

    public Drawable getLeftIcon() {
        return leftView.getCompoundDrawablesRelative()[0];
    }

    public void setLeftIcon(Drawable drawable) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftIcon(int id) {
        setLeftIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    public Drawable getRightIcon() {
        return rightView.getCompoundDrawablesRelative()[2];
    }

    public void setRightIcon(Drawable drawable) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setRightIcon(int id) {
        setRightIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }
}
