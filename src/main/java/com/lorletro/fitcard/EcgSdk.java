package com.lorletro.fitcard;

import android.util.Log;

/**
 * ECG SDK JNI 分析组件 — 统一封装 libfitcardsdk.so 的本地方法调用。
 *
 * 核心 API：addOnePackage() —— 推入一包数据，返回 int[]{状态码, 信号情况, 心率, 波形0..24}
 *
 * 使用流程：
 * 1. 设备 SN 获取（getDeviceSN）
 * 2. 逐包转发数据给 SDK（addOnePackage）
 * 3. 从返回的 int[] 中提取心率、波形点等信息
 */
public class EcgSdk {
    /** 返回值数组索引：状态码（0=无效, 1=全量输出, 2=仅波形, 3=非波形, -1=入参异常） */
    public static final int IDX_STATUS = 0;
    /** 返回值数组索引：信号情况（0=正常, 1=信号可能不稳定, 2=信号不稳定，检查双手是否脱离电极） */
    public static final int IDX_SIGNAL = 1;
    /** 返回值数组索引：实时心率 */
    public static final int IDX_HEART_RATE = 2;
    /** 返回值数组索引：波形起始（25 个点） */
    public static final int IDX_WAVE_START = 3;
    /** 返回值数组索引：波形结束 */
    public static final int IDX_WAVE_END = IDX_WAVE_START + 24;

    /** 波形点数量 */
    public static final int WAVE_COUNT = 25;

    // ===== 状态码常量 =====
    public static final int STATUS_ALL_VALID = 1;    // 全量输出有效
    /**
     * These values are read from index IDX_STATUS of the addOnePackage result.
     */
    public static final int STATUS_WAVE_VALID = 2;   // 波形有效
    public static final int STATUS_META_VALID = 3;   // 非波形有效
    public static final int STATUS_INVALID = 0;      // 无效
    public static final int STATUS_BAD_INPUT = -1;   // 入参异常

    // ===== 信号情况常量 =====
    public static final int SIGNAL_GOOD = 0;         // 信号正常
    /**
     * These values are read from index IDX_SIGNAL.
     */
    public static final int SIGNAL_UNSTABLE = 1;     // 信号可能不稳定
    public static final int SIGNAL_HANDS_OFF = 2;    // 信号不稳定，双手可能脱离电极

    /**
     * This is set only by the static block below. While it is false, any native method call throws
     * UnsatisfiedLinkError, so callers check isLibLoaded() first.
     */
    private static boolean sLibLoaded = false;

    private static final String TAG = "EcgSdk";

    // 类加载时加载 so 库，失败时记录状态
    static {
        try {
            // The name is given without the "lib" prefix and ".so" suffix; the system adds them.
            System.loadLibrary("fitcardsdk");
            sLibLoaded = true;
            Log.i(TAG, "libfitcardsdk.so loaded successfully");
        } catch (UnsatisfiedLinkError e) {
            sLibLoaded = false;
            // The error is swallowed so the class still loads; the failure is visible only through
            // isLibLoaded().
            Log.e(TAG, "Failed to load libfitcardsdk.so: " + e.getMessage(), e);
        }
    }

    /** 检查 SDK 库是否已成功加载 */
    public static boolean isLibLoaded() {
        return sLibLoaded;
    }

    /**
     * 获取设备 SN。
     *
     * @return 设备 SN 字符串
     */
    public static native String getDeviceSN();

    /**
     * 推入一包数据。
     *
     * @param val 数据数组
     * @return int[]：[状态码, 信号情况, 心率, 波形点0..24]
     *         状态码 0=无效, 1=全量有效, 2=仅波形, 3=非波形, -1=入参异常
     */
    public static native int[] addOnePackage(int[] val);
}
