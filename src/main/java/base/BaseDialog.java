/*
 * A dialog that fans its single platform dismiss callback out to a list of listeners, plus a
 * fluent Builder that gathers content and window settings. The Builder's setters return B so
 * subclass builders can chain their own methods. setContentView must run before findViewById, the
 * id-based setOnClickListener and create, since all of them read the inflated view. create builds
 * the BaseDialog once and applies the settings, and show and dismiss both go through that one
 * instance.
 */
package base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.renrifen.uav.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog: its content and window settings come from a Builder, and any number of
 * OnDismissListener hear when it closes.
 */
public class BaseDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    /** Animation style that keeps the theme's own window animation. */
    public static final int ANIM_DEFAULT = -1;

    public interface OnDismissListener {
        void onDialogDismissed(BaseDialog dialog);
    }

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The dialog listens to its own dismissal; calling the inherited
        // setOnDismissListener(DialogInterface.OnDismissListener) would replace this and silence
        // the listener list.
        super.setOnDismissListener(this);
    }

    /** Adds a listener to those told when the dialog closes. */
    public void setOnDismissListener(OnDismissListener listener) {
        // Adding the same listener twice makes it run twice.
        dismissListeners.add(listener);
    }

    public void removeOnDismissListener(OnDismissListener listener) {
        dismissListeners.remove(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Iterates a copy so a listener may remove itself or add another during the callback
        // without a ConcurrentModificationException.
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDialogDismissed(this);
        }
    }

    /**
     * Holds the content view and the window settings, builds the dialog once (create) and shows
     * it (show). Subclasses look up their views right after setContentView and get the clicks
     * they register in onClick.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        protected final Context context;
        /** The dialog once create has run, else null. */
        protected BaseDialog dialog;
        /**
         * Posts on the main thread; the builder never removes pending actions.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private View contentView;
        private int animStyle = ANIM_DEFAULT;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // The throwaway FrameLayout parent, with attachToRoot false, keeps the root's
            // layout_width and layout_height as layout params, which create uses for the window
            // size. For example, match_parent by wrap_content gives a full-width window as tall as
            // the content.
            contentView = LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            return (B) this;
        }

        /** A window animation style, or ANIM_DEFAULT. */
        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        /** The builder's onClick hears these views. */
        public void setOnClickListener(View... views) {
            setOnClickListener(this, views);
        }

        public void setOnClickListener(View.OnClickListener listener, View... views) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }

        public void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
            for (int id : ids) {
                // Each id must exist in the content view, else findViewById returns null and this
                // throws.
                findViewById(id).setOnClickListener(listener);
            }
        }

        /**
         * Does nothing by default; subclasses override it to handle the views registered with
         * setOnClickListener(View...).
         */
        @Override
        public void onClick(View view) {
        }

        public Context getContext() {
            return context;
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public int getColor(@ColorRes int id) {
            return ContextCompat.getColor(context, id);
        }

        public void postDelayed(Runnable action, long delayMillis) {
            handler.postDelayed(action, delayMillis);
        }

        public BaseDialog create() {
            // Only the first call builds the dialog; setters called afterwards no longer affect
            // it.
            if (dialog == null) {
                dialog = new BaseDialog(context, R.style.BaseDialogTheme);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                // Outside touches close the dialog only when it is cancelable at all, so
                // setCancelable(false) alone makes it modal.
                dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
                Window window = dialog.getWindow();
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                window.setLayout(params.width, params.height);
                window.setGravity(gravity);
                if (animStyle != ANIM_DEFAULT) {
                    window.setWindowAnimations(animStyle);
                }
            }
            return dialog;
        }

        public BaseDialog show() {
            create().show();
            return dialog;
        }

        public void dismiss() {
            // Does nothing before create.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
