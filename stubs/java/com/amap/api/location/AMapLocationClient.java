package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client (the AMap location SDK and the device's positioning are not
 * served). The device's position is a setting: the system property {@link #POSITION_SETTING},
 * {@code "lat,lng[,cityCode[,address]]"}. Each fix is read from it when it is due and reported on
 * the main thread: one fix for a single-fix option, else one every interval until stopped. With
 * the setting absent or unreadable, each fix is a failure (non-zero error code).
 */
public class AMapLocationClient {

    /** Setting (a system property) holding the device's position. */
    public static final String POSITION_SETTING = "uav.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        // Only a null context throws here. The real client also throws when the privacy terms have
        // not been shown and agreed through updatePrivacyShow and updatePrivacyAgree.
        if (context == null) {
            throw new Exception("context is null");
        }
    }

    /** The privacy notice was shown; the stand-in collects nothing, so it only takes note. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /** The privacy terms were agreed; the stand-in collects nothing, so it only takes note. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /** Reads the device's position from the setting, as a fix or as a failure. */
    public static AMapLocation currentFix() {
        String value = System.getProperty(POSITION_SETTING);
        if (value == null || value.trim().isEmpty()) {
            return new AMapLocation(12, "no position: the setting " + POSITION_SETTING + " is not set");
        }
        String[] parts = value.split(",", 4);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            return new AMapLocation(latitude, longitude,
                    parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
        } catch (RuntimeException e) {
            return new AMapLocation(10, "unreadable position in " + POSITION_SETTING + ": " + value);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(this::report);
    }

    private void report() {
        if (!started) {
            return;
        }
        AMapLocationListener target = listener;
        if (option.onceLocation) {
            started = false;
        } else {
            handler.postDelayed(this::report, option.interval);
        }
        if (target != null) {
            target.onLocationChanged(currentFix());
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
