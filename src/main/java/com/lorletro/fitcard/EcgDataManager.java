/*
 * Collects one ECG recording session from BLE packets. Each packet is kept raw and passed to
 * EcgSdk.addOnePackage; the decoded status decides whether signal quality, heart rate and a block
 * of wave samples are taken from it. Results are stored for later reads and pushed synchronously
 * to the Callback on whatever thread delivered the packet. start must run before
 * onBleDataReceived, because packets are ignored until isRecording is true and the byte stream
 * exists. Static fields form a hand-off slot that saveForReport fills for a report screen to read
 * back.
 */
package com.lorletro.fitcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 心电数据管理器
 * <p>
 * 主要功能：
 * - 接收蓝牙数据并存储
 * - 实时分析心率
 * - 记录所有历史数据
 * - 提供数据给报告生成页面
 */
public class EcgDataManager {

    // ==================== 配置 ====================
    private int sampleRate = 500; // 采样率(Hz)

    // ==================== 心电数据存储 ====================
    private final List<Integer> allEcgData = new ArrayList<>(); // 所有心电数据
    /**
     * Holds one entry per packet that carries a nonzero heart rate, in arrival order.
     */
    private final List<Float> heartRateHistory = new ArrayList<>(); // 心率历史记录

    // ==================== 数据 section ====================
    private float currentHeartRate = 0; // 当前心率
    /**
     * Starts at -1, so the first quality value always differs and is reported.
     */
    private int currentSignalQuality = -1; // 当前信号质量 (-1 未知)

    // ==================== 原始数据 ====================
    private final List<Integer> newEcgData = new ArrayList<>(); // 收到的原始字节数据
    private boolean isRecording = false; // 是否正在记录
    /**
     * Counts packets that decode to at least 28 values, including those whose status marks them
     * invalid.
     */
    private int packetCount = 0; // 包计数

    // ==================== Callback ====================
    public interface Callback {
        /**
         * 收到新的心率数据
         */
        void onHeartRateUpdate(float heartRate);

        /**
         * 收到新的心电数据
         */
        void onEcgWaveData(int[] ecgData, int length);

        /**
         * 信号质量变化
         */
        void onSignalQuality(int quality);
    }

    private Callback callback;

    /**
     * Created in start and fed every raw byte of the session; it is null until start is first
     * called.
     */
    private ByteArrayOutputStream outputStream;

    // ==================== 公开方法 ====================

    public void setSampleRate(int sampleRate) {
        // Only stored and returned by getSampleRate; packet parsing does not use it.
        this.sampleRate = sampleRate;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 开始记录数据
     */
    public void start() {
        // Clears all session data, including the raw byte list and the stream, before recording is
        // enabled.
        allEcgData.clear();
        heartRateHistory.clear();
        newEcgData.clear();
        currentHeartRate = 0;
        currentSignalQuality = -1;
        packetCount = 0;
        isRecording = true;
        outputStream = new ByteArrayOutputStream();  // 开始新一次采集，清零重来
    }

    /**
     * 停止记录数据
     */
    public void stop() {
        // Data is kept, so the getters still return the finished session.
        isRecording = false;
    }

    /**
     * 是否正在记录
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 清除所有数据
     */
    public void reset() {
        // Clears the decoded lists and counters; the raw byte list and the stream are left as they
        // are.
        stop();
        allEcgData.clear();
        heartRateHistory.clear();
        currentHeartRate = 0;
        currentSignalQuality = -1;
        packetCount = 0;
    }

    // ==================== BLE数据处理 ====================

    /**
     * 处理BLE接收到的数据
     *
     * @param data BLE原始数据
     */
    public void onBleDataReceived(byte[] data) {
        // Packets that arrive before start or after stop are dropped before reaching EcgSdk.
        if (!isRecording || data == null) return;
        try {
            // write(byte[]) is declared by OutputStream to throw IOException, hence the catch.
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int[] originalData = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking turns signed bytes into 0..255; for example, byte -1 becomes 255.
            int b = data[i] & 0xFF;
            originalData[i] = b;
            newEcgData.add(b);
        }

        // 交给 SDK 解析
        int[] ints;

        try {
            // An exception from the SDK drops the packet quietly; its raw bytes have already been
            // stored above.
            ints = EcgSdk.addOnePackage(originalData);
        } catch (Exception e) {
            return;
        }

        // A result shorter than 28 values is discarded and not counted.
        if (ints == null || ints.length < 28) return;

        packetCount++;

        // 报文类型
        int packetType = ints[EcgSdk.IDX_STATUS];

        // -1 / 0：无可用数据，跳过
        if (packetType == EcgSdk.STATUS_BAD_INPUT || packetType == EcgSdk.STATUS_INVALID) {
            return;
        }

        // ALL_VALID yields both parts, META_VALID only quality and heart rate, and WAVE_VALID only
        // wave samples.
        boolean hasHeartRate = (packetType == EcgSdk.STATUS_ALL_VALID || packetType == EcgSdk.STATUS_META_VALID);
        boolean hasEcgData = (packetType == EcgSdk.STATUS_ALL_VALID || packetType == EcgSdk.STATUS_WAVE_VALID);

        // 处理信号质量
        if (hasHeartRate && callback != null) {
            // Quality is tracked only while a callback is set, and reported only on change:
            // readings 2, 2, 3 give two calls.
            int newSignalQuality = ints[EcgSdk.IDX_SIGNAL];
            if (newSignalQuality != currentSignalQuality) {
                currentSignalQuality = newSignalQuality;

                callback.onSignalQuality(newSignalQuality);
            }
        }

        // 处理心率数据（跳过0）
        if (hasHeartRate) {
            int rawHeartRate = ints[EcgSdk.IDX_HEART_RATE];// SDK返回的是 心率×10
            // A zero value is skipped; a raw 725 becomes 72.5 bpm.
            if (rawHeartRate != 0) {
                float heartRate = rawHeartRate / 10.0f;
                currentHeartRate = heartRate;
                heartRateHistory.add(heartRate);
                if (callback != null) {
                    callback.onHeartRateUpdate(heartRate);
                }
            }
        }

        // 处理心电数据
        if (hasEcgData) {
            // Copies WAVE_COUNT values starting at IDX_WAVE_START into a fresh array, which is
            // appended to allEcgData and handed to the callback.
            int[] ecgData = new int[EcgSdk.WAVE_COUNT];
            System.arraycopy(ints, EcgSdk.IDX_WAVE_START, ecgData, 0, EcgSdk.WAVE_COUNT);
            for (int a = 0; a < EcgSdk.WAVE_COUNT; a++) {
                allEcgData.add(ecgData[a]);
            }
            if (callback != null) {
                callback.onEcgWaveData(ecgData, EcgSdk.WAVE_COUNT);
            }
        }
    }

    // ==================== 数据获取方法 ====================

    /**
     * 获取所有心电数据
     */
    public int[] getAllEcgData() {
        // Builds a new unboxed array on every call, so the cost grows with the recording length.
        int[] result = new int[allEcgData.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = allEcgData.get(i);
        }
        return result;
    }

    public int[] getAllData() {
        // Returns the raw bytes of every recorded packet as values in 0..255.
        int[] result = new int[newEcgData.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = newEcgData.get(i);
        }
        return result;
    }

    /**
     * 获取心率历史记录
     */
    public List<Float> getHeartRateHistory() {
        // Returns a copy, so callers cannot change the stored history.
        return new ArrayList<>(heartRateHistory);
    }

    /**
     * 获取当前心率
     */
    public float getCurrentHeartRate() {
        return currentHeartRate;
    }

    /**
     * 获取平均心率
     */
    public float getAverageHeartRate() {
        // Averages the nonzero readings only and returns 0 when there are none; readings 70, 72
        // and 74 give 72.
        if (heartRateHistory.isEmpty()) return 0;
        float sum = 0;
        for (float hr : heartRateHistory) {
            sum += hr;
        }
        return sum / heartRateHistory.size();
    }

    /**
     * 获取设备SN
     */
    public String getDeviceSN() {
        try {
            // Any exception from the SDK becomes null.
            return EcgSdk.getDeviceSN();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取数据量（用于判断是否足够长）
     */
    public int getEcgDataSize() {
        return allEcgData.size();
    }

    /**
     * 获取采样率
     */
    public int getSampleRate() {
        return sampleRate;
    }

    // ==================== 静态方法（供报告页面使用）====================

    private static int[] savedEcgData;
    /**
     * These static slots are shared by all instances and screens, and they hold the references
     * passed in, not copies.
     */
    private static List<Float> savedHeartRates;
    private static float savedAvgHeartRate;
    private static int savedSampleRate;

    /**
     * 保存分析结果供报告使用
     *
     * @param ecgData     心电数据
     * @param heartRates  心率历史
     * @param avgHeartRate 平均心率
     * @param sampleRate  采样率
     */
    public static void saveForReport(int[] ecgData, List<Float> heartRates,
                                      float avgHeartRate, int sampleRate) {
        // Stored as given; later changes to the caller's array or list show up in the report.
        savedEcgData = ecgData;
        savedHeartRates = heartRates;
        savedAvgHeartRate = avgHeartRate;
        savedSampleRate = sampleRate;
    }

    /**
     * 获取保存的心电数据
     */
    public static int[] getSavedEcgData() {
        return savedEcgData;
    }

    /**
     * 获取保存的心率历史
     */
    public static List<Float> getSavedHeartRates() {
        return savedHeartRates;
    }

    /**
     * 获取保存的平均心率
     */
    public static float getSavedAvgHeartRate() {
        return savedAvgHeartRate;
    }

    /**
     * 获取保存的采样率
     */
    public static int getSavedSampleRate() {
        return savedSampleRate;
    }

    /**
     * 清除保存的数据
     */
    public static void clearSavedData() {
        // Only the array and the list are cleared; the average and sample rate keep their last
        // values.
        savedEcgData = null;
        savedHeartRates = null;
    }
}
