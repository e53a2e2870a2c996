package launch

/**
 * 启动结果
 */
data class LaunchResult(
    val success: Boolean,
    val message: String,
    val throwable: Throwable?
)
