/*
 * Builds a confirm/cancel dialog with title and message that ignores taps outside it. The
 * constructor inflates the layout and binds the views. The setters fill in text and store
 * listeners, returning the builder for chaining, and onClick forwards button taps to whichever
 * listener was stored.
 */
package ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseDialog;

public class TipsDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeButton cancelButton;
        public final ShapeButton confirmButton;

        public DialogInterface.OnClickListener confirmListener;
        public DialogInterface.OnClickListener cancelListener;

        public Builder(Activity activity) {
            super(activity);
            // The layout must be set before the findViewById calls, which look the views up in it.
            setContentView(R.layout.multipoint_dialog_tips);
            //设置点击外围不可取消
            setCanceledOnTouchOutside(false);

            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);
            // 设置点击事件
            setOnClickListener(this, cancelButton, confirmButton);
        }


        @Override
        public void onClick(View v) {
            // A button with no listener does nothing on tap, and onClick never dismisses the
            // dialog, so a listener must close it itself.
            if (v == cancelButton) {
                if (cancelListener == null) {
                    return;
                }
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else if (v == confirmButton) {
                if (confirmListener == null) {
                    return;
                }
                confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // 文字为空时隐藏取消按钮
            if ("".equals(text)) {
                cancelButton.setVisibility(View.GONE);
            }
            cancelButton.setText(text);
            cancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            confirmButton.setText(text);
            confirmListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }
        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            return this;
        }

    }

}
