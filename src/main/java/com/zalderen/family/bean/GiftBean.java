package com.zalderen.family.bean;

/**
 * A gift on offer.
 */
public class GiftBean {
    private int id;

    public int getId() {
        return id;
    }
}
