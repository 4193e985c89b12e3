/*
 * Builds the coupon-exchange result dialog. The constructor fills the layout from the success flag
 * and the result text, and routes the confirm button back to this builder's onClick, which only
 * dismisses. Dismiss listeners collected in dismissListeners are attached when create() builds the
 * dialog.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrifen.uav.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;

/**
 * The outcome of exchanging a coupon code: a success or failure icon, the result text and a
 * button that closes it.
 */
public final class ExchangeResultDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** Told when the dialog closes; added to the dialog when it is built. */
        public final List<BaseDialog.OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Activity activity, boolean success, String result) {
            super(activity);
            setContentView(R.layout.main_common_dialog_exchange_result);
            ImageView iconView = findViewById(R.id.iv_result_icon);
            TextView resultView = findViewById(R.id.tv_result);
            iconView.setImageResource(success ? R.mipmap.main_common_icon_exchange_success
                    : R.mipmap.main_common_icon_exchange_fail);
            resultView.setText(result);
            setOnClickListener(this, R.id.btn_confirm);
        }

        @Override
        public BaseDialog create() {
            // Records whether the dialog existed before this call. Listeners are attached only
            // when this create() call is the one that built the dialog, so calling create again
            // does not attach them a second time.
            boolean built = dialog != null;
            BaseDialog created = super.create();
            if (!built) {
                for (BaseDialog.OnDismissListener listener : dismissListeners) {
                    created.setOnDismissListener(listener);
                }
            }
            return created;
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
