/*
 * Shared contract exposing a string code for device property enums.
 */
package com.zalderen.family.constant

/**
 * 设备属性编码接口
 */
interface DevicePropertyCode {

    val code: String
}
