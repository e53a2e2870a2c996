package com.zalderen.family.constant

/**
 * 属性编码字典
 */
object DeviceProperty {

    /**
     * 通用
     */
    enum class GENERAL(override val code: String) : DevicePropertyCode {

        /**
         * 在线状态（1：在线）
         */
        ONLINE_STATUS("online_status")
    }

    /**
     * 雄迈
     */
    enum class XM(override val code: String) : DevicePropertyCode {

        /**
         * 雄迈设备类型
         */
        XM_DEVICE_TYPE("xm_device_type"),

        /**
         * 雄迈使用状态（1：使用中；2：空闲）
         */
        XM_USAGE_STATUS("xm_usage_status")
    }
}
