package com.renrifen.uav.ui.main_common.activity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Waits on the screens' work: runs the main looper, and its clock, until a value is there. */
final class Looping {

    private Looping() {
    }

    /** The value once it is non-null and not false, or the last one after ten seconds. */
    static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10000;
        T result = value.get();
        while ((result == null || Boolean.FALSE.equals(result)) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
            result = value.get();
        }
        return result;
    }
}
