/*
 * Draws a divider line below each row. getItemOffsets reserves a gap of size pixels under every
 * child, and onDraw fills exactly that gap between the list's horizontal paddings. The two methods
 * share size, so they always agree on the gap.
 */
package support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The city list's dividers: a thin line below each row. */
public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public SectionDividerDecoration(Context context) {
        // The line is half a density unit thick, rounded, and never less than 1 px. Density 3
        // gives round(1.5) = 2, density 1 gives round(0.5) = 1, and density 0.75 gives
        // round(0.375) = 0, which is raised to 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(Color.parseColor("#FFE0E0E0"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, so it lands in the gap that
            // getItemOffsets reserved below that child.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + size, paint);
        }
    }
}
