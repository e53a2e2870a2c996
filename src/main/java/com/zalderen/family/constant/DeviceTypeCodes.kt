package com.zalderen.family.constant

/**
 * 设备类型
 */
enum class DeviceTypeCodes(val code: String, val deviceName: String) {

    /**
     * 动态血糖仪
     */
    SINO_ICAN_CGM("sino_ican_cgm", "动态血糖仪"),

    /**
     * 睡眠监测仪
     */
    QINGLING_RADAR_SLEEP("qingling_radar_sleep", "睡眠监测仪"),

    /**
     * 体征监测仪
     */
    XIAOMIAN_SLEEP_BELT("xiaomian_sleep_belt", "体征监测仪"),

    /**
     * 心电监测仪
     */
    QINGLING_ECG("qingling_ecg", "心电监测仪"),

    /**
     * 实时定位器
     */
    YASI_LOCATOR("yasi_0112slc_vehicle_locator", "实时定位器")
}
