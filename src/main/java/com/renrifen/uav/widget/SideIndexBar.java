/*
 * Splits its height, less the bar height, into equal rows, one for each entry of INDEXES. onDraw
 * centers each entry in its row and colours the touched one. onTouchEvent maps the finger's y to a
 * row, and only a change of row updates the overlay, calls the listener and redraws. Lifting or
 * cancelling the touch clears the highlight and hides the overlay.
 */
package com.renrifen.uav.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The city list's side index: the located and hot entries, then A to Z, top to bottom. Touching
 * it names the index under the finger (and shows it on the overlay text view while touched).
 */
public class SideIndexBar extends View {

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    private static final String[] INDEXES = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barHeight;
    /**
     * -1 means no row is touched; any other value is a valid index into INDEXES.
     */
    private int touchedIndex = -1;
    private TextView overlayTextView;
    private OnIndexTouchedChangedListener listener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /** The height of the navigation bar below the screen, left out of the index's height. */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        invalidate();
    }

    public SideIndexBar setOverlayTextView(TextView overlayTextView) {
        this.overlayTextView = overlayTextView;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // The max with 1 keeps the row height above zero before layout, or when the bar height
        // exceeds the view, so the division in onTouchEvent stays finite. Example: height 1160 and
        // bar height 40 give 1120 / 28 = 40 px per row.
        return Math.max(1, getHeight() - barHeight) / (float) INDEXES.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        for (int i = 0; i < INDEXES.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#FFFF6700") : Color.parseColor("#FF555555"));
            // Adding half a row reaches the row's center, and subtracting the mean of ascent and
            // descent shifts the baseline so the glyphs, not the baseline, sit on that center.
            canvas.drawText(INDEXES[i], getWidth() / 2f, itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0..27, so a finger above the top or dragged below the last row still
                // picks the first or the last entry; with 40 px rows, y = 130 gives row 3, "B".
                int index = Math.max(0, Math.min(INDEXES.length - 1, (int) (event.getY() / itemHeight())));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (overlayTextView != null) {
                        overlayTextView.setVisibility(VISIBLE);
                        overlayTextView.setText(INDEXES[index]);
                    }
                    if (listener != null) {
                        listener.onIndexChanged(INDEXES[index], index);
                    }
                    invalidate();
                }
                // Returning true on the down event keeps the move and up events of this gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
