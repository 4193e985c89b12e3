/*
 * Builds the same non-cancelable two-button tips dialog as the confirm builder, plus an optional
 * countdown on the cancel button. startCountdown relabels that button every second with the
 * seconds left and, when time runs out, fires the negative listener as if cancel were tapped. Any
 * tap on either button cancels the timer after the listener runs, so a tap prevents a later
 * automatic negative callback.
 */
package app.ui.flight;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class TipDialogs {

    public static final class TipDialogBuilder extends BaseDialog.Builder<TipDialogBuilder> {

        public final TextView titleView;

        public final TextView messageView;

        public final ShapeButton cancelButton;

        public final ShapeButton confirmButton;

        public DialogInterface.OnClickListener negativeListener;

        public DialogInterface.OnClickListener positiveListener;

        /**
         * Null until startCountdown runs, which is why onClick checks for null before cancelling.
         */
        public CountDownTimer countDownTimer;

        public TipDialogBuilder(Activity activity) {
            super(activity);
            setContentView(R.layout.flight_shoot_dialog_tips);
            setCancelable(false);

            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);

            setOnClickListener(this, cancelButton, confirmButton);
        }

        @Override
        public void onClick(View view) {
            if (view == cancelButton) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            } else if (view == confirmButton) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
            // Runs for both buttons after the listener call, so no automatic negative callback
            // follows a tap.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        public TipDialogBuilder setTitleText(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        public TipDialogBuilder setMessageText(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public TipDialogBuilder setPositiveAction(CharSequence text,
                                                  DialogInterface.OnClickListener listener) {
            confirmButton.setText(text);
            positiveListener = listener;
            return this;
        }

        public TipDialogBuilder setNegativeAction(CharSequence text,
                                                  DialogInterface.OnClickListener listener) {
            cancelButton.setText(text);
            negativeListener = listener;
            return this;
        }

        public TipDialogBuilder startCountdown(int seconds) {
            // Total time is seconds * 1000 ms with a tick every 1000 ms, so startCountdown(5) runs
            // for 5000 ms.
            countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so 4999 ms left shows as 退出(4).
                    cancelButton.setText("退出(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Timeout takes the negative path with BUTTON_NEGATIVE, the same as a cancel
                    // tap, and the timer has already finished so nothing needs to cancel it.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }

            }.start();
            return this;
        }

    }

}
