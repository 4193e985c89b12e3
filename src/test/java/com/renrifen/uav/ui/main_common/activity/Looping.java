package com.renrifen.uav.ui.main_common.activity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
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
            // the app's clock runs no faster than real time, so its timeouts can't beat the stand-in's answers
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(100));
            result = value.get();
        }
        return result;
    }
}
