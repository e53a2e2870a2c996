package com.zalderen.family.bean;

/**
 * A saved place of a member (place list and detail).
 */
public class AddressBean {
    private int id;
    private String placeName;
    private String addressName;
    private String address;
    private String latitude;
    private String longitude;
    private int tag;
    private int iconRes;

    public AddressBean() {
    }

    /** A local choice that is not a saved place, with the icon it shows. */
    public AddressBean(int id, String placeName, String addressName, int iconRes) {
        this.id = id;
        this.placeName = placeName;
        this.addressName = addressName;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getTag() {
        return tag;
    }
}
