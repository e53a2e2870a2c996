/*
 * Shows a paged list of ECG detection reports for one user over the date range picked in a date
 * selector, switching the page between loading, empty and content states. initView reads the user
 * and date from the arguments and wires the selector so each range change resets to page 1, bumps
 * dataGeneration and calls requestData. Load-more instead advances the page and appends. Each
 * request captures the generation it started under, and its callbacks drop any reply whose
 * generation is no longer current, so a reply for an older range never overwrites a newer one.
 */
package com.zalderen.family.fragment.health;

import static com.zalderen.family.util.PageShimmerUtil.PageState.CONTENT;
import static com.zalderen.family.util.PageShimmerUtil.PageState.EMPTY;
import static com.zalderen.family.util.PageShimmerUtil.PageState.LOADING;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.FragmentEcgDayBinding;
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

public class EcgDayFragment extends BaseFragment<FragmentEcgDayBinding> {
    
    private int userId;
    private long date;
    private AiHealthModuleAdapter adapter;
    /**
     * page is 1-based; requestData turns it into offset = (page - 1) * pageSize, so page 3 asks
     * for rows 20 to 29.
     */
    private int page = 1, pageSize = 10;
    private PageShimmerUtil mPageShimmerUtil;
    /**
     * startTime and endTime are epoch millis set only by the date selector listener; requestData
     * formats them as yyyyMMdd.
     */
    private long startTime;
    private long endTime;
    /**
     * Bumped before every fresh reload but not on load-more, so a load-more reply that arrives
     * after a range change is discarded as stale.
     */
    private int dataGeneration = 0;

    public static EcgDayFragment newInstance(int userId, long date) {
        EcgDayFragment fragment = new EcgDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putLong("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FragmentEcgDayBinding getViewBinding(LayoutInflater inflater) {
        return FragmentEcgDayBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        mPageShimmerUtil = new PageShimmerUtil(
                binding.llEmpty,
                binding.getRoot().findViewById(R.id.loading_view),
                binding.llContent);

        if(getArguments() != null) {
            // The defaults apply only when a key is absent; with no arguments at all, userId and
            // date stay 0.
            date = getArguments().getLong("date", new Date().getTime());
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }
        // The empty-state title differs for the cached current user and for a family member.
        if(userId == DataCache.getInstance().getUserId()) {
            binding.tvEmptyTitle.setText("健康，从关爱自己开始");
        } else {
            binding.tvEmptyTitle.setText("健康，从关心家人开始");
        }
        // 初始化日期选择器
        binding.dateSelector.setPrecision(1);
        binding.dateSelector.init();
        // A range change discards paging and invalidates in-flight replies before reloading from
        // the first page.
        binding.dateSelector.setOnDateRangeChangedListener((startTime, endTime) -> {
            this.startTime = startTime;
            this.endTime = endTime;
            page = 1;
            dataGeneration++;
            requestData(false);
        });
        // The listener is registered before the date is set, so any range change raised by setting
        // it reaches requestData.
        binding.dateSelector.setSelectedDate(date);
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> {
            ((BaseActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=12");
        });
        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        // Pull-to-refresh is off; the refresh layout is used only for load-more paging.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            requestData(true);
        });
        adapter = new AiHealthModuleAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClick((view, data) -> {
            Intent intent = new Intent(getActivity(), EcgReportActivity.class);
            // The report id is passed as a string built from receiveLogId; the handler returns
            // null as its result value.
            intent.putExtra("detectId", "" + data.getReceiveLogId());
            intent.putExtra("userId", userId);
            intent.putExtra("isPush", true);
            startActivity(intent);
            return null;
        });
        // 如果是当前用户，支持滑动手势
        if(userId == DataCache.getInstance().getUserId()) {
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // The bottom sheet of the host EcgActivity may be dragged only while the list
                    // is scrolled to its top. This listener is added only for the current user.
                    boolean canScrollUp = recyclerView.canScrollVertically(-1);
                    ((EcgActivity) getActivity()).bottomSheetBehavior.setDraggable(!canScrollUp);
                }
            });
        }
    }


    private void requestData(boolean isLoadMore) {
        if(!isLoadMore) {
            // 非加载更多时先切换LOADING
            mPageShimmerUtil.switchState(LOADING);
        }
        // Captured now so the callbacks can compare it with dataGeneration when the reply arrives.
        int requestGeneration = dataGeneration;
        // 请求数据逻辑
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", HealthModuleType.ECG.getCode());
        params.put("userId", userId);
        params.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        params.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        params.put("offset", (page - 1) * pageSize);
        params.put("limit", pageSize);

        networkManager.postList("abodeapi/iot/detection/list-by-source-type", params, EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(List<EcgReport> record) {
                // Skips UI work if the fragment is detached or its view is destroyed. The
                // staleness check runs on the UI thread, where dataGeneration is changed.
                if(isAdded() && getActivity() != null && binding != null) {
                    getActivity().runOnUiThread(() -> {
                        if (isStaleResponse(requestGeneration)) {
                            return;
                        }
                        // isMe holds only when the data belongs to the cached current user.
                        boolean isMe = userId == DataCache.getInstance().getUserId();
                        if(isLoadMore) {
                            adapter.addWithRecords(record, isMe, false, null, null);
                        } else {
                            adapter.updateWithRecords(record, isMe, false, null, null);
                        }
                        binding.refreshLayout.finishLoadMore();
                        // A full page suggests more may follow: 10 records keep load-more enabled,
                        // while 7 records or a null list mark no more data.
                        if(record != null && record.size() >= pageSize) {
                            binding.refreshLayout.setNoMoreData(false);
                        } else {
                            binding.refreshLayout.setNoMoreData(true);
                        }
                        // The state follows the adapter's whole list, so an empty load-more page
                        // still shows CONTENT when earlier rows exist.
                        if(adapter.getData().isEmpty()) {
                            mPageShimmerUtil.switchState(EMPTY);
                        } else {
                            mPageShimmerUtil.switchState(CONTENT);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                // Stale errors are dropped silently, so a reply for an older range raises no
                // toast.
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

    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != dataGeneration;
    }

    private void handleListRequestError(boolean isLoadMore) {
        if (isLoadMore) {
            // 加载更多失败只回退页码，并结束加载更多状态
            page = Math.max(1, page - 1);
            if (binding != null) {
                binding.refreshLayout.finishLoadMore(false);
            }
            return;
        }

        // A failed fresh load changes the page state only while the view is alive.
        if(!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
            return;
        }

        // 首次请求失败时按已有数据决定页面状态
        if(adapter == null || adapter.getData().isEmpty()) {
            mPageShimmerUtil.switchState(EMPTY);
        } else {
            mPageShimmerUtil.switchState(CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the binding makes pending success callbacks and the load-more error path skip
        // their UI updates after the view is gone.
        binding = null;
        if(mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Reloads only when the selected range starts in the current year and month. The day is
        // ignored, so a range starting on any day of this month is refreshed.
        if(event.identifier.equals("HEALTH_ECG_COMPLETE")) {
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTimeInMillis(startTime);
            Calendar nowCalendar = Calendar.getInstance();
            if(targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && targetCalendar.get(Calendar.MONTH)
                    == nowCalendar.get(Calendar.MONTH)) {
                // 当前页面刷新
                page = 1;
                dataGeneration++;
                requestData(false);
            }
        }
    }
}
