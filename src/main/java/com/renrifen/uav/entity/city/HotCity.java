/*
 * A City subclass that passes the fixed label 热门城市 as the third argument of the City constructor.
 */
package com.renrifen.uav.entity.city;

/**
 * 热门城市实体类
 */

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
