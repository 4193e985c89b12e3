/*
 * Draws only a stroked outline of the text, in its own color and stroke width, using a separate
 * paint rebuilt from the line's paint at each draw.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OutlineTextSpan extends BaseTextSpan {
    /**
     * Owned by this span, so changing its style and color never alters the paint shared with the
     * rest of the line.
     */
    public final Paint outlinePaint = new Paint();
    public int color;
    public int strokeWidth;

    @Override
    public void drawContent(@NonNull Canvas canvas, @NonNull Paint paint, CharSequence text, int start, int end, float x, int top, int y, int bottom) {
        outlinePaint.set(paint);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setTextSize(paint.getTextSize());
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Applied last so the copied paint's color, and with it the alpha, give way to color.
        outlinePaint.setColor(color);
        canvas.drawText(text, start, end, x, y, outlinePaint);
    }

    @Override
    public float measureWidth(@NonNull Paint paint, @Nullable Paint.FontMetricsInt fm, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    public OutlineTextSpan setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public OutlineTextSpan setColor(int color) {
        this.color = color;
        return this;
    }
}
