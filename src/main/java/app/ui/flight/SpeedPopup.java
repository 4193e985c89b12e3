/*
 * Shows a small non-focusable popup with fast, medium and slow options inflated from its own
 * layout. Tapping one calls onFocalSelected on the listener given to setListener, with 1 for fast,
 * 2 for medium or 3 for slow, and then dismisses the popup, so the listener must be set first.
 * highlightOption uses the same 1-to-3 numbering to mark one option pressed and the rest
 * unpressed.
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

public class SpeedPopup extends PopupWindow {

    public final TextView fastOption;
    public final TextView mediumOption;
    public final TextView slowOption;
    public Activity activity;
    /**
     * Speed choices are reported through FocalListener.onFocalSelected, whose int argument is 1, 2
     * or 3 here.
     */
    public FocalPopup.FocalListener listener;

    public interface SpeedListener {
        /**
         * 处理速度指令
         *
         * @param swapSpeed 1,2,3
         */
        void onSpeedSelected(int swapSpeed);
    }

    public SpeedPopup(Activity context) {
        super(context);
        this.activity = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.flight_shoot_speed_pop_item, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are not delivered to the popup, so it does not dismiss on outside taps.
        setOutsideTouchable(false);
        setFocusable(false);


        fastOption = contentView.findViewById(R.id.pop_tv_speed_fast);
        mediumOption = contentView.findViewById(R.id.pop_tv_speed_medium);
        slowOption = contentView.findViewById(R.id.pop_tv_speed_solw);

        // The value is reported before dismiss, while the popup is still showing.
        fastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(1);
                SpeedPopup.this.dismiss();
            }
        });

        mediumOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(2);
                SpeedPopup.this.dismiss();
            }
        });

        slowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFocalSelected(3);
                SpeedPopup.this.dismiss();
            }
        });
    }


    /**
     * Every option is reset to unpressed before the match is marked, so a value other than 1, 2 or
     * 3 clears the highlight. For example, highlightOption(2) leaves only mediumOption pressed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void highlightOption(int speed) {

        fastOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        mediumOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        slowOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_unpressed));
        if (speed == 1) {
            fastOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));

        } else if (speed == 2) {
            mediumOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));

        } else if (speed == 3) {
            slowOption.setBackground(activity.getDrawable(R.mipmap.flight_shoot_bg_control_pop_adjust_pressed));
        }
    }

    /**
     * Replaces any earlier listener, so taps go to the last one set.
     */
    public void setListener(FocalPopup.FocalListener listener) {
        this.listener = listener;
    }
}
