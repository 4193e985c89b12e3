/*
 * Builds a non-cancelable two-button dialog whose cancel button can count down in seconds and
 * fires the cancel callback when time runs out. Callers chain the setters on CountDownDialog to
 * fill the title, icon, message and button labels, then call startCountDown. The countDownTimer
 * field is shared by startCountDown and onClick, and a click on either button stops the timer
 * after the listener has run. highlightMessage reads the text already in the message view, so it
 * only has effect after setMessageText.
 */
package dialog3;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;

import base.BaseDialog;

public final class CountDownDialogs {

    /**
     * Each callback receives the dialog held by the builder; nothing here dismisses it, so closing
     * is up to the implementation.
     */
    public interface CountDownListener {

        void onCancel(BaseDialog dialog);

        void onConfirm(BaseDialog dialog);
    }

    public static final class CountDownDialog
            extends BaseDialog.Builder<CountDownDialog> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeTextView cancelButton;
        public final ShapeTextView confirmButton;
        /**
         * Stays null until startCountDown runs, which is why onClick checks it before cancelling.
         */
        public CountDownTimer countDownTimer;

        public final ImageView iconView;

        /**
         * May stay null; every callback site checks it first.
         */
        @Nullable
        public CountDownListener listener;

        public CountDownDialog(Activity activity) {
            super(activity);

            setContentView(R.layout.claw_doll_dialog_count_down);
            setCancelable(false);
            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);
            iconView = findViewById(R.id.img_icon);

            // Routes clicks on both buttons to this builder's onClick.
            setOnClickListener(this, cancelButton, confirmButton);
        }

        public CountDownDialog setTitleText(CharSequence titleText) {
            titleView.setText(titleText);
            return this;
        }

        /*
        设置图片
         */
        public CountDownDialog setIconDrawable(Drawable icon) {
            iconView.setImageDrawable(icon);
            return this;
        }

        public CountDownDialog setMessageText(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public CountDownDialog setCancelText(CharSequence cancelText) {
            // Passing "" hides the cancel button, and nothing in this class makes it visible
            // again; a null argument throws here.
            if (cancelText.equals("")) {
                cancelButton.setVisibility(View.GONE);
            }
            cancelButton.setText(cancelText);
            return this;
        }

        public CountDownDialog setListener(CountDownListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 倒计时
         */
        public CountDownDialog startCountDown(int second) {

            // Total time is seconds times 1000 with one tick per second, so 5 gives a 5000 ms
            // timer. A second call replaces the field, and onClick then cancels only the newest
            // timer.
            countDownTimer = new CountDownTimer(second * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the remaining time, so 4600 ms shows 4. Each tick
                    // overwrites any label set through setCancelText.
                    cancelButton.setText("取消(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // A timeout is reported as a cancel press; the dialog itself is left open.
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            };
            countDownTimer.start();
            return this;
        }

        public CountDownDialog setConfirmText(CharSequence confirmText) {
            confirmButton.setText(confirmText);
            return this;
        }

        public CountDownDialog highlightMessage(CharSequence message) {
            // Colours message.length() characters starting at index 2, checking only lengths and
            // not that the text there matches message. With the text "AB123C" and the message
            // "123", 3 + 2 <= 6, so indices 2 to 4 turn orange. Shorter text leaves the view
            // unchanged.
            if (message.length() + 2 <= this.messageView.getText().toString().length()) {
                // Rebuilding from toString() drops any spans already on the view.
                SpannableString spannableString = new SpannableString(this.messageView.getText().toString());
                //设置颜色主色文字
                ForegroundColorSpan firstColor = new ForegroundColorSpan(0xFFFF7723);
                spannableString.setSpan(firstColor, 2, message.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.messageView.setText(spannableString);
            }

            return this;
        }

        @Override
        public void onClick(View v) {

            // The listener runs before the timer is cancelled, and neither branch dismisses the
            // dialog.
            if (v == cancelButton) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            } else if (v == confirmButton) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
            // Stops further ticks, so onFinish cannot send a second onCancel after a button press.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

        }
    }
}
