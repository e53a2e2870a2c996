/*
 * Draws a chart view that shows one of three drawing modes over either a fixed data set or a live,
 * scrolling buffer. Data arrives through the setStaticData overloads or through addDataPoint,
 * addDataPoints and addDefaultPoint. Each entry path fills dataList, and realtime appends also
 * fill pointTimestamps with elapsedRealtime stamps. recalculateDynamicYAxis then derives
 * rawMaxValue and rawMinValue, and rebuildYLabels turns them into the maxValue, minValue and
 * yLabels that onDraw reads. onDraw sizes the label gutter, draws the grid, then hands off to the
 * line, pulse or status renderer; realtime line mode keeps posting frames so the curve slides
 * continuously. Segment data and setXAxisTimeRange set the time span that rebuildXLabels formats
 * and that the pulse and status renderers map onto pixels.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.zalderen.family.bean.SegmentBean
import com.zalderen.family.util.ColorUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * 实时波形View：支持静态模式（一次性传入数据）和滚动填充模式（实时数据）。
 *
 * 支持三种绘制模式：
 * - LINE：折线模式（动态/静态模式）
 * - PULSE：方波脉动模式，0值为底线、非0值画方块（静态模式）
 * - STATUS：状态捕获模式，有值的时段画在另一状态档位上，其余时段画在默认状态档位上
 */
class RealtimeWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 绘制模式选择 */
    enum class DrawMode {
        /** 折线模式：折线跟随数据变化 */
        LINE,
        /** 方波脉动模式：0 值为底线，非 0 值画方块 */
        PULSE,
        /** 状态捕获模式：有值的时段画在另一状态档位上，其余时段画在默认档位上 */
        STATUS
    }

    /** 运行态：静态数据 / 实时滚动 */
    enum class WorkMode { SILENT, REALTIME }

    companion object {
        /**
         * Y-axis top used for segment data when the caller passes none: PULSE mode takes it as the
         * exact top, the other modes only as a lower bound for the top.
         */
        const val DEFAULT_STATIC_Y_MAX = 30f
        /**
         * Alpha byte given to the top colour stop of the realtime line fill; the bottom stop keeps
         * the line's RGB with zero alpha, so the fill fades out toward the chart bottom.
         */
        private const val LINE_FILL_TOP_ALPHA = 0x66
        /**
         * Example: a data maximum of 50 gives a target top of ceil(50 × 1.2) = 60; the same factor
         * divides the minimum in realtime LINE mode, so a minimum of 30 gives floor(25) = 25.
         */
        private const val Y_AXIS_SCALE_FACTOR = 1.2f   // 线图上边界放大系数（>1 避免折线顶格）
        private const val PULSE_HALF_WIDTH_DP = 3f     // 脉冲段最小半宽（dp），窄脉冲仍清晰可见
        private const val PULSE_MIN_GAP_DP = 1f        // 相邻脉冲的最小间隔（dp）
        /**
         * Example: with rawMaxValue 100 and target 60, successive recalculations give 96, 92.4, …
         * until the gap is under 1, then it snaps to 60; raising the minimum uses the same ratio.
         */
        private const val Y_AXIS_SHRINK_RATIO = 0.1f   // Y 轴缩小平滑系数
        private const val Y_AXIS_DIVISIONS = 6         // 默认 Y 轴等分格数（6 格、7 个刻度）
        const val X_LABEL_COUNT = 8                    // 默认最多显示的 X 轴刻度文字条数
    }

    /**
     * The setter keeps linePaint in step; drawLineFill compares its cached colour with lineColor,
     * so the gradient is rebuilt on the next realtime frame.
     */
    var lineColor: Int = ColorUtil.parseColor("#888e11"); set(v) {
        field = v; linePaint.color = v
    }
    var lineWidth: Float = 4f; set(v) {
        field = v; linePaint.strokeWidth = v
    }

    /**
     * Shared by all three renderers; drawPulseWave and drawStatusWave change cap, join (and, for
     * status, width) while drawing and put the old values back afterwards.
     */
    val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = lineWidth; color = lineColor
        strokeJoin = Paint.Join.ROUND; strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val gridPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.5f; color = Color.parseColor("#EAEADA")
    }
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#8C936A"); textSize = sp2px(11f); textAlign = Paint.Align.RIGHT
    }
    /** 横坐标刻度文字（居中对齐） */
    private val xTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#8C936A"); textSize = sp2px(10f); textAlign = Paint.Align.CENTER
    }

    // 滚动填充模式数据（LinkedList 支持两端 O(1) 增删）
    private var mode: WorkMode = WorkMode.REALTIME
    private var drawMode: DrawMode = DrawMode.LINE
    /**
     * Caps the buffer and, in realtime mode, sets the horizontal spacing: each point is chartW /
     * (maxDataCount − 1) pixels from its neighbour.
     */
    private var maxDataCount: Int = 120
    /**
     * Holds the static values in SILENT mode and the scrolling buffer in REALTIME mode;
     * pointTimestamps must match it one to one before realtime drawing or appending.
     */
    private val dataList = LinkedList<Float>()
    // 与 dataList 一一对应的入帧毫秒时间基（用于实时模式的插值滚动）
    private val pointTimestamps = LinkedList<Long>()
    private var scrollIntervalMs = 1_000L  // 数据滚动最小帧间隔（毫秒）

    /**
     * minValue and maxValue are the bounds that onDraw maps values onto; the raw pair are the
     * targets that rebuildYLabels rounds into them.
     */
    private var minValue: Float = 0f
    private var maxValue: Float = 140f
    private var rawMinValue: Float = minValue   // 动态 Y 轴真实最小值（内部，原始刻度数值）
    private var rawMaxValue: Float = maxValue   // 动态 Y 轴真实最大值（内部，原始刻度数值）
    /**
     * rebuildYLabels fills this from top to bottom; onDraw places each tick by its value, and
     * drawPulseWave reads the last two entries as the lowest step.
     */
    private var yLabels: FloatArray = floatArrayOf(140f, 90f, 45f, 0f)
    /** Y 轴刻度线条数（默认 7 条、6 格），线条数模式下使用 */
    private var yGridCount: Int = 7           // 含最大/最小两条的等分线条数（默认 7 条）
    private var yTickCount: Int = 6           // 刻度值模式：等分格数（默认 6 格 / 7 个刻度值）
    private var integerTickEnabled: Boolean = false  // 是否启用刻度值模式（Y 轴刻度均为整数）

    private var xLabels: List<String> = listOf()
    private var showXLabels: Boolean = true
    /** 横坐标刻度最多文字条数，默认 8；超出时等间距采样 */
    private var maxVisibleXLabelCount: Int = X_LABEL_COUNT

    /** 默认值：addDefaultPoint 追加的值，也参与 Y 轴范围计算 */
    private var defaultValue: Float = 0f
    /** 静态数据注入后 Y 轴上限的兜底值（PULSE 模式直接使用） */
    private var staticYMaxFallback: Float = DEFAULT_STATIC_Y_MAX

    /**
     * Segments kept for the PULSE and STATUS renderers; only the segment overload of setStaticData
     * replaces them.
     */
    private var pulsePoints: List<SegmentBean> = emptyList()
    /**
     * Label count last requested by segment setStaticData; rebuildXLabels also uses it when
     * setXAxisTimeRange triggers a rebuild.
     */
    private var lastXLabelCount: Int = X_LABEL_COUNT

    /** 上次传入静态数据的时间范围，未设置 X 轴时间范围时使用 */
    private var lastDataStartTime: Long = 0L
    private var lastDataEndTime: Long = 0L

    // 状态捕获模式参数
    private var yStatusLabels: List<String> = emptyList()
    /** 默认状态所在档位索引 */
    private var defaultStatusIndex: Int = 0
    /** 无数据时 Y 轴围绕默认值的半宽；0 = 不启用 */
    private var noDataAxisHalfSpan: Float = 0f

    /** 数据状态变化回调：true = 有数据，false = 默认数据 */
    private var onDataStatusChangeListener: ((hasData: Boolean) -> Unit)? = null
    /**
     * Null until the first notification, so the first addDataPoint or addDefaultPoint always
     * reaches the listener.
     */
    private var lastDataStatus: Boolean? = null

    /**
     * Calls the listener only when the status flips, so a steady run of real or default points
     * fires it once.
     */
    private fun notifyDataStatus(hasData: Boolean) {
        if (lastDataStatus != hasData) {
            lastDataStatus = hasData
            onDataStatusChangeListener?.invoke(hasData)
        }
    }

    // X 轴时间范围（0 表示使用数据的时间范围）
    private var xAxisStartOverride: Long = 0L
    /**
     * A value of 0 in either override makes that end fall back to the time of the last segment
     * data.
     */
    private var xAxisEndOverride: Long = 0L

    // 复用 Path，避免 onDraw 中重复分配
    private val wavePath = Path()
    private val pulsePath = Path()
    private val statusPath = Path()
    private val lineFillPath = Path()
    /**
     * The shader is cached together with the top, bottom and colour it was built for, and is
     * rebuilt only when one of them differs.
     */
    private var lineFillShader: LinearGradient? = null
    private var lineFillShaderTop = 0f
    private var lineFillShaderBottom = 0f
    private var lineFillShaderColor = Color.TRANSPARENT

    // region — 公开配置 API

    /**
     * 设置运行态：SILENT（静态）或 REALTIME（实时滚动）
     */
    fun setMode(mode: WorkMode) {
        this.mode = mode
        // Unless a caller fixed the axis, switching run state restarts the axis without smoothing,
        // because realtime LINE mode tracks the minimum and other modes anchor it at 0.
        if (!yAxisManuallyConfigured) {
            recalculateDynamicYAxis(resetToMinimum = true)
        }
        invalidate()
    }

    fun setDrawMode(mode: DrawMode) {
        drawMode = mode
        // PULSE uses staticYMaxFallback directly and drops the 1.2 headroom, so the same data
        // gives a different axis after a draw mode change.
        if (!yAxisManuallyConfigured) {
            recalculateDynamicYAxis(resetToMinimum = true)
        }
        invalidate()
    }

    /** 标记 Y 轴是否已手动配置（防止 setDrawMode 时被重算覆盖） */
    private var yAxisManuallyConfigured: Boolean = false

    fun setYAxisConfig(min: Float, max: Float, labels: FloatArray) {
        // The bounds and labels are taken as given, without rebuildYLabels; the flag stops
        // setMode, setDrawMode and the float setStaticData from recalculating, though appended
        // points still do.
        minValue = min; maxValue = max; rawMaxValue = max; yLabels = labels
        yAxisManuallyConfigured = true
        invalidate()
    }

    /**
     * 配置 Y 轴刻度线条数（含最大值刻度、最小值刻度）。
     *
     * @param count 刻度线总条数，必须 ≥ 2
     */
    fun setYGridCount(count: Int) {
        if (count < 2) return
        yGridCount = count
        integerTickEnabled = false    // 线条数模式：禁用刻度值模式
        // Starting from the current top, rebuildYLabels gives, for max 140, min 0 and 7 lines,
        // ticks at 140, 116.67, 93.33, 70, 46.67, 23.33 and 0, drawn truncated to integers.
        rawMaxValue = maxValue       // 同步当前最大值
        rebuildYLabels()
        invalidate()
    }

    /**
     * 配置 Y 轴刻度值模式等分格数。
     * 最小刻度为 0，刻度递进 = ceil(最大值 / count)，总刻度数 = count + 1。
     * 线条数模式（setYGridCount）与此互斥。
     *
     * @param count     等分格数，必须 ≥ 1
     * @param maxValue  数据集最大值；null 表示沿用当前最大值
     */
    fun setYTickCount(count: Int, maxValue: Float? = null) {
        if (count < 1) return
        yTickCount = count
        // Example: rawMaxValue 100 with 6 divisions gives a step of ceil(16.67) = 17, a top of 102
        // and ticks 102, 85, 68, 51, 34, 17, 0.
        integerTickEnabled = true   // 刻度值模式：启用整数刻度
        if (maxValue != null) {
            // 显式设置数据最大值时标记 yAxisManuallyConfigured，防止 setDrawMode 重算覆盖
            yAxisManuallyConfigured = true
            minValue = 0f
            rawMaxValue = maxValue
        } else {
            rawMaxValue = this.maxValue
        }
        rebuildYLabels()
        invalidate()
    }

    /**
     * 设置 X 轴刻度标签。
     */
    fun setXLabels(labels: List<String>) {
        xLabels = labels
        invalidate()
    }

    /** 设置 X 轴起止刻度时间戳（毫秒），对应底部横轴标签 */
    fun setXAxisTimeRange(startTime: Long, endTime: Long) {
        xAxisStartOverride = startTime
        xAxisEndOverride = endTime
        // Labels are rebuilt from the new span using lastXLabelCount; SILENT mode then shows them
        // and spaces line points evenly instead of scrolling.
        rebuildXLabels()
        // 生成了 X 轴标签时切换到静态模式
        if (xLabels.isNotEmpty()) mode = WorkMode.SILENT
        invalidate()
    }

    fun setShowXLabels(show: Boolean) {
        showXLabels = show
        invalidate()
    }

    /**
     * 设置横坐标刻度文字最多条数（默认 8）。
     * 文字条数超出时等间距抽取，避免重叠。
     */
    fun setMaxVisibleXLabelCount(count: Int) {
        if (count < 2) return
        // A later rebuildXLabels resets this to the number of generated labels, so this call only
        // lasts until the next time range or segment data is set.
        maxVisibleXLabelCount = count
        invalidate()
    }

    /**
     * 设置默认值（addDefaultPoint 追加的值，也参与 Y 轴范围计算）。
     */
    fun setDefaultValue(value: Float) {
        // The axis is not recalculated here; the next recalculation takes the new value into
        // account, because the minimum and maximum scan starts from defaultValue.
        defaultValue = value
        invalidate()
    }

    /**
     * 设置无数据时的 Y 轴半宽。
     * >0 时：实时 LINE 模式下数据全部等于默认值时，Y 轴取 默认值 ± 半宽。
     * =0 时：不启用。
     */
    fun setNoDataAxisHalfSpan(span: Float) {
        noDataAxisHalfSpan = span.coerceAtLeast(0f)
        // The recalculation runs even when the axis was set by hand, so it can replace those
        // bounds.
        recalculateDynamicYAxis(resetToMinimum = true)
        invalidate()
    }

    /** 设置时域内滚动填充最大缓冲点数（默认 120） */
    fun setMaxPointCount(count: Int) {
        if (count <= 0) return
        maxDataCount = count
        // Static float data carries no timestamps, so the timestamp list is trimmed only when it
        // has entries.
        while (dataList.size > maxDataCount) {
            dataList.removeFirst()
            if (pointTimestamps.isNotEmpty()) pointTimestamps.removeFirst()
        }
        invalidate()
    }

    // endregion

    // region — 滚动填充模式数据注入

    /**
     * 注入静态波数据（一次性传入全部数据，自适应 Y 轴范围）
     */
    fun setStaticData(values: List<Float>) {
        // Timestamps are cleared along with the values; a later realtime append or frame rebuilds
        // them through ensureTimestampsAligned.
        dataList.clear(); pointTimestamps.clear(); dataList.addAll(values)
        if (!yAxisManuallyConfigured) {
            recalculateDynamicYAxis(resetToMinimum = true)
        }
        invalidate()
    }

    /**
     * 注入静态分段数据（一次性传入数据时自适应 Y 轴范围）。
     * 同步生成时间标签，与 setXAxisTimeRange 一致。
     *
     * @param defaultYMax Y 轴上限兜底值
     * @param labelCount  X 轴时间标签条数（至少 2）
     */
    fun setStaticData(values: List<SegmentBean>, defaultYMax: Float = DEFAULT_STATIC_Y_MAX, labelCount: Int = X_LABEL_COUNT) {
        staticYMaxFallback = defaultYMax
        if (values.isEmpty()) {
            // With no override set, rebuildXLabels sees a start of 0 and returns early, so the
            // labels stay empty.
            lastDataStartTime = 0L; lastDataEndTime = 0L; pulsePoints = emptyList(); dataList.clear(); pointTimestamps.clear(); xLabels = emptyList()
            mode = WorkMode.SILENT; recalculateDynamicYAxis(resetToMinimum = true); rebuildXLabels(); invalidate(); return
        }
        val count = labelCount.coerceAtLeast(2)
        val floatList = ArrayList<Float>(values.size)
        for (seg in values) {
            // A missing or non-numeric value counts as 0, which the pulse and status renderers
            // skip as having no pulse.
            val v = seg.value?.toFloatOrNull() ?: 0f
            floatList.add(v)
        }
        // The span is the first and last entries' testTime, so the list order decides the axis
        // span.
        lastDataStartTime = values.first().testTime; lastDataEndTime = values.last().testTime
        lastXLabelCount = count
        rebuildXLabels()
        pulsePoints = values
        // SILENT is set before delegating so that recalculation anchors the minimum at 0. Example,
        // LINE mode: data max 10 gives target max(6, 12) = 12, then the reset takes max(12, 30) =
        // 30.
        mode = WorkMode.SILENT
        setStaticData(floatList)
    }

    // -------------------- 工具方法 --------------------

    /**
     * 构建 X 轴时间刻度标签：均匀取点时间戳，格式化为 HH:mm
     */
    private fun rebuildXLabels() {
        val start = if (xAxisStartOverride != 0L) xAxisStartOverride else lastDataStartTime
        val end = if (xAxisEndOverride != 0L) xAxisEndOverride else lastDataEndTime
        // A missing start time or a reversed span leaves the previous labels in place.
        if (start <= 0L || end < start) return

        val count = lastXLabelCount.coerceAtLeast(2)
        val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Step divides the span evenly, so the first label is at start and the last at end,
        // matching the evenly spaced label positions.
        val stepMs = (end - start) / (count - 1)
        // Example: a 7-hour span with 8 labels gives a step of 3,600,000 ms, so the labels fall
        // one hour apart.
        xLabels = (0 until count).map { fmt.format(Date(start + stepMs * it)) }
        maxVisibleXLabelCount = count
    }

    fun setOnDataStatusChangeListener(listener: ((hasData: Boolean) -> Unit)?) {
        this.onDataStatusChangeListener = listener
    }

    /**
     * 设置滚动填充模式数据帧最小间隔（毫秒）。
     * 实时模式下，折线以 elapsedRealtime 为基时戳平滑滚动
     */
    fun setScrollInterval(intervalMs: Long) {
        // Kept at 1 ms or more because drawLineWave divides the slice width by it to get the
        // scroll speed.
        scrollIntervalMs = intervalMs.coerceAtLeast(1L)
    }

    /** 对齐 pointTimestamps 与 dataList 的大小 */
    private fun ensureTimestampsAligned() {
        // When the sizes differ, all stamps are rebuilt one interval apart and ending now: three
        // points at a 1000 ms interval get now−2000, now−1000 and now.
        if (pointTimestamps.size != dataList.size) {
            pointTimestamps.clear()
            val now = SystemClock.elapsedRealtime()
            for (i in dataList.indices) {
                pointTimestamps.addLast(now - (dataList.size - 1 - i) * scrollIntervalMs)
            }
        }
    }

    /**
     * 动态模式下追加新数据点（自动滚动 + Y 轴平滑过渡）
     */
    fun addDataPoint(value: Float) {
        notifyDataStatus(true)
        appendDataPoint(value)
    }

    private fun appendDataPoint(value: Float) {
        // Alignment comes first, so the eviction below removes the same head element from both
        // lists.
        ensureTimestampsAligned()
        if (dataList.size >= maxDataCount) {
            dataList.removeFirst()
            pointTimestamps.removeFirst()
        }
        dataList.addLast(value); pointTimestamps.addLast(SystemClock.elapsedRealtime())
        recalculateDynamicYAxis()
        postInvalidateOnAnimation()
    }

    /**
     * 批量追加数据点
     */
    fun addDataPoints(values: List<Float>) {
        if (values.isNotEmpty()) notifyDataStatus(true)
        ensureTimestampsAligned()
        val now = SystemClock.elapsedRealtime()
        for (i in values.indices) {
            if (dataList.size >= maxDataCount) {
                dataList.removeFirst()
                pointTimestamps.removeFirst()
            }
            dataList.addLast(values[i])
            // The last value in the batch is stamped now and earlier ones are back-dated one
            // interval each, so the batch arrives already spread out.
            pointTimestamps.addLast(now - (values.size - 1 - i) * scrollIntervalMs)
        }
        recalculateDynamicYAxis()
        postInvalidateOnAnimation()
    }

    /** 追加默认值点，并通知为无数据状态 */
    fun addDefaultPoint() {
        notifyDataStatus(false)
        appendDataPoint(defaultValue)
    }

    /**
     * 当 Y 轴范围变化时重新计算标签等高刻度。
     * 最小值跟踪仅限实时 LINE 模式，其他情况最小值锚定为 0。
     *
     * @param resetToMinimum true 用于模式切换/静态注入，强制立即设最小可见值
     */
    private fun recalculateDynamicYAxis(resetToMinimum: Boolean = false) {
        // The division count is always derived here, so the axis span can always hold at least one
        // unit per grid step.
        val divisions = (if (integerTickEnabled) yTickCount else yGridCount - 1).toFloat()

        // Seeding both extremes with defaultValue keeps that value inside the axis range even when
        // the buffer is empty.
        var dataMax = defaultValue
        var dataMin = defaultValue
        for (v in dataList) {
            if (v > dataMax) dataMax = v
            if (v < dataMin) dataMin = v
        }

        // True for an empty buffer or when every value equals defaultValue.
        val isPureDefault = dataMax <= defaultValue && dataMin >= defaultValue

        if (noDataAxisHalfSpan > 0f && isPureDefault
            && mode == WorkMode.REALTIME
            && drawMode == DrawMode.LINE
            && !integerTickEnabled
        ) {
            // Example: default 50 with half span 10 gives an axis of 40–60; rebuildYLabels keeps
            // 60 because max(60, 40 + 6) = 60.
            rawMaxValue = defaultValue + noDataAxisHalfSpan
            rawMinValue = defaultValue - noDataAxisHalfSpan
            minValue = rawMinValue
            rebuildYLabels()
            return
        }

        val upperScale = if (drawMode == DrawMode.PULSE) 1f else Y_AXIS_SCALE_FACTOR
        // The top is never below the division count, so each grid step stays at least one unit;
        // PULSE uses the data maximum without headroom.
        val targetMax = Math.max(divisions, Math.ceil((dataMax * upperScale).toDouble()).toFloat())

        if (resetToMinimum) {
            rawMaxValue = if (drawMode == DrawMode.PULSE) staticYMaxFallback
                          else Math.max(targetMax, staticYMaxFallback)
        } else if (targetMax >= rawMaxValue) {
            rawMaxValue = targetMax
        } else {
            // Growth applies at once so new peaks are never clipped, while shrinking moves 10% of
            // the gap per call to avoid a jumpy axis.
            rawMaxValue -= (rawMaxValue - targetMax) * Y_AXIS_SHRINK_RATIO
            if (rawMaxValue - targetMax < 1f) rawMaxValue = targetMax
        }

        // 实时模式在线框下跟踪最小值；其他情况锚定最小值于 0
        if (mode == WorkMode.REALTIME && drawMode == DrawMode.LINE && !integerTickEnabled) {
            val targetMin = Math.floor((dataMin / Y_AXIS_SCALE_FACTOR).toDouble()).toFloat().coerceAtLeast(0f)
            // The minimum drops at once to show a new low but rises slowly. Example: data min 30
            // gives target floor(25) = 25.
            if (resetToMinimum || targetMin <= rawMinValue) {
                rawMinValue = targetMin
            } else {
                rawMinValue += (targetMin - rawMinValue) * Y_AXIS_SHRINK_RATIO
                if (targetMin - rawMinValue < 1f) rawMinValue = targetMin
            }
        } else {
            rawMinValue = 0f
        }
        // Keeps at least one unit per division between the bounds. Example: top 12, 6 divisions
        // and minimum 8 push the minimum down to 6.
        if (rawMinValue >= rawMaxValue - divisions) {
            rawMinValue = rawMaxValue - divisions
            // 设置了无数据轴半宽时允许最小值为负
            if (noDataAxisHalfSpan <= 0f) {
                rawMinValue = rawMinValue.coerceAtLeast(0f)
            }
        }
        minValue = rawMinValue
        rebuildYLabels()
    }

    /** 按当前刻度模式重建 Y 轴刻度值 */
    private fun rebuildYLabels() {
        if (integerTickEnabled) {
            // Example: rawMaxValue 10 and 6 divisions give step ceil(1.67) = 2, a top of 12 and
            // ticks 12, 10, 8, 6, 4, 2, 0; PULSE keeps 10 as the top.
            val step = Math.max(1f, Math.ceil((rawMaxValue / yTickCount).toDouble()).toFloat())
            maxValue = if (drawMode == DrawMode.PULSE) rawMaxValue else step * yTickCount
            yLabels = FloatArray(yTickCount + 1) { step * (yTickCount - it) }
        } else {
            maxValue = if (drawMode == DrawMode.PULSE) rawMaxValue else Math.max(rawMaxValue, minValue + (yGridCount - 1))
            // Ticks run from maxValue down to minValue in equal steps, index 0 at the top.
            yLabels = FloatArray(yGridCount) { maxValue - (maxValue - minValue) * it / (yGridCount - 1) }
        }
    }

    // endregion

    // region — onDraw

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat(); val h = height.toFloat()
        if (w <= 0f || h <= 0f) return

        // Padding between the tick text and the grid, also used to widen the gutter on both sides.
        val p = dp2px(4f)
        // Y 轴文字区域自适应宽度：由文字实际宽度决定（最少 dp20）
        var yLabelW = 0f
        if (drawMode == DrawMode.STATUS && yStatusLabels.isNotEmpty()) {
            for (l in yStatusLabels) { yLabelW = Math.max(yLabelW, textPaint.measureText(l)) }
        } else {
            for (v in yLabels) { yLabelW = Math.max(yLabelW, textPaint.measureText("${v.toInt()}")) }
        }
        // The gutter fits the widest tick text plus padding on both sides, but is never narrower
        // than 20dp.
        val textW = Math.max(dp2px(20f), yLabelW + p * 2)
        val chartW = w - textW
        
        // Y 轴顶部统一 dp12 间距，底部按 xLabel 存在与否预留横坐标刻度空间
        val top = dp2px(12f)
        // 24dp is kept under the chart for time labels only when they will be drawn, otherwise
        // 12dp.
        val bottom = h - dp2px(if (mode == WorkMode.SILENT && showXLabels && xLabels.isNotEmpty()) 24f else 12f)
        val chartH = bottom - top; if (chartH <= 0f) return

        if (drawMode == DrawMode.STATUS && yStatusLabels.isNotEmpty()) {
            // STATUS 模式：每个状态档位一条横线
            val n = yStatusLabels.size
            val top = bottom - chartH
            // 绘制横向网格
            canvas.drawLine(textW, top, w, top, gridPaint) // 画顶线
            // Each status gets one grid line at the centre of its band, as computed by getStatusY.
            for (i in 0 until n) {
                val y = getStatusY(i, bottom, chartH)
                canvas.drawLine(textW, y, w, y, gridPaint)
                // Moving the baseline down by a third of the text size sits the text roughly
                // centred on its grid line.
                canvas.drawText(yStatusLabels[i], textW - p, y + textPaint.textSize / 3f, textPaint)
            }
        } else {
            for (v in yLabels) {
                // Example: min 0, max 140 and chartH 280 place a tick value of 70 at bottom − 140.
                val y = bottom - (v - minValue) / (maxValue - minValue) * chartH
                canvas.drawLine(textW, y, w, y, gridPaint)
                canvas.drawText("${v.toInt()}", textW - p, y + textPaint.textSize / 3f, textPaint)
            }
        }

        // X 轴横坐标刻度（仅静态模式）
        if (mode == WorkMode.SILENT && showXLabels && xLabels.isNotEmpty()) {
            val labelOffset = textW * 2 / 3
            drawXLabels(canvas, labelOffset, w - labelOffset, bottom)
        }

        // 根据绘制模式选择渲染路径
        when (drawMode) {
            DrawMode.LINE -> drawLineWave(canvas, textW, chartW, bottom, chartH)
            DrawMode.PULSE -> drawPulseWave(canvas, textW, chartW, bottom, chartH)
            DrawMode.STATUS -> drawStatusWave(canvas, textW, chartW, bottom, chartH)
        }

        // 实时 LINE 模式持续刷新以平滑滚动
        if (mode == WorkMode.REALTIME && drawMode == DrawMode.LINE && dataList.isNotEmpty()) {
            // Each frame recomputes positions from the clock, so frames keep being requested while
            // any realtime data exists.
            postInvalidateOnAnimation()
        }
    }

    // -------------------- LINE MODE --------------------

    private fun drawLineWave(
        canvas: Canvas, left: Float, chartW: Float, bottom: Float, chartH: Float
    ) {
        if (dataList.isEmpty()) return
        wavePath.reset()

        if (mode == WorkMode.REALTIME) {
            // ---------- 实时模式：按 elapsedRealtime 时间戳平滑滚动 ----------
            ensureTimestampsAligned()
            val now = SystemClock.elapsedRealtime()
            // Drawing one interval behind the clock lets a new point slide in: at arrival its
            // shift is −sliceWidth (off the right edge), and one interval later it reaches the
            // right edge.
            val captureFrameMs = now - scrollIntervalMs
            val sliceWidth = chartW / (maxDataCount - 1).toFloat()
            // Pixels per millisecond. Example: chartW 595 with 120 points gives a slice of 5 px,
            // and at 1000 ms that is 0.005 px/ms.
            val speed = sliceWidth / scrollIntervalMs
            
            // 清理滑出左侧画布边界的旧点
            while (dataList.size > 1 && (captureFrameMs - pointTimestamps.first()) * speed > chartW + sliceWidth) {
                // Drops the head of both lists while it lies more than one slice beyond the left
                // edge, always keeping at least one point so the line still enters from outside
                // the clip.
                dataList.removeFirst(); pointTimestamps.removeFirst()
            }

            canvas.save()
            // Clipping hides the part of the path still to the right of the chart and the part
            // already past its left edge.
            canvas.clipRect(left, 0f, left + chartW, height.toFloat())
            val rightX = left + chartW
            var firstFilledX = 0f
            var lastFilledX = 0f
            var hasFilledPoint = false
            for (i in 0 until dataList.size) {
                // Values outside the axis are clamped so the path stays inside the chart band.
                val clamped = dataList[i].coerceIn(minValue, maxValue)
                val nY = (clamped - minValue) / (maxValue - minValue)
                val shift = (captureFrameMs - pointTimestamps[i]) * speed
                val x = rightX - shift
                lastFilledX = x
                val y = bottom - nY * chartH

                if (!hasFilledPoint) {
                    wavePath.moveTo(x, y)
                    firstFilledX = x
                    hasFilledPoint = true
                } else wavePath.lineTo(x, y)
            }
            // The fill is drawn before the stroke, so the line sits on top of its gradient.
            if (hasFilledPoint) drawLineFill(canvas, firstFilledX, lastFilledX, bottom, bottom - chartH)
            canvas.drawPath(wavePath, linePaint)
            canvas.restore()
        } else {
            // ---------- 静态模式：等距排布 ----------
            val stepX = chartW / (Math.max(dataList.size, 2) - 1).toFloat()
            // Using at least two slots avoids dividing by zero; a single value is drawn at the
            // left edge.
            for (i in 0 until dataList.size) {
                val clamped = dataList[i].coerceIn(minValue, maxValue)
                val nY = (clamped - minValue) / (maxValue - minValue)
                val x = left + i * stepX; val y = bottom - nY * chartH
                if (i == 0) wavePath.moveTo(x, y)
                else wavePath.lineTo(x, y)
            }
            canvas.drawPath(wavePath, linePaint)
        }
    }

    /** 封闭波形并填充渐变色至图表底部。 */
    private fun drawLineFill(canvas: Canvas, firstX: Float, lastX: Float, bottom: Float, top: Float) {
        lineFillPath.reset()
        lineFillPath.addPath(wavePath)
        // The area closes by dropping from the last x to the bottom, running back to the first x
        // and closing up to the path start.
        lineFillPath.lineTo(lastX, bottom)
        lineFillPath.lineTo(firstX, bottom)
        lineFillPath.close()

        if (lineFillShader == null || lineFillShaderTop != top || lineFillShaderBottom != bottom || lineFillShaderColor != lineColor) {
            // The alpha is stripped so the two gradient stops differ only in alpha.
            val color = lineColor and 0x00FFFFFF
            lineFillShader = LinearGradient(
                0f,
                top,
                0f,
                bottom,
                color or (LINE_FILL_TOP_ALPHA shl 24),
                color,
                Shader.TileMode.CLAMP
            ).also { fillPaint.shader = it }
            lineFillShaderTop = top
            lineFillShaderBottom = bottom
            lineFillShaderColor = lineColor
        }
        canvas.drawPath(lineFillPath, fillPaint)
    }

    // -------------------- PULSE MODE --------------------

    /**
     * 按 X 轴时间范围（xAxisStart/End）定位各脉冲段，绘制直角方波。
     */
    private fun drawPulseWave(
        canvas: Canvas, left: Float, chartW: Float, bottom: Float, chartH: Float
    ) {
        val right = left + chartW
        if (chartW <= 0f) return

        val xS = if (xAxisStartOverride != 0L) xAxisStartOverride else lastDataStartTime
        val xE = if (xAxisEndOverride != 0L) xAxisEndOverride else lastDataEndTime
        // Without segments or a valid span, only a flat line is drawn along the bottom.
        if (pulsePoints.isEmpty() || xS <= 0L || xE <= xS) {
            // 无数据或无有效时间区间时只画底线
            drawPulseBaseline(canvas, left, right, bottom); return
        }

        // 方波高度取 Y 轴最低一格的高度
        val yN = yLabels.size
        val range = maxValue - minValue
        // Pulse height equals the lowest tick step. Example: ticks 30, 25, …, 0 give a step of 5
        // over a range of 30, so a pulse is one sixth of chartH high.
        val yAxisStep = if (yN >= 2) yLabels[yN - 2] - yLabels[yN - 1] else range / 2f
        // The floor on the range keeps the division defined when the bounds are equal.
        val normalized = yAxisStep / range.coerceAtLeast(1e-6f)
        val pulseH = normalized.coerceIn(0f, 1f) * chartH
        val yAxisH = bottom - pulseH

        // 脉冲段最小半宽
        val pulseDefaultHalfWidth = dp2px(PULSE_HALF_WIDTH_DP)

        // PASS 1 — 收集值大于 0 的段 [startX, width]
        val segStarts = ArrayList<Pair<Float, Float>>()
        val spanMs = (xE - xS).toFloat()
        for (pt in pulsePoints) {
            val v = pt.value?.toFloatOrNull() ?: 0f
            if (v <= 0f) continue
            // Example: a one-hour span across 600 px places a segment starting 15 minutes in at
            // left + 150.
            val startX = left + chartW * ((pt.testTime - xS) / spanMs)
            val width: Float
            // A segment never gets narrower than twice the minimum half width, even when it has an
            // end time.
            if (pt.endTime > pt.testTime) {
                val endX = left + chartW * ((pt.endTime - xS) / spanMs)
                width = Math.max(endX - startX, pulseDefaultHalfWidth * 2)
            } else {
                width = pulseDefaultHalfWidth * 2
            }
            // 整段在图表左右边界之外时跳过
            if (startX >= right || startX + width <= left) continue
            // The start is clamped to the left edge but the width is kept, so a segment that began
            // earlier still shows its full minimum width.
            segStarts.add(startX.coerceAtLeast(left) to width)
        }

        if (segStarts.isEmpty()) { drawPulseBaseline(canvas, left, right, bottom); return }
        // Sorting by start lets the next pass lay the segments out left to right.
        if (segStarts.size > 1) segStarts.sortBy { it.first }

        // PASS 2 — 计算各段宽度，总宽超出时等比缩小
        var minGap = dp2px(PULSE_MIN_GAP_DP)
        val totalGap = (segStarts.size - 1) * minGap
        val frontW = FloatArray(segStarts.size)
        if (totalGap >= chartW) {
            // 最小间隔已占满宽度时，各段与间隔等宽平分
            val slotCount = segStarts.size + (segStarts.size - 1)
            val slotW = chartW / slotCount
            minGap = slotW
            for (i in frontW.indices) frontW[i] = slotW
        } else {
            var rawSum = 0f
            for (s in segStarts) rawSum += s.second
            // Example: chartW 100 with three segments and a 2 px gap leaves 96 px; widths 60, 40
            // and 20 sum to 120, so all scale by 0.8 to 48, 32 and 16.
            val uniformRatio = if (rawSum > chartW - totalGap) (chartW - totalGap) / rawSum else 1f
            for (i in frontW.indices) frontW[i] = segStarts[i].second * uniformRatio
        }

        // PASS 3 — 依次向右排布，保证不重叠
        val positions = FloatArray(segStarts.size)
        var lastEnd = 0f
        for (i in positions.indices) {
            // Each segment starts at its own position or just after the previous one plus the gap,
            // whichever is later, so none overlap.
            positions[i] = if (i == 0) segStarts[i].first
                            else Math.max(segStarts[i].first, lastEnd + minGap)
            lastEnd = positions[i] + frontW[i]
        }

        // PASS 4 — 超出右边界时整体左移
        val overflowRight = lastEnd - right
        if (overflowRight > 0) {
            // The whole row shifts left by the overflow, with no position going left of the chart
            // edge.
            for (i in positions.indices) positions[i] = (positions[i] - overflowRight).coerceAtLeast(left)
        }

        val cap = linePaint.strokeCap; val join = linePaint.strokeJoin
        // Butt caps and miter joins give the pulses square corners instead of the rounded ones
        // used for the line.
        linePaint.strokeCap = Paint.Cap.BUTT; linePaint.strokeJoin = Paint.Join.MITER

        // 沿底线连接各方波段
        pulsePath.reset()
        pulsePath.moveTo(left, bottom)
        var segPtr = left
        for (i in positions.indices) {
            val posX = positions[i]; val posR = posX + frontW[i]
            if (posX > segPtr) pulsePath.lineTo(posX, bottom)
            // Each pulse rises to the pulse height, runs across its width and drops back to the
            // bottom line.
            pulsePath.lineTo(posX, yAxisH); pulsePath.lineTo(posR, yAxisH); pulsePath.lineTo(posR, bottom)
            segPtr = posR
        }
        if (segPtr < right) pulsePath.lineTo(right, bottom)

        canvas.drawPath(pulsePath, linePaint)
        linePaint.strokeCap = cap; linePaint.strokeJoin = join
    }

    // -------------------- STATUS MODE --------------------

    /**
     * 绘制状态捕获模式：有值的时间段画在另一状态档位上，其余时间画在默认状态档位上。
     */
    private fun drawStatusWave(
        canvas: Canvas, chartLeft: Float, chartW: Float, bottom: Float, chartH: Float
    ) {
        statusPath.reset()
        val xS = if (xAxisStartOverride != 0L) xAxisStartOverride else lastDataStartTime
        val xE = if (xAxisEndOverride != 0L) xAxisEndOverride else lastDataEndTime

        if (xS <= 0L || xS >= xE) return
        if (yStatusLabels.isEmpty()) return

        val timeSpan = (xE - xS).toFloat()
        val defHalfW = dp2px(PULSE_HALF_WIDTH_DP)
        
        // 收集值大于 0 的时间段 [startX, endX]
        val collected = ArrayList<Pair<Float, Float>>()
        for (p in pulsePoints) {
            val valNum = p.value?.toFloatOrNull() ?: 0f
            if (valNum <= 0f) continue
            val s = chartLeft + chartW * ((p.testTime - xS) / timeSpan)
            // A segment without a later end time gets the same minimum width as in PULSE mode.
            val e = if (p.endTime > p.testTime) chartLeft + chartW * ((p.endTime - xS) / timeSpan) else s + defHalfW * 2
            // Only segments that overlap the chart horizontally are kept; clamping happens when
            // drawing.
            if (e >= chartLeft && s <= chartLeft + chartW) collected.add(s to e)
        }
        
        // 合并间隙过小的相邻段
        val merged = ArrayList<Pair<Float, Float>>()
        if (collected.isNotEmpty()) {
            val minTrimGap = dp2px(PULSE_MIN_GAP_DP)
            if (collected.size > 1) collected.sortBy { it.first }
            var curStart = collected[0].first; var curEnd = collected[0].second
            for (i in 1 until collected.size) {
                val (next, nextEnd) = collected[i]
                // Example: with a 2 px gap, [10, 20] and [21, 30] merge into [10, 30], while [10,
                // 20] and [25, 30] stay apart.
                if (next <= curEnd + minTrimGap) {
                    curEnd = Math.max(curEnd, nextEnd)
                } else {
                    merged.add(curStart to curEnd)
                    curStart = next; curEnd = nextEnd
                }
            }
            merged.add(curStart to curEnd)
        }
        
        val n = yStatusLabels.size
        // 默认状态档位所在位置
        val defaultLevelY = getStatusY(defaultStatusIndex, bottom, chartH)
        // Active periods are drawn on band 1 when the default band is 0, and on band 0 otherwise.
        val alignY = getStatusY(if (defaultStatusIndex == 0) 1 else 0, bottom, chartH)
        
        val cap = linePaint.strokeCap; val join = linePaint.strokeJoin
        linePaint.strokeCap = Paint.Cap.BUTT; linePaint.strokeJoin = Paint.Join.MITER
        
        var segPtr = chartLeft
        val rightLimit = chartLeft + chartW
        // Each merged period is first clamped to the chart; periods that collapse to zero width
        // are skipped.
        for ((sRaw, eRaw) in merged) {
            val s = sRaw.coerceIn(chartLeft, rightLimit)
            val e = eRaw.coerceIn(chartLeft, rightLimit)
            if (s < e) {
                // 段前的间隔画在默认档位上
                if (s > segPtr) {
                    statusPath.moveTo(segPtr, defaultLevelY); statusPath.lineTo(s, defaultLevelY)
                }
                // moveTo starts a separate stroke, so no vertical joins are drawn between the two
                // levels.
                statusPath.moveTo(s, alignY); statusPath.lineTo(e, alignY)
                segPtr = e
            }
        }

        if (segPtr < rightLimit) {
            statusPath.moveTo(segPtr, defaultLevelY); statusPath.lineTo(rightLimit, defaultLevelY)
        }
        
        val sw = linePaint.strokeWidth
        // A stroke as thick as one band fills that band, and butt caps keep each bar ending
        // exactly at its period boundaries.
        linePaint.strokeWidth = chartH / n
        canvas.drawPath(statusPath, linePaint)
        linePaint.strokeWidth = sw
        linePaint.strokeCap = cap; linePaint.strokeJoin = join
    }

    /**
     * 获取状态档位在 onDraw 坐标系中的 Y 像素位置。
     * index 0 为最上方的档位。
     */
    private fun getStatusY(index: Int, bottom: Float, chartH: Float): Float {
        val n = yStatusLabels.size.coerceAtLeast(1)
        val clampedIndex = index.coerceIn(0, n - 1)
        // 每个档位占 chartH / n，取档位中心
        val offset = (n - clampedIndex - 0.5f) / n
        // Example: two bands and chartH 200 put band 0 at bottom − 150 and band 1 at bottom − 50.
        val pixelOffset = chartH * offset
        return bottom - pixelOffset
    }

    private fun drawPulseBaseline(canvas: Canvas, left: Float, right: Float, bottom: Float) {
        pulsePath.reset(); pulsePath.moveTo(left, bottom); pulsePath.lineTo(right, bottom)
        canvas.drawPath(pulsePath, linePaint)
    }

    /**
     * 绘制横坐标刻度文字。单条居中，多条等间距排布并贴齐左右端点。
     *
     * @param bottom 图表底部 Y 坐标
     */
    private fun drawXLabels(canvas: Canvas, left: Float, chartW: Float, bottom: Float) {
        val count = xLabels.size
        if (count < 1) return

        val labelY = bottom + dp2px(16f)

        // 文字条数超出最大值时等间距抽标签（0, step, 2*step ...）
        val step = if (count > maxVisibleXLabelCount)
            // Example: 13 labels with at most 8 gives a step of 2, so labels 0, 2, …, 12 are drawn
            // (7 of them); with 10 labels, label 9 is dropped.
            Math.ceil((count.toFloat() / maxVisibleXLabelCount).toDouble()).toInt()
        else 1
        val last = (count - 1) / step * step          // 原索引中最末被取到的刻度
        val steps = last / step + 1                    // 实际绘制的刻度数

        xTextPaint.textAlign = Paint.Align.CENTER
        if (steps < 2) {
            // 1 条 → 居中
            canvas.drawText(xLabels[0], left + chartW / 2f, labelY, xTextPaint)
            return
        }

        // 2+ 条 → 首刻度贴左端，末刻度贴右端
        var maxW = 0f
        // Only labels that will be drawn are measured, and the widest one sets the inset.
        for (i in 0..last step step) maxW = Math.max(maxW, xTextPaint.measureText(xLabels[i]))
        val hw = maxW / 2f
        // The first and last label centres sit half the widest label in from each end, so the end
        // labels stay inside the range.
        val usableW = (chartW - maxW).coerceAtLeast(0f)
        for (s in 0 until steps) {
            canvas.drawText(xLabels[s * step], left + hw + s * usableW / (steps - 1), labelY, xTextPaint)
        }
    }

    // -------------------- CONFIG --------------------

    /** 设置状态捕获模式参数（可在模式切换时调用） */
    fun setStatusConfig(labels: List<String>, defaultIndex: Int) {
        // No range check is done here; getStatusY clamps defaultIndex into the label range when
        // drawing.
        yStatusLabels = labels
        defaultStatusIndex = defaultIndex
        invalidate()
    }

    // endregion

    private fun dp2px(dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * scaledDensity makes the text size follow the user's font scale, unlike dp2px.
     */
    private fun sp2px(sp: Float): Float = sp * context.resources.displayMetrics.scaledDensity
}
