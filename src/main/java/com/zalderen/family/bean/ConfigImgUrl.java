package com.zalderen.family.bean;

/**
 * The icon of a place tag (assets/config.json).
 */
public class ConfigImgUrl {
    private int tag;
    private String imgUrl;

    public int getTag() {
        return tag;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
