package com.zalderen.family.bean;

/**
 * An AI analysis: text and its spoken audio.
 */
public class AnalysisResult {
    private int id;
    private String resultText;
    private String audioUrl;

    public int getId() {
        return id;
    }

    public String getResultText() {
        return resultText;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
