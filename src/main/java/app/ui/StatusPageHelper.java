/*
 * Default methods that drive the StatusLayout returned by the implementer's getStatusLayout,
 * switching it among error, empty, loading and hidden states. Icon-based paths resolve a drawable
 * and end in showContent, which shows the layout and sets icon, hint and retry listener together.
 * showRawAnimation is the animated counterpart. showErrorAdaptive chooses between network and
 * request-error resources from the current connectivity before delegating to showError.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.renrifen.uav.R;
import com.renrifen.uav.widget.StatusLayout;

public interface StatusPageHelper {

    /**
     * 获取 StatusLayout 对象
     */
    StatusLayout getStatusLayout();

    /**
     * 显示错误
     */
    default void showError(@DrawableRes int res, @StringRes int text, StatusLayout.OnRetryListener listener) {
        // Resources are resolved from the layout's own Context, so getStatusLayout must return a
        // non-null layout here.
        Context context = getStatusLayout().getContext();
        showContent(ContextCompat.getDrawable(context, res), context.getString(text), listener);
    }

    /**
     * 显示错误，自动适应网络环境
     */
    default void showErrorAdaptive(StatusLayout.OnRetryListener listener) {
        int res;
        int text;
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(getStatusLayout().getContext(), ConnectivityManager.class);
        // Without a ConnectivityManager the network state is unknown, so the generic request error
        // is shown.
        if (connectivityManager == null) {
            res = R.drawable.main_common_ic_status_error;
            text = R.string.status_layout_error_request;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one not connected, selects the network icon and text; a
            // connected network means the request itself failed.
            if (networkInfo == null || !networkInfo.isConnected()) {
                res = R.drawable.main_common_ic_status_network;
                text = R.string.status_layout_error_network;
            } else {
                res = R.drawable.main_common_ic_status_error;
                text = R.string.status_layout_error_request;
            }
        }
        showError(res, text, listener);
    }

    /**
     * 显示空
     */
    default void showEmpty() {
        // A null listener leaves the empty state with no retry action.
        showError(R.drawable.main_common_ic_status_empty, R.string.status_layout_no_data, null);
    }

    /**
     * 显示空
     */
    default void showEmptyText(CharSequence text) {
        showStatusIcon(R.drawable.main_common_ic_status_empty, text, null);
    }

    /**
     * 显示空
     */
    default void showEmptyWithAction(CharSequence text, StatusLayout.OnRetryListener listener) {
        showStatusIcon(R.drawable.main_common_ic_status_empty, text, listener);
    }

    /**
     * 显示加载
     */
    default void showLoading() {
        showRawAnimation(R.raw.loading);
    }

    /**
     * 显示动画
     */
    default void showRawAnimation(@RawRes int res) {
        StatusLayout statusLayout = getStatusLayout();
        // Hint and listener are cleared after setting the animation, so text or a retry action
        // left from an earlier error state does not stay on the loading view.
        statusLayout.show();
        statusLayout.setAnimResource(res);
        statusLayout.setHint("");
        statusLayout.setOnRetryListener(null);
    }

    /**
     * 显示状态
     */
    default void showStatusIcon(@DrawableRes int res, CharSequence text, StatusLayout.OnRetryListener listener) {
        showContent(ContextCompat.getDrawable(getStatusLayout().getContext(), res), text, listener);
    }

    /**
     * 显示内容
     */
    default void showContent(Drawable drawable, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        // Icon, hint and listener are all overwritten on each call, so a null listener removes any
        // earlier retry action.
        statusLayout.show();
        statusLayout.setIcon(drawable);
        statusLayout.setHint(text);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 隐藏状态布局
     */
    default void dismissStatus() {
        StatusLayout statusLayout = getStatusLayout();
        // Only this method tolerates a null layout; hide runs only when the layout reports it is
        // showing.
        if (statusLayout != null && statusLayout.isShow()) {
            statusLayout.hide();
        }
    }
}
