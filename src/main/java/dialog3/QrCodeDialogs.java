/*
 * Builds a non-cancelable dialog that shows a QR code made from the URL passed to the constructor.
 * The image is generated once, at construction. If generation returns null, a toast reports the
 * failure and the dialog still opens with an empty image. The close icon is the only registered
 * way to dismiss it.
 */
package dialog3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.renrifen.uav.R;

import base.BaseDialog;

import app.common.QrCodeUtil;

import app.ui.ToastHelper;

import com.hjq.toast.Toaster;

public class QrCodeDialogs {

    /**
     * 二维码弹框
     */
    public static final class QrCodeDialog
            extends BaseDialog.Builder<QrCodeDialog>
            implements ToastHelper {


        public QrCodeDialog(Activity activity, String url) {
            super(activity);

            setContentView(R.layout.claw_doll_dialog_qrcode_show);

            setCancelable(false);

            AppCompatImageView codeImage = findViewById(R.id.iv_code);
            // Only the close icon is wired to onClick.
            setOnClickListener(this, R.id.iv_close);

            // Generated on the constructor's thread before the dialog is shown.
            Bitmap bitmap = QrCodeUtil.createQrCode(url);
            if (bitmap != null) {
                codeImage.setImageBitmap(bitmap);
            } else {
                Toaster.show("二维码生成失败");
            }
        }

        @Override
        public void dismiss() {
            // Only delegates to the builder's dismiss.
            super.dismiss();
        }

        @Override
        public void onClick(View view) {

            final int id = view.getId();
            if (id == R.id.iv_close) {
                // Closes the dialog; clicks with any other id are ignored.
                super.dismiss();
                return;
            }
        }
    }
}
