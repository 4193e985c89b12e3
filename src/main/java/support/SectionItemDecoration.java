/*
 * Adds a section title band above the first city of each section. getItemOffsets reserves height
 * pixels above every row where startsSection is true, and onDraw paints the band and its text into
 * that space. Both methods read the same data list by adapter position, so data must match the
 * adapter's list; replace it with setData whenever the adapter's list is swapped.
 */
package support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.entity.city.City;

import java.util.List;

/**
 * The city list's section titles: above the first city of each section (City.getSection), a band
 * with the section's name.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int padding;
    private List<City> data;

    public SectionItemDecoration(Context context, List<City> data) {
        this.data = data;
        // The band is 28dp tall and the text is inset 16dp, both converted to pixels for the
        // current display density.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        background.setColor(Color.parseColor("#FFF2F2F2"));
        text.setColor(Color.parseColor("#FF757575"));
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
    }

    public void setData(List<City> data) {
        this.data = data;
    }

    /** Whether the item at position opens its section. */
    private boolean startsSection(int position) {
        // getChildAdapterPosition returns -1 for a view that has no adapter position, such as one
        // being removed. That value, any position past the list, and a null list all get no band.
        if (data == null || position < 0 || position >= data.size()) {
            return false;
        }
        // A row starts a section when it is first or its section differs from the row before it.
        // For sections A, A, B, only positions 0 and 2 get a band.
        return position == 0 || !data.get(position).getSection().equals(data.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The band's space is taken as a top offset, so the row itself is pushed down by height.
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? height : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                int bottom = child.getTop();
                canvas.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, background);
                // The band spans from child.getTop() - height to child.getTop(). The baseline is
                // placed at the band's centre minus half of ascent plus descent. For example,
                // ascent -12 and descent 3 put the baseline 4.5 px below the centre, which centres
                // the glyphs vertically.
                canvas.drawText(data.get(position).getSection(), parent.getPaddingLeft() + padding,
                        bottom - height / 2f - (text.ascent() + text.descent()) / 2, text);
            }
        }
    }
}
