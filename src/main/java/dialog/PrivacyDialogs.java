/*
 * Shows a privacy-consent dialog whose text carries two tappable ranges that open the service
 * agreement and the privacy policy in BrowserActivity. The dialog can't be cancelled, so it closes
 * only through its two buttons. Each button first calls the optional PrivacyListener and then
 * dismisses after a short delay.
 */
package dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrifen.uav.R;
import com.renrifen.uav.ui.main_common.activity.BrowserActivity;

import base.BaseDialog;

public class PrivacyDialogs {

    public interface PrivacyListener {
        void onAgree();
        void onDisagree();
    }

    public static final class PrivacyBuilder extends BaseDialog.Builder<PrivacyBuilder> {

        @Nullable
        public PrivacyListener agreementListener;

        public PrivacyBuilder(Context context) {
            super(context);
            setContentView(R.layout.main_common_dialog_privacy_tip);
            setAnimStyle(BaseDialog.ANIM_DEFAULT);
            // Back presses and outside touches are ignored, so the user has to choose agree or
            // disagree.
            setCancelable(false);

            final TextView contentView = findViewById(R.id.tv_content);
            final TextView cancelButton = findViewById(R.id.btn_cancel);
            final TextView confirmButton = findViewById(R.id.btn_confirm);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("感谢您对本公司的支持！本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》与《隐私政策》内的所有条款，尤其是:\n" +
                    " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                    " 2.约定我们的限制责任、免责条款;\n" +
                    "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
            // The two links sit on fixed character ranges, 62 to 68 and 69 to 75 with exclusive
            // ends. Any edit to the text before those ranges shifts the links off their words, so
            // the offsets must be recounted.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Opens the agreement page in BrowserActivity, titled with the
                    // setting_agreement string.
                    BrowserActivity.start(context, "http://h5.example/service", getString(R.string.setting_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Keeps the default link styling but sets the accent colour and removes the
                    // underline; the privacy link below does the same.
                    super.updateDrawState(ds);
                    ds.setColor(getColor(R.color.common_accent_color));
                    ds.setUnderlineText(false);
                }
            }, 62, 68, 0);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    BrowserActivity.start(context, "http://h5.example/privacy", getString(R.string.setting_privacy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor(R.color.common_accent_color));
                    ds.setUnderlineText(false);
                }
            }, 69, 75, 0);
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick,
            // so the links would not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(sb, TextView.BufferType.SPANNABLE);
            cancelButton.setOnClickListener(this::onDisagreeClicked);
            confirmButton.setOnClickListener(this::onAgreeClicked);
        }

        private void onDisagreeClicked(View view) {
            if (agreementListener != null) {
                agreementListener.onDisagree();
            }
            // The listener runs at once, and the dialog closes 300 ms later through postDelayed.
            postDelayed(this::dismiss, 300);
        }

        private void onAgreeClicked(View view) {
            if (agreementListener != null) {
                agreementListener.onAgree();
            }
            postDelayed(this::dismiss, 300);
        }


        /**
         * Can be set at any time before a button is pressed, since the handlers read the field on
         * each click.
         */
        public PrivacyBuilder setAgreementListener(PrivacyListener listener) {
            this.agreementListener = listener;
            return this;
        }
    }
}
