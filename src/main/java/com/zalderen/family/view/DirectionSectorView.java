/*
 * Draws a 30-degree sector pointing straight up from the view's centre, with rounded corners and a
 * radial fade from opaque blue to fully transparent, plus a blue dot with a white centre at the
 * pivot. The gradient, pixel sizes and path are all rebuilt in onSizeChanged, and onDraw only
 * replays them.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class DirectionSectorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();    // 复用 Path，避免每次 new
    private float cx, cy, radius;


    private static final int COLOR_START = 0xFF92D3F9;
    private static final int COLOR_DOT = 0xFF5CC3FF;
    private static final int COLOR_DOT_CENTER = 0xFFFFFFFF;
    private static final float SECTOR_ANGLE = 30f;          // 一个扇面宽度

    private static final float CORNER_RADIUS_DP = 14f;     // 圆角半径（dp）
    private static final float DOT_OUTER_RADIUS_DP = 8f;     // 外圆半径
    private static final float DOT_INNER_RADIUS_DP = 4f;       // 内小圆半径
    private float dotOuterRadius;      // px
    private float dotInnerRadius;      // px

    public DirectionSectorView(Context ctx) {
        this(ctx, null);
    }

    public DirectionSectorView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        dotPaint.setColor(COLOR_DOT);
        dotCenterPaint.setColor(COLOR_DOT_CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius is half the shorter side, so the sector fits inside a non-square view.
        cx = w / 2f;
        cy = h / 2f;
        radius = Math.min(w, h) / 2f;

        // 1. 计算 DP 对应像素
        float density = getResources().getDisplayMetrics().density;
        float cornerRadius = CORNER_RADIUS_DP * density;
        dotOuterRadius = DOT_OUTER_RADIUS_DP * density;
        dotInnerRadius = DOT_INNER_RADIUS_DP * density;

        // 2. 设置扇面渐变：从起始色渐变到同色全透明
        RadialGradient shader = new RadialGradient(
                cx, cy, radius,
                COLOR_START, 0x0092D3F9,
                Shader.TileMode.CLAMP);
        // The end colour has the same RGB with zero alpha, so only opacity fades, reaching zero at
        // the full radius.
        paint.setShader(shader);

        // 3. 绘制带圆角的扇形
        paint.setStyle(Paint.Style.FILL_AND_STROKE); // 既填充又描边形成圆角
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A stroke is centred on the outline, so a width of twice cornerRadius extends
        // cornerRadius beyond every edge, and the round join turns each corner into an arc of that
        // radius.
        paint.setStrokeWidth(cornerRadius * 2f); // 描边宽度为半径的2倍，实现圆角

        // 缩小扇形半径，为圆角留空间
        float sectorRadius = Math.max(radius - cornerRadius, 0);

        // 重新生成扇面路径
        path.reset();
        path.moveTo(cx, cy);
        RectF oval = new RectF(
                cx - sectorRadius, cy - sectorRadius,
                cx + sectorRadius, cy + sectorRadius);
        // Android angles run clockwise from 3 o'clock, so -90 points straight up; subtracting half
        // the width centres the arc, which runs from -105 to -75 degrees.
        float start = -(SECTOR_ANGLE / 2f) - 90f;
        path.arcTo(oval, start, SECTOR_ANGLE, false);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sector is drawn first so the dot paints over its pivot.
        canvas.drawPath(path, paint);   // 1. 画扇面

        canvas.drawCircle(cx, cy, dotOuterRadius, dotPaint);        // 2. 画外圆（蓝）
        canvas.drawCircle(cx, cy, dotInnerRadius, dotCenterPaint);  // 3. 画内点（白）
    }
}
