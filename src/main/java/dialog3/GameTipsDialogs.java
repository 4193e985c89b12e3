/*
 * Builds a non-cancelable two-button tip dialog. Each button keeps its own
 * DialogInterface.OnClickListener, and a click is forwarded with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, so one shared listener can tell the two buttons apart. Setters return the
 * builder so calls can be chained. Nothing here dismisses the dialog; the listener must do it.
 */
package dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class GameTipsDialogs {

    public static final class GameTipsDialog
            extends BaseDialog.Builder<GameTipsDialog> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeButton cancelButton;
        public final ShapeButton confirmButton;

        /**
         * Both listeners are null until setCancelButton or setConfirmButton is called; a null
         * listener makes its button do nothing when tapped.
         */
        public DialogInterface.OnClickListener cancelListener;
        public DialogInterface.OnClickListener confirmListener;

        public GameTipsDialog(Activity activity) {
            super(activity);

            setContentView(R.layout.claw_doll_dialog_tips_game);
            setCancelable(false);
            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);

            // Both buttons report to onClick below.
            setOnClickListener(this, cancelButton, confirmButton);
        }

        public GameTipsDialog setTitleText(CharSequence titleText) {
            titleView.setText(titleText);
            return this;
        }

        public GameTipsDialog setMessageText(CharSequence message) {
            messageView.setText(message);
            return this;
        }


        /**
         * Sets the label and the listener together; passing null leaves the button visible but
         * inert.
         */
        public GameTipsDialog setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener listener) {
            cancelButton.setText(cancelText);
            cancelListener = listener;
            return this;
        }


        public GameTipsDialog setConfirmButton(CharSequence confirmText, DialogInterface.OnClickListener listener) {
            confirmButton.setText(confirmText);
            confirmListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener listener;
            // Views are matched by identity. A click from any view other than the two buttons
            // falls through to the early return.
            if (v == cancelButton) {
                listener = cancelListener;
                if (listener == null) {
                    return;
                }
                // The dialog held by the builder is passed on, so the listener can dismiss it.
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else {
                if (v != confirmButton) {
                    return;
                }
                listener = confirmListener;
                if (listener == null) {
                    return;
                }
                // BUTTON_POSITIVE marks the confirm side for a listener shared with the cancel
                // button.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
