/*
 * Holds a spot's id and display name, read-only, both null until parsing fills them.
 */
package com.renrifen.uav.entity;

/**
 * 景点 (抓娃娃景点选择)
 */
public class ScenicSpotEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
