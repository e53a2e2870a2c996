package app.measure;

/** 测量状态枚举 */
public enum RecordState {
    // 待机状态
    IDLE,

    // 维持状态
    KEEP,

    // 开始采集
    START_RECORD,

    // 采集中
    RECORD,

    // 结束采集
    END_RECORD,

    // 算法分析
    ANALYZE,

    // 异常状态
    ERROR,

    // 需要重启
    RESTART,

    // 暂停状态
    PAUSE
}
