package com.zalderen.family.constant

/**
 * 健康类型编码
 */
object HealthTypeCodess {

    /**
     * aiFace
     */
    enum class AiFace(override val code: String) : HealthTypeCode {

        /**
         * 心率（次/分）
         */
        AIFACE_HR("AIFACE_HR"),

        /**
         * 心率变异性（ms）
         */
        AIFACE_HRV("AIFACE_HRV"),

        /**
         * 呼吸率（次/分）
         */
        AIFACE_RR("AIFACE_RR"),

        /**
         * 血氧（%）
         */
        AIFACE_SPO2("AIFACE_SPO2"),

        /**
         * 收缩压（mmHg）
         */
        AIFACE_SBP("AIFACE_SBP"),

        /**
         * 舒张压（mmHg）
         */
        AIFACE_DBP("AIFACE_DBP");
    }

    /**
     * 心电仪
     */
    enum class Ecg(override val code: String) : HealthTypeCode {

        /**
         * 平均心率（次/分）
         */
        AVERAGE_HEART_RATE("averageHeartRate"),

        /**
         * 心率变异性（ms）
         */
        HEART_RATEVARI_ABILITY("heartRateVariability"),

        /**
         * 压力（ms）
         */
        STRESS_INDEX("stressIndex"),

        /**
         * 神经系统平衡地图
         */
        NEUROLOGICAL_BALANCE("neurologicalBalance");
    }

    /**
     * 血糖
     */
    enum class Glucose(override val code: String) : HealthTypeCode {

        /**
         * 当日平均血糖值 mmol/L
         */
        DAILY_MEAN_GLUCOSE("daily_mean_glucose"),

        /**
         * 当日最大血糖值 mmol/L
         */
        DAILY_MAX_GLUCOSE("daily_max_glucose"),

        /**
         * 当日最小血糖值 mmol/L
         */
        DAILY_MIN_GLUCOSE("daily_min_glucose"),

        /**
         * 平均血糖值 mmol/L
         */
        MEAN_GLUCOSE("mean_glucose"),

        /**
         * 血糖波动系数
         */
        GLUCOSE_CV("glucose_cv"),

        /**
         * 血糖管理指数（GMI）
         */
        GLUCOSE_MANAGEMENT_INDEX("glucose_management_index"),

        /**
         * 血糖检测频率
         */
        BLOOD_GLUCOSE_DAILY_DETECTION("blood_glucose_daily_detection"),

        /**
         * 血糖达标率（TIR 范围内%)
         */
        DAILY_TIR("daily_tir"),

        /**
         * 血糖环境天数（达标率(TAR 范围内%)( 3.9mmol/L- 10.0mmol/L)
         */
        DAILY_TAR("daily_tar"),

        /**
         * 血糖达标率(TBR 范围内%)
         */
        DAILY_TBR("daily_tbr"),

        /**
         * 血糖单次检测值
         */
        BLOOD_GLUCOSE_DETECTION("bloodGlucoseDetection"),

        /**
         * 连续血糖检测值
         */
        CONTINUE_BLOOD_GLUCOSE("continue_blood_glucose");
    }

    /**
     * 睡眠
     */
    enum class Sleep(override val code: String) : HealthTypeCode {

        /**
         * 整体评分
         */
        RS_SLEEP_SCORE("RS_sleepScore"),

        /**
         * 有效睡眠时长（秒）
         */
        RS_EFFECTIVE_SLEEP_DURATION_SEC("RS_effectiveSleepDurationSec"),

        /**
         * 睡眠平均心率（次/分）
         */
        RS_HEART_RATE_AVG("RS_heartRateAvg"),

        /**
         * 睡眠平均呼吸率（次/分）
         */
        RS_BREATH_RATE_AVG("RS_breathRateAvg"),

        /**
         * 体动次数
         */
        RS_BODY_MOVE_COUNT("RS_bodyMoveCount"),

        /**
         * 清醒次数
         */
        RS_AWAKE_COUNT("RS_awakeCount"),

        /**
         * 浅睡时成堆比 %
         */
        RS_LIGHT_SLEEP_RATIO("RS_lightSleepRatio"),

        /**
         * 深睡时成堆比 %
         */
        RS_DEEP_SLEEP_RATIO("RS_deepSleepRatio"),

        /**
         * REM%
         */
        RS_REM_RATIO("RS_remRatio"),

        /**
         * 浅睡时长（秒）
         */
        RS_LIGHT_SLEEP_DURATION_SEC("RS_lightSleepDurationSec"),

        /**
         * 深睡时长（秒）
         */
        RS_DEEP_SLEEP_DURATION_SEC("RS_deepSleepDurationSec"),

        /**
         * REM 睡眠时长（秒）
         */
        RS_REM_SLEEP_DURATION_SEC("RS_remDurationSec");
    }

    /**
     * 雄迈
     */
    enum class XM(override val code: String) : HealthTypeCode {

        /**
         * 总时长（秒）
         */
        XM_REPORT_TOTAL_DURATION("XM_reportTotalDuration"),

        /**
         * 睡眠效率
         */
        XM_REPORT_SLEEP_EFFICIENCY("XM_reportSleepEfficiency"),

        /**
         * 真实心率
         */
        XM_REPORT_AVG_HEART_RATE("XM_reportAvgHeartRate"),

        /**
         * 真实呼吸
         */
        XM_REPORT_AVG_BREATH_RATE("XM_reportAvgBreathRate"),

        /**
         * 体动次数
         */
        XM_REPORT_BODY_MOVE_COUNT("XM_reportBodyMoveCount"),

        /**
         * 实时心率
         */
        XM_MINUTE_HEART_RATE("XM_minuteHeartRate"),

        /**
         * 实时呼吸
         */
        XM_MINUTE_BREATH_RATE("XM_minuteBreathRate"),

        /**
         * 体动
         */
        XM_BODY_STATUS("XM_bodyStatus"),

        /**
         * 睡眠阶段
         */
        XM_SLEEP_STAGE("XM_sleepStage");
    }
}
