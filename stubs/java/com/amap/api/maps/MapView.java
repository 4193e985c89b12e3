package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for AMap's map view (the AMap map renderer is not served): a plain area in a map-like
 * colour that holds one {@link AMap}, takes the host's lifecycle calls and hands its touches on.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This does nothing in the stub. The real view creates its renderer here, and it needs this
     * call before the map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumed, so that the whole gesture reaches the listener
        map.dispatchTouch(event);
        super.dispatchTouchEvent(event);
        return true;
    }
}
