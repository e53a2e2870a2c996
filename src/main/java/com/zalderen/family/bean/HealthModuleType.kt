/*
 * Defines each health module with a lookup code, a title, an icon, two no-data hint texts, an
 * action label and a home-page flag; fromCode resolves a module from its code string.
 */
package com.zalderen.family.bean

import com.zalderen.family.R

enum class HealthModuleType(
    val code: String,
    val title: String,
    val iconRes: Int,
    val noDataHint: String,
    val noDataRemindedHint: String,
    val actionText: String,     // 授权设备 / 绑定设备 /查看记录
    val showOnHome: Boolean //首页是否展示
) {

    SCAN(
        "aiFaceScan",
        "健康快扫",
        R.drawable.ai_health_scan,
        "今日还未测量",
        "今日还未测量,已关心",
        "查看记录",
        true
    ),

    /**
     * Shares every hint and the action text with SCAN; only the code, title and icon differ.
     */
    ECG(
        "ecgDetection",
        "心电监测",
        R.drawable.ai_health_electrocardiogram_monitoring,
        "今日还未测量",
        "今日还未测量,已关心",
        "查看记录",
        true
    ),

    PHYSICAL_SIGNS(
        "xiaomianUseReport",
        "体征监测",
        R.drawable.ai_health_physical_signs,
        "暂未绑定体征监测设备",
        "暂未绑定体征监测设备",
        "查看记录",
        true
    ),

    SLEEP(
        "sleepDetection",
        "睡眠监测",
        R.drawable.ai_health_sleep_monitoring,
        "昨夜数据整理中，12:00生成报告",
        "暂无睡眠数据，已提醒",
        "绑定设备",
        true
    ),

    GLUCOSE(
        "blood_glucose_daily_detection",
        "血糖监测",
        R.drawable.ai_health_blood_glucose_monitoring,
        "尚未同步到数据",
        "尚未同步到数据",
        "授权设备",
        true
    ),

    /**
     * Differs from GLUCOSE only in its code and in showOnHome being false.
     */
    GLUCOSE_MONTH(
        "bloodGlucoseDetection",
        "血糖监测",
        R.drawable.ai_health_blood_glucose_monitoring,
        "尚未同步到数据",
        "尚未同步到数据",
        "授权设备",
        false
    );

    companion object {
        fun fromCode(code: String?): HealthModuleType? {
            // Exact, case-sensitive match, unlike HealthLevel.fromCode; null or unknown codes
            // yield null rather than a default.
            return entries.firstOrNull { it.code == code }
        }
    }
}
