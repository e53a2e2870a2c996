/*
 * Mutable holder for an id, a decorate serial and name, a shop id and a raw data string. It has
 * only getters and setters, and it never parses data itself.
 */
package com.zalderen.family.bean;

public class AppConfigBean {
    private int id;
    private String decorateSn;
    private String decorateName;
    private String data;
    private int shopId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDecorateSn() {
        return decorateSn;
    }

    public void setDecorateSn(String decorateSn) {
        this.decorateSn = decorateSn;
    }

    public String getDecorateName() {
        return decorateName;
    }

    public void setDecorateName(String decorateName) {
        this.decorateName = decorateName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
