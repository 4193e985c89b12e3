/*
 * request checks every permission first, and if all are held it calls onGranted(all, true) at once
 * on the calling thread. Otherwise the interceptor's askSystem adds a headless AskFragment. In
 * onCreate that fragment asks the system for the permissions not held, then report sorts the
 * results and removes the fragment before the callbacks run.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library's request (XXPermissions, not served). It reports at once
 * when every permission is held; else the interceptor has the system asked for the others from
 * the context's activity, and the callback hears the granted and the refused ones. A permission
 * the system does not define counts as held; overlay and install permissions, which are only
 * given in the system settings, are checked but never asked for.
 */
public final class PermissionRequest {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor = new IPermissionInterceptor() {
    };

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequest permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public PermissionRequest interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (granted(context, permissions).size() == permissions.size()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        interceptor.launchPermissionRequest(findActivity(context), new ArrayList<>(permissions), callback);
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    static List<String> granted(Context context, List<String> permissions) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            boolean held;
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                held = Settings.canDrawOverlays(context);
            } else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                held = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            } else {
                try {
                    context.getPackageManager().getPermissionInfo(permission, 0);
                    held = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                } catch (PackageManager.NameNotFoundException e) {
                    // The library treats a permission the system does not know as an error rather
                    // than as held.
                    held = true;
                }
            }
            if (held) {
                granted.add(permission);
            }
        }
        return granted;
    }

    /** Has the system ask for the permissions not held and reports the outcome of all of them. */
    static void askSystem(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        AskFragment fragment = new AskFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Headless fragment that receives the system's answer. */
    public static final class AskFragment extends Fragment {

        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After the activity is recreated, the fragment comes back without these fields, since
            // they are not saved, so it removes itself and no callback ever fires.
            if (permissions == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> asked = new ArrayList<>(permissions);
            asked.removeAll(granted(requireContext(), permissions));
            asked.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
            asked.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (asked.isEmpty()) {
                report();
            } else {
                requestPermissions(asked.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            report();
        }

        private void report() {
            List<String> granted = granted(requireContext(), permissions);
            List<String> denied = new ArrayList<>(permissions);
            denied.removeAll(granted);
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                // Any refused permission with no rationale to show sets the flag. For example,
                // with CAMERA granted and the overlay off, the result is onGranted([CAMERA],
                // false) and then onDenied([SYSTEM_ALERT_WINDOW], true).
                doNotAskAgain |= !shouldShowRequestPermissionRationale(permission);
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, doNotAskAgain);
            }
        }
    }
}
