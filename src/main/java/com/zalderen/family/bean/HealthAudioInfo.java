package com.zalderen.family.bean;

/**
 * Reply of text-to-speech: the audio URL.
 */
public class HealthAudioInfo {
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }
}
