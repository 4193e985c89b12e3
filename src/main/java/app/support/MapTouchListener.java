/*
 * Recognises two gestures from raw touch events, both timed against the system's double-tap
 * timeout: two first-finger downs close together, and a second finger that goes down and lifts
 * again quickly.
 */
package app.support;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.AMap;

/**
 * Turns taps on the map into zoom steps: a double tap zooms in, a quick two-finger tap zooms out.
 * What the steps do is left to the callback.
 */
public class MapTouchListener implements AMap.OnMapTouchListener {

    public interface MapTouchCallback {
        void onZoomIn();

        void onZoomOut();
    }

    private final MapTouchCallback callback;
    /** When the last single tap went down, 0 when none can start a double tap. */
    private long lastTapTime;
    /** When the second finger went down, 0 when no two-finger tap is under way. */
    private long twoFingerTime;

    public MapTouchListener(MapTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTouch(MotionEvent event) {
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Measured from one down to the next: with a 300 ms timeout, downs at 1000 and
                // 1200 ms are 200 apart, so the map zooms in; the reset makes a third tap start a
                // new pair.
                if (lastTapTime != 0 && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0;
                    callback.onZoomIn();
                } else {
                    lastTapTime = time;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTapTime = 0;
                // A second finger also cancels a pending double tap. Only a second finger starts
                // the timer; a third finger sets it to 0, so no zoom-out follows.
                twoFingerTime = event.getPointerCount() == 2 ? time : 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // For example, a second finger down at 5000 ms and a finger up at 5150 ms are 150
                // apart, within a 300 ms timeout, so the map zooms out.
                if (twoFingerTime != 0 && time - twoFingerTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    callback.onZoomOut();
                }
                twoFingerTime = 0;
                break;
            default:
                break;
        }
    }
}
