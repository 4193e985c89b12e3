/*
 * Builds a non-cancelable dialog with a title, a message and cancel and confirm buttons, with
 * chainable setters for their text and click listeners. A button press is passed on to the
 * matching DialogInterface.OnClickListener along with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. Nothing in this builder dismisses the dialog, so a listener has to close it
 * when that is wanted.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class TipsDialogs {

    public static final class TipsBuilder extends BaseDialog.Builder<TipsBuilder> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeButton cancelButton;
        public final ShapeButton confirmButton;

        /**
         * Both may stay null; a press on a button with no listener does nothing.
         */
        public DialogInterface.OnClickListener cancelListener;
        public DialogInterface.OnClickListener confirmListener;

        public TipsBuilder(Activity activity) {
            super(activity);
            setContentView(R.layout.main_common_dialog_tips);
            // Back presses and outside touches are ignored, so the buttons and their listeners
            // decide when the dialog closes.
            setCancelable(false);
            this.titleView = findViewById(R.id.tv_title);
            this.messageView = findViewById(R.id.tv_content);
            this.cancelButton = findViewById(R.id.btn_cancel);
            this.confirmButton = findViewById(R.id.btn_confirm);
            // This builder's own onClick receives both button presses.
            setOnClickListener(this, cancelButton, confirmButton);
        }

        @Override
        public void onClick(View view) {
            // The clicked view is matched by identity against the two buttons; any other view is
            // ignored.
            if (view == cancelButton) {
                if (null != cancelListener) {
                    // dialog is the dialog built by the base builder, and BUTTON_NEGATIVE marks
                    // the press as a cancel, the same as a standard DialogInterface negative
                    // button.
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            } else if (view == confirmButton) {
                if (null != confirmListener) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        }

        /**
         * Changes only the label; any listener already set stays in place.
         */
        public TipsBuilder setCancelText(@StringRes int id) {
            final String text = getString(id);
            cancelButton.setText(text);
            return this;
        }

        public TipsBuilder setCancelText(CharSequence text) {
            cancelButton.setText(text);
            return this;
        }

        /**
         * GONE removes the button from layout, so the confirm button can take its space. A
         * listener set earlier stays stored but can't be triggered.
         */
        public TipsBuilder hideCancelButton() {
            cancelButton.setVisibility(View.GONE);
            return this;
        }

        public TipsBuilder setCancelText(@StringRes int id, DialogInterface.OnClickListener listener) {
            return setCancelText(getString(id), listener);
        }

        public TipsBuilder setCancelListener(DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Sets text and listener together; passing null as the listener makes the button do
         * nothing on press.
         */
        public TipsBuilder setCancelText(CharSequence text, DialogInterface.OnClickListener listener) {
            this.cancelButton.setText(text);
            this.cancelListener = listener;
            return this;
        }

        public TipsBuilder setConfirmText(@StringRes int id) {
            final String text = getString(id);
            confirmButton.setText(text);
            return this;
        }

        public TipsBuilder setConfirmText(CharSequence text) {
            confirmButton.setText(text);
            return this;
        }
        public TipsBuilder setConfirmText(@StringRes int id, DialogInterface.OnClickListener listener) {
            return setConfirmText(getString(id), listener);
        }

        public TipsBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        /**
         * Replaces any confirm listener set earlier, so the most recent call decides what a
         * confirm press does.
         */
        public TipsBuilder setConfirmText(CharSequence text, DialogInterface.OnClickListener listener) {
            this.confirmButton.setText(text);
            this.confirmListener = listener;
            return this;
        }

        /**
         * The message view takes any CharSequence, so the overload below can also take styled
         * text.
         */
        public TipsBuilder setContentText(@StringRes int id) {
            final String text = getString(id);
            this.messageView.setText(text);
            return this;
        }

        public TipsBuilder setContentText(CharSequence text) {
            this.messageView.setText(text);
            return this;
        }

        public TipsBuilder setTitleText(@StringRes int id) {
            final String text = getString(id);
            this.titleView.setText(text);
            return this;
        }

        public TipsBuilder setTitleText(CharSequence text) {
            this.titleView.setText(text);
            return this;
        }
    }
}
