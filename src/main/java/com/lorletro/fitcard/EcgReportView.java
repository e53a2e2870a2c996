/*
 * Draws an ECG report on paper-style grid. A white header shows patient data, filter states and
 * heart rate, followed by totalRows strips that each hold secondsPerRow seconds of samples over a
 * grid of 25 small squares per second. setEcgData sets the row count and requests a new layout,
 * because onMeasure derives the height from totalRows; the other setters only redraw. onDraw and
 * generateReportBitmap run the same per-row sequence of grid, waveform and second labels. The
 * bitmap path scales its canvas so that the layout, laid out in view units, fills the requested
 * pixel width.
 */
package com.lorletro.fitcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * ECG 报告纸网格 + 波形 View。
 *
 * 特性：
 *   - 大格（5 个小格）
 *   - 小格（25mm/s 标准下为 1mm）
 *   - 每行 6 秒
 *   - 每行底部显示秒数刻度
 *
 * 同时作为：
 *   1) APP 内的报告展示 View
 *   2) 报告 Bitmap 的画布
 */
public class EcgReportView extends View {

    // ===== 常量 =====
    private int sampleRate = 500;  // 500Hz
    private String patientName = "";
    private String gender = "";
    private int age = 0;
    private String dateTime = "";
    private int heartRate = 0;
    private boolean baselineFilter = true;
    private boolean emgFilter = true;
    private boolean powerLineFilter = true;
    /**
     * Row length in seconds; grid columns, samples per row and second labels are all derived from
     * it.
     */
    private float secondsPerRow = 6f;          // 每行 6 秒
    /**
     * Never below 10, so a short or missing recording still shows ten grid rows.
     */
    private int totalRows = 10;                 // 总行数（至少 10 行）

    /**
     * 畸变系数（报告纸波形 Y 轴专用）。
     * >1 拉长，<1 压缩。
     * 默认 0.0008。
     */
    private float yGain = 0.0008f;
    // ===== 页设计参数 =====
    private float headerH;         // header 高度
    /**
     * generateReportBitmap overrides this while drawing and restores it afterwards.
     */
    private float marginH;         // 左右边距
    /**
     * Fixed row height; it does not depend on the width, so the grid squares shrink or grow with
     * the view width while rows keep this height.
     */
    private float rowH;            // 每 6 秒行高

    // ===== 画笔 =====
    private Paint paperPaint;         // 纸张背景
    private Paint gridMinorPaint;     // 小格（1mm）
    private Paint gridMajorPaint;     // 大格（5mm）
    private Paint wavePaint;          // ECG 波形
    private Paint headerPaint;        // header 文字
    private Paint headerLabelPaint;   // header label（灰色）
    private Paint scalePaint;         // 右上角刻度
    private Paint rowNumPaint;        // 每行底部秒数刻度

    // ===== 数据 =====
    private int[] ecgData;
    /**
     * Reused by every row and reset at the start of each drawRowWaveform.
     */
    private final Path wavePath = new Path();

    // ===== 配色 =====
    private int paperBgColor = 0xFFFCEDE5;
    private int gridMinorColor = 0xFFF2C6B6;
    private int gridMajorColor = 0xFFE09888;
    private int waveColor = 0xFF1A1A1A;
    private int textColor = 0xFF333333;

    public EcgReportView(Context ctx) {
        super(ctx);
        init();
    }

    public EcgReportView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    private void init() {
        // Sizes are fixed in dp at construction; onMeasure adds them up, e.g. with 10 rows the
        // view is 70 + 10 × 80 + 16 = 886 dp tall.
        headerH = dpF(70);
        marginH = dpF(8);
        rowH = dpF(80);

        // 纸张背景
        paperPaint = new Paint();
        paperPaint.setColor(paperBgColor);
        paperPaint.setStyle(Paint.Style.FILL);

        // 小格（1mm）
        gridMinorPaint = new Paint();
        gridMinorPaint.setColor(gridMinorColor);
        gridMinorPaint.setStrokeWidth(dpF(0.3f));

        // 大格（5mm）
        gridMajorPaint = new Paint();
        gridMajorPaint.setColor(gridMajorColor);
        gridMajorPaint.setStrokeWidth(dpF(0.8f));

        // ECG 波形
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(dpF(1.0f));
        wavePaint.setStrokeJoin(Paint.Join.ROUND);

        // Header 文字
        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setColor(textColor);
        headerPaint.setTextSize(spF(12));

        // Header label
        headerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerLabelPaint.setColor(0xFF666666);
        headerLabelPaint.setTextSize(spF(11));

        // 右上角刻度
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(textColor);
        scalePaint.setTextSize(spF(10));
        scalePaint.setTextAlign(Paint.Align.RIGHT);

        // 每行底部秒数
        rowNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rowNumPaint.setColor(0xFFAA8888);
        rowNumPaint.setTextSize(spF(8));
    }

    // ===== 公开方法 =====

    /**
     * 设置 ECG 数据
     * @param data ECG 数据
     * @param sampleRate 采样率（Hz）
     */
    public void setEcgData(int[] data, int sampleRate) {
        this.ecgData = data;
        this.sampleRate = sampleRate;
        if (data != null && sampleRate > 0) {
            // Example: 40000 samples at 500 Hz is 80 s, and 80 / 6 = 13.3 rounds up to 14 rows; a
            // 20 s recording gives 4, which is raised to 10.
            float totalSeconds = data.length / (float) sampleRate;
            this.totalRows = Math.max(10, (int) Math.ceil(totalSeconds / secondsPerRow));
        } else {
            this.totalRows = 10;
        }
        // requestLayout is needed because the measured height depends on totalRows; invalidate
        // alone would keep the old height.
        requestLayout();
        invalidate();
    }

    /** 设置患者信息 */
    public void setPatientInfo(String name, String gender, int age, String dateTime) {
        this.patientName = name;
        this.gender = gender;
        this.age = age;
        this.dateTime = dateTime;
        invalidate();
    }

    /** 设置心率 */
    public void setHeartRate(int bpm) {
        this.heartRate = bpm;
        invalidate();
    }

    /** 设置滤波状态 */
    public void setFilterStatus(boolean baseline, boolean emg, boolean powerLine) {
        this.baselineFilter = baseline;
        this.emgFilter = emg;
        this.powerLineFilter = powerLine;
        invalidate();
    }

    /** 设置畸变系数（报告纸波形 Y 轴）。>1 拉长，<1 压缩 */
    public void setYGain(float gain) {
        this.yGain = gain;
        invalidate();
    }

    // ===== 测量 =====

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Width comes from the parent's spec whatever its mode. Height ignores the spec and is the
        // header plus all rows plus a 16 dp band that holds the last row's second labels.
        float totalH = headerH + totalRows * rowH + dpF(16);
        setMeasuredDimension(w, (int) totalH);
    }

    // ===== 绘制 =====

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();

        // 1) Header
        drawHeader(canvas, w);

        // 2) 每行网格 + 波形
        float y = headerH;
        float paperW = w - marginH * 2;
        // Rows are stacked directly below the header with no gap; row r covers seconds 6r to 6r +
        // 6.
        for (int r = 0; r < totalRows; r++) {
            float rowY = y + r * rowH;
            drawRowGrid(canvas, marginH, rowY, paperW, rowH);
            drawRowWaveform(canvas, marginH, rowY, paperW, rowH, r);
            drawRowNumber(canvas, marginH, rowY, rowH, r);
        }
    }

    /** 绘制 Header */
    private void drawHeader(Canvas canvas, int w) {
        // 白底
        Paint bg = new Paint();
        bg.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, w, headerH, bg);

        float leftX = dpF(16);
        float topY = dpF(20);
        float lineGap = dpF(20);

        // 基本信息
        canvas.drawText("姓名: " + patientName, leftX, topY, headerPaint);
        // Columns sit at fixed dp offsets, so long values can run into the next field.
        canvas.drawText("性别: " + gender, leftX + dpF(120), topY, headerPaint);
        canvas.drawText("年龄: " + age, leftX + dpF(220), topY, headerPaint);

        // 第二行
        float y2 = topY + lineGap;
        String filterStr = "基线:" + (baselineFilter ? "开" : "关") +
                "  肌电:" + (emgFilter ? "开" : "关") +
                "  工频:" + (powerLineFilter ? "开" : "关");
        canvas.drawText(filterStr, leftX, y2, headerLabelPaint);
        canvas.drawText("心率: " + heartRate + " bpm", leftX + dpF(200), y2, headerLabelPaint);

        // 日期时间
        if (dateTime != null && !dateTime.isEmpty()) {
            // The date is right-aligned by measuring its width and ending it 16 dp before the
            // right edge.
            float textW = headerLabelPaint.measureText(dateTime);
            canvas.drawText(dateTime, w - dpF(16) - textW, y2, headerLabelPaint);
        }

        // 第三行：刻度说明（右对齐）
        float y3 = dpF(58);
        // scalePaint aligns text to the right, so this x is where the text ends.
        canvas.drawText("10mm/mV  25mm/s", w - dpF(16), y3, scalePaint);
    }

    /** 绘制每行网格（大格 + 小格） */
    private void drawRowGrid(Canvas canvas, float x, float y, float w, float h) {
        // 背景
        canvas.drawRect(x, y, x + w, y + h, paperPaint);

        // 小格（1mm，6 秒行对应 150mm）
        float mmWidth = w / (secondsPerRow * 25f);
        // One mm is the paper width divided by 150 (6 s × 25 mm/s), so the columns span the row.
        // For example, 1050 px of paper gives 7 px per mm and normally 150 columns, with every 5th
        // line drawn as a major line.
        int minorCols = (int) (w / mmWidth);
        for (int c = 0; c <= minorCols; c++) {
            float xx = x + c * mmWidth;
            boolean isMajor = (c % 5 == 0);
            canvas.drawLine(xx, y, xx, y + h, isMajor ? gridMajorPaint : gridMinorPaint);
        }

        // 横线从行中心向上下两侧展开
        int minorRows = (int) (h / mmWidth);
        float centerY = y + h / 2f;
        for (int r = 0; r <= minorRows; r++) {
            float yy = r * mmWidth;
            boolean isMajor = (r % 5 == 0);
            Paint p = isMajor ? gridMajorPaint : gridMinorPaint;
            float upY = centerY - yy;
            float downY = centerY + yy;
            if (upY >= y) canvas.drawLine(x, upY, x + w, upY, p);
            // r > 0 avoids drawing the center line a second time, since the upward branch already
            // drew it at r = 0.
            if (r > 0 && downY <= y + h) canvas.drawLine(x, downY, x + w, downY, p);
        }
    }

    /** 绘制每行波形 */
    private void drawRowWaveform(Canvas canvas, float x, float y, float w, float h, int rowIndex) {
        if (ecgData == null || ecgData.length == 0) return;

        // At 500 Hz a row holds 3000 samples; with 7000 samples, row 2 covers samples 6000–6999
        // and rows 3 onward return at the check below, leaving only the grid.
        int samplesPerRow = (int) (sampleRate * secondsPerRow);
        int startSample = rowIndex * samplesPerRow;
        int endSample = Math.min(startSample + samplesPerRow, ecgData.length);
        if (startSample >= ecgData.length) return;

        float centerY = y + h / 2f;
        float xPerSample = w / (float) samplesPerRow;
        // The trace may use 40% of the row height on each side of the center before clamping
        // applies.
        float halfH = h * 0.40f;

        wavePath.reset();

        // 计算均值用于中心化（用 long 避免 int 溢出 → 负数）
        long sum = 0;
        for (int i = startSample; i < endSample; i++) sum += ecgData[i];
        // Each row is centred on its own mean, so baseline drift between rows does not push the
        // trace off its strip. The earlier start check guarantees at least one sample, so the
        // divisor is never zero.
        float avg = (float) sum / (endSample - startSample);

        boolean first = true;
        for (int i = startSample; i < endSample; i++) {
            float xx = x + (i - startSample) * xPerSample;
            // The offset from the mean, multiplied by yGain and halfH, gives pixels; e.g. with
            // yGain 0.0008, a value 1000 above the mean rises 0.8 × halfH. Positive values go up
            // because screen y grows downward.
            float yy = centerY - (ecgData[i] - avg) * yGain * halfH;
            // Clamped 2 px inside the row so that peaks do not spill into neighbouring rows.
            yy = Math.max(y + 2, Math.min(y + h - 2, yy));
            if (first) {
                wavePath.moveTo(xx, yy);
                first = false;
            } else {
                wavePath.lineTo(xx, yy);
            }
        }
        if (!first) {
            canvas.drawPath(wavePath, wavePaint);
        }
    }

    /** 绘制每行底部秒数刻度 */
    private void drawRowNumber(Canvas canvas, float x, float y, float h, int rowIndex) {
        // Labels run from startSec to endSec inclusive: 7 labels per 6-second row, and each row's
        // last label repeats the next row's first.
        int startSec = (int) (rowIndex * secondsPerRow);
        int endSec = (int) ((rowIndex + 1) * secondsPerRow);
        float w = getWidth() > 0 ? getWidth() : canvas.getWidth();

        for (int s = startSec; s <= endSec; s++) {
            // x is the elapsed fraction of the row times the paper width, e.g. second 3 of row 0
            // sits at the middle.
            float xx = x + (s - startSec) / secondsPerRow * (w - marginH * 2);
            String numStr = String.valueOf(s);
            // Drawn 8 dp below the row's bottom edge, which falls in the top of the next row, or
            // for the last row in the bottom band reserved by onMeasure.
            canvas.drawText(numStr, xx, y + h + dpF(8), rowNumPaint);
        }
    }

    // ===== 生成 Bitmap =====

    /** 按指定宽度生成当前报告的 Bitmap */
    public Bitmap generateReportBitmap(int widthPx) {
        // The scale maps the view's own width to widthPx; if the view has not been laid out (width
        // 0), the next line sets it to 1 and drawing uses view units directly.
        float scale = widthPx / (float) getWidth();
        if (getWidth() == 0) scale = 1f;
        float totalH = headerH + totalRows * rowH + dpF(16);
        // The bitmap height is the view's total height times the same factor, so the aspect ratio
        // is preserved.
        Bitmap bmp = Bitmap.createBitmap(widthPx, (int)(totalH * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(0xFFFFFFFF);
        canvas.save();
        // From here on, drawing happens in unscaled view units; drawW = widthPx / scale converts
        // the pixel width back into those units.
        canvas.scale(scale, scale);

        // 临时使用固定边距，绘制完成后恢复
        float savedMargin = marginH;
        // The bitmap is drawn with the 8 dp margin whatever marginH currently holds; the saved
        // value is put back before returning.
        marginH = dpF(8);  // 报告纸 margin
        float drawW = widthPx / scale;

        // header
        drawHeader(canvas, (int) drawW);

        // 行
        float y = headerH;
        float paperW = drawW - marginH * 2;
        for (int r = 0; r < totalRows; r++) {
            float rowY = y + r * rowH;
            drawRowGrid(canvas, marginH, rowY, paperW, rowH);
            drawRowWaveform(canvas, marginH, rowY, paperW, rowH, r);
            drawRowNumber(canvas, marginH, rowY, rowH, r);
        }

        // restore removes the scale pushed by save, and marginH is reset afterwards so the
        // on-screen view keeps its own value.
        canvas.restore();
        marginH = savedMargin;
        return bmp;
    }

    // ===== 辅助方法 =====

    private float dpF(float dp) {
        // Converts using the current display density, so every dp size in the layout scales with
        // the device.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private float spF(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
