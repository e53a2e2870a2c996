/*
 * Shows a live ECG trace as a sweep. addSamples normalizes each sample as it arrives and stores it
 * in a fixed ring buffer of sampleRate × visibleSeconds points, and drawing maps buffer index i
 * straight to x = i × width / length. Once the buffer is full, new points overwrite old ones at
 * writePos, and drawWaveform leaves a gap around writePos so the sweep point shows. addSamples,
 * clearData, onDraw and the buffer-resizing setters are synchronized on the view, and redraws are
 * requested with postInvalidate. Changing the sample rate or window size discards buffered points
 * but keeps the baseline and range estimates.
 */
package com.lorletro.fitcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 实时心电波形显示控件。
 *
 * 特性：
 * 1. 白色背景 + 双层网格（小格淡色 + 大格深色）
 * 2. 折线波形，Y 轴按自适应基线和幅度范围归一化
 * 3. 循环覆写：新数据在当前写入位置覆盖旧数据，写入点前后留出空隙
 */
public class EcgWaveView extends View {

    // ===== Y 轴限幅参数 =====
    /** baseline EMA 系数（极慢跟踪） */
    private static final float BASELINE_ALPHA = 0.003f;
    /** 幅度范围 EMA 快攻系数（新尖峰快速上扩） */
    private static final float RANGE_ATTACK = 0.05f;
    /** 幅度范围 EMA 慢衰系数（安静后慢慢缩小） */
    private static final float RANGE_DECAY = 0.0005f;

    // ===== Y 轴限幅状态 =====
    private float emaBaseline = Float.NaN;
    /**
     * NaN until the first sample; addSamples then seeds the baseline with that sample and this
     * range with 1.
     */
    private float emaPeakRange = Float.NaN;

    // ===== 颜色 =====
    private int bgColor = 0xFFFFFFFF;       // 纯白背景
    private int gridMinorColor = 0x22CCCCCC; // 小格（极淡灰）
    private int gridMajorColor = 0x44CCCCCC; // 大格（淡灰）
    private int waveColor = 0xFFFF4444;      // 红色折线

    // ===== 网格参数 =====
    /** 大格线对应的秒数 */
    private float majorGridSeconds = 1.0f;
    /** 一个大格内小格数量（默认5格，即0.2秒一小格） */
    private int minorPerMajor = 5;

    // ===== 画笔 =====
    private Paint bgPaint;
    private Paint gridMinorPaint;
    private Paint gridMajorPaint;
    private Paint wavePaint;

    // ===== 复用 Path 对象（避免每帧 new 导致 GC） =====
    private final Path wavePath = new Path();

    // ===== 循环覆写数据缓冲区 =====
    /** 数据缓冲区大小 = 窗口秒数 × 采样率（至少 10） */
    private float[] waveBuffer;
    /** 当前写入位置 */
    private int writePos = 0;
    /** 缓冲区是否已写满一圈 */
    private boolean bufferFull = false;

    // ===== 可配置参数 =====
    private int sampleRate = 250;
    /** 可见窗口秒数 */
    private float visibleSeconds = 5f;
    /** 上下震荡幅度百分比（相对 View 高度） */
    private float yAmplitude = 0.38f;

    public EcgWaveView(Context context) {
        super(context);
        init();
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The buffer is allocated first, so it is never null after construction; drawGrid and
     * drawWaveform rely on that.
     */
    private void init() {
        allocateBuffer();

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        gridMinorPaint = new Paint();
        gridMinorPaint.setColor(gridMinorColor);
        gridMinorPaint.setStrokeWidth(dpF(0.5f));

        gridMajorPaint = new Paint();
        gridMajorPaint.setColor(gridMajorColor);
        gridMajorPaint.setStrokeWidth(dpF(1f));

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(dpF(1.5f));
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 根据当前参数重建缓冲区 */
    private void allocateBuffer() {
        // The defaults give 250 × 5 = 1250 points, and the minimum of 10 covers tiny or zero
        // settings. Resetting writePos and bufferFull makes the next draw start empty.
        int size = (int) (sampleRate * visibleSeconds);
        if (size < 10) size = 10;
        waveBuffer = new float[size];
        writePos = 0;
        bufferFull = false;
    }

    // ===== 公开方法 =====

    /**
     * 写入一批数据点到循环缓冲区并触发重绘。
     *
     * @param data  数据数组
     * @param start 起始偏移
     * @param count 数据点数量
     */
    public synchronized void addSamples(int[] data, int start, int count) {
        // The loop also stops at data.length, so a count that runs past the array is cut short.
        for (int i = start; i < start + count && i < data.length; i++) {
            float sample = data[i];
            // 初始化基线和幅度
            if (Float.isNaN(emaBaseline)) {
                emaBaseline = sample;
                emaPeakRange = 1f;  // 初始给极小范围，防止第一样本除零
            }

            float deviation = sample - emaBaseline;  // 有符号偏差（正=上，负=下）

            // 极慢跟踪基线
            emaBaseline = emaBaseline + BASELINE_ALPHA * deviation;

            // The deviation is measured again after the baseline step, this time against the
            // updated baseline.
            float absDev = Math.abs(sample - emaBaseline);

            // 自适应幅度范围：超过当前范围→快攻扩大；未超过→慢衰缩小
            if (absDev > emaPeakRange) {
                // Attack moves the range 5% toward a larger deviation per sample, e.g. range 100
                // and deviation 300 gives 110. Decay shrinks it only 0.05% per sample, so a
                // spike's effect fades over thousands of samples.
                emaPeakRange = emaPeakRange + RANGE_ATTACK * (absDev - emaPeakRange);
            } else {
                emaPeakRange = emaPeakRange + RANGE_DECAY * (absDev - emaPeakRange);
            }

            // 按 2.5 倍幅度范围归一化（至少为 1）
            float halfRange = Math.max(emaPeakRange * 2.5f, 1f);
            // With a range of 100, halfRange is 250, so a deviation of 250 maps to 1.0, which
            // drawSegmentStep draws yAmplitude × height above the center.
            float normalized = (sample - emaBaseline) / halfRange;
            waveBuffer[writePos] = normalized;

            // Once writePos first wraps to 0, bufferFull stays true until clearData or a resize.
            writePos++;
            if (writePos >= waveBuffer.length) {
                writePos = 0;
                bufferFull = true;
            }
        }
        postInvalidate();  // 线程安全的 UI 刷新
    }

    /** 清空缓冲区, 重置指针和 baseline */
    public synchronized void clearData() {
        if (waveBuffer != null) {
            java.util.Arrays.fill(waveBuffer, 0f);
        }
        writePos = 0;
        bufferFull = false;
        emaBaseline = Float.NaN;  // 重置 baseline, 下次 addSamples 时用第一个点初始化
        emaPeakRange = Float.NaN;
        postInvalidate();
    }

    /**
     * 设置采样率。
     *
     * @param rate 采样率 Hz
     */
    public synchronized void setSampleRate(int rate) {
        // The buffer is recreated, so current data is dropped and writing restarts at index 0.
        this.sampleRate = rate;
        allocateBuffer();
    }

    /**
     * 设置可见窗口秒数（调整缓冲区大小和水平密度）。
     *
     * @param seconds 可见秒数
     */
    public synchronized void setVisibleSeconds(float seconds) {
        this.visibleSeconds = seconds;
        allocateBuffer();
    }

    /** 设置曲线颜色 */
    public void setWaveColor(int color) {
        this.waveColor = color;
        if (wavePaint != null) wavePaint.setColor(color);
    }

    /** 设置背景颜色 */
    public void setBgColor(int color) {
        this.bgColor = color;
        if (bgPaint != null) bgPaint.setColor(color);
    }

    // ===== 核心绘制 =====

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (w == 0 || h == 0) return;

        // 1) 背景
        canvas.drawRect(0, 0, w, h, bgPaint);

        // 2) 网格
        drawGrid(canvas, w, h);

        // 3) 心电曲线
        drawWaveform(canvas, w, h);
    }

    /** 绘制网格（竖线从左向右，横线从中心向上下展开） */
    private void drawGrid(Canvas canvas, int w, int h) {
        float centerY = h / 2f;

        // 小格间距按采样点对应的像素计算，确保网格与曲线对齐
        float minorSpacing = sampleRate * majorGridSeconds * ((float) w / waveBuffer.length) / minorPerMajor;

        // Spacing is one fifth of the pixels that cover one second: sampleRate × 1 s × (w /
        // length) / 5. With the defaults (250 Hz, 5 s) and 1000 px width this is 250 × 0.8 / 5 =
        // 40 px, so one major line falls on each second. Below 2 px the grid is skipped.
        if (minorSpacing < 2f) return;  // 太密就不画网格了

        // 竖线
        for (float x = 0f; x < w; x += minorSpacing) {
            // Math.round on x / spacing recovers the line index despite float accumulation, so
            // every fifth line, starting at x = 0, is major.
            canvas.drawLine(x, 0f, x, h,
                    Math.round(x / minorSpacing) % minorPerMajor == 0 ? gridMajorPaint : gridMinorPaint);
        }

        // 中心及以上的横线
        for (float y = centerY; y >= 0f; y -= minorSpacing) {
            // The center line has index 0 and is always major; the upper and lower sets are
            // counted separately so that the grid is symmetric about it.
            canvas.drawLine(0f, y, w, y,
                    Math.round((centerY - y) / minorSpacing) % minorPerMajor == 0 ? gridMajorPaint : gridMinorPaint);
        }

        // 中心以下的横线
        for (float y = centerY + minorSpacing; y <= h; y += minorSpacing) {
            canvas.drawLine(0f, y, w, y,
                    Math.round((y - centerY) / minorSpacing) % minorPerMajor == 0 ? gridMajorPaint : gridMinorPaint);
        }
    }

    // ===== 波形绘制 =====

    /** 绘制心电波形：写入点前后留出空隙，分两段绘制 */
    private void drawWaveform(Canvas canvas, int w, int h) {
        // Before the first wrap, only the indices below writePos hold data.
        int n = bufferFull ? waveBuffer.length : writePos;
        if (n < 2) return;

        float centerY = h / 2f;
        float pxPerSample = (float) w / waveBuffer.length;
        float amplitude = yAmplitude * h;
        // The gap is 1/40 of the buffer and at least 2; e.g. 1250 points gives 31, so 31 samples
        // before writePos and 31 after it stay blank.
        int overlap = Math.max(2, waveBuffer.length / 40);

        if (!bufferFull) {
            // Before the wrap, the newest overlap samples are also held back, so the trace ends
            // short of the write point.
            drawSegmentStep(canvas, 0, Math.max(0, writePos - overlap),
                    pxPerSample, centerY, amplitude, h);
        } else {
            drawSegmentStep(canvas, 0, Math.max(0, writePos - overlap),
                    pxPerSample, centerY, amplitude, h);

            // After the wrap, the older data beyond the gap is drawn as its own path, so no line
            // joins the newest point to the oldest one.
            int afterStart = Math.min(writePos + overlap, waveBuffer.length);
            drawSegmentStep(canvas, afterStart, waveBuffer.length,
                    pxPerSample, centerY, amplitude, h);
        }
    }

    /**
     * 用折线连接 [start, end) 区间内的数据点。
     * Y 轴以 centerY 为中心，正值向上，负值向下。
     */
    private void drawSegmentStep(Canvas canvas, int start, int end,
                                  float pxPerSample, float centerY,
                                  float amplitude, int h) {
        int count = end - start;
        // Segments of 0 or 1 point are skipped, which covers the empty ranges produced near either
        // end of the buffer.
        if (count < 2) return;

        wavePath.reset();
        boolean started = false;

        for (int i = start; i < end; i++) {
            // x depends only on the buffer index, so the trace stays in place while the write
            // point moves across it.
            float x = i * pxPerSample;
            // centerY - normalized*amplitude（正值向上，负值向下）
            float topY = centerY - waveBuffer[i] * amplitude;
            topY = Math.max(0, Math.min(h, topY));  // 夹紧在 [0, h]

            if (!started) {
                wavePath.moveTo(x, topY);
                started = true;
            } else {
                wavePath.lineTo(x, topY);
            }
        }

        if (started) {
            canvas.drawPath(wavePath, wavePaint);
        }
    }

    // ===== 工具方法 =====

    private float dpF(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
