/*
 * Groups three int constants for the locating state together with a marker annotation that is kept
 * in source only.
 */
package com.renrifen.uav.entity.city;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位状态
 */

public class LocateState {
    //定位中
    public static final int LOCATING = 123;
    //定位成功
    public static final int SUCCESS = 132;
    //定位失败
    public static final int FAILURE = 321;

    /**
     * SOURCE retention means the compiler drops this annotation, so it cannot be read by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
}
