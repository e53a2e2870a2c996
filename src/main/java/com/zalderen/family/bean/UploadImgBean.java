package com.zalderen.family.bean;

/**
 * Reply of an upload: the stored picture or audio URL.
 */
public class UploadImgBean {
    private String picUrl;
    private String audioUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
