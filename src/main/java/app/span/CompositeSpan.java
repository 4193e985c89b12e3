/*
 * Stacks several replacement spans over the same text range: each child measures and draws the
 * same range at the same position, in list order, so later children paint over earlier ones. The
 * reported size is the widest child's.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class CompositeSpan extends ReplacementSpan {
    public final List<ReplacementSpan> spans;
    public float width;

    public CompositeSpan(ReplacementSpan... spans) {
        // Arrays.asList keeps the caller's array as a fixed-size list.
        this.spans = Arrays.asList(spans);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        for (ReplacementSpan span : spans) {
            span.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reset before measuring, so with no children the size stays 0. Each child may write fm in
        // turn, so the last child's metrics remain.
        width = 0;
        for (ReplacementSpan span : spans) {
            int size = span.getSize(paint, text, start, end, fm);
            width = Math.max(width, size);
        }
        return (int) width;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        for (ReplacementSpan span : spans) {
            span.updateDrawState(paint);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        for (ReplacementSpan span : spans) {
            span.updateMeasureState(paint);
        }
    }
}
