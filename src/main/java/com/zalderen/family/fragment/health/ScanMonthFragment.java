/*
 * Shows one user's face-scan records for a chosen month as a paged list, with a daily trend chart
 * for one vital sign. Any reload trigger (the date selector changing, or a scan-complete event
 * while the current month is shown) resets paging, bumps dataGeneration, then refetches both the
 * list and the chart. The tag selector only refetches the chart. Index 4 stands for blood pressure
 * and fetches systolic and diastolic series in parallel, merging them into one two-line chart.
 * Every callback drops its response if dataGeneration or labelIndex changed after the request
 * began. The host activity is cast to QuickScanActivity to drive its bottom sheet.
 */
package com.zalderen.family.fragment.health;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.StatisticsBean;
import com.zalderen.family.bean.StatisticsDayStatistics;
import com.zalderen.family.bean.StatisticsScoreRange;
import com.zalderen.family.constant.HealthTypeCodess;
import com.zalderen.family.databinding.FragmentScanMonthBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.view.HealthTrendChartView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanMonthFragment extends BaseFragment<FragmentScanMonthBinding> {

 /**
  * Stores the values under the keys "userId" and "date", which initView reads back. initView falls
  * back to the current time and the cached user id only when a key is absent.
  */
 public static ScanMonthFragment newInstance(int userId, long startTime) {
  ScanMonthFragment fragment = new ScanMonthFragment();
  Bundle bundle = new Bundle();
  bundle.putInt("userId", userId);
  bundle.putLong("date", startTime);

  fragment.setArguments(bundle);
  return fragment;
 }

 /**
  * Selected tag position. Positions 0 to 3 index codeList directly; position 4 is blood pressure
  * and is handled with the SBP and DBP codes together, so codeList.get(4) is never used for a
  * request.
  */
 private int labelIndex = 0;
 /**
  * Five tag labels against six codes in codeList: the last label covers both the systolic and
  * diastolic codes.
  */
 private List<String> codeNameList = Arrays.asList(
         "心率",
         "心率变异性",
         "呼吸频率",
         "血氧",
         "血压");

 private AiHealthModuleAdapter adapter;
 /**
  * One-based page number; the list request sends offset (page - 1) * pageSize, so page 3 asks for
  * offset 20, limit 10.
  */
 private int page = 1;
 private int pageSize = 10;
 /**
  * Set only by the date selector listener; chart requests send them as raw milliseconds, while the
  * list request formats them as yyyyMMdd.
  */
 private long startTime, endTime;
 private long date;
 private int userId;
 /**
  * Makes the bottom sheet expand only the first time a non-empty list arrives, not on every later
  * reload.
  */
 private boolean firstReq = true;
 /**
  * Reload counter; each request captures its value, and a callback whose captured value differs
  * from the current one is ignored.
  */
 private int dataGeneration = 0;
 private PageShimmerUtil mPageShimmerUtil;

 private List<String> codeList = Arrays.asList(
         HealthTypeCodess.AiFace.AIFACE_HR.getCode(),
         HealthTypeCodess.AiFace.AIFACE_HRV.getCode(),
         HealthTypeCodess.AiFace.AIFACE_RR.getCode(),
         HealthTypeCodess.AiFace.AIFACE_SPO2.getCode(),
         HealthTypeCodess.AiFace.AIFACE_SBP.getCode(),
         HealthTypeCodess.AiFace.AIFACE_DBP.getCode());

 @Override
 protected FragmentScanMonthBinding getViewBinding(LayoutInflater inflater) {
  return FragmentScanMonthBinding.inflate(inflater);
 }


 @Override
 protected void initView() {

  mPageShimmerUtil = new PageShimmerUtil(binding.llEmpty, binding.getRoot().findViewById(R.id.loading_view), binding.llContent);

  if (getArguments() != null) {
   date = getArguments().getLong("date",  new Date().getTime());
   userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
  }

  // The empty-state title differs depending on whether the data belongs to the signed-in user or
  // to a family member.
  if (userId == DataCache.getInstance().getUserId()) {
   binding.tvEmptyTitle.setText("健康，从关爱自己开始");
  } else {
   binding.tvEmptyTitle.setText("健康，从关心家人开始");
  }

  binding.tagSelector.setItems(codeNameList);

  binding.dateSelector.setPrecision(0);
  binding.dateSelector.init();

  // Paging is reset and the generation bumped before the new requests, so responses still in
  // flight for the old range are treated as stale.
  binding.dateSelector.setOnDateRangeChangedListener((startTime, endTime) -> {

   this.startTime = startTime;
   this.endTime = endTime;

   page = 1;
   dataGeneration++;

   requestData(false);

   if (labelIndex == 4) {
    requestBloodPressureChartData();
   } else {
    requestChartData(codeList.get(labelIndex));
   }
  });

  // Called after the listener is attached, so any range change the selector reports for the
  // initial date goes through the reload path above.
  binding.dateSelector.setSelectedDate(date);

  binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  binding.tvGoBuy.setOnClickListener(v->{
   ((BaseActivity)getActivity()).gotoWeixinMicroApp("pages/product/index?id=15");
  });

  // 设置刷新头部颜色
  binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
  // Pull-to-refresh is off; the layout is used only for loading further pages.
  binding.refreshLayout.setEnableRefresh(false);
  // The page is advanced before the request; handleListRequestError steps it back if that page
  // fails.
  binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
   page++;
   requestData(true);
  });

  adapter = new AiHealthModuleAdapter(new ArrayList<>());
  binding.recyclerView.setAdapter(adapter);

  binding.tagSelector.setItems(codeNameList);
  // labelIndex is updated before the request so the request captures the new index. The generation
  // is not bumped, so the list is left alone, but chart responses for the previous tag fail the
  // label check.
  binding.tagSelector.setOnItemSelectedListener((index, item) -> {
   labelIndex = index;

   if (index == 4) {
    requestBloodPressureChartData();
   } else {
    requestChartData(codeList.get(index));
   }
  });

  // Opens the record's detail screen with its id; the click callback type requires a return value,
  // hence null.
  adapter.setOnItemClick((view, bean) -> {
   Intent intent = new Intent(getActivity(), com.zalderen.family.activity.DataCloudActivity.class);
   intent.putExtra("detectId", bean.getId());
   intent.putExtra("userId", userId);
   intent.putExtra("isPush", true);
   startActivity(intent);
   return null;
  });

  // Only for the user's own data: the bottom sheet may be dragged only while the list sits at its
  // top, where canScrollVertically(-1) is false.
  if (userId == DataCache.getInstance().getUserId()) {
   binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
     boolean canScrollUp = recyclerView.canScrollVertically(-1);
     ((QuickScanActivity) getActivity()).bottomSheetBehavior.setDraggable(!canScrollUp);
    }
   });
  }

 }

 private void requestData(boolean loadMore) {

  // The loading placeholder is shown only for a fresh load; a load-more keeps the current content
  // visible.
  if (!loadMore) {
   mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);
  }

  // Captured so the callbacks can tell whether a newer reload has started since this request.
  final int requestGeneration = dataGeneration;
  NetworkManager networkManager = NetworkManager.getInstance();
  Map<String, Object> map = new HashMap<>();
  map.put("detectionTypeCodes", HealthModuleType.SCAN.getCode());
  map.put("userId", userId);
  map.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
  map.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
  map.put("offset", (page - 1) * pageSize);
  map.put("limit", pageSize);
  networkManager.postList("abodeapi/iot/detection/list-by-source-type", map,
     EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
       @Override
       public void onSuccess(List<EcgReport> response) {
        // The view may be gone by the time the response arrives. The stale check runs inside the
        // posted runnable because a reload can happen while it waits in the queue.
        if (isAdded() && getActivity() != null && binding != null) {
         getActivity().runOnUiThread(() -> {
          if (isStaleResponse(requestGeneration)) {
           return;
          }

          boolean isMySelfHealthData = userId == DataCache.getInstance().getUserId();

          // A load-more appends to the adapter; a fresh load replaces its contents.
          if (loadMore) {
           adapter.addWithRecords(response, isMySelfHealthData, false,   null, null);
          } else {
           adapter.updateWithRecords(response, isMySelfHealthData, false,   null, null);
          }

          binding.refreshLayout.finishLoadMore();
          // A full page means more may exist. With pageSize 10, a response of 10 keeps load-more
          // enabled, while 7 or a null response marks the end.
          if (response != null && response.size() >= pageSize) {
           binding.refreshLayout.setNoMoreData(false);
          } else {
           binding.refreshLayout.setNoMoreData(true);
          }

          // Emptiness is judged on the adapter's whole data set, so a load-more that returns
          // nothing still shows earlier content.
          if (adapter.getData().isEmpty()) {
           mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
          } else {
           mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);

           if (firstReq) { // 首次加载到数据时展开底部面板
            firstReq = false;
            ((QuickScanActivity) getActivity()).bottomSheetBehavior.setSkipCollapsed(true);
            ((QuickScanActivity) getActivity()).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
           }
          }
         });
        }
       }

       @Override
       public void onError(int code, String message) {
        if (isStaleResponse(requestGeneration)) return;

        AppUtil.toastMessage(message);
        handleListRequestError(loadMore);
       }

       @Override
       public void onFailure(Throwable t) {
        if (isStaleResponse(requestGeneration)) {
         return;
        }

        AppUtil.toastMessage(t.getMessage());
        handleListRequestError(loadMore);
       }
      });
 }

 private boolean isStaleResponse(int requestGeneration) {
  return requestGeneration != dataGeneration;
 }

 /**
  * Chart responses are also stale when the user switched tags, since the chart must match the
  * selected metric.
  */
 private boolean isStaleChartResponse(int requestGeneration, int requestLabelIndex) {
  return requestGeneration != dataGeneration || requestLabelIndex != labelIndex;
 }

 /**
  * A failed load-more rolls the page back so the next attempt asks for the same page; for example,
  * a failure on page 3 returns to 2, and Math.max keeps it at least 1.
  */
 private void handleListRequestError(boolean loadMore) {
  if (loadMore) {
   page = Math.max(1, page - 1);
   if (binding != null) {
    binding.refreshLayout.finishLoadMore(false);
   }
   return;
  }

  if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
   return;
  }

  // After a failed fresh load, existing rows stay visible; the empty state is shown only when
  // nothing is loaded.
  if (adapter != null && !adapter.getData().isEmpty()) {
   mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
  } else {
   mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
  }
 }

 /**
  * Fetches daily statistics for one health type over the selected range; the whole list is handed
  * to initChart.
  */
 private void requestChartData(String code) {

  final int requestGeneration = dataGeneration;
  final int requestLabelIndex = labelIndex;
  NetworkManager networkManager = NetworkManager.getInstance();
  Map<String, Object> map = new HashMap<>();
  map.put("healthTypeCode", code);
  map.put("userId", userId);
  map.put("startTime", startTime);
  map.put("endTime", endTime);
  networkManager.postList("abodeapi/iot/detection/health-values-daily-statistics",
    map, StatisticsBean.class,
    new NetworkManager.ApiCallback<List<StatisticsBean>>() {
     @Override
     public void onSuccess(List<StatisticsBean> data) {
      if (isAdded() && getActivity() != null && binding != null) {
       getActivity().runOnUiThread(() -> {
        if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
         return;
        }
        initChart(data);
       });
      }
     }

     @Override
     public void onError(int code, String message) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(message);
     }

     @Override
     public void onFailure(Throwable t) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(t.getMessage());
     }
    });
 }

 /**
  * Issues two independent requests, for systolic and then diastolic values. Each success stores
  * the first element of its response in chartDataMap, and whichever response arrives second finds
  * two entries and draws the chart, always ordered systolic then diastolic.
  */
 private void requestBloodPressureChartData() {

  // Local to this call and shared by both callbacks; both writes happen inside runOnUiThread
  // runnables.
  Map<String, StatisticsBean> chartDataMap = new HashMap<>();

  final int requestGeneration = dataGeneration;
  final int requestLabelIndex = labelIndex;
  NetworkManager networkManager = NetworkManager.getInstance();
  Map<String, Object> map = new HashMap<>();
  map.put("healthTypeCode", HealthTypeCodess.AiFace.AIFACE_SBP.getCode());
  map.put("userId", userId);
  map.put("startTime", startTime);
  map.put("endTime", endTime);
  networkManager.postList("abodeapi/iot/detection/health-values-daily-statistics",
    map, StatisticsBean.class,
    new NetworkManager.ApiCallback<List<StatisticsBean>>() {
     @Override
     public void onSuccess(List<StatisticsBean> response) {
      if (isAdded() && getActivity() != null && binding != null) {
       getActivity().runOnUiThread(() -> {
        if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
         return;
        }

        // An empty response adds nothing, so the map never reaches two entries and this call does
        // not redraw the chart.
        if (response != null && !response.isEmpty()) {
         chartDataMap.put(HealthTypeCodess.AiFace.AIFACE_SBP.getCode(), response.get(0));

         if (chartDataMap.size() > 1) {
          List<StatisticsBean> chartData = new ArrayList<>();
          chartData.add(chartDataMap.get(HealthTypeCodess.AiFace.AIFACE_SBP.getCode()));
          chartData.add(chartDataMap.get(HealthTypeCodess.AiFace.AIFACE_DBP.getCode()));

          initChart(chartData);
         }
        }
       });
      }
     }

     @Override
     public void onError(int code, String message) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(message);
     }

     @Override
     public void onFailure(Throwable t) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(t.getMessage());
     }
    });


  Map<String, Object> map2 = new HashMap<>();
  map2.put("healthTypeCode", HealthTypeCodess.AiFace.AIFACE_DBP.getCode());
  map2.put("userId", userId);
  map2.put("startTime", startTime);
  map2.put("endTime", endTime);
  networkManager.postList("abodeapi/iot/detection/health-values-daily-statistics",
    map2, StatisticsBean.class,
    new NetworkManager.ApiCallback<List<StatisticsBean>>() {
     @Override
     public void onSuccess(List<StatisticsBean> response) {
      if (isAdded() && getActivity() != null && binding != null) {
       getActivity().runOnUiThread(() -> {
        if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
         return;
        }

        if (response != null && !response.isEmpty()) {
         chartDataMap.put(HealthTypeCodess.AiFace.AIFACE_DBP.getCode(), response.get(0));

         if (chartDataMap.size() > 1) {
          List<StatisticsBean> chartData = new ArrayList<>();
          chartData.add(chartDataMap.get(HealthTypeCodess.AiFace.AIFACE_SBP.getCode()));
          chartData.add(chartDataMap.get(HealthTypeCodess.AiFace.AIFACE_DBP.getCode()));

          initChart(chartData);
         }
        }
       });
      }
     }

     @Override
     public void onError(int code, String message) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(message);
     }

     @Override
     public void onFailure(Throwable t) {
      if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
       return;
      }
      AppUtil.toastMessage(t.getMessage());
     }
    });
 }

 /**
  * Draws the first StatisticsBean as the primary series and, when present, the second as the
  * secondary series, with the y range chosen differently for blood pressure than for the other
  * metrics.
  */
 private void initChart(List<StatisticsBean> chartData) {

  // Anchors the x axis at the range start; this is overwritten below by the first data point's
  // date when one exists.
  binding.chartView.setXPrecisionMode(0);
  binding.chartView.setXRange(startTime);

  if (chartData == null || chartData.isEmpty()) {
   // 无数据时清空图表
   binding.chartView.setTodayData(new ArrayList<>());
   binding.chartView.setYesterdayData(new ArrayList<>());
   return;
  }

  // Clears the secondary series, reference range and labels so a previous blood-pressure chart
  // leaves nothing behind when a single-series metric is drawn.
  binding.chartView.setYesterdayData(new ArrayList<>());
  binding.chartView.setReferenceRange2("", "");

  binding.chartView.setYAxisLabel1("");
  binding.chartView.setYAxisLabel2("");

  Float max = null;
  Float min = null;

  // For example, last values spanning 80 to 135 across both series give a y range of 60 to 155
  // after the 20-unit padding.
  if (labelIndex == 4) {
   // 血压：按收缩压和舒张压的每日数值确定 y 轴范围
   for (int i = 0; i < chartData.size(); i++) {
    List<StatisticsDayStatistics> statistics = chartData.get(i).getDayStatistics();
    for (int j = 0; j < statistics.size(); j++) {
     if (max == null || statistics.get(j).getLastValue() > max) {
      max = statistics.get(j).getLastValue();
     }
     if (min == null || statistics.get(j).getLastValue() < min) {
      min = statistics.get(j).getLastValue();
     }
    }
   }

   if (max != null) {
    max += 20;
   }
   if (min != null) {
    min -= 20;
   }
  } else {
   // Both bounds come from getScoreMax across the score ranges, with no padding; maxima of 60, 100
   // and 120 give a y range of 60 to 120.
   for (int i = 0; i < chartData.size(); i++) {
    List<StatisticsScoreRange> scoreRanges = chartData.get(i).getScoreRangeList();
    for (int j = 0; j < scoreRanges.size(); j++) {
     if (max == null || scoreRanges.get(j).getScoreMax() > max) {
      max = scoreRanges.get(j).getScoreMax();
     }
     if (min == null || scoreRanges.get(j).getScoreMax() < min) {
      min = scoreRanges.get(j).getScoreMax();
     }
    }
   }
  }

  // With no values at all the axis falls back to 0 to 10.
  if (max == null) {
   max = 10.0f;
  }

  if (min == null) {
   min = 0.0f;
  }

  binding.chartView.setYRange(min, max);
  binding.chartView.setXPrecisionMode(0);

  // The unit and the primary reference range come from the first series.
  binding.chartView.setYAxisLabel(chartData.get(0).getUnit());
  binding.chartView.setChartStyle(1);
  List<StatisticsDayStatistics> statisticsDayStatisticsList = chartData.get(0).getDayStatistics();
  if (statisticsDayStatisticsList == null) {
   statisticsDayStatisticsList = new ArrayList<>();
  }

  binding.chartView.setReferenceRange(chartData.get(0).getNormalMin(), chartData.get(0).getNormalMax());

  List<HealthTrendChartView.DataPoint> todayData = new ArrayList<>();
  for (int i = 0; i < statisticsDayStatisticsList.size(); i++) {
   StatisticsDayStatistics statistics = statisticsDayStatisticsList.get(i);
   // 构造数据点
   long timestamp = DateUtils.toTimestamp(statistics.getDate(), "yyyy-MM-dd");
   // The x axis is re-anchored to the first day of the series returned by the server.
   if (i == 0) {
    binding.chartView.setXRange(timestamp);
   }
   todayData.add(new HealthTrendChartView.DataPoint(timestamp, statistics.getLastValue()));
  }
  binding.chartView.setTodayData(todayData);

  // Only the merged blood-pressure list has a second element; its diastolic values are drawn as
  // the chart's secondary series with their own reference range.
  if (chartData.size() > 1) {
   binding.chartView.setYAxisLabel1("收缩压");
   List<StatisticsDayStatistics> statisticsDayStatisticsList2 = chartData.get(1).getDayStatistics();

   binding.chartView.setReferenceRange2(chartData.get(1).getNormalMin(), chartData.get(1).getNormalMax());

   List<HealthTrendChartView.DataPoint> todayData2 = new ArrayList<>();
   for (int i = 0; i < statisticsDayStatisticsList2.size(); i++) {
    StatisticsDayStatistics statistics = statisticsDayStatisticsList2.get(i);
    // 构造数据点
    long timestamp = DateUtils.toTimestamp(statistics.getDate(), "yyyy-MM-dd");
    if (i == 0) {
     binding.chartView.setXRange(timestamp);
    }
    todayData2.add(new HealthTrendChartView.DataPoint(timestamp, statistics.getLastValue()));
   }

   binding.chartView.setYAxisLabel2("舒张压");
   binding.chartView.setYesterdayData(todayData2);
  }
 }

 @Override
 public void onDestroyView() {
  super.onDestroyView();

  // Cleared after super so that late network callbacks, which check binding for null, skip
  // updating the destroyed view.
  binding = null;

  if (mPageShimmerUtil != null) {
   mPageShimmerUtil.release();
  }
 }

 @Override
 public void onMessageEvent(MessageEvent events) {
  super.onMessageEvent(events);

  // A finished scan is only relevant when the displayed month is the current one; year and month
  // of startTime are compared with now, so viewing an earlier month triggers no reload.
  if (events.identifier.equals("HEALTH_SCAN_COMPLETE")) {
   Calendar selectedCalendar = Calendar.getInstance();
   selectedCalendar.setTimeInMillis(startTime);
   Calendar currentCalendar = Calendar.getInstance();
   if (selectedCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
           && selectedCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
    // Same reset as the date listener, so older in-flight list and chart responses are discarded.
    page = 1;
    dataGeneration++;

    requestData(false);

    if (labelIndex == 4) {
     requestBloodPressureChartData();
    } else {
     requestChartData(codeList.get(labelIndex));
    }

   }
  }
 }
}
