package com.zalderen.family.bean;

/**
 * A chart point of a continuous series (testTime to endTime, value), or a colour band from start to
 * end.
 */
public class SegmentBean {
    private long testTime;
    private long endTime;
    private String value;
    private float start;
    private float end;
    private int color;

    public SegmentBean() {
    }

    public SegmentBean(String value, long testTime) {
        this.value = value;
        this.testTime = testTime;
    }

    public SegmentBean(float start, float end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }
}
