/*
 * Base for replacement spans that draw their own text: getSize measures the range through
 * measureWidth, keeps the result in width and copies the paint's font metrics into fm, then draw
 * makes the paint opaque, hands off to drawContent and restores the alpha. Subclasses read width
 * inside drawContent, so it holds the value from the latest getSize call, which Android's text
 * layout makes before drawing.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseTextSpan extends ReplacementSpan {

    /**
     * Last measured width, unrounded; getSize returns it truncated, e.g. 42.7 becomes 42.
     */
    public float width;

    /**
     * 获取 span 绘制的宽度
     */
    public float getWidth() {
        return width;
    }

    /**
     * 定制绘制内容
     */
    public abstract void drawContent(@NonNull Canvas canvas, @NonNull Paint paint,
                                     CharSequence text, @IntRange(from = 0L) int start, @IntRange(from = 0L) int end,
                                     float x, int top, int y, int bottom);

    public float measureWidth(@NonNull Paint paint, @Nullable Paint.FontMetricsInt fm, CharSequence text, @IntRange(from = 0L) int start, @IntRange(from = 0L) int end) {
        return paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // 绘制时使用不透明画笔，结束后还原原来的透明度
        int oldAlpha = paint.getAlpha();
        if (oldAlpha != 0xFF) {
            paint.setAlpha(0xFF);
        }
        drawContent(canvas, paint, text, start, end, x, top, y, bottom);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        width = measureWidth(paint, fm, text, start, end);
        // 用整个 paint 的字体度量填充 fm 参数
        Paint.FontMetricsInt originFm = paint.getFontMetricsInt();
        // Copying the whole paint's metrics keeps the line height the same as if the text were not
        // replaced.
        if (fm != null) {
            fm.top = originFm.top;
            fm.ascent = originFm.ascent;
            fm.descent = originFm.descent;
            fm.bottom = originFm.bottom;
        }
        return (int) width;
    }
}
