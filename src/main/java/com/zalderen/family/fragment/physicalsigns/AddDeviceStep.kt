/*
 * Contract that each add-device wizard page implements so a host can drive one shared bottom Next
 * button. A step reports whether Next is enabled and pushes later changes through callbacks. It
 * may also change the button's text or visibility, navigate by itself, or consume the click.
 * Defaults make everything except availability optional.
 */
package com.zalderen.family.fragment.physicalsigns

interface AddDeviceStep {
    /**
     * 返回当前步骤是否允许进入下一步
     */
    fun isNextAvailable(): Boolean

    /**
     * 注册下一步按钮状态变化回调
     */
    fun setOnNextAvailableListener(listener: (Boolean) -> Unit)

    /**
     * 是否展示底部下一步按钮
     */
    fun isNextVisible(): Boolean = true

    /**
     * 注册下一步按钮文案更新回调
     */
    fun setOnNextTextListener(listener: (String) -> Unit) = Unit

    /**
     * 注册下一步按钮展示状态更新回调
     */
    fun setOnNextVisibleListener(listener: (Boolean) -> Unit) = Unit

    /**
     * 注册步骤内置的导航回调（例如连接成功后跳转）
     */
    fun setOnNavigateListener(listener: () -> Unit) = Unit

    /**
     * 返回 true 表示步骤内部已经拦截并处理了“下一步”点击
     */
    fun interceptNextClick(): Boolean = false
}
