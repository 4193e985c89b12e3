package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for BGAQRCode's scanner view (not served; the camera is a device). It shows the scan
 * frame and its hint on a dark area; what the camera sees is handed in by the run or a test through
 * {@link #showQRCode(String)}. While the camera is open and spotting, a code is reported once to
 * the delegate and spotting stops, as after a real scan.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * In this stub the camera only counts as open once this flag is set. The real view opens the
     * device camera here and reports a failure through onScanQRCodeOpenCameraError, which this
     * stub never calls.
     */
    public void startCamera() {
        cameraOpen = true;
    }

    public void startSpotAndShowRect() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        scanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The camera sees a QR code with this content. */
    public void showQRCode(String content) {
        if (!spotting || delegate == null) {
            return;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(content);
    }
}
