/*
 * Plain mutable record of start and end times and a sample count.
 */
package app.face;

public final class TimingInfo {
    public long startMillis;
    public long endMillis;
    public int sampleCount;
}
