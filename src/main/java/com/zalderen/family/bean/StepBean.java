/*
 * Holds a step count, three battery levels and a track point count as plain ints with getters and
 * setters.
 */
package com.zalderen.family.bean;

public class StepBean {

    private int stepCount;
    /**
     * Nothing keeps minBatteryLevel ≤ currentBatteryLevel ≤ maxBatteryLevel; each is stored as
     * given, so callers that rely on that order must check it.
     */
    private int maxBatteryLevel;
    private int minBatteryLevel;
    private int currentBatteryLevel;
    /**
     * Defaults to 0, the same as a real count of zero.
     */
    private int trackPointCount;

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getMaxBatteryLevel() {
        return maxBatteryLevel;
    }

    public void setMaxBatteryLevel(int maxBatteryLevel) {
        this.maxBatteryLevel = maxBatteryLevel;
    }

    public int getMinBatteryLevel() {
        return minBatteryLevel;
    }

    public void setMinBatteryLevel(int minBatteryLevel) {
        this.minBatteryLevel = minBatteryLevel;
    }

    public int getCurrentBatteryLevel() {
        return currentBatteryLevel;
    }

    public void setCurrentBatteryLevel(int currentBatteryLevel) {
        this.currentBatteryLevel = currentBatteryLevel;
    }

    public int getTrackPointCount() {
        return trackPointCount;
    }

    public void setTrackPointCount(int trackPointCount) {
        this.trackPointCount = trackPointCount;
    }
}
