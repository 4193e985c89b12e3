/*
 * An EditText that shows a clear icon in its end compound-drawable slot whenever it holds text. A
 * TextWatcher refreshes the icon after each change, and onTouchEvent clears the text when a
 * release lands over the icon strip.
 */
package com.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.renrifen.uav.R;

/**
 * A text field with a clear icon at its end while it holds text; tapping the icon empties it and
 * then runs onClearListener.
 */
public class ClearEditText extends AppCompatEditText {

    public Runnable onClearListener;

    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.clear_edit_text_icon);
        // The bounds must be set here because setCompoundDrawablesRelative draws drawables at
        // their own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
    }

    private void updateIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 is the end slot; start, top and bottom drawables set elsewhere are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], TextUtils.isEmpty(getText()) ? null : clearIcon, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the icon's left edge to the right edge of the view. With a width
        // of 600, end padding of 20 and a 48-pixel icon, a release at x 532 or more clears.
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(getText())
                && event.getX() >= getWidth() - getPaddingEnd() - clearIcon.getBounds().width()) {
            // This fires afterTextChanged, which removes the icon before onClearListener runs.
            setText("");
            if (onClearListener != null) {
                onClearListener.run();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
