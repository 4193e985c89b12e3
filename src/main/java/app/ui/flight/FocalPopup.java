/*
 * Shows a small non-focusable popup with three focal options, 1, 3 and 7, inflated from its own
 * layout. Tapping an option reports that number to the listener set through setListener and then
 * dismisses the popup, so the listener must be set before the popup is shown. highlightOption
 * marks the current focal by giving its option the pressed background and the other options the
 * unpressed one.
 */
package app.ui.flight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrifen.uav.R;

public class FocalPopup extends PopupWindow {

    public final TextView option1View;
    public final TextView option3View;
    public final TextView option7View;
    public Activity activity;
    public FocalListener listener;

    public interface FocalListener {
        /**
         * 焦距选项被点击
         *
         * @param focal 1、3 或 7
         */
        void onFocalSelected(int focal);
    }

    public FocalPopup(Activity context) {
        super(context);
        this.activity = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.flight_shoot_focal_pop_item, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are not delivered to the popup, so tapping elsewhere does not dismiss
        // it, and the popup also takes no focus.
        setOutsideTouchable(false);
        setFocusable(false);


        option1View = contentView.findViewById(R.id.pop_tv_1);
        option3View = contentView.findViewById(R.id.pop_tv_3);
        option7View = contentView.findViewById(R.id.pop_tv_7);
        // Each handler reports its fixed value before dismissing, so the listener sees the choice
        // while the popup is still showing.
        option1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(1);
                FocalPopup.this.dismiss();
            }
        });

        option3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(3);
                FocalPopup.this.dismiss();
            }
        });

        option7View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(7);
                FocalPopup.this.dismiss();
            }
        });
    }


    /**
     * All three options are reset first so the previous highlight is cleared, and a focal outside
     * 1, 3 and 7 leaves every option unpressed. For example, highlightOption(3) after
     * highlightOption(7) leaves only option3View pressed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void highlightOption(int focal) {

        option1View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        option3View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        option7View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        if (focal == 1) {
            option1View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));

        } else if (focal == 3) {
            option3View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));

        } else if (focal == 7) {
            option7View.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));
        }
    }

    /**
     * Replaces any earlier listener, so taps go to whichever listener was set last.
     */
    public void setListener(FocalListener listener) {
        this.listener = listener;
    }
}
