package app.measure;

/**
 * ordinal() follows declaration order, so reordering constants changes their ordinals.
 */
public enum RecordEvent {
  // 人脸检测事件
  FACE_RESULT,

  // 状态变更事件
  STATE_CHANGE,

  // 进度更新事件
  PROGRESS,

  // 录制结果事件
  RECORD_RESULT,

  // 错误事件
  ERROR
}
