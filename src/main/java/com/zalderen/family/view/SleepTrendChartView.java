/*
 * Draws one month of daily health values as a line with dots on a dashed grid. For sleep duration
 * it also draws stacked percentage bars for each day, plus a legend. setData turns a statistics
 * bean into ChartData, converting second-based sleep values to hours, and preselects the last day
 * that has data. onDraw lays out the columns, and onTouchEvent rebuilds the same column spacing
 * through computeStepX, so a tap or horizontal drag selects the nearest day that has data.
 * setSleepStages must run before setData for stage categories to be used; setLoading hides the
 * chart behind a shimmer child and ignores touches.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalderen.family.R;
import com.zalderen.family.bean.HealthLevel;
import com.zalderen.family.bean.HealthValuesDailyStatisticsBean;
import com.zalderen.family.bean.HealthValuesDailyStatisticsDayStatistic;
import com.zalderen.family.bean.HealthValuesDailyStatisticsScoreRange;
import com.zalderen.family.constant.HealthTypeCodess;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SleepTrendChartView extends FrameLayout {
    /**
     * One sleep stage as given by the caller. The label is the key into sleepStageMapping, so with
     * duplicate labels every legend entry of that label maps to the last code given.
     */
    public static class SleepStageConfig {
        public final String label;
        public final int color;
        public final String healthTypeCode;
        public SleepStageConfig(String label, int color, String healthTypeCode) {
            this.label = label;
            this.color = color;
            this.healthTypeCode = healthTypeCode;
        }
        public String getHealthTypeCode() {
            return healthTypeCode;
        }
    }


    /**
     * A stacked-bar segment kind in display order. If colorHex does not parse, including when it
     * is null, the color comes from the HealthLevel arrow color for the code, or gray when that is
     * null.
     */
    public static class Category {
        public String label;
        public int color;
        public String levelCode;
        public Category(String levelCode, String label, String colorHex) {
            this.levelCode = levelCode;
            this.label = label;
            try {
                this.color = Color.parseColor(colorHex);
            } catch (Exception e) {
                Integer arrowColorRes = com.zalderen.family.bean.HealthLevel.Companion.fromCode(levelCode).getArrowColor();
                this.color = arrowColorRes != null ? arrowColorRes : Color.GRAY;
            }
        }
    }

    /**
     * One plotted day. day is the 1-based day of the month and positions the column. avgValue is
     * filled in setData from the day's maximum value, in hours for sleep duration. stackedValues
     * holds one value per category in category order, or is empty when there is no stage data.
     */
    public static class DayEntry {
        public int day;
        public double avgValue;
        public String dateLabel;
        public List<Double> stackedValues = new ArrayList<>();
        public DayEntry(int day, double avgValue, String dateLabel) {
            this.day = day;
            this.avgValue = avgValue;
            this.dateLabel = dateLabel;
        }
    }

    /**
     * month is 1-based and is converted to Calendar's 0-based month before use. maxY is at least
     * 6, and healthyMin/healthyMax are in the displayed unit.
     */
    public static class ChartData {
        public int year;
        public int month;
        public float maxY;
        public float healthyMin;
        public float healthyMax;
        public String unit = "";
        public boolean isSleepDuration;
        public List<Category> categories = new ArrayList<>();
        public List<DayEntry> dayEntries = new ArrayList<>();
    }

    /**
     * Maximum bar height as a fraction of the chart area (0.0 to 1.0).
     */
    private float barMaxRatio = 0.7f;

    private static final int COLOR_INDICATOR = 0xFF8C8C8C;
    private static final int COLOR_BUBBLE_BG = 0xFFE7E7E7;
    private static final int COLOR_AXIS = 0xFFE0E0E0;
    private static final int COLOR_GRID = 0xFFE7E7E7;
    private static final int COLOR_RANGE = 0xAAE9F1E6;
    private static final int COLOR_TEXT_AUXILIARY = 0xFF8C8C8C;
    private static final int COLOR_LINE = 0xFF333333;
    /**
     * Alpha that replaces each segment color's own alpha when its day is not the highlighted one.
     */
    private static final int BAR_NORMAL_ALPHA = 0x70;

    private ChartData chartData;
    /**
     * Index into chartData.dayEntries of the highlighted day, or -1 for none.
     */
    private int selectedIndex = -1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw does not allocate; tempPath and tempRect are scratch shared
     * by drawStackedBar and drawIndicator.
     */
    private final android.graphics.Path linePath = new android.graphics.Path();
    private final android.graphics.Path tempPath = new android.graphics.Path();
    private final RectF tempRect = new RectF();

    private List<Pair<String, Integer>> legendItems;
    private Map<String, String> sleepStageMapping; // label to healthTypeCode
    private Map<Integer, Map<String, Float>> dailyCodeHours;
    private ShimmerFrameLayout skeleton;
    private boolean isLoading = false;
    /**
     * Optional message drawn centered in the plot area; null or empty draws nothing.
     */
    private String statusText;

    // Touch tracking
    private float startTouchX;
    private float startTouchY;
    private boolean isTouching;
    private boolean isScrollDetermined;
    /**
     * Distance a finger must move before a gesture is classified as horizontal or vertical.
     */
    private final int touchSlop;

    /**
     * Inflated without attaching so it can be added explicitly as a full-size child. It starts
     * hidden and only setLoading shows it.
     */
    private void initSkeleton() {
        skeleton = (ShimmerFrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_sleep_trend_chart_skeleton, this, false);
        skeleton.setVisibility(GONE);
        addView(skeleton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SleepTrendChartView(Context context) {
        this(context, null);
    }

    public SleepTrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepTrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default, so without this the chart would never paint.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaints();
        initSkeleton();
    }

    /**
     * Sets a loading state to the view, displaying a skeleton shimmer effect.
     */
    public void setLoading(boolean loading) {
        // While loading, onDraw returns early and onTouchEvent rejects events, so only the
        // skeleton is visible and interactive.
        this.isLoading = loading;
        if (skeleton != null) {
            skeleton.setVisibility(loading ? VISIBLE : GONE);
            if (loading) skeleton.startShimmer();
            else skeleton.stopShimmer();
        }
        invalidate();
    }

    private void initPaints() {
        barPaint.setStyle(Paint.Style.FILL);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dp(1f));
        axisPaint.setColor(COLOR_AXIS);
        // Dashed axes use 3dp dashes with 3dp gaps; the grid below uses finer 2dp dashes.
        axisPaint.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(3)}, 0));

        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(dp(1f));
        indicatorPaint.setColor(COLOR_INDICATOR);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(COLOR_GRID);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(2), dp(2)}, 0));

        textPaint.setTextSize(sp(10f));
        textPaint.setColor(COLOR_TEXT_AUXILIARY);

        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setColor(COLOR_RANGE);

        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(COLOR_BUBBLE_BG);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(COLOR_LINE);
    }

    /**
     * Sets the proportional maximum height of the bars (0.0 to 1.0).
     * For example, 0.7f means a stack totalling 100 fills 70% of the chart area.
     */
    public void setBarMaxRatio(float ratio) {
        // Out-of-range ratios are clamped, so 1.5f behaves as 1f and -0.2f as 0f.
        this.barMaxRatio = clamp(ratio, 0f, 1f);
        invalidate();
    }
    /**
     * Rebuilds both the legend and the label-to-code map. Even with null configs both end up
     * non-null but empty, which makes a later setData take the stage branch and produce no
     * categories. Categories are only built inside setData, so calling this afterwards changes the
     * legend but not the bars until data is set again.
     */
    public void setSleepStages(List<SleepStageConfig> configs) {
        this.legendItems = new ArrayList<>();
        this.sleepStageMapping = new HashMap<>();
        if (configs != null) {
            for (SleepStageConfig config : configs) {
                legendItems.add(new Pair<>(config.label, config.color));
                sleepStageMapping.put(config.label, config.healthTypeCode);
            }
        }
        invalidate();
    }

    public void setStatusText(String text) {
        this.statusText = text;
        invalidate();
    }

    /**
     * Converts seconds to hours only when asked, e.g. 27000 seconds becomes 7.5 hours.
     */
    private double toHours(double value, boolean isSeconds) {
        return isSeconds ? (value / 3600.0) : value;
    }

    /**
     * Binds daily health statistics to display the sleep chart.
     */
    public void setData(HealthValuesDailyStatisticsBean bean, Map<Integer, Map<String, Float>> dailyStages, int year, int month) {
        // A null bean leaves the previously bound chart unchanged.
        if (bean == null) return;
        ChartData data = new ChartData();
        data.year = year;
        data.month = month;
        data.unit = bean.getUnit();

        boolean isSleepSec = HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC.getCode().equals(bean.getHealthTypeCode());
        // Values are converted to hours below, so the seconds unit label is swapped for the hours
        // one.
        if (isSleepSec && "秒".equals(data.unit)) {
            data.unit = "小时";
        }
        data.isSleepDuration = isSleepSec;

        // A missing or non-numeric bound sets both limits to 0, which makes drawBackground skip
        // the healthy band because max is not greater than min.
        try {
            data.healthyMin = Float.parseFloat(bean.getNormalMin());
            data.healthyMax = Float.parseFloat(bean.getNormalMax());
        } catch (Exception e) {
            data.healthyMin = 0f;
            data.healthyMax = 0f;
        }

        // A limit above 24 cannot be hours, so both limits are treated as seconds, e.g. 28800
        // becomes 8.0.
        if (isSleepSec && data.healthyMax > 24f) {
            data.healthyMin /= 3600f;
            data.healthyMax /= 3600f;
        }

        // Stage categories follow legend order, and labels with no mapped code are skipped. The
        // int color is masked to RGB and re-parsed, so 0xFF4A90E2 becomes "#4A90E2" and any custom
        // alpha is dropped.
        if (sleepStageMapping != null && legendItems != null) {
            for (Pair<String, Integer> item : legendItems) {
                String code = sleepStageMapping.get(item.first);
                if (code != null) {
                    data.categories.add(new Category(code, item.first, String.format("#%06X", (0xFFFFFF & item.second))));
                }
            }
        } else {
            for (HealthValuesDailyStatisticsScoreRange range : bean.getScoreRangeList()) {
                data.categories.add(new Category(range.getLevelCode(), range.getLevelName(), range.getLevelColor()));
            }
        }

        // The largest daily value in hours sets the y scale.
        double maxVal = 0;
        for (HealthValuesDailyStatisticsDayStatistic d : bean.getDayStatistics()) {
            maxVal = Math.max(maxVal, toHours(d.getMaxValue(), isSleepSec));
        }

        // Adds 20% headroom and enforces a floor of 6. For example, a maximum of 7.5 gives
        // ceil(9.0) = 9, and a maximum of 3 gives ceil(3.6) = 4, which is raised to 6. With no
        // positive values, the healthy maximum times 1.2 is used instead.
        int yMax = (int) Math.ceil(maxVal * 1.2);
        if (yMax <= 0) yMax = (int) Math.ceil(data.healthyMax * 1.2);
        data.maxY = yMax < 6 ? 6 : yMax;

        // Each day's fallback number is its 1-based position in the list. It is used when the date
        // has no dash, has fewer than three dash-separated parts, or has a non-numeric third part.
        int lastElementIndex = 0;
        for (HealthValuesDailyStatisticsDayStatistic day : bean.getDayStatistics()) {
            String dayStr = day.getDate();
            int dayOfMonth = ++lastElementIndex;
            if (dayStr.contains("-")) {
                String[] parts = dayStr.split("-");
                if (parts.length >= 3) {
                    try {
                        dayOfMonth = Integer.parseInt(parts[2]);
                    } catch (Exception ignored) {
                    }
                }
            }

            // The date label reads as two-digit month/day, e.g. month 5 and day 7 give "05/07".
            DayEntry entry = new DayEntry(dayOfMonth, toHours(day.getMaxValue(), isSleepSec), String.format(Locale.getDefault(), "%02d/%02d", month, dayOfMonth));
            // Stage maps are keyed by day of month, then by health type code. Missing codes become
            // 0, so stackedValues stays aligned with categories by index. drawStackedBar reads
            // these values as percentages.
            Map<String, Float> stage = dailyStages != null ? dailyStages.get(dayOfMonth) : null;
            if (stage != null && !stage.isEmpty()) {
                for (Category category : data.categories) {
                    Float v = stage.get(category.levelCode);
                    entry.stackedValues.add(v == null ? 0.0 : v.doubleValue());
                }
            }
            data.dayEntries.add(entry);
        }

        // hasData reads this.chartData, so the new data must be assigned before the search below.
        this.chartData = data;
        this.selectedIndex = -1;
        // Scans backwards so the most recent day with data starts highlighted; if none has data
        // the selection stays -1.
        for (int i = data.dayEntries.size() - 1; i >= 0; i--) {
            if (hasData(data.dayEntries.get(i))) {
                this.selectedIndex = i;
                break;
            }
        }
        invalidate();
    }

    /**
     * For sleep duration a day counts only if some stage value is positive; otherwise any positive
     * value counts.
     */
    private boolean hasData(DayEntry entry) {
        if (entry == null) return false;

        if (this.chartData != null && this.chartData.isSleepDuration) {
            if (entry.stackedValues.isEmpty()) return false;

            for (double value : entry.stackedValues) {
                if (value > 0) return true;
            }
            return false;
        } else {
            return entry.avgValue > 0;
        }
    }

    /**
     * Core drawing logic
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLoading) return;
        if (getWidth() == 0 || getHeight() == 0 || chartData == null) return;

        // Fixed margins: 60dp on top leaves room for the value bubble, and the larger 64dp bottom
        // leaves room for the legend under the date labels.
        float left = dp(32);
        float right = dp(32);
        float top = dp(60);

        float bottomPadding = dp(chartData.isSleepDuration ? 64 : 30);

        float areaW = getWidth() - left - right;
        float areaH = getHeight() - top - bottomPadding;

        drawBackground(canvas, left, top, areaW, areaH);

        canvas.drawLine(left, top, left, top + areaH, axisPaint);
        canvas.drawLine(left, top + areaH, left + areaW, top + areaH, axisPaint);

        // Columns cover every calendar day of the month, not just the days present, e.g. 28
        // columns for February in a non-leap year.
        Calendar cal = Calendar.getInstance();
        cal.set(chartData.year, chartData.month - 1, 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Splits the width minus 4dp into maxDay-1 gaps starting 5dp in from the axis. For
        // example, a 300dp area in a 30-day month gives 296/29, about 10.2dp per day, putting the
        // last column 1dp past the axis end.
        float colGap = (areaW - dp(4)) / Math.max(1, maxDay - 1);
        float startX = left + dp(5);

        // Bars take 60% of a column gap but never go below 2dp.
        float barW = Math.max(dp(2), colGap * 0.6f);
        float baseY = top + areaH;

        DayEntry highlighted = selectedIndex >= 0 && selectedIndex < chartData.dayEntries.size() ? chartData.dayEntries.get(selectedIndex) : null;

        linePath.reset();
        boolean firstPoint = true;
        for (DayEntry day : chartData.dayEntries) {
            // Days outside the month, such as a parsed 31 in a 30-day month, get no bar, no point
            // and no label.
            if (day.day < 1 || day.day > maxDay) continue;
            float x = startX + (day.day - 1) * colGap;

            if (chartData.isSleepDuration) {
                drawStackedBar(canvas, day, highlighted, x, top, areaH, barW);
            }

            // Maps 0 to the baseline and maxY to the top edge. Days with a value of 0 still join
            // the line, pulling it down to the baseline.
            float y = top + (1f - (float) day.avgValue / chartData.maxY) * areaH;
            if (firstPoint) {
                linePath.moveTo(x, y);
                firstPoint = false;
            } else {
                linePath.lineTo(x, y);
            }
        }

        canvas.drawPath(linePath, linePaint);

        float dotRadius = dp(2);
        for (DayEntry day : chartData.dayEntries) {
            // Dots skip days whose value is zero or negative, so gaps show as line dips without a
            // marker.
            if (day.day < 1 || day.day > maxDay || day.avgValue <= 0) continue;

            float x = startX + (day.day - 1) * colGap;
            float y = top + (1f - (float) day.avgValue / chartData.maxY) * areaH;

            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }

        // Labels, indicator, status text and legend are drawn after the data so they sit on top of
        // it.
        drawXAxisLabels(canvas, startX, colGap, baseY + dp(16), maxDay);
        drawIndicator(canvas, startX, top, areaH, colGap);
        drawStatusText(canvas, top + areaH / 2f, areaW);

        if (chartData.isSleepDuration) {
            drawLegend(canvas, baseY + dp(45), areaW);
        }
    }

    /**
     * The healthy band spans the full plot width, and its bounds are labeled in green just right
     * of the plot.
     */
    private void drawBackground(Canvas canvas, float left, float top, float width, float height) {
        // 1. Draw healthy range background
        if (chartData.healthyMax > chartData.healthyMin) {
            float yMin = top + (1f - chartData.healthyMin / chartData.maxY) * height;
            float yMax = top + (1f - chartData.healthyMax / chartData.maxY) * height;
            canvas.drawRect(left, yMax, left + width, yMin, rangePaint);

            // Draw label for min
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xFF71BD26);
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", chartData.healthyMin), 
                    left + width + dp(4), yMin + dp(4), textPaint);
            // Draw label for max
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", chartData.healthyMax), 
                    left + width + dp(4), yMax + dp(4), textPaint);
        }

        // 2. Draw horizontal grid lines and Y Axis labels (6 steps)
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(COLOR_TEXT_AUXILIARY);
        // Seven labels divide maxY into six steps and are rounded for display. For example, maxY 9
        // gives 0, 2, 3, 5, 6, 8 and 9, since 1.5 rounds to 2 and 4.5 to 5.
        for (int i = 0; i < 7; i++) {
            float val = (chartData.maxY / 6f) * i;
            float y = top + (1f - val / chartData.maxY) * height;
            canvas.drawText(String.valueOf(Math.round(val)), left - dp(8), y + dp(4), textPaint);
            
            // Draw horizontal grid line
            if (i > 0) { // skip bottom axis
                canvas.drawLine(left, y, left + width, y, gridPaint);
            }
        }
    }

    /**
     * Segment heights are scaled against 100, not against maxY, so a full stack reaches
     * barMaxRatio of the plot height. For example, 25 on a 200dp area at 0.7 gives 35dp.
     */
    private void drawStackedBar(Canvas canvas, DayEntry day, DayEntry highlighted, float centerX, float top, float areaHeight, float barWidth) {
        float totalBarHeight = areaHeight * barMaxRatio;

        boolean isSelected = day == highlighted;
        float yPos = top + areaHeight;
        int categoryCount = chartData.categories.size();

        // Draw segments from bottom to top
        for (int i = 0; i < Math.min(day.stackedValues.size(), categoryCount); i++) {
            float segValue = day.stackedValues.get(i).floatValue();
            // Empty segments are skipped without moving yPos, so the next segment sits directly on
            // the previous drawn one.
            if (segValue <= 0) continue;

            float segHeight = (segValue / 100f) * totalBarHeight;
            float startY = yPos - segHeight;

            tempRect.set(centerX - barWidth / 2f, startY, centerX + barWidth / 2f, yPos);

            int color = chartData.categories.get(i).color;
            if (!isSelected) {
                // Keeps the RGB and replaces the alpha, so unselected days appear faded.
                color = (color & 0x00FFFFFF) | (BAR_NORMAL_ALPHA << 24);
            }
            barPaint.setColor(color);

            // First and last category segments get rounded corners
            if (i == 0 || i == categoryCount - 1) {
                canvas.drawRoundRect(tempRect, dp(1), dp(1), barPaint);
            } else {
                canvas.drawRect(tempRect, barPaint);
            }
            yPos = startY;
        }
    }

    private void drawXAxisLabels(Canvas canvas, float startX, float colGap, float baseY, int maxDay) {
        // Fixed label days plus the month's last day, e.g. 1, 8, 16, 23 and 30 in a 30-day month.
        int[] labelDays = {1, 8, 16, 23, maxDay};
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(COLOR_TEXT_AUXILIARY);
        for (int labelDay : labelDays) {
            canvas.drawText(
                    String.format(Locale.getDefault(), "%02d/%02d", chartData.month, labelDay),
                    startX + (labelDay - 1) * colGap,
                    baseY,
                    textPaint
            );
        }
    }

    /**
     * Picks the day with data whose column is closest to x. On equal distances the earlier entry
     * wins. Nothing changes if no day has data or the nearest day is already selected.
     */
    private void updateSelectionByX(float x, float startX, float colGap) {
        if (chartData == null || chartData.dayEntries.isEmpty()) return;

        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < chartData.dayEntries.size(); i++) {
            DayEntry day = chartData.dayEntries.get(i);
            if (!hasData(day)) continue;

            float columnX = startX + (day.day - 1) * colGap;
            float distance = Math.abs(columnX - x);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        if (nearest < 0 || nearest == selectedIndex) return;

        selectedIndex = nearest;
        invalidate();
    }

    private void drawIndicator(Canvas canvas, float startX, float top, float areaH, float colGap) {
        // The range check guards against a stale index; days without data never show a bubble.
        if (selectedIndex < 0 || selectedIndex >= chartData.dayEntries.size()) return;

        DayEntry selected = chartData.dayEntries.get(selectedIndex);
        if (!hasData(selected)) return;

        float centerX = startX + (selected.day - 1) * colGap;
        
        // 1. Draw vertical indicator line
        canvas.drawLine(centerX, top - dp(10) + dp(2), centerX, top + areaH, indicatorPaint);

        // 2. Draw Bubble Arrow
        float arrowHeight = dp(8);
        float arrowHalfWidth = dp(14) / 2f;

        // Clamp the arrow's center so it doesn't get cut off
        // on the left or right edges.
        float safeArrowX = clamp(centerX, arrowHalfWidth, getWidth() - arrowHalfWidth);

        tempPath.reset();
        tempPath.moveTo(safeArrowX - arrowHalfWidth, top - dp(10));
        tempPath.lineTo(safeArrowX + arrowHalfWidth, top - dp(10));
        tempPath.lineTo(safeArrowX, top - dp(10) - arrowHeight);
        tempPath.close();
        
        bubblePaint.setColor(COLOR_INDICATOR);
        // Rounds the triangle's corners; it is cleared afterwards so the bubble rectangle drawn
        // with the same paint is unaffected.
        bubblePaint.setPathEffect(new CornerPathEffect(dp(2)));
        canvas.drawPath(tempPath, bubblePaint);

        bubblePaint.setPathEffect(null);

        // 3. Draw Bubble Background
        String valueText = chartData.isSleepDuration ? formatHoursDuration(selected.avgValue) : formatValue((float) selected.avgValue) + chartData.unit;
        String label = selected.dateLabel + "  " + valueText;
        float bubbleW = textPaint.measureText(label) + dp(24);
        float bubbleH = dp(32);
        
        // Slides the bubble to stay inside the view. If the bubble is wider than the view, the
        // upper bound is negative and the result is 0, so it is left-aligned.
        float left = clamp(centerX - bubbleW / 2f, 0f, getWidth() - bubbleW);
        float bottom = top - dp(10) - arrowHeight - dp(4);
        
        tempRect.set(left, bottom - bubbleH, left + bubbleW, bottom);
        bubblePaint.setColor(COLOR_BUBBLE_BG);
        canvas.drawRoundRect(tempRect, dp(8), dp(8), bubblePaint);
        
        // 4. Bubble Label
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);

        // Shifts the baseline by half of ascent plus descent so the text is vertically centered in
        // the bubble.
        float textBaseline = (tempRect.top + tempRect.bottom) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(label, tempRect.centerX(), textBaseline, textPaint);
    }

    /**
     * Uses the configured stage legend, or falls back to the categories' labels and colors. Each
     * entry gets an equal slot across the plot width starting at the 32dp left margin.
     */
    private void drawLegend(Canvas canvas, float y, float areaW) {
        List<Pair<String, Integer>> legendEntries = legendItems;
        if (legendEntries == null || legendEntries.isEmpty()) {
             if (chartData.categories == null) return;
             legendEntries = new ArrayList<>();
             for (Category c : chartData.categories) {
                 legendEntries.add(new Pair<>(c.label, c.color));
             }
        }
        if (legendEntries.isEmpty()) return;

        float eachItemW = areaW / legendEntries.size();
        float dotSize = dp(4);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        for (int i = 0; i < legendEntries.size(); i++) {
            Pair<String, Integer> item = legendEntries.get(i);
            String label = item.first;
            int color = item.second;

            float textW = textPaint.measureText(label);
            float totalItemW = dotSize * 2 + dp(6) + textW;
            // Centers the dot, the 6dp gap and the label inside the item's slot; long labels can
            // overflow into neighboring slots.
            float x = dp(32) + i * eachItemW + (eachItemW - totalItemW) / 2f;

            barPaint.setColor(color);
            canvas.drawCircle(x + dotSize, y, dotSize, barPaint);
            canvas.drawText(label, x + dotSize * 2 + dp(6), y + dp(4), textPaint);
        }
    }

    /**
     * Centered horizontally over the plot area at the given baseline, drawn after the data so it
     * stays on top.
     */
    private void drawStatusText(Canvas canvas, float baseY, float areaW) {
        if (statusText == null || statusText.isEmpty()) return;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(COLOR_TEXT_AUXILIARY); // Keep it neutral but visible
        canvas.drawText(statusText, dp(32) + areaW / 2f, baseY, textPaint);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here rejects ACTION_DOWN, so no further events of that gesture arrive.
        if (isLoading || chartData == null) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                startTouchX = event.getX();
                startTouchY = event.getY();
                isTouching = true;
                isScrollDetermined = false;
                // This origin must match onDraw's startX of left (32dp) plus 5dp, or touches
                // select the wrong column.
                updateSelectionByX(event.getX(), dp(32) + dp(5), computeStepX());
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!isTouching) return false;
                float dx = Math.abs(event.getX() - startTouchX);
                float dy = Math.abs(event.getY() - startTouchY);

                // The direction is decided once per gesture. Horizontal drags keep the selection
                // and stop the parent from intercepting. Vertical drags release the gesture to the
                // parent, and later moves are ignored because isTouching is false.
                if (!isScrollDetermined && (dx > touchSlop || dy > touchSlop)) {
                    isScrollDetermined = true;
                    if (dx > dy) {
                        // Horizontal scroll: allow graph interaction, block parent
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        // Vertical scroll: cancel indication interaction, allow parent
                        isTouching = false;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        invalidate();
                        return false;
                    }
                }

                updateSelectionByX(event.getX(), dp(32) + dp(5), computeStepX());
                return true;

            // The selection stays where the finger lifted; only the gesture state and the parent's
            // interception are reset.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isScrollDetermined = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Other actions, such as extra pointers, fall through to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Recomputes onDraw's colGap from the current width and month, so the two formulas must change
     * together. It returns 0 without data, which makes every column's x equal to the origin.
     */
    private float computeStepX() {
        if (chartData == null) return 0f;
        Calendar calendar = Calendar.getInstance();
        calendar.set(chartData.year, chartData.month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        float right = dp(32);
        return (getWidth() - dp(32) - right - dp(4)) / Math.max(1, maxDay - 1);
    }

    /**
     * Whole numbers print without decimals, e.g. 7.0 gives "7", while 6.46 gives "6.5".
     */
    private String formatValue(float value) {
        if (value == Math.round(value)) return String.valueOf((int) value);
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Rounds to whole minutes first. For example, 7.5 gives "7小时30分钟", 8.0 gives "8小时" and 0.5
     * gives "30分钟".
     */
    private String formatHoursDuration(double hours) {
        int totalMinutes = (int) Math.round(hours * 60.0);
        int wholeHours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (wholeHours <= 0) return minutes + "分钟";
        if (minutes == 0) return wholeHours + "小时";
        return wholeHours + "小时" + minutes + "分钟";
    }

    /**
     * dp and sp convert design units to pixels for the current display; sp also follows the user's
     * font scale.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * When max is below min, the result is min.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
