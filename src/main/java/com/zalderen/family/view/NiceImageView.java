package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalderen.family.R;

/**
 * 圆角/圆形图片：按 NiceImageView 属性裁剪图片，可加外边框、内边框与遮罩色。
 * is_cover_src 为 false 时图片缩进外边框之内，为 true 时边框压在图片上。
 */
public class NiceImageView extends AppCompatImageView {

    private boolean isCircle;
    private boolean isCoverSrc;
    private int borderWidth;
    private int borderColor;
    private int innerBorderWidth;
    private int innerBorderColor;
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;
    private int maskColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, defStyleAttr, 0);
        isCircle = ta.getBoolean(R.styleable.NiceImageView_is_circle, false);
        isCoverSrc = ta.getBoolean(R.styleable.NiceImageView_is_cover_src, false);
        borderWidth = ta.getDimensionPixelSize(R.styleable.NiceImageView_border_width, 0);
        borderColor = ta.getColor(R.styleable.NiceImageView_border_color, 0xFFFFFFFF);
        innerBorderWidth = ta.getDimensionPixelSize(R.styleable.NiceImageView_inner_border_width, 0);
        innerBorderColor = ta.getColor(R.styleable.NiceImageView_inner_border_color, 0xFFFFFFFF);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_radius, 0);
        cornerTopLeftRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_top_left_radius, 0);
        cornerTopRightRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_top_right_radius, 0);
        cornerBottomLeftRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_bottom_left_radius, 0);
        cornerBottomRightRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_bottom_right_radius, 0);
        maskColor = ta.getColor(R.styleable.NiceImageView_mask_color, 0);
        ta.recycle();
    }

    /** 是否显示为圆形 */
    public void isCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    /** 四角统一圆角，单位 dp */
    public void setCornerRadius(int cornerRadiusDp) {
        this.cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp,
                getResources().getDisplayMetrics());
        invalidate();
    }

    private float[] radii(float inset) {
        float tl = cornerTopLeftRadius > 0 ? cornerTopLeftRadius : cornerRadius;
        float tr = cornerTopRightRadius > 0 ? cornerTopRightRadius : cornerRadius;
        float br = cornerBottomRightRadius > 0 ? cornerBottomRightRadius : cornerRadius;
        float bl = cornerBottomLeftRadius > 0 ? cornerBottomLeftRadius : cornerRadius;
        tl = Math.max(tl - inset, 0);
        tr = Math.max(tr - inset, 0);
        br = Math.max(br - inset, 0);
        bl = Math.max(bl - inset, 0);
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    /** 以 inset 缩进后的轮廓（圆形或圆角矩形） */
    private Path shape(float inset) {
        path.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (isCircle) {
            path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii(inset), Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.clipPath(shape(isCoverSrc ? 0 : borderWidth + innerBorderWidth));
        super.onDraw(canvas);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        canvas.restoreToCount(saved);

        paint.setStyle(Paint.Style.STROKE);
        if (borderWidth > 0) {
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(shape(borderWidth / 2f), paint);
        }
        if (innerBorderWidth > 0) {
            paint.setStrokeWidth(innerBorderWidth);
            paint.setColor(innerBorderColor);
            canvas.drawPath(shape(borderWidth + innerBorderWidth / 2f), paint);
        }
    }
}
