/*
 * Builds one PermissionRequest per permission need, using chained permission calls or a prepared
 * list, and starts it with an anonymous callback that relays to the caller's OnPermissionCallback.
 * Every helper forwards onDenied with its list and doNotAskAgain untouched. They differ only in
 * how onGranted treats allGranted false: it is dropped, turned into a denial, or passed on.
 * Nothing is kept between calls, so each call starts a fresh request.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import permission.OnPermissionCallback;
import permission.PermissionRequest;

import app.support.PermissionCallback;
import app.support.Rationale;

/**
 * Static helpers that each build one PermissionRequest and hand its results on to the caller's action.
 * Most of them drop a partial grant, so action.onGranted sees only allGranted == true.
 */
public class PermissionRequests {


    /**
     * Requests the single permission string below. Refusals pass through unchanged, and
     * grants reach action only when allGranted is true.
     */
    public static void requestInstalledApps(Context context,OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission("com.android.permission.GET_INSTALLED_APPS")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // Refusals reach action with the library's own list and doNotAskAgain
                        // flag, and this helper adds no handling of its own.
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // With allGranted false the call ends here, so action receives nothing for this
                        // outcome.
                        if(!allGranted) return;
                        // Only a full grant gets here, so the flag forwarded with the library's
                        // list is always true.
                        action.onGranted(permissions, allGranted);
                    }
                });
    }

    /**
     * Asks for REQUEST_INSTALL_PACKAGES alone and forwards results exactly as requestInstalledApps
     * does. A grant call with allGranted false returns early, so action may get no callback at all
     * for that outcome.
     */
    public static void requestInstallPackages(Context context,OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });
    }


    /**
     * Same forwarding rules as requestInstalledApps. The callback given to t here is a
     * PermissionCallback rather than a plain OnPermissionCallback.
     */
    public static void requestAudio(Context context, OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });
    }

    /**
     * Asks for CAMERA alone, with the same early return on allGranted false. requestCameraAndMedia
     * covers camera plus media and reports partial results as denials instead.
     */
    public static void requestCamera(Context context, OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });
    }

    /**
     * Every grant reaches action here: a partial one becomes action.onDenied with doNotAskAgain =
     * false, and a full one goes to action.onGranted.
     */
    public static void requestCameraAndMedia(Context context, OnPermissionCallback action) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // The media permissions need both checks to pass: the device must run API 33 (TIRAMISU) or
        // later, and the app must also target 33 or later. For example, a device on 33 with a
        // target of 31 gets CAMERA plus WRITE_EXTERNAL_STORAGE, not the per-media read
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The callbacks' parameter named permissions shadows this local list, so inside them
        // permissions is what the library reports, not what was requested.
        new PermissionRequest(context)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) action.onDenied(permissions, false);
                        else action.onGranted(permissions, allGranted);
                    }
                });


    }


    /**
     * Coarse and fine location go into one request through two chained permission calls. If only
     * one is granted and allGranted is false, the early return leaves action with no callback.
     */
    public static void requestLocation(Context context, OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });
    }

    public static void requestLocationWithRationale(Context context, OnPermissionCallback action) {
        // The request is kept in a local rather than chained, so the Rationale interceptor can be
        // attached as a separate statement before request starts it.
        PermissionRequest request = new PermissionRequest(context)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION);
        // The interceptor is set before request is called, so it is already in place when it runs.
        request.interceptor(new Rationale());
        request.request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // Denials on this rationale path are relayed like the others, so the
                        // caller gets the same onDenied shape whichever location helper it used.
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // There is no allGranted filter here, so every grant is forwarded.
                        action.onGranted(permissions, allGranted);
                    }
                });
    }

    /**
     * Audio and both location permissions share one request, so a single grant callback covers all
     * three, and allGranted decides whether it counts as success.
     */
    public static void requestAudioAndLocation(Context context, OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // A partial grant is reported through action.onDenied with doNotAskAgain =
                        // false, and action.onGranted is skipped.
                        if(!allGranted) {
                            action.onDenied(permissions, false);
                            // Without this return a partial grant would reach action twice, first
                            // as a denial and then as a grant.
                            return;
                        }
                        action.onGranted(permissions, allGranted);
                    }
                });

    }

    /**
     * Asks for NEARBY_WIFI_DEVICES with no API-level branch, unlike the media helpers, and drops a
     * grant callback whose allGranted is false.
     */
    public static void requestNearbyWifi(Context context,  OnPermissionCallback action) {
        new PermissionRequest(context)
                .permission(Manifest.permission.NEARBY_WIFI_DEVICES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });

    }

    public static void requestMediaStorage(Context context,OnPermissionCallback action) {
        ArrayList<String> permissions = new ArrayList<>();

        // Uses the same platform test as requestCameraAndMedia but without CAMERA. On API 33 or
        // later with a target of 33 or later it asks for images and video, otherwise only for
        // WRITE_EXTERNAL_STORAGE, so the list is never empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        new PermissionRequest(context)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        action.onDenied(permissions, doNotAskAgain);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // Here a partial grant is dropped, whereas requestCameraAndMedia turns the
                        // same case into action.onDenied with doNotAskAgain false.
                        if(!allGranted) return;
                        action.onGranted(permissions, allGranted);
                    }
                });
    }
}
