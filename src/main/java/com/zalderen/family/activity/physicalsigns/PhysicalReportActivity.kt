/*
 * Shows a sleep-belt monitoring report for one detection record. First it fetches the record's
 * detail and fills in the summary durations and the sleep-stage bars. Then it requests per-minute
 * series and draws the heart-rate, breathing, status and sleep-stage charts. The flow is onCreate
 * → initView → requestDataWithId → initReport, and initReport starts requestChartData →
 * initContinuousData. The healthMap built from the detail, keyed by healthTypeCode, is passed down
 * so the chart step can label each chart with its summary count or average. Every chart shares the
 * report's start and end time as its time range.
 */
package com.zalderen.family.activity.physicalsigns

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import com.zalderen.family.R
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.EcgItem
import com.zalderen.family.bean.EcgReport
import com.zalderen.family.bean.SegmentBean
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.constant.HealthTypeCodess
import com.zalderen.family.databinding.ActivityPhysicalReportBinding
import com.zalderen.family.extensionfun.minToDurationSpannable
import com.zalderen.family.extensionfun.parseDouble
import com.zalderen.family.extensionfun.parseInt
import com.zalderen.family.extensionfun.parseLong
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.view.RealtimeWaveView
import com.zalderen.family.view.SleepStageChartView
import com.zalderen.family.view.SleepStageProgressView
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.roundToInt

class PhysicalReportActivity : BaseActivity<ActivityPhysicalReportBinding>() {
    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityPhysicalReportBinding.inflate(inflater)

    /**
     * Set in initView from the "userId" extra, falling back to the cached logged-in user id. It is
     * sent with the continuous-values request, so initView must run before requestDataWithId.
     */
    private var userId: Int = 0 // 当前登录一致

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // May be null if the extra is absent; it is passed on unchanged as recordId.
        val detectId = intent.getStringExtra("detectId")
        requestDataWithId(detectId)
    }

    private fun initView() {
        userId = intent.getIntExtra("userId", DataCache.getInstance().userId)

        binding.header.tvTitle.text = "体征监测报告"
        addHeaderIcon(R.drawable.icon_service_white_bg) {
            gotoService()
        }
    }

    // 获取日报
    @SuppressLint("SetTextI18n")
    private fun requestDataWithId(recordId: String?) {
        val parameter: HashMap<String, Any?> = HashMap()
        parameter["recordId"] = recordId
        showLoadDialog("加载中...")
        // onSuccess checks isActivityActive before touching bindings. On error or failure only a
        // toast is shown and the dialog dismissed, so nothing is rendered and the chart request is
        // never issued.
        NetworkManager.getInstance().get(
            "abodeapi/iot/detection/detail",
            parameter,
            EcgReport::class.java,
            object : NetworkManager.ApiCallback<EcgReport> {
                override fun onSuccess(data: EcgReport) {
                    if (!isActivityActive) return
                    initReport(data)
                    dismissLoadDialog()
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                    dismissLoadDialog()
                }

                override fun onFailure(t: Throwable) {
                    AppUtil.toastMessage(t.message)
                    dismissLoadDialog()
                }
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initReport(report: EcgReport) {
        // Only ASCII letters are pattern letters, so the Chinese label and full-width colon pass
        // through as literal text ahead of the date.
        val sdf = SimpleDateFormat("报告时间：yyyy-MM-dd HH:mm", Locale.getDefault())
        binding.tvReportTime.text = sdf.format(report.detectionTime)

        // 解析 healthDataList，构建 Map<healthTypeCode, EcgItem>
        val healthMap: MutableMap<String, EcgItem> = LinkedHashMap()
        // If two items share a healthTypeCode, the later one overwrites the earlier value.
        for (item in report.healthDataList) {
            healthMap[item.healthTypeCode] = item
        }

        // Values are in minutes. When the key is missing or parseInt yields null, the label falls
        // back to "00:00".
        val reportTotalTime =
            healthMap["XM_reportTotalDuration"]?.value?.parseInt()?.minToDurationSpannable()
        binding.tvMeasureVal.text = reportTotalTime ?: "00:00"
        val reportUseTime =
            healthMap["XM_reportUseDuration"]?.value?.parseInt()?.minToDurationSpannable()
        binding.tvBedVal.text = reportUseTime ?: "00:00"
        // Asleep only when the value string is exactly "1"; a missing key counts as not asleep.
        val asleep = healthMap["XM_reportIsAsleep"]?.value == "1"
        // Missing times default to 0L. These two values bound both the chart request and every
        // chart's time axis.
        val startTime = healthMap["XM_reportStartTime"]?.value?.parseLong() ?: 0L
        val endTime = healthMap["XM_reportEndTime"]?.value?.parseLong() ?: 0L
        // 请求连续值
        requestChartData(startTime, endTime, healthMap, asleep, report.deviceCode)

        // The sleep-stage card and the snoring chart (realtimeHit) are shown only for an asleep
        // report and hidden otherwise.
        if (asleep) {
            binding.cardSleepStages.visibility = View.VISIBLE
            binding.realtimeHit.visibility = View.VISIBLE
            val awakePercent = healthMap["XM_reportAwakePercent"]?.value?.toDoubleOrNull() ?: 0.0
            val awakeDuration = healthMap["XM_reportAwakeDuration"]?.value?.toDoubleOrNull() ?: 0.0
            initProgressView(
                binding.progressViewAwake,
                awakePercent,
                "清醒",
                awakeDuration,
                barBgColor = 0xFFFDC122.toInt(),
                percentTextColor = Color.WHITE
            )

            val remPercent = healthMap["XM_reportRemPercent"]?.value?.toDoubleOrNull() ?: 0.0
            val remDuration = healthMap["XM_reportRemDuration"]?.value?.toDoubleOrNull() ?: 0.0
            // REM figures are drawn into progressViewStatDeep, and deep-sleep figures further down
            // go into progressViewStatAwake.
            initProgressView(
                binding.progressViewStatDeep,
                remPercent,
                "快速眼动",
                remDuration,
                barBgColor = 0xFFE4E8B1.toInt(),
                percentTextColor = 0xFF888E11.toInt()
            )

            val lightSleepDuration = healthMap["XM_reportLightSleepDuration"]?.value?.toDoubleOrNull() ?: 0.0
            val lightSleepPercent = healthMap["XM_reportLightSleepPercent"]?.value?.toDoubleOrNull() ?: 0.0
            initProgressView(
                binding.progressViewStatLight,
                lightSleepPercent,
                "浅睡",
                lightSleepDuration,
                barBgColor = 0xFFD6DC67.toInt(),
                percentTextColor = Color.WHITE
            )

            val deepSleepDuration = healthMap["XM_reportDeepSleepDuration"]?.value?.toDoubleOrNull() ?: 0.0
            val deepSleepPercent = healthMap["XM_reportDeepSleepPercent"]?.value?.toDoubleOrNull() ?: 0.0
            initProgressView(
                binding.progressViewStatAwake,
                deepSleepPercent,
                "深睡",
                deepSleepDuration,
                barBgColor = 0xFF888E11.toInt(),
                percentTextColor = Color.WHITE
            )

            // A missing fall-asleep time is shown as a zero duration rather than hidden.
            val sleepTime = healthMap["XM_reportFallAsleepTime"]?.value?.parseInt() ?: 0
            binding.tvLatVal.text = sleepTime.minToDurationSpannable()

            // A null efficiency renders as "0%". Otherwise Double.toString is used, so "87" parses
            // to 87.0 and shows as "87.0%".
            val sleepPercent = healthMap["XM_reportSleepEfficiency"]?.value?.parseDouble()
            val effVal = run {
                val percentBuilder = SpannableStringBuilder()
                // With dip = true the size is 32 dp, not pixels. The number gets bold, black and
                // this size; the "%" after it gets 12 dp and #333333.
                val numberSizeSpan = AbsoluteSizeSpan(32, true)
                val numberSizeStart = percentBuilder.length
                val startColor = ForegroundColorSpan(Color.BLACK)
                val colorStart = percentBuilder.length
                val bold = StyleSpan(Typeface.BOLD)
                val boldStart = percentBuilder.length
                percentBuilder.append(sleepPercent?.toString() ?: "0")
                // The builder is empty here, so all three spans start at index 0 and cover just
                // the number text.
                percentBuilder.setSpan(
                    bold,
                    boldStart,
                    percentBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                percentBuilder.setSpan(
                    startColor,
                    colorStart,
                    percentBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                percentBuilder.setSpan(
                    numberSizeSpan,
                    numberSizeStart,
                    percentBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                val unitSpan = AbsoluteSizeSpan(12, true)
                val elemStart = percentBuilder.length
                val unitColorSpan = ForegroundColorSpan(ColorUtil.parseColor("#333333"))
                val unitColorStart = percentBuilder.length
                percentBuilder.append("%")
                percentBuilder.setSpan(
                    unitColorSpan,
                    unitColorStart,
                    percentBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                percentBuilder.setSpan(
                    unitSpan,
                    elemStart,
                    percentBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Wraps the result in an immutable copy before assigning it to the TextView.
                SpannedString(percentBuilder)
            }
            binding.tvEffVal.text = effVal
        } else {
            binding.cardSleepStages.visibility = View.GONE
            binding.realtimeHit.visibility = View.GONE
        }
    }

    /**
     * percentVal is on a 0–100 scale and durationMinutes is in minutes.
     */
    fun initProgressView(
        progress: SleepStageProgressView,
        percentVal: Double,
        title: String,
        durationMinutes: Double,
        @ColorInt barBgColor: Int,
        @ColorInt percentTextColor: Int
    ) {
        // For example, 25.0 becomes 0.25 for the bar.
        val percent = (percentVal / 100.0f).toFloat()
        // For example, 135.4 rounds to 135, giving 2 hours and 15 minutes → "2小时15分钟". A value of
        // 45 has zero hours and yields only "45分钟".
        val roundedMinutes = durationMinutes.roundToInt()
        val hours = roundedMinutes / 60
        val minutes = roundedMinutes % 60

        val timeString = if (hours > 0) {
            "${hours}小时${minutes}分钟"
        } else {
            "${minutes}分钟"
        }
        progress.barBgColor = barBgColor
        progress.percentTextColor = percentTextColor
        progress.setData(percent, title, timeString)
    }

    private fun requestChartData(
        startTime: Long,
        endTime: Long,
        healthMap: Map<String, EcgItem>,
        asleep: Boolean,
        deviceCode: String
    ) {
        // Asks for four per-minute series in one call; initContinuousData picks each series out of
        // the response by its healthTypeCode.
        val parameter: HashMap<String, Any?> = HashMap()
        parameter["userId"] = userId
        parameter["startTime"] = startTime
        parameter["endTime"] = endTime
        parameter["deviceCode"] = deviceCode
        parameter["deviceTypeCode"] = DeviceTypeCodes.XIAOMIAN_SLEEP_BELT
        parameter["healthTypeCodes"] = listOf(
            HealthTypeCodess.XM.XM_MINUTE_HEART_RATE.code,
            HealthTypeCodess.XM.XM_MINUTE_BREATH_RATE.code,
            HealthTypeCodess.XM.XM_BODY_STATUS.code,
            HealthTypeCodess.XM.XM_SLEEP_STAGE.code,
        )

        // No loading dialog is shown for this call. The detail request's dialog is dismissed right
        // after initReport returns, while this call may still be pending.
        NetworkManager.getInstance().postList(
            "abodeapi/iot/detection/continuous-values",
            parameter,
            EcgItem::class.java,
            object : NetworkManager.ApiCallback<List<EcgItem>> {
                override fun onSuccess(data: List<EcgItem>) {
                    if (!isActivityActive) return
                    initContinuousData(data, startTime, endTime, healthMap, asleep)
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    AppUtil.toastMessage(t.message)
                }
            }
        )
    }

    private fun initContinuousData(
        data: List<EcgItem>,
        startTime: Long,
        endTime: Long,
        healthMap: Map<String, EcgItem>,
        asleep: Boolean
    ) {
        // 睡眠阶段图表
        if (asleep) {
            // Only the first item with the sleep-stage code is used. If it is missing or has no
            // values, the card is hidden even though initReport showed it.
            val sleepStageItem = data.firstOrNull { it.healthTypeCode == HealthTypeCodess.XM.XM_SLEEP_STAGE.code }
            if (sleepStageItem != null && !sleepStageItem.values.isNullOrEmpty()) {
                configWithChartData(sleepStageItem, startTime, endTime)
            } else {
                binding.cardSleepStages.visibility = View.GONE
            }
        }

        // 心率
        val heartRateList =
            data.firstOrNull { it.healthTypeCode == HealthTypeCodess.XM.XM_MINUTE_HEART_RATE.code }?.values
                ?: emptyList()
        // none on an empty list is true, so both a missing series and one whose values are all
        // null or empty draw two "0" points at startTime and endTime, giving a flat line across
        // the range.
        val displayHeartRate = if (heartRateList.none { !it.value.isNullOrEmpty() }) {
            // 列表中所有的 value 都是空的，固定两个点
            listOf(
                SegmentBean("0", startTime),
                SegmentBean("0", endTime)
            )
        } else {
            // 直接使用原始列表
            heartRateList
        }
        // A missing or empty average falls back to "0".
        val heartRateVal = healthMap["XM_reportAvgHeartRate"]?.value?.takeIf { it.isNotEmpty() } ?: "0"
        binding.realtimeHeart.setValueText(heartRateVal)
        binding.realtimeHeart.setStaticData(displayHeartRate, 4, 150f, startTime = startTime, endTime = endTime)

        // 呼吸
        val breathRateList =
            data.firstOrNull { it.healthTypeCode == HealthTypeCodess.XM.XM_MINUTE_BREATH_RATE.code }?.values
                ?: emptyList()
        // Unlike heart rate, an all-empty breathing series draws nothing at all.
        val displayBreathRate = if (breathRateList.none { !it.value.isNullOrEmpty() }) {
            // 列表中所有的 value 都是空的，不显示
            emptyList()
        } else {
            // 直接使用原始列表
            breathRateList
        }
        val breathRateVal = healthMap["XM_reportAvgBreathRate"]?.value?.takeIf { it.isNotEmpty() } ?: "0"
        binding.realtimeBreathe.setValueText(breathRateVal)
        binding.realtimeBreathe.setStaticData(displayBreathRate, 4, 30f, startTime = startTime, endTime = endTime)

        // 体征监测状态
        val statusList =
            data.firstOrNull { it.healthTypeCode == HealthTypeCodess.XM.XM_BODY_STATUS.code }?.values
                ?: emptyList()
        // There is no isNotEmpty check here, so an empty string stays empty; only a missing key
        // gives "0". The same holds for the counts below.
        val idleCount = healthMap["XM_reportIdleCount"]?.value ?: "0"
        binding.realtimeResp.setValueText(idleCount)
        // 状态为 4 的时候
        val displayStatic =statusList.filter { it.value == "4" }
        binding.realtimeResp.setDrawMode(RealtimeWaveView.DrawMode.STATUS)
        // Status mode with the two labels "使用" and "空闲" plus the extra argument 0; the points
        // filtered above are then passed with 3 and 2f.
        binding.realtimeResp.setStatusConfig(
            listOf(
                "使用",
                "空闲",
            ),
            0
        )
        binding.realtimeResp.setStaticData(
            displayStatic,
            3,
            2f,
            startTime = startTime,
            endTime = endTime
        )

        // 鼾声监测 5
        val snoringVal = healthMap["XM_reportSnoringCount"]?.value ?: "0"
        // Snoring is still filled in when realtimeHit was hidden for a non-asleep report; the view
        // just stays GONE.
        val snoring = statusList.filter { it.value == "5" }
        binding.realtimeHit.setValueText(snoringVal)
        binding.realtimeHit.setDrawMode(RealtimeWaveView.DrawMode.PULSE)
        binding.realtimeHit.setStaticData(snoring, 5, 4f, startTime = startTime, endTime = endTime)

        // 体动 6
        val displayMovement = statusList.filter { it.value == "6" }
        val movementVal = healthMap["XM_reportBodyMoveCount"]?.value ?: "0"
        binding.realtimeWakeUp.setValueText(movementVal)
        binding.realtimeWakeUp.setDrawMode(RealtimeWaveView.DrawMode.PULSE)
        binding.realtimeWakeUp.setStaticData(displayMovement, 3, 2f, startTime = startTime, endTime = endTime)

        // 呼吸暂停 2
        val displayApnea = statusList.filter { it.value == "2" }
        val apneaVal = healthMap["XM_reportApneaCount"]?.value ?: "0"
        binding.realtimeApneaWarning.setValueText(apneaVal)
        binding.realtimeApneaWarning.setDrawMode(RealtimeWaveView.DrawMode.PULSE)
        binding.realtimeApneaWarning.setStaticData(displayApnea, 3, 2f, startTime = startTime, endTime = endTime)

        // 生命安全预警 1
        val displayAlert = statusList.filter { it.value == "1" }
        val alertVal = healthMap["XM_reportBodyAbnormalCount"]?.value ?: "0"
        binding.realtimeLifeWarning.setValueText(alertVal)
        binding.realtimeLifeWarning.setDrawMode(RealtimeWaveView.DrawMode.PULSE)
        binding.realtimeLifeWarning.setStaticData(displayAlert, 3, 2f, startTime = startTime, endTime = endTime)
    }

    /**
     * Converts the raw stage series into merged chart segments, using the item's own enum list to
     * learn which valCode stands for each stage.
     */
    private fun configWithChartData(
        stageItem: EcgItem,
        startTime: Long,
        endTime: Long
    ) {
        // Stages are found by label: Chinese for awake, light and deep, but "REM" for REM. If any
        // of the four is missing, the card is hidden and nothing is drawn.
        val awakeEnum =
            stageItem.valEnumTypeList?.firstOrNull { it.valLabel == "清醒" }
        val lightEnum =
            stageItem.valEnumTypeList?.firstOrNull { it.valLabel == "浅睡" }
        val deepEnum =
            stageItem.valEnumTypeList?.firstOrNull { it.valLabel == "深睡" }
        val remEnum =
            stageItem.valEnumTypeList?.firstOrNull { it.valLabel == "REM" }
        if (awakeEnum == null || lightEnum == null || deepEnum == null || remEnum == null) {
            binding.cardSleepStages.visibility = View.GONE
            return
        }
        val values = stageItem.values
        if (values.isNullOrEmpty()) {
            binding.cardSleepStages.visibility = View.GONE
            return
        }
        val realtimeDataList = mutableListOf<SleepStageChartView.SleepSegment>()
        // 按值进行分组
        val result = mutableListOf<SegmentBean>()
        // Run-length grouping: consecutive samples with equal values merge into one group that
        // starts at the first sample's testTime. The group ends at the testTime of the next
        // differing sample; the endTime is written onto the SegmentBean objects in values. For
        // example, A@0, A@60000, B@120000 gives A from 0 to 120000, with B still open.
        var currentGroup = values[0]
        for (i in 1 until values.size) {
            val current = values[i]
            if (currentGroup.value != current.value) {
                currentGroup.endTime = current.testTime
                result.add(currentGroup)
                currentGroup = current
            }
        }

        // The last group has no following sample, so the gap between the final two samples is
        // added as its length. For example, samples at 180000 and 240000 make it end at 300000; a
        // single sample uses 60000 ms.
        val lastInterval = if (values.size > 1) {
            values[values.size - 1].testTime - values[values.size - 2].testTime
        } else {
            60000L // 默认1分钟
        }
        currentGroup.endTime = values[values.size - 1].testTime + lastInterval
        result.add(currentGroup)

        // 转换为SleepSegment并添加到实时数据列表
        for (group in result) {
            // Stage levels are awake 3, REM 2, light 1 and deep 0. A group whose value matches no
            // enum code is dropped. If two enums share a valCode, the earlier branch wins.
            when (group.value) {
                awakeEnum.valCode -> {
                    realtimeDataList.add(
                        SleepStageChartView.SleepSegment(
                            3,
                            group.testTime,
                            group.endTime
                        )
                    )
                }

                remEnum.valCode -> {
                    realtimeDataList.add(
                        SleepStageChartView.SleepSegment(
                            2,
                            group.testTime,
                            group.endTime
                        )
                    )
                }

                lightEnum.valCode -> {
                    realtimeDataList.add(
                        SleepStageChartView.SleepSegment(
                            1,
                            group.testTime,
                            group.endTime
                        )
                    )
                }

                deepEnum.valCode -> {
                    realtimeDataList.add(
                        SleepStageChartView.SleepSegment(
                            0,
                            group.testTime,
                            group.endTime
                        )
                    )
                }
            }
        }

        // The chart's bedtime and wake time come from the report's start and end, not from the
        // first and last segment, so segments may not fill the whole span.
        binding.chartSleepStage.setBedtime(startTime)
        binding.chartSleepStage.setWakeTime(endTime)
        binding.chartSleepStage.setData(realtimeDataList)
        binding.chartSleepStage.setPrimaryColor(ColorUtil.parseColor("#888e11"))
        binding.chartSleepStage.setBubBgColor(ColorUtil.parseColor("#F9F9F9"))

    }


}
