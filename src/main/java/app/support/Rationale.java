/*
 * Puts a dialog in front of every permission request this interceptor handles. Continue hands the
 * request to the interface's default launch. Cancel reports a refusal that is not permanent, so a
 * PermissionCallback shows its hint and does not open settings. The dialog cannot be dismissed
 * without a choice.
 */
package app.support;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.renrifen.uav.R;

import java.util.List;

import permission.IPermissionInterceptor;
import permission.OnPermissionCallback;

/** Explains why location is needed before the system asks for it; declining counts as a refusal. */
public class Rationale implements IPermissionInterceptor {

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_rationale_location)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_rationale_continue,
                        (dialog, which) -> IPermissionInterceptor.super.launchPermissionRequest(activity, permissions, callback))
                .setNegativeButton(R.string.permission_rationale_cancel, (dialog, which) -> callback.onDenied(permissions, false))
                .show();
    }
}
