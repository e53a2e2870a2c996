/*
 * Saves a user-chosen order of health modules in DataCache as a comma-separated list of type
 * codes, and reapplies it. getOrder reads back what saveOrder wrote, and sortTypes uses that order
 * to arrange any list of types.
 */
package com.zalderen.family.util

import com.zalderen.family.bean.HealthModuleType

/**
 * 健康数据模块顺序管理
 *
 * 使用 DataCache 持久化排序配置，APP 重启后保持用户自定义顺序
 */
object HealthModuleOrderManager {

    private const val KEY_HEALTH_MODULE_ORDER = "bsc_health_module_order"

    /**
     * 默认顺序（枚举定义顺序）
     */
    private val defaultOrder: List<HealthModuleType> = HealthModuleType.entries

    /**
     * 读取保存的排序，返回有序的 HealthModuleType 列表
     * 未设置或没有有效项时返回默认顺序
     */
    fun getOrder(): List<HealthModuleType> {
        val saved = DataCache.getInstance().getString(KEY_HEALTH_MODULE_ORDER)
        // If nothing has been saved yet, the modules come back in enum declaration order.
        if (saved.isNullOrEmpty()) return defaultOrder

        // Codes that match no current type are dropped, so a saved "c1,zz,c2" yields only the
        // types with codes c1 and c2.
        val savedCodes = saved.split(",")
            .filter { it.isNotEmpty() }
            .mapNotNull { code -> HealthModuleType.entries.find { it.code == code } }

        return if (savedCodes.isEmpty()) defaultOrder else savedCodes
    }

    /**
     * 保存排序
     */
    fun saveOrder(order: List<HealthModuleType>) {
        // A null code is written as an empty segment, which getOrder's isNotEmpty filter skips.
        val codes = order.joinToString(",") { it.code ?: "" }
        DataCache.getInstance().setString(KEY_HEALTH_MODULE_ORDER, codes)
    }

    /**
     * 根据传入的 types 过滤并按保存顺序排列
     *
     * @param types 待排序的模块列表
     * @return 按保存顺序排列的模块列表
     */
    fun sortTypes(types: List<HealthModuleType>): List<HealthModuleType> {
        // Types already in the saved order come first, in that order, followed by the rest in
        // input order; with saved [B, A] and input [A, C, B] the result is [B, A, C].
        val order = getOrder()
        // 按保存顺序排列已存在的
        val sorted = order.filter { types.contains(it) }
        // 追加新增的（不在保存顺序中的）
        val added = types.filter { it !in order }
        // Saved types that are not in the input are left out of the result.
        return sorted + added
    }
}
