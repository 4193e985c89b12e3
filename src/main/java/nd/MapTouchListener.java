package nd;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.AMap;

/**
 * Turns taps on the map into zoom steps: a double tap with one finger zooms in, a quick tap with
 * two fingers zooms out. A touch that moves further than the touch slop or lasts longer than a tap
 * is a drag or a pinch and is left to the map.
 */
public class MapTouchListener implements AMap.OnMapTouchListener {

    public interface MapTouchCallback {
        void onZoomIn();

        void onZoomOut();
    }

    private static final int TAP_SLOP = ViewConfiguration.getTouchSlop();

    private final MapTouchCallback callback;
    private long downTime;
    private float downX;
    private float downY;
    private boolean twoFingers;
    private boolean moved;
    private long lastTapTime;

    public MapTouchListener(MapTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                downX = event.getX();
                downY = event.getY();
                twoFingers = false;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                twoFingers = event.getPointerCount() == 2;
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP;
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = !moved && event.getEventTime() - downTime <= ViewConfiguration.getTapTimeout() * 2L;
                if (tap && twoFingers) {
                    lastTapTime = 0;
                    callback.onZoomOut();
                } else if (tap && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0;
                    callback.onZoomIn();
                } else {
                    lastTapTime = tap ? event.getEventTime() : 0;
                }
                break;
            default:
                break;
        }
    }
}
