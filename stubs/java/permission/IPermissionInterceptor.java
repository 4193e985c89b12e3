/*
 * By default goes straight to the system request, with nothing explained first.
 */
package permission;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the permission library's request interceptor (XXPermissions, not served): it
 * decides how the system is asked for the permissions not yet granted, e.g. after explaining why.
 */
public interface IPermissionInterceptor {

    default void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionRequest.askSystem(activity, permissions, callback);
    }
}
