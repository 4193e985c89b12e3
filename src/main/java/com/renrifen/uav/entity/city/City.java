/*
 * Immutable city row whose fields are set once by the constructor; getSection derives the index
 * heading from the pinyin alone, never from the name or the province.
 */
package com.renrifen.uav.entity.city;

/**
 * 城市实体类: the pinyin also names the index section a city sits in.
 */
public class City {
    private final String name;
    private final String province;
    private final String pinyin;
    private final String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /**
     * The index section: the capital first letter of a latin pinyin ("beijing" is in "B"), else the
     * whole pinyin (the located and hot entries are in "定位城市" and "热门城市"), "#" when empty.
     */
    public String getSection() {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        // Only the first char is tested, so "Beijing" and "beijing" both give B, while a pinyin
        // that starts with a digit or a Chinese character is returned whole.
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : pinyin;
    }
}
