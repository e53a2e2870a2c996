/*
 * Shows one day of blood-glucose data for a user as a trend chart of continuous readings and a
 * module list. The list holds either today's latest value or that day's detection records. Each
 * date change stores the range, increments a generation counter, then sends the chart request and
 * one of two list requests. Each callback captures the counter when it is sent and drops its reply
 * if the counter has moved on, so a slow reply for an earlier date cannot overwrite a newer one.
 * The list requests drive PageShimmerUtil's loading, empty and content states; the chart request
 * leaves them alone.
 */
package com.zalderen.family.fragment.health;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.HealthValuesDailyStatisticsBean;
import com.zalderen.family.bean.StatisticsBean;
import com.zalderen.family.bean.StatisticsValues;
import com.zalderen.family.constant.HealthTypeCodess;
import com.zalderen.family.databinding.FragmentBloodDayBinding;
import com.zalderen.family.extensionfun.BasicTypesExtensionKt;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.view.HealthTrendChartView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodDayFragment extends BaseFragment<FragmentBloodDayBinding> {

    /**
     * The only tag offered to the tag selector; nothing in this fragment reads which tag is
     * selected.
     */
    private List<String> codeNameList = Arrays.asList("当前血糖");
    /**
     * Initial day in epoch milliseconds, read from the arguments in initView and passed to the
     * date selector.
     */
    private long date;
    private int userId;
    private long startTime;
    private long endTime;
    private AiHealthModuleAdapter adapter;
    /**
     * Incremented on every date-range change; each request keeps a copy so isStaleResponse can
     * tell whether a reply still belongs to the current range.
     */
    private int dataGeneration = 0;

    /** 空骨架 / 空态 / 内容 切换 */
    private PageShimmerUtil mPageShimmerUtil;

    /**
     * initView reads the arguments back under the same "userId" and "date" keys, so those keys
     * must stay in step with it.
     */
    public static BloodDayFragment newInstance(int userId, long date) {
        BloodDayFragment fragment = new BloodDayFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentBloodDayBinding getViewBinding(LayoutInflater inflater) {
        return FragmentBloodDayBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // Adds the navigation bar height to the view's original bottom padding so the last rows are
        // not hidden behind it. Returning the insets unconsumed leaves them for other views.
        final int initialBottomPadding = binding.llContent.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent, (v, insets) -> {
            Insets navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    initialBottomPadding + navigationBarsInsets.bottom
            );
            return insets;
        });

        // The views are, in order, the empty view, the loading skeleton looked up by id, and the
        // content container; switchState shows one of them per state.
        mPageShimmerUtil = new PageShimmerUtil(
                binding.llEmpty,
                binding.getRoot().findViewById(R.id.loading_view),
                binding.llContent
        );

        // With no arguments both fields keep their default 0, not the fallbacks given to getLong
        // and getInt.
        if (getArguments() != null) {
            date = getArguments().getLong("date", new Date().getTime());
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }

        // 按当前用户区分空态引导文案：查看自己 vs 查看家人
        if (userId == DataCache.getInstance().getUserId()) {
            binding.tvEmptyTitle.setText("健康，从关爱自己开始");
        } else {
            binding.tvEmptyTitle.setText("健康，从关心家人开始");
        }


        // The adapter starts with no rows; handleListRequestError later checks adapter.getData()
        // to decide whether existing content can stay on screen.
        adapter = new AiHealthModuleAdapter(new ArrayList<>());
        // Item clicks are ignored; the lambda returns null only because the listener type expects
        // a return value.
        adapter.setOnItemClick((view, item) -> {
            return null;
        });
        binding.recyclerView.setAdapter(adapter);

        binding.tagSelector.setItems(codeNameList);
        // 精度锁定为"日"
        binding.dateSelector.setPrecision(1);
        binding.dateSelector.init();
        // The parameters shadow the fields, hence the explicit this. The chart is always reloaded,
        // and the list request depends on the range start. If the start falls on today it calls
        // getLatestValue, otherwise it calls requestData for the selected day.
        binding.dateSelector.setOnDateRangeChangedListener((startTime, endTime) -> {
            // 更新当前选中的日期范围
            this.startTime = startTime;
            this.endTime = endTime;
            // 日期范围变化，作废上一轮未返回的响应
            dataGeneration++;
            // 日期变更时重新加载数据
            requestChartData();
            if (isToday(startTime)){
                getLatestValue();
            }else{
                requestData();
            }

        });
        // Called after the listener is registered, so any range callback this selection triggers
        // already reaches the listener.
        binding.dateSelector.setSelectedDate(date);

        // 为立即购买按钮添加下划线
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> {
            ((BaseActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=11");
        });

        // 只有当前登录用户看自己时才接管 BottomSheet 拖拽
        if (userId == DataCache.getInstance().getUserId()) {
            // The host activity is cast to BloodActivity. At the top of the list,
            // canScrollVertically(-1) is false, so the sheet becomes draggable; once the list has
            // scrolled down, dragging is switched off so the gesture scrolls the list instead.
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // 列表滚到顶部时才允许拖动 BottomSheet
                    boolean canScrollUp = recyclerView.canScrollVertically(-1);
                    ((BloodActivity) BloodDayFragment.this.getActivity()).bottomSheetBehavior.setDraggable(!canScrollUp);
                }
            });
        }
    }

    /**
     * Loads the detection records for the selected range. Both bounds are formatted as yyyyMMdd,
     * so the time of day in startTime and endTime is dropped before sending.
     */
    private void requestData(){
        // 发请求前先显示骨架屏
        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);

        final int requestGeneration = dataGeneration;
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", HealthModuleType.GLUCOSE.getCode());
        params.put("userId", userId);
        params.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        params.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        networkManager.postList("abodeapi/iot/detection/list-by-source-type",
                params,
                EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
                    @Override
                    public void onSuccess(List<EcgReport> data) {
                        // Attachment is checked before posting, because getActivity() is
                        // dereferenced to reach the UI thread.
                        if (!isAdded() || getActivity() == null || binding == null) return;
                        getActivity().runOnUiThread(() -> {
                            // Staleness is checked again on the UI thread, since a date change may
                            // have bumped the counter while the runnable was queued.
                            if (isStaleResponse(requestGeneration)) return;
                            boolean isHost = userId == DataCache.getInstance().getUserId();
                            // isHost tells the adapter whether the viewer is the logged-in user
                            // looking at their own data.
                            adapter.updateWithRecords(data, isHost, false, null, null);
                            if (data == null || data.isEmpty()) {
                                mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                            } else {
                                mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The stale check runs first so an outdated failure raises no toast;
                        // handleListRequestError does its own attachment check.
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(message);
                        handleListRequestError();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(t.getMessage());
                        handleListRequestError();
                    }
                });
    }

    /**
     * For example, a request sent at generation 3 whose reply arrives after the user picked
     * another day (counter now 4) compares 3 with 4 and is dropped.
     */
    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != dataGeneration;
    }

    /**
     * A failed refresh keeps rows that are already shown instead of blanking them; the empty state
     * is used only when the adapter has nothing.
     */
    private void handleListRequestError() {
        if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) return;

        // 若已有数据，继续显示内容
        if (adapter != null && !adapter.getData().isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
        } else {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
        }
    }

    /**
     * Loads the current glucose value for today. startTime and endTime are sent as 0 rather than
     * the selected range, and the type code is wrapped in a single-element list.
     */
    private void getLatestValue(){
        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);

        final int requestGeneration = dataGeneration;
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startTime", 0);
        params.put("endTime", 0);
        params.put("healthTypeCodes", Collections.singletonList(HealthTypeCodess.Glucose.CONTINUE_BLOOD_GLUCOSE.getCode()));
        networkManager.postList("abodeapi/iot/detection/continuous-values-daily-statistics",
                params,
                HealthValuesDailyStatisticsBean.class, new NetworkManager.ApiCallback<List<HealthValuesDailyStatisticsBean>>() {
                    @Override
                    public void onSuccess(List<HealthValuesDailyStatisticsBean> data) {
                        if (!isAdded() || getActivity() == null || binding == null) return;
                        getActivity().runOnUiThread(() -> {
                            if (isStaleResponse(requestGeneration)) return;
                            // Today's date in the device's default zone is passed along with the
                            // reply, so the adapter can relate the daily statistics to the current
                            // day.
                            LocalDate localDate = Instant.ofEpochMilli(System.currentTimeMillis())
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDate();
                            adapter.updateLatestGlucoseValue(data, localDate);
                            // 血糖数据结构为 List<HealthValuesDailyStatisticsBean>，有效数据标志为列表非空且首元素 dayStatistics 非空
                            if (data == null || data.isEmpty() || data.get(0).getDayStatistics() == null || data.get(0).getDayStatistics().isEmpty()) {
                                mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                            } else {
                                mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(message);
                        handleListRequestError();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(t.getMessage());
                        handleListRequestError();
                    }
                });
    }

    /**
     * Loads the raw continuous readings for the selected range, sending the millisecond bounds
     * unchanged. Errors only raise a toast, so the chart keeps whatever it last showed.
     */
    private void requestChartData() {
        final int requestGeneration = dataGeneration;
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("healthTypeCodes", "continue_blood_glucose");
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        networkManager.postList("abodeapi/iot/detection/continuous-values",
                params,
                StatisticsBean.class, new NetworkManager.ApiCallback<List<StatisticsBean>>() {
                    @Override
                    public void onSuccess(List<StatisticsBean> data) {
                        if (!isAdded() || getActivity() == null || binding == null) return;
                        getActivity().runOnUiThread(() -> {
                            // Binding is checked again inside the runnable because onDestroyView
                            // can null it between posting and running.
                            if (binding == null || isStaleResponse(requestGeneration)) return;
                            initChart(data);
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isStaleResponse(requestGeneration)) return;
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    /**
     * Sets the X axis to day precision anchored at startTime and fits the Y range around the
     * readings and the normal band. Example: readings peaking at 9.0 with normalMax 7.8 give ymax
     * 9.0 × 1.2 = 10.8. A normalMin of 3.9 leaves ymin at 0, while a normalMin of -1 would give
     * -1.2.
     */
    private void initChart(List<StatisticsBean> statisticsBeanList){
        binding.chartView.setXPrecisionMode(1);
        binding.chartView.setXRange(startTime);
        // An empty reply clears the plotted points but leaves the earlier Y range, reference band
        // and axis label in place.
        if(statisticsBeanList == null || statisticsBeanList.isEmpty()){
            binding.chartView.setTodayData(new ArrayList<>());
            return;
        }
        // A null value list is treated as empty, which leads to the 0..0 Y range below.
        List<StatisticsValues> values = statisticsBeanList.get(0).getValues() == null ? new ArrayList<>() : statisticsBeanList.get(0).getValues();
        float ymax;
        float ymin;
        if (!values.isEmpty()){
            // 1. 找到 values 中最大的值
            float maxValue = (float) BasicTypesExtensionKt.parseDouble(values.get(0).getValue());
            for (int i = 1; i < values.size(); i++) {
                float currentValue = (float) BasicTypesExtensionKt.parseDouble(values.get(i).getValue());
                if (currentValue > maxValue) {
                    maxValue = currentValue;
                }
            }
            // 2. 把最大值和正常上限（normalMax）进行比较，取最大值，并乘以 1.2
            double normalMax = BasicTypesExtensionKt.parseDouble(statisticsBeanList.get(0).getNormalMax());
            ymax = maxValue < normalMax ? (float) normalMax : maxValue;
            ymax = ymax * 1.2f;

            // 3. 找到 normalMin 和 0 之间的最小值，再乘以 1.2
            double normalMin = BasicTypesExtensionKt.parseDouble(statisticsBeanList.get(0).getNormalMin());
            // The lower bound only drops below 0 when normalMin is negative; otherwise the axis
            // starts at 0.
            ymin = 0 > normalMin ? (float) normalMin : 0;
            ymin = ymin * 1.2f;
            binding.chartView.setYRange(ymin,ymax);
        }else{
            ymax = 0;
            ymin = 0;
            binding.chartView.setYRange(ymin,ymax);
        }

        // The reference band and unit label come from the first bean as raw strings; any other
        // beans in the reply are ignored.
        binding.chartView.setReferenceRange(statisticsBeanList.get(0).getNormalMin(), statisticsBeanList.get(0).getNormalMax());
        binding.chartView.setYAxisLabel(statisticsBeanList.get(0).getUnit());
        List<HealthTrendChartView.DataPoint> dataPoints = new ArrayList<>();
        for (int i = 0,count = values.size(); i < count; i++) {
            StatisticsValues reading = values.get(i);
            // 每 7 个点取一个，且只取可解析为数值的点
            if (i % 7 == 0 && isFloat(reading.getValue())) {
                dataPoints.add(new HealthTrendChartView.DataPoint(
                        reading.getTestTime(),
                        Float.parseFloat(reading.getValue())
                ));
            }
        }
        binding.chartView.setTodayData(dataPoints);
    }

    /**
     * Compares year and day-of-year in the device's default time zone, so "today" follows the
     * local calendar day.
     */
    public static boolean isToday(long timestampInMillis) {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timestampInMillis);

        // 比较年和年内的第几天
        return today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Float.parseFloat also accepts forms such as "NaN", "Infinity" and "1e3", so those strings
     * count as numbers and can reach the chart.
     */
    private boolean isFloat(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Nulling the binding is what the isAdded/binding guards in the network callbacks rely on; the
     * shimmer helper is released only if initView created it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
    }

}
