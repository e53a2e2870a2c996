/*
 * Plots incoming voltage samples as a red polyline. Each addDataPoint() call appends a sample and
 * requests a redraw. onDraw joins consecutive samples from the left edge, stepping 5 dp per sample
 * and mapping voltage around the vertical centre.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EcgView extends View {
    private static float startX;
    private float y_center;
    /**
     * Samples are kept in arrival order, and a sample's list position sets its x.
     */
    private final List<Float> ecgData;
    private float density;
    private final int rect_high = 80;
    private float offset_x_max;
    private static float x_changed;
    private Paint paint;
    private final int dataNum_per_grid = 18;//每个心电格有18个数据点
    private ArrayList<Integer> data_source = new ArrayList<>();
    private int data_num;
    private float rect_gap_x;
    private int xori;
    private int grid_hori;
    private int grid_ver;
    private float x_change;
    private float multiple_for_rect_width;
    private float rect_width;
    private int width;
    private int height;
    private float gap_x;
    private float gap_grid;
    private boolean changed = true;

    public EcgView(Context context) {
        super(context);
        ecgData = new ArrayList<>();
        init();
    }

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ecgData = new ArrayList<>();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);

        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // At least two samples are needed to draw a segment.
        if (ecgData.size() > 1) {
            float lastX = 0;
            float lastY = translateY(ecgData.get(0));

            for (int i = 1; i < ecgData.size(); i++) {
                // x advances 5 dp per sample, e.g. at density 3 the tenth sample is at 9 × 15 =
                // 135 px.
                float newX = lastX + 5 * density;
                float newY = translateY(ecgData.get(i));

                canvas.drawLine(lastX, lastY, newX, newY, paint);
                lastX = newX;
                lastY = newY;
            }
        }
    }

    /**
     * Example: on a 400 px tall view, 1.5 maps to 200 − 15 = 185, above the centre line.
     */
    private float translateY(float voltage) {
        // 心电通常向上为正，画布坐标向下为正，所以要反向
        // 缩放系数可调整，如 *10 表示 1mV = 10px
        return getHeight() / 2f - voltage * 10f;
    }

    /**
     * Each new sample causes every stored sample to be redrawn.
     */
    public void addDataPoint(float voltage) {
        ecgData.add(voltage);
        invalidate();
    }
}
