package app.common;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import e.n0_2;

import java.util.ArrayList;
import java.util.List;

import kb.h_2;
import kb.j0_2;

import md.PermissionCallback;
import md.Rationale;

/**
 * Static helpers that each build one j0_2 request and hand its results on to the caller's action.
 * Most of them drop b results whose never flag is false, so action.b sees only never == true.
 */
public class PermissionRequests {


    /**
     * Requests the single permission string below. Results from a pass through unchanged, and
     * results from b reach action only when never is true.
     */
    public static void requestInstalledApps(Context context,h_2 action) {
        new j0_2(context)
                .p("com.android.permission.GET_INSTALLED_APPS")
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        // With never false the call ends here, so action receives nothing for this
                        // outcome.
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }

    /**
     * Same forwarding rules as requestInstalledApps, for the install-packages permission.
     */
    public static void requestInstallPackages(Context context,h_2 action) {
        new j0_2(context)
                .p("android.permission.REQUEST_INSTALL_PACKAGES")
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }


    /**
     * Same forwarding rules as requestInstalledApps. The callback given to t here is a
     * PermissionCallback rather than an h_2.
     */
    public static void requestAudio(Context context, h_2 action) {
        new j0_2(context)
                .p(Manifest.permission.RECORD_AUDIO)
                .t(new PermissionCallback() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }

    /**
     * Same forwarding rules as requestInstalledApps, for CAMERA.
     */
    public static void requestCamera(Context context, h_2 action) {
        new j0_2(context)
                .p(Manifest.permission.CAMERA)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }

    /**
     * Every b result reaches action here: never false becomes action.a with all = false, and never
     * true goes to action.b.
     */
    public static void requestCameraAndMedia(Context context, h_2 action) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO exist from API 33 and apply only when the app
        // also targets 33 or higher, so both the device level and targetSdkVersion are checked.
        // Otherwise the older storage permission is requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        new j0_2(context)
                .q(permissions)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        // The parameter permissions shadows the outer list, so action gets the
                        // list passed to this callback, not the one built above.
                        if(!never) action.a(permissions, false);
                        else action.b(permissions, never);
                    }
                });


    }


    /**
     * Both location permissions go into one request. Forwarding matches requestInstalledApps.
     */
    public static void requestLocation(Context context, h_2 action) {
        new j0_2(context)
                .p(Manifest.permission.ACCESS_COARSE_LOCATION)
                .p(Manifest.permission.ACCESS_FINE_LOCATION)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions,  boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions,  boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }

    public static void requestLocationWithRationale(Context context, h_2 action) {
        j0_2 request = new j0_2(context)
                .p(Manifest.permission.ACCESS_COARSE_LOCATION)
                .p(Manifest.permission.ACCESS_FINE_LOCATION);
        // c is set before t is called, so it is already in place when t runs.
        request.c = new Rationale();
        request.t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions,  boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions,  boolean never) {
                        // There is no never filter here, so every b result is forwarded.
                        action.b(permissions, never);
                    }
                });
    }

    public static void requestAudioAndLocation(Context context, h_2 action) {
        new j0_2(context)
                .p(Manifest.permission.RECORD_AUDIO)
                .p(Manifest.permission.ACCESS_COARSE_LOCATION)
                .p(Manifest.permission.ACCESS_FINE_LOCATION)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions,  boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions,  boolean never) {
                        // never false is reported through action.a with all = true, and action.b
                        // is skipped.
                        if(!never) {
                            action.a(permissions, true);
                            return;
                        }
                        action.b(permissions, never);
                    }
                });

    }

    public static void requestNearbyWifi(Context context,  h_2 action) {
        new j0_2(context)
                .p(Manifest.permission.NEARBY_WIFI_DEVICES)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions, all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions,  boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });

    }

    public static void requestMediaStorage(Context context,h_2 action) {
        ArrayList<String> permissions = new ArrayList<>();

        // Same API 33 rule as requestCameraAndMedia: media permissions are requested only when
        // both the device and the target level are 33 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        new j0_2(context)
                .q(permissions)
                .t(new h_2() {
                    @Override
                    public void a(@n0_2 List<String> permissions, boolean all) {
                        action.a(permissions,all);
                    }

                    @Override
                    public void b(@n0_2 List<String> permissions, boolean never) {
                        if(!never) return;
                        action.b(permissions, never);
                    }
                });
    }
}
