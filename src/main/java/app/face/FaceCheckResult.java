/*
 * Mutable holder for one face-check outcome: a FaceOutType state, a face box, a distance
 * proportion and a lightness, each public and possibly null.
 */
package app.face;

/** 人脸检测结果 */
public final class FaceCheckResult {
    /** 人脸状态类型 */
    public FaceOutType faceOutType;

    /** 人脸框信息 */
    public FaceBox box;

    /** 人脸距离比例 */
    public Float farProportion;

    /** 亮度 */
    public Float lightness;

    @Override
    public final String toString() {
        // Joins the identity hash code with each field; null fields print as "null" through string
        // concatenation.
        return "FaceCheckResult@"
                + hashCode()
                + " { "
                + "faceOutType: "
                + faceOutType
                + ", "
                + "box: "
                + box
                + ", "
                + "farProportion: "
                + farProportion
                + ", "
                + "lightness: "
                + lightness
                + "  }";
    }
}
