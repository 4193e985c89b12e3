/*
 * Builds a non-cancelable confirm dialog from a fixed tips layout with a title, a message and two
 * buttons. Setters fill the views and return the builder for chaining. Each action stores a
 * listener that onClick forwards with the matching button constant. onClick does not dismiss the
 * dialog itself, so a listener that wants it closed must do so through the dialog it receives.
 */
package app.ui.flight;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class ConfirmDialogs {


    public static final class ConfirmDialogBuilder extends BaseDialog.Builder<ConfirmDialogBuilder> {

        public final TextView titleView;

        public final TextView messageView;

        public final ShapeButton cancelButton;

        public final ShapeButton confirmButton;

        public DialogInterface.OnClickListener negativeListener;

        public DialogInterface.OnClickListener positiveListener;

        public ConfirmDialogBuilder(Activity activity) {
            super(activity);
            setContentView(R.layout.flight_shoot_dialog_tips);
            // Made non-cancelable, so closing is left to the button listeners.
            setCancelable(false);

            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);

            // Registers this builder as the click handler for both buttons, so taps arrive in
            // onClick below.
            setOnClickListener(this, cancelButton, confirmButton);
        }

        /**
         * A button whose listener was never set, or was set to null, does nothing when tapped.
         */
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
        }

        public ConfirmDialogBuilder setTitleText(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        public ConfirmDialogBuilder setMessageText(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        /**
         * The listener receives BUTTON_POSITIVE, and passing null leaves the confirm button inert.
         */
        public ConfirmDialogBuilder setPositiveAction(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
            confirmButton.setText(text);
            positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeAction(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
            cancelButton.setText(text);
            negativeListener = listener;
            return this;
        }

    }

}
