package app.ui;

import android.view.Gravity;

import androidx.annotation.StringRes;

import app.common.DensityUtils;

import app.core.AppInstance;

import app.toast.CustomToastStyle;

import sb.n_2;
import sb.p_2;

import ub.c_2;

public interface ShareHelper {

    /**
     * 在底部偏上的位置显示吐司
     */
    default void showShareDialog(CharSequence text) {
        n_2 data = new n_2();
        data.a = text;
        CustomToastStyle share = new CustomToastStyle();
        // Anchored with Gravity.BOTTOM. The 135 value goes through DensityUtils with the
        // application context. A new CustomToastStyle is built on each call.
        data.d = new c_2(share, Gravity.BOTTOM, 0, DensityUtils.dpToPx(AppInstance.getInstance().context, 135.0F), 0f, 0f);
        p_2.D(data);
    }



    /**
     * 显示吐司
     */
    default void showToastText(CharSequence text) {
        p_2.B(text);
    }

    /**
     * 显示吐司
     */
    default void showToastResource(@StringRes int id) {
        p_2.A(id);
    }

    /**
     * 显示吐司
     */
    default void showToastObject(Object object) {
        p_2.C(object);
    }



}
