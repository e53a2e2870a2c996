package com.zalderen.family.constant

/**
 * 推送类型
 */
enum class RemindTypes(val type: String, val pushCode: String) {

    /**
     * 人脸采集仪器
     */
    FACE_SCAN("FACE_SCAN", "FAMILY_CARE_FACE_SCAN"),

    /**
     * 心电仪
     */
    ECG("ECG", "FAMILY_CARE_ECG"),

    /**
     * 睡眠仪器 - 设备状态
     */
    SLEEP_DEVICE_CHECK("SLEEP_DEVICE_CHECK", "FAMILY_CARE_SLEEP_DEVICE"),

    /**
     * 睡眠仪器 - 设备预绑定
     */
    SLEEP_DEVICE_BIND("SLEEP_DEVICE_BIND", "FAMILY_CARE_SLEEP_BIND"),

    /**
     * 血糖仪 - 设备信息
     */
    GLUCOSE_DEVICE_CHECK("GLUCOSE_DEVICE_CHECK", "FAMILY_CARE_GLUCOSE_DEVICE"),

    /**
     * 血糖仪 - 授权分享二维码
     */
    GLUCOSE_DEVICE_AUTH("GLUCOSE_DEVICE_AUTH", "FAMILY_CARE_GLUCOSE_AUTH"),

    /**
     * 桑诺 - 设备状态
     */
    SINO_VITALS_BIND("SINO_VITALS_BIND", "FAMILY_CARE_SINO_VITALS_BIND")
}
