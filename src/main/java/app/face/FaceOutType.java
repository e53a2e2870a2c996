package app.face;

/** 人脸状态类型枚举 */
public enum FaceOutType {
  // 无脸
  FACE_OUT_TYPE_NO_FACE,
  // 超出框外
  FACE_OUT_TYPE_OUT_BOX,
  // 太远
  FACE_OUT_TYPE_FAR,
  // 太暗
  FACE_OUT_TYPE_DARK,
  // 晃动
  FACE_OUT_TYPE_SHAKE,
  // 通过
  FACE_OUT_TYPE_PASS
}
