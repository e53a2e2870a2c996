package com.zalderen.family.bean;

/**
 * A value range [start, end) of a reading with its text and colour.
 */
public class HealthItemRange {
    private int start;
    private int end;
    private int lineEnd;
    private String desc;
    private String color;
    private boolean warning;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLineEnd() {
        return lineEnd;
    }

    public String getDesc() {
        return desc;
    }

    public String getColor() {
        return color;
    }

    public boolean isWarning() {
        return warning;
    }
}
