/*
 * Public outcome of Vitals.launch, copied field by field from the internal launch result.
 */
package com.pelronix.sdk.api

data class LaunchResult(
        /** SDK是否初始化成功 */
        var success: Boolean = false,

        /** SDK初始化相关消息，当异常时会有错误描述 */
        var message: String = "",

        /** SDK初始化遇到的异常 */
        var throwable: Throwable? = null
)
