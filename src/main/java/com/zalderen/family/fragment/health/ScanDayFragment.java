/*
 * Shows a paged list of scan-type detection records for one user over the date range picked in the
 * date selector, and lets the user open any record. A range change or a scan-complete event resets
 * to page 1 and raises dataGeneration before requesting; load-more raises page and appends. Each
 * request remembers the generation it started under, and a reply is dropped once that generation
 * has moved on. The shimmer helper switches between loading, empty and content views from the
 * adapter's data.
 */
package com.zalderen.family.fragment.health;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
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
import com.zalderen.family.databinding.FragmentScanDayBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDayFragment extends BaseFragment<FragmentScanDayBinding> {

    /**
     * Holds every loaded page in order; an initial load replaces its data and a load-more appends
     * to it.
     */
    private AiHealthModuleAdapter adapter;
    private long startTime;
    private long endTime;
    /**
     * One-based page index; the request offset is (page - 1) * pageSize, so page 3 asks for offset
     * 20, limit 10.
     */
    private int page = 1;
    private int pageSize = 10;
    private long date;
    private int userId;
    /**
     * Counter that stamps each request so replies to a superseded range or refresh are ignored.
     */
    private int dataGeneration = 0;
    private PageShimmerUtil mPageShimmerUtil;

    /**
     * Passes the user and the initially selected day through arguments so they survive fragment
     * re-creation.
     */
    public static ScanDayFragment newInstance(int userId, long date) {
        ScanDayFragment fragment = new ScanDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putLong("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FragmentScanDayBinding getViewBinding(LayoutInflater inflater) {
        return FragmentScanDayBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        mPageShimmerUtil = new PageShimmerUtil(binding.llEmpty, binding.getRoot().findViewById(R.id.loading_view), binding.llContent);
        if (getArguments() != null) {
            // Falls back to now and to the cached user; with no arguments at all, date and userId
            // stay 0.
            date = getArguments().getLong("date", new Date().getTime());
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }
        if (userId == DataCache.getInstance().getUserId()) {
            binding.tvEmptyTitle.setText("健康，从关爱自己开始");
        } else {
            binding.tvEmptyTitle.setText("健康，从关心家人开始");
        }
        binding.dateSelector.setPrecision(1);
        binding.dateSelector.init();
        // A new range restarts paging and invalidates in-flight replies before the full-screen
        // reload.
        binding.dateSelector.setOnDateRangeChangedListener((startTime, endTime) -> {
            // 更新数据加载逻辑
            this.startTime = startTime;
            this.endTime = endTime;
            this.page = 1;
            dataGeneration++;
            requestData(false);
        });
        binding.dateSelector.setSelectedDate(date);

        // 添加下划线
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> {
            ((BaseActivity)getActivity()).gotoWeixinMicroApp("pages/product/index?id=15");
        });

        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        // Pull-to-refresh is off, so only the range listener, the scan event and load-more request
        // data.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            requestData(true);
        });
        adapter = new AiHealthModuleAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClick((view, bean) -> {
            Intent intent = new Intent(getActivity(), DataCloudActivity.class);
            intent.putExtra("detectId", bean.getId());
            intent.putExtra("userId",userId);
            intent.putExtra("isPush",true);
            startActivity(intent);
            return null;
        });

        if (userId == DataCache.getInstance().getUserId()) {
            // Only for the signed-in user's own list, lets the host's bottom sheet be dragged only
            // while the list is scrolled to the top, so an upward drag scrolls the list instead of
            // the sheet.
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    boolean canScrollUp = recyclerView.canScrollVertically(-1);
                    ((QuickScanActivity)getActivity()).bottomSheetBehavior.setDraggable(!canScrollUp);
                }
            });
        }
    }

    /**
     * Load-more skips the loading shimmer so existing rows stay visible while the next page
     * arrives.
     */
    private void requestData(boolean isLoadMore) {
        if (!isLoadMore) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);
        }
        // Captured now and compared later; a range change during the call makes this reply stale.
        int requestGeneration = dataGeneration;

        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("detectionTypeCodes", HealthModuleType.SCAN.getCode());
        map.put("userId", userId);
        map.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        map.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        map.put("offset", (page - 1) * pageSize);
        map.put("limit", pageSize);

        networkManager.postList("abodeapi/iot/detection/list-by-source-type", map, EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(List<EcgReport> response) {
                // Stops early once the view is destroyed, because onDestroyView sets binding to
                // null.
                if (!isAdded() || getActivity() == null || binding == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // Checked on the UI thread, where dataGeneration is changed, before touching
                    // the adapter.
                    if (isStaleResponse(requestGeneration)) {
                        return;
                    }
                    boolean isMine = (userId == DataCache.getInstance().getUserId());
                    if (isLoadMore) {
                        adapter.addWithRecords(response, isMine, false, null, null);
                    } else {
                        adapter.updateWithRecords(response, isMine, false, null, null);
                    }
                    binding.refreshLayout.finishLoadMore();
                    // 判断是否还有更多数据
                    if (response != null && response.size() >= pageSize) {
                        binding.refreshLayout.setNoMoreData(false);
                    } else {
                        binding.refreshLayout.setNoMoreData(true);
                    }
                    // Update page state based on data
                    if (adapter.getData().isEmpty()) {
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                    } else {
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // A superseded request fails quietly without a toast or a state change.
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(message);
                handleListRequestError(isLoadMore);
            }

            @Override
            public void onFailure(Throwable t) {
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(t.getMessage());
                handleListRequestError(isLoadMore);
            }
        });
    }

    /**
     * True when any reset has happened since the request was sent.
     */
    private boolean isStaleResponse(int generation) {
        return generation != dataGeneration;
    }

    private void handleListRequestError(boolean isLoadMore) {
        if (isLoadMore) {
            // Undoes the page++ from the load-more listener so the next attempt retries the same
            // page, e.g. a failed page 3 returns to 2; it never drops below 1.
            page = Math.max(1, page - 1);
            if (binding != null) {
                binding.refreshLayout.finishLoadMore(false);
            }
            return;
        }
        if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
            return;
        }
        // After a failed full reload, rows from an earlier load remain shown instead of the empty
        // view.
        if (adapter != null && !adapter.getData().isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
        } else {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so callbacks that arrive after the view is gone see null and return.
        binding = null;
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Reloads only when the selected range starts in the current calendar month; with
        // startTime still 0 the month is January 1970 and nothing reloads.
        if(event.identifier.equals("HEALTH_SCAN_COMPLETE")){
            // 判断是否在当前月份
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.setTimeInMillis(startTime);
            Calendar currentCal = Calendar.getInstance();

            // 比较年月
            if (selectedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) &&
                selectedCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)) {
                page = 1;
                // Raising the generation discards any reply still pending for the old list.
                dataGeneration++;
                requestData(false);
            }
        }
    }
}
