/*
 * Immutable pair of a heart-rate value and its timestamp, both fixed at construction.
 */
package app.measure;

/** 一个采样点 */
public final class HeartRateSample {
    public final float heartRate; // 心率值
    public final long timestamp; // 时间戳

    public HeartRateSample(float heartRate, long timestamp) {
        this.heartRate = heartRate;
        this.timestamp = timestamp;
    }
}
