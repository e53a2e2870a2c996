/*
 * Device binding and authorization states, each keyed by a string code for lookup.
 */
package com.zalderen.family.constant

/**
 * 设备绑定状态
 */
enum class DeviceBindStatus(val code: String) {

    /**
     * 已绑定
     */
    BOUND("BOUND"),

    /**
     * 未绑定
     */
    UNBOUND("UNBOUND"),

    /**
     * 未授权
     */
    UNAUTHORIZED("UNAUTHORIZED"),

    /**
     * 已授权
     */
    AUTHORIZED("AUTHORIZED");

    companion object {
        /**
         * Null or unknown codes yield null rather than throwing.
         */
        fun fromCode(code: String?) = entries.firstOrNull { it.code == code }
    }
}
