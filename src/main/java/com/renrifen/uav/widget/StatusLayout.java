/*
 * Builds the status page lazily on the first show and lays it over the content, bringing it to the
 * front on each show. The setters change views that exist only after that first show, so show must
 * run before setIcon, setAnimResource or setHint. hide only changes visibility, so the page and
 * its settings are reused by the next show.
 */
package com.renrifen.uav.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.renrifen.uav.R;

/**
 * Holds a page's content and lays a status page over it on show: an icon (or, for an animation,
 * a spinning progress indicator), a hint, and a tap anywhere on it to retry while a retry
 * listener is set. hide takes the status page away again.
 */
public class StatusLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    private LinearLayout statusView;
    private ImageView iconView;
    private ProgressBar animView;
    private TextView hintView;
    private OnRetryListener retryListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        if (statusView == null) {
            statusView = new LinearLayout(getContext());
            statusView.setOrientation(LinearLayout.VERTICAL);
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.status_layout_background));
            // The listener is set once and reads retryListener when tapped, so later
            // setOnRetryListener calls take effect. With no listener set, the clickable page still
            // takes the tap, and the content below gets none.
            statusView.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onRetry(this);
                }
            });
            iconView = new ImageView(getContext());
            animView = new ProgressBar(getContext());
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.status_layout_hint));
            statusView.addView(iconView);
            statusView.addView(animView);
            statusView.addView(hintView);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // bringToFront also lifts the page above children added after the first show.
        statusView.bringToFront();
        statusView.setVisibility(VISIBLE);
    }

    public void hide() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        // False before the first show as well as after hide.
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(VISIBLE);
        // Each of these two setters shows one of icon and indicator and hides the other.
        animView.setVisibility(GONE);
    }

    /** Shows the loading indicator in place of the icon (the animation file itself is not played). */
    public void setAnimResource(@RawRes int id) {
        iconView.setVisibility(GONE);
        animView.setVisibility(VISIBLE);
    }

    public void setHint(CharSequence hint) {
        hintView.setText(hint);
        // An empty or null hint hides the text view so it takes no space.
        hintView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }
}
