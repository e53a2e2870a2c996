package com.zalderen.family.bean;

/**
 * A tip card: title, text and background colour.
 */
public class HealthTip {
    private String title;
    private String content;
    private String backgroundColor;

    public HealthTip() {
    }

    public HealthTip(String title, String content, String backgroundColor) {
        this.title = title;
        this.content = content;
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
