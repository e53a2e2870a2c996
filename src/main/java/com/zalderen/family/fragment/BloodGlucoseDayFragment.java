/*
 * Shows one day of continuous blood-glucose monitoring for a user. It loads a detection report and
 * fills the mean-glucose gauge, the time-in-range ring, the monitoring period and a grid of the
 * remaining metrics. It also draws that day's and the previous day's glucose curves. onViewCreated
 * picks one of three detail requests from the arguments, and each success lands in configWithData,
 * which stores the report and its owner's id and then fires three follow-up requests: the report
 * file path and the two curves. Callbacks run on the UI thread through the host activity and
 * return early once binding is null.
 */
package com.zalderen.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.HealthDescriptionsActivity;
import com.zalderen.family.activity.ViewFileActivity;
import com.zalderen.family.adapter.BloodGlucoseAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.SegmentBean;
import com.zalderen.family.databinding.FragmentBloodGlucoseDayBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.BloodGlucoseScoring;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.HealthTrendChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BloodGlucoseDayFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView; deferred callbacks check it before
     * touching views.
     */
    private FragmentBloodGlucoseDayBinding binding;

    private SimpleDateFormat dateFormat;
    private Calendar maxDate; // 可选的最大日期
    private Calendar minDate; // 可选的最小日期
    private Calendar currentCalendar; // 当前选中的日期

    /**
     * Host activity, cast in onViewCreated; it owns the loading dialog and the share button, so
     * this fragment only works inside BloodGlucoseReportActivity.
     */
    BloodGlucoseReportActivity activity;

    private BloodGlucoseAdapter adapter;

    /**
     * Holds a record id, or a receive log id in push mode; when null and not in push mode, the
     * latest detection is loaded instead.
     */
    private String detectId;
    private String userId;

    /**
     * Shared by reference with the adapter; configWithData clears and refills it, then notifies
     * the adapter.
     */
    private List<EcgItem> dataList = new ArrayList<EcgItem>();

    /**
     * Monitoring period bounds as yyyy-MM-dd strings taken from the report; they stay empty until
     * a report carrying them loads, and sharing sends them as they are.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * Last loaded report; null until a detail request succeeds, so the analyse button does nothing
     * before then.
     */
    private EcgReport ecgReport;

    private boolean isLoaded;
    private boolean isPush;

    /**
     * Report file location; starts empty, and the view-report row is made visible only when it is
     * non-empty.
     */
    private String filePath = "";

    public BloodGlucoseDayFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive fragment recreation; isPush true makes onViewCreated send detectId as a
     * receive log id instead of a record id.
     */
    public static BloodGlucoseDayFragment newInstance(String detectId, String userId, boolean isPush) {
        BloodGlucoseDayFragment fragment = new BloodGlucoseDayFragment();
        Bundle args = new Bundle();
        args.putString("detectId", detectId);
        args.putString("userId", userId);
        args.putBoolean("isPush", isPush);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and click listeners are set up here, but arguments and the host activity are read
        // only in onViewCreated, so the analyse listener relies on activity being set by the time
        // a click arrives.
        binding = FragmentBloodGlucoseDayBinding.inflate(inflater, container, false);

        bindViews();
        initData();
        return binding.getRoot();
    }

    private void bindViews(){
        binding.rlDesc.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), HealthDescriptionsActivity.class);
            intent.putExtra("title", "TIR");
            intent.putExtra("healthTypeCode", "tir");
            startActivity(intent);
        });
        binding.ivAnalyse.setOnClickListener(v -> activity.runOnUiThread(() -> agentData()));
    }

    private void initData(){
        initDateLimit();
    }

    /**
     * Builds a type-4 agent request for the loaded report's day and owner and shows it in the base
     * activity's dialog, anchored to rlContainer.
     */
    private void agentData(){
        if(ecgReport != null) {
            AgentBean bean = new AgentBean();
            bean.setType(4);
            bean.setDate(DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd"));
            bean.setUserId(ecgReport.getUserId());
            // When set, detectId must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException.
            if(detectId != null) {
                bean.setResourceId(Integer.parseInt(detectId));
            }

            BaseActivity baseActivity = (BaseActivity) requireActivity();
            baseActivity.showAgentDialog(bean, binding.rlContainer);
        }
    }

    /**
     * Sets maxDate to today's midnight, minDate to midnight of a fixed first day, and
     * currentCalendar to today's midnight clamped into that range; the clamp only moves it if the
     * device clock lies outside the range or the day changes between the getInstance calls.
     */
    private void initDateLimit() {
        dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        // 初始化最大日期为今天
        maxDate = Calendar.getInstance();
        maxDate.set(Calendar.HOUR_OF_DAY, 0);
        maxDate.set(Calendar.MINUTE, 0);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);

        // 初始化最小日期为2024年1月1日
        minDate = Calendar.getInstance();

        // Calendar months are zero-based, hence 1 - 1 for the first month.
        minDate.set(2024, 1 - 1, 1);

        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        // 初始化当前选中的日期为今天
        currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        // 确保当前日期在最小日期和最大日期之间
        if (currentCalendar.after(maxDate)) {
            currentCalendar = (Calendar) maxDate.clone();
        }
        if (currentCalendar.before(minDate)) {
            currentCalendar = (Calendar) minDate.clone();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing or empty userId falls back to the user id cached in DataCache, turned into a
        // string.
        if(getArguments() != null) {
            detectId = getArguments().getString("detectId");
            userId = getArguments().getString("userId");
            isPush = getArguments().getBoolean("isPush", false);

            if (userId == null || userId.isEmpty()) {
                this.userId = "" + DataCache.getInstance().getUserId();
            }
        }

        activity = (BloodGlucoseReportActivity) requireActivity();

        // 设置适配器
        adapter = new BloodGlucoseAdapter(requireActivity(), dataList);
        binding.gridView.setAdapter(adapter);

        // A value of -1 is treated as no reading at the touched time and shown as "--"; other
        // values are printed as they are.
        binding.chartView.setOnTouchDataListener((time, todayValue, yesterdayValue) -> {
            binding.tvSlideTime.setText(time);
            // 更新今日数值
            if(todayValue == -1) {
                binding.tvSlideTodayValue.setText("--");
            } else {
                binding.tvSlideTodayValue.setText(todayValue + "");
            }
            // 更新昨日数值
            if(yesterdayValue == -1) {
                binding.tvSlideYestodayValue.setText("--");
            } else {
                binding.tvSlideYestodayValue.setText(yesterdayValue + "");
            }
        });

        binding.llViewReport.setOnClickListener(view1 -> gotoViewReport());

        // Push mode always looks up by receive log id; otherwise a null detectId loads the newest
        // detection for the device type code and a non-null one loads that record.
        if(isPush) {
            requestDataWithLogId();
        } else {
            if(detectId == null) {
                requestNewData();
            } else {
                requestData();
            }
        }

        ((BloodGlucoseReportActivity)requireActivity()).ivShare.setOnClickListener(v -> {
            // userId must parse as a decimal integer here; after a report loads it holds the
            // report owner's id, while before that startDate and endDate are still empty.
            ShareUtils.shareBloodGlucoseReport(requireActivity(), Integer.parseInt(userId), startDate, endDate, binding.llShare);
        });
    }

    /**
     * Shows no loading dialog of its own, yet every outcome dismisses it; the no-data view stays
     * hidden only when a report body arrives.
     */
    private void requestDataWithLogId() {
        Map<String, Object> params = new HashMap<>();
        params.put("receiveLogId", detectId);

        NetworkManager.getInstance().get("abodeapi/iot/detection/detail-by-log-id", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport data) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    // Checked after dismissing the dialog so the dialog still closes when the view
                    // is already gone.
                    if(binding == null) return;
                    if(data != null) {
                        binding.llNoData.setVisibility(View.INVISIBLE);
                        configWithData(data);
                    } else {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding != null) binding.llNoData.setVisibility(View.VISIBLE);

                    AppUtil.toastMessage(errorMessage);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /**
     * Fetches the newest detection for userId with a fixed device type code; a success with a body
     * fills the page, and any other outcome shows the no-data view and, on errors, a toast.
     */
    private void requestNewData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("deviceTypeCode", "sino_ican_cgm");

        activity.showLoadDialog("加载中...");
        NetworkManager.getInstance().get("abodeapi/iot/detection/latest-detail", map, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport data) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding == null) return;
                    if(data != null) {
                        configWithData(data);
                        binding.llNoData.setVisibility(View.INVISIBLE);
                    } else {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }

                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding != null) binding.llNoData.setVisibility(View.VISIBLE);

                    AppUtil.toastMessage(errorMessage);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /**
     * Fetches one detection by record id; a null body leaves the page as it is, and the error
     * callbacks dismiss the dialog and toast directly without changing the no-data view.
     */
    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("recordId", detectId);

        activity.showLoadDialog("加载中...");
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail", map, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport data) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if(binding == null) return;
                    if(data != null) {
                        configWithData(data);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.dismissLoadDialog();
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                activity.dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Sorts the report's items by health type code: five codes feed dedicated views or fields, and
     * every other item goes to the grid. userId is overwritten with the report owner's id before
     * the follow-up requests read it, so those requests target the report's user even when the
     * arguments named another. Requires a non-null item list whose items all have non-null codes.
     */
    private void configWithData(EcgReport data) {
        ecgReport = data;
        userId = data.getUserId() + "";

        dataList.clear();

        List<EcgItem> items = data.getHealthDataList();

        for(int i = 0; i < items.size(); i++) {
            EcgItem item = items.get(i);
            if(item.getHealthTypeCode().equals("mean_glucose")) {
                binding.tvValue.setText(item.getValue());

                item.getScoreRangeList();
                // The mean value must parse as a float. Bands: 3.9 to 10 inclusive is "正常", above
                // 10 up to 15 is "风险", and anything else, including below 3.9, is "偏离"; for
                // example, 12.3 falls in the middle band with the abnormal color.
                float value = Float.parseFloat(item.getValue());

                String level = "偏离";
                int color = getResources().getColor(R.color.health_color_deviation);
                if(3.9 <= value && value <= 10) {
                    level = "正常";
                    color = getResources().getColor(R.color.health_color_normal);
                } else if(10 < value && value <= 15) {
                    level = "风险";
                    color = getResources().getColor(R.color.health_color_abnormal);
                } else {
                    level = "偏离";
                    color = getResources().getColor(R.color.health_color_deviation);
                }
                // The gauge shows a score from BloodGlucoseScoring, not the raw mean; the band
                // above only picks the label text and its color.
                int score = BloodGlucoseScoring.calculatePostprandialScore(value);
                binding.gaugeView.setValue(score);
                binding.tvStatus.setText(level);
                AppUtil.setAlphaRoundBg(binding.tvStatus, 255 * 1, color, 16);
            } else if(item.getHealthTypeCode().equals("tir")) {
                String text = item.getValue() + item.getUnit();
                binding.tvPercent.setText(text);
                // The ring receives the raw TIR number, which must parse as a float; only the
                // label appends the unit.
                binding.circleProgress.setProgress(Float.parseFloat(item.getValue()));
            } else if(item.getHealthTypeCode().equals("cgm_begin_date")) {
                startDate = item.getValue();
            } else if(item.getHealthTypeCode().equals("cgm_end_date")) {
                endDate = item.getValue();
            } else if(item.getHealthTypeCode().equals("effective_monitor_days")) {
                String text = "有效监测时间：" + item.getValue() + item.getUnit();
                binding.tvValideTime.setText(text);
            } else {
                // Any code not matched above, including unknown ones, goes to the grid in report
                // order.
                dataList.add(item);
            }
        }

        // When the report lacked begin or end items, the empty strings are passed to
        // formatDateString as they are.
        String timeText = "监测时间：" + DateUtils.formatDateString(startDate, "yyyy-MM-dd", "MM月dd日") + "-" + DateUtils.formatDateString(endDate, "yyyy-MM-dd", "MM月dd日");
        binding.tvDetectTime.setText(timeText);

        // 刷新
        adapter.notifyDataSetChanged();

        // 请求报告
        requestReportData();
        // The report-file lookup and both curve requests start after the grid refresh and complete
        // independently; today's window is the calendar day that contains the detection time.
        requestTodayMoreData(DateUtils.getStartTimeOfDay(data.getDetectionTime()), DateUtils.getEndTimeOfDay(data.getDetectionTime()));
        requestYesterdayMoreData();
    }

    /**
     * Posts for the continuous glucose series of userId within [startTime, endTime] and plots only
     * the first returned item; an empty result leaves the today series unchanged.
     */
    private void requestTodayMoreData(long startTime, long endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        List<String> healthTypes = new ArrayList<>();
        healthTypes.add("continue_blood_glucose");
        params.put("healthTypeCodes", healthTypes);

        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> data) {
                // Only the success path is posted to the UI thread; errors toast from whatever
                // thread calls them.
                activity.runOnUiThread(() -> {
                    if(binding == null) return;
                    if(data != null && !data.isEmpty()) {
                        EcgItem item = data.get(0);
                        configTodayData(item);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Looks up the report file path of the report's owner for the calendar day of the detection
     * time.
     */
    private void requestReportData() {
        Map<String, Object> map = new HashMap<>();
        long timestamp = ecgReport.getDetectionTime();
        long startTime = DateUtils.getStartTimeOfDay(timestamp);
        long endTime = DateUtils.getEndTimeOfDay(timestamp);

        map.put("userId", userId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        List<String> codes = new ArrayList<String>();
        codes.add("cmg_testreport_filepath");

        map.put("healthTypeCodes", codes);

        NetworkManager.getInstance().postList("abodeapi/iot/detection/latest-values-in-range", map, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> data) {
                activity.runOnUiThread(() -> {
                    if(binding == null) return;
                    // A null or empty result keeps any filePath from an earlier load, so the row
                    // visibility follows that older value.
                    if(data != null && !data.isEmpty()) {
                        EcgItem item = data.get(0);
                        if(item != null) {
                            filePath = item.getValue();
                        }
                    }

                    if(filePath != null && !filePath.isEmpty()) {
                        binding.llViewReport.setVisibility(View.VISIBLE);
                    } else {
                        binding.llViewReport.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Same query as the today curve, shifted to the calendar day before the detection time; it
     * reads ecgReport, which configWithData sets before calling it.
     */
    private void requestYesterdayMoreData() {
        Map<String, Object> params = new HashMap<>();

        long timestamp = ecgReport.getDetectionTime();
        timestamp = DateUtils.getPreviousDayTimestamp(timestamp);
        long startTime = DateUtils.getStartTimeOfDay(timestamp);
        long endTime = DateUtils.getEndTimeOfDay(timestamp);

        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        List<String> healthTypes = new ArrayList<>();
        healthTypes.add("continue_blood_glucose");
        params.put("healthTypeCodes", healthTypes);

        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> data) {
                activity.runOnUiThread(() -> {
                    if(binding == null) return;
                    if(data != null && !data.isEmpty()) {
                        EcgItem item = data.get(0);
                        configYesterdayData(item);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Keeps every 7th sample starting at index 0: 100 samples give indices 0, 7, …, 98, which is
     * 15 points. Each sample value must parse as a float.
     */
    private void configTodayData(EcgItem item) {
        List<SegmentBean> values = item.getValues();

        List<HealthTrendChartView.DataPoint> dataPoints = new ArrayList<>();
        // 每7个点取一个
        for(int i = 0; i < values.size(); i += 7) {
            SegmentBean bean = values.get(i);

            dataPoints.add(new HealthTrendChartView.DataPoint(bean.getTestTime(), Float.parseFloat(bean.getValue())));
        }

        binding.chartView.setTodayData(dataPoints);
    }

    /**
     * Applies the same every-7th-sample thinning and feeds the chart's yesterday series, which the
     * touch listener reports as the second value.
     */
    private void configYesterdayData(EcgItem item) {
        List<SegmentBean> values = item.getValues();

        List<HealthTrendChartView.DataPoint> dataPoints = new ArrayList<>();

        // 每7个点取一个
        for(int i = 0; i < values.size(); i += 7) {
            SegmentBean bean = values.get(i);

            dataPoints.add(new HealthTrendChartView.DataPoint(bean.getTestTime(), Float.parseFloat(bean.getValue())));
        }

        binding.chartView.setYesterdayData(dataPoints);
    }

    /**
     * Only null is rejected and an empty path passes through; the row that triggers this is made
     * visible only once requestReportData finds a non-empty path.
     */
    private void gotoViewReport() {
        if(filePath == null) return;

        Intent intent = new Intent(requireActivity(), ViewFileActivity.class);
        intent.putExtra("filePath", filePath);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that network callbacks arriving after the view is destroyed see null and skip
        // their view updates.
        binding = null;
    }
}
