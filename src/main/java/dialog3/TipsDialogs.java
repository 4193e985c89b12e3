/*
 * Builds a non-cancelable two-button tip dialog that forwards clicks to per-button DialogInterface
 * listeners with BUTTON_NEGATIVE or BUTTON_POSITIVE. It has two kinds of setters: setCancelText
 * and setConfirmText change only a label, while setCancelButton and setConfirmButton set the label
 * and the listener together. Because both kinds write the same label, the last call decides the
 * text. Nothing here dismisses the dialog; that is left to the listener.
 */
package dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class TipsDialogs {


    public static final class TipsDialog
            extends BaseDialog.Builder<TipsDialog> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeButton cancelButton;
        public final ShapeButton confirmButton;

        /**
         * Null until a button setter stores one; a null listener makes its button do nothing.
         */
        public DialogInterface.OnClickListener cancelListener;
        public DialogInterface.OnClickListener confirmListener;

        public TipsDialog(Activity activity) {
            super(activity);

            setContentView(R.layout.claw_doll_dialog_tips);
            setCancelable(false);
            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);

            // Both buttons report to onClick below.
            setOnClickListener(this, cancelButton, confirmButton);
        }

        public TipsDialog setTitleText(CharSequence titleText) {
            titleView.setText(titleText);
            return this;
        }

        public TipsDialog setMessageText(CharSequence message) {
            messageView.setText(message);
            return this;
        }


        /**
         * Changes the label only and keeps any listener set earlier.
         */
        public TipsDialog setCancelText(CharSequence cancelText) {
            cancelButton.setText(cancelText);
            return this;
        }


        /**
         * Replaces both the label and the listener; a later setCancelText changes only the label
         * again.
         */
        public TipsDialog setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener listener) {
            cancelButton.setText(cancelText);
            cancelListener = listener;
            return this;
        }

        /**
         * Label only; the confirm listener is untouched.
         */
        public TipsDialog setConfirmText(CharSequence confirmText) {
            confirmButton.setText(confirmText);
            return this;
        }

        public TipsDialog setConfirmButton(CharSequence confirmText, DialogInterface.OnClickListener listener) {
            confirmButton.setText(confirmText);
            confirmListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener listener;
            // Views are matched by identity, and clicks from other views return early.
            if (v == cancelButton) {
                listener = cancelListener;
                if (listener == null) {
                    return;
                }
                // BUTTON_NEGATIVE lets a listener shared by both buttons tell the cancel press
                // apart.
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else {
                if (v != confirmButton) {
                    return;
                }
                listener = confirmListener;
                if (listener == null) {
                    return;
                }
                // The dialog held by the builder is passed on, so the listener can dismiss it.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
