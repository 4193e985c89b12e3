/*
 * Supplies the refusal half of a permission callback and leaves the rest to subclasses. A plain
 * refusal only shows a hint. A permanent one also opens the system's details page for this
 * package; that page is started from the application context and therefore in a new task.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.toast.Toaster;
import com.renrifen.uav.R;

import java.util.List;

import app.core.AppInstance;
import permission.OnPermissionCallback;

/**
 * A permission request's callback whose refusal tells the user: a hint, and when the system will
 * not ask again, the app's settings page where the permission can be given.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        if (!doNotAskAgain) {
            Toaster.show(R.string.permission_denied);
            return;
        }
        Toaster.show(R.string.permission_denied_forever);
        Context context = AppInstance.getInstance().context;
        // The package: URI selects this app's own page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
