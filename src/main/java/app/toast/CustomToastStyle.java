/*
 * Builds the view that the toast library shows for each toast: a centred TextView with its own
 * rounded background.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.config.IToastStyle;

import app.common.DensityUtils;

/** The app's toast look: white text on a dark rounded plate. */
public class CustomToastStyle implements IToastStyle {

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        int padding = DensityUtils.dpToPx(context, 12);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        // The size is in sp, so it follows the user's font scale.
        view.setTextSize(14);
        GradientDrawable background = new GradientDrawable();
        // ARGB: black at alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dpToPx(context, 8));
        view.setBackground(background);
        return view;
    }
}
