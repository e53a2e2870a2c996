package com.zalderen.family.bean;

/**
 * The app update on offer.
 */
public class UpdateBean {
    private String latestVersion;
    private String downloadLink;
    private int forceUpdate;

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
