/*
 * Gives any class that implements the interface default methods for showing toasts through
 * Toaster. Three of them pass text, a string resource or an object straight on. showBottomToast
 * wraps the app's style in a LocationToastStyle, so that toast appears near the bottom instead of
 * at the library's default place.
 */
package app.ui;

import android.view.Gravity;

import androidx.annotation.StringRes;

import app.common.DensityUtils;

import app.core.AppInstance;

import app.toast.CustomToastStyle;

import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;

import com.hjq.toast.style.LocationToastStyle;

public interface ToastHelper {

    /**
     * 在底部偏上的位置显示吐司
     */
    default void showBottomToast(CharSequence text) {
        ToastParams data = new ToastParams();
        data.text = text;
        CustomToastStyle style = new CustomToastStyle();
        // Anchored with Gravity.BOTTOM. The 135 value goes through DensityUtils with the
        // application context. A new CustomToastStyle is built on each call.
        data.style = new LocationToastStyle(style, Gravity.BOTTOM, 0, DensityUtils.dpToPx(AppInstance.getInstance().context, 135.0F), 0f, 0f);
        Toaster.show(data);
    }



    /**
     * 显示吐司
     */
    default void showToastText(CharSequence text) {
        Toaster.show(text);
    }

    /**
     * 显示吐司
     */
    default void showToastResource(@StringRes int id) {
        Toaster.show(id);
    }

    /**
     * 显示吐司
     */
    default void showToastObject(Object object) {
        Toaster.show(object);
    }



}
