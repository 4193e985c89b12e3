/*
 * Draws text filled with a linear gradient, either across the span's measured width or down the
 * font's height. createSpan wraps a whole text in one span, and the setters return the span so
 * they can be chained. The gradient is built fresh at every draw from the colors, positions and
 * direction fields, using the width that getSize last stored.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

public class GradientTextSpan extends BaseTextSpan {
    public final static int DIRECTION_HORIZONTAL = 0; // 水平方向
    public final static int DIRECTION_VERTICAL = 1; // 垂直方向

    public int direction;
    public int[] colors;
    public float[] positions;

    public static SpannableStringBuilder createSpan(CharSequence text, int[] colors, float[] positions, int direction) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        GradientTextSpan gradientTextSpan = new GradientTextSpan();
        gradientTextSpan.setColors(colors).setDirection(direction).setPositions(positions);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end is not covered.
        spannableStringBuilder.setSpan(gradientTextSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, @NonNull Paint paint, CharSequence text, int start, int end, float x, int top, int y, int bottom) {
        LinearGradient linearGradient;
        // Any direction other than DIRECTION_VERTICAL draws horizontally. For vertical, baseline y
        // 100 with ascent -30 and descent 8 gives a gradient from 70 to 108.
        if (direction == DIRECTION_VERTICAL) {
            // The vertical gradient runs from the text's ascent to its descent around baseline y.
            linearGradient = new LinearGradient(
                    0, y + paint.ascent(), 0, y + paint.descent(),
                    colors, positions, Shader.TileMode.REPEAT
            );
        } else {
            // Runs from x to x plus the measured width, e.g. x 20 and width 100 give 20 to 120;
            // REPEAT tiles the colors again past either end.
            linearGradient = new LinearGradient(
                    x, 0, x + getWidth(), 0,
                    colors, positions, Shader.TileMode.REPEAT
            );
        }
        Shader oldShader = paint.getShader();
        paint.setShader(linearGradient);
        canvas.drawText(text, start, end, x, y, paint);
        // The paint is shared with the rest of the line, so its shader is restored afterwards.
        paint.setShader(oldShader);
    }

    public GradientTextSpan setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public GradientTextSpan setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public GradientTextSpan setPositions(float[] positions) {
        this.positions = positions;
        return this;
    }
}
