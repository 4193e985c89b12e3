/*
 * Builds a centred dialog from a shared layout with a title, a container for caller-supplied
 * content, and cancel and confirm labels, and exposes chainable setters for each. Subclasses pass
 * their own type as B, so every setter returns the subclass and calls can be chained without
 * casts. The cancel and confirm views are registered as click targets here, and dismissIfEnabled
 * lets click handling close the dialog only while autoDismiss is set.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.renrifen.uav.R;

import base.BaseDialog;

import style.DialogStyles;

public final class ContainerDialogs {
    /**
     * B is the concrete builder type, so setters declared here still return the subclass when it
     * chains calls.
     */
    public static class ContainerBuilder<B extends ContainerBuilder<?>> extends BaseDialog.Builder<B> {

        public final TextView titleView;
        public final TextView cancelView;
        public final TextView confirmView;
        public final ViewGroup container;
        public final View dividerView;
        /**
         * Defaults to true, so dismissIfEnabled closes the dialog until a caller turns it off with
         * setAutoDismiss(false).
         */
        public boolean autoDismiss = true;

        public ContainerBuilder(Context context) {
            super(context);
            setContentView(R.layout.main_common_dialog_ui);
            setAnimStyle(DialogStyles.COMMON);
            setGravity(Gravity.CENTER);
            this.container = findViewById(R.id.ll_ui_container);
            this.titleView = findViewById(R.id.tv_ui_title);
            this.cancelView = findViewById(R.id.tv_ui_cancel);
            this.dividerView = findViewById(R.id.v_ui_line);
            this.confirmView = findViewById(R.id.tv_ui_confirm);
            // The two labels are wired as click targets once, at construction; changing their text
            // later keeps the wiring.
            setOnClickListener(cancelView, confirmView);
        }

        public void dismissIfEnabled() {
            if (autoDismiss) {
                dismiss();
            }
        }

        @SuppressWarnings("unchecked")
        public B setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            // The unchecked cast holds as long as each subclass passes itself as B.
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setCancelText(CharSequence text) {
            cancelView.setText(text);
            // The divider follows the cancel text: null or "" hides it, and any other text such as
            // "Cancel" shows it. The cancel label itself keeps its visibility.
            dividerView.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setConfirmText(@StringRes int id) {
            return setConfirmText(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirmText(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B addContentView(@LayoutRes int id) {
            // Inflating with attachToRoot false gives the view the container's layout params
            // without adding it, so addContentView(View) can place it.
            return addContentView(LayoutInflater.from(getContext()).inflate(id, container, false));
        }

        @SuppressWarnings("unchecked")
        public B addContentView(View view) {
            // Index 1 needs the container to already hold at least one child, or ViewGroup.addView
            // throws. Each call inserts at 1, so adding A and then B shows B above A.
            container.addView(view, 1);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitleText(@StringRes int resId) {
            return setTitleText(getString(resId));
        }

        @SuppressWarnings("unchecked")
        public B setTitleText(CharSequence titleText) {
            titleView.setText(titleText);
            return (B) this;
        }
    }
}
