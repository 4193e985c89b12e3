/*
 * PermissionRequest's report calls onGranted before onDenied.
 */
package permission;

import java.util.List;

/**
 * Stand-in for the permission library's result callback (XXPermissions, not served): the granted
 * permissions (allGranted when none was refused), and the refused ones (doNotAskAgain when the
 * system will not ask for one of them again).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
