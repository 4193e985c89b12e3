/*
 * A City subclass that passes the fixed label 定位城市 as the third argument of the City constructor.
 */
package com.renrifen.uav.entity.city;

/**
 * 定位城市
 */

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
