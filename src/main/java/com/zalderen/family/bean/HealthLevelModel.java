package com.zalderen.family.bean;

/**
 * A score band and its colour.
 */
public class HealthLevelModel {
    private float scoreMin;
    private float scoreMax;
    private String levelColor;

    public float getScoreMin() {
        return scoreMin;
    }

    public float getScoreMax() {
        return scoreMax;
    }

    public String getLevelColor() {
        return levelColor;
    }
}
