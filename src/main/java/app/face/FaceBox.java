package app.face;

/** 人脸框：the face's bounds as shares (0..1) of the frame's width and height. */
public final class FaceBox {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public FaceBox(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "FaceBox[" + left + ", " + top + ", " + right + ", " + bottom + "]";
    }
}
