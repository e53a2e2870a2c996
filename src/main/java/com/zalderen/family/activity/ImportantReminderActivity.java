/*
 * Shows a paged list of one family's important reminders for a chosen date, fetched from the
 * interaction list endpoint with remindGradeType 1. The date text view is the single source of the
 * query date: the initial setup and the week selector write a yyyy-MM-dd string into it, and
 * requestData reads it back as dateTime. pageIndex is shared by the date, refresh and load-more
 * handlers and the response callbacks. Setting it to 1 makes the next success replace the list,
 * and raising it makes the next success append. Each row maps its interaction type to an icon and
 * title, renders text from the result JSON, and opens a report screen on tap for types 3 to 6.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.databinding.ActivityImportantReminderBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.StringUtils;
import com.zalderen.family.view.WeekDateSelectorView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportantReminderActivity extends BaseActivity<ActivityImportantReminderBinding>{

    /**
     * Read from the intent extra, 0 when absent, and sent with every request.
     */
    private int familyId;
    /**
     * 1-based page of the request in flight or last loaded; the error callbacks roll a load-more
     * increment back.
     */
    private int pageIndex = 1;
    /**
     * A response with fewer rows than this marks the end of the data.
     */
    private final int pageSize = 20;
    /**
     * Rows backing the adapter; replaced only when a page-1 response succeeds, otherwise appended
     * to.
     */
    private final List<FamilyDynamicBean> importantList = new ArrayList<>();

    @Override
    protected ActivityImportantReminderBinding getViewBinding(@NonNull LayoutInflater inflater) {
        return ActivityImportantReminderBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("重要提醒");

        familyId = getIntent().getIntExtra("familyId", 0);

        WeekDateSelectorView dateSelectorView = binding.dateSelectorView;
        // Starts the selector on today, matching the date text written before the first request
        // below.
        dateSelectorView.setSelectedDate(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDay());
        dateSelectorView.setOnDateSelectedListener((year, month, sDay) -> {
            // Month and day are zero-padded, so month 3 and day 7 give "-03-07"; the text becomes
            // the dateTime parameter that requestData reads.
            String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", sDay);
            binding.tvDate.setText(date);
            // 切换日期后从第一页重新加载
            pageIndex = 1;
            requestData();
        });
        // The arrows only shift the selector by one week; data is reloaded only when the selector
        // reports a selected date.
        binding.ivLeft.setOnClickListener(v -> {
            dateSelectorView.changeWeek(-1);
        });
        binding.ivRight.setOnClickListener(v -> {
            dateSelectorView.changeWeek(+1);
        });

        initRecyclerView();

        binding.refreshLayout.setPrimaryColors(0xFFFFFFFF, Color.BLACK);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            requestData();
        });
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The error and failure callbacks undo this increment, so a retried load-more asks for
            // the same page again.
            pageIndex = pageIndex + 1;
            requestData();
        });

        // Uses the same format as the selector listener and must run before requestData, which
        // reads dateTime from this view.
        String date = DateUtils.getCurrentYear() + "-" + String.format("%02d", DateUtils.getCurrentMonth()) + "-" + String.format("%02d", DateUtils.getCurrentDay());
        binding.tvDate.setText(date);

        requestData();
    }

    @Override
    public boolean bottomEnableEdgeToEdge() {
        return true;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(importantAdapter);
    }
    /**
     * Reads importantList directly, so every change to the list must be followed by a notify call.
     */
    private RecyclerView.Adapter importantAdapter = new RecyclerView.Adapter() {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_important, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            FamilyDynamicBean dynamic = importantList.get(position);

            String date = DateUtils.timestampToDate(dynamic.getAddTime(), "MM/dd HH:mm");
            viewHolder.tv_date.setText(date);

            // The title is cleared and the icon stays 0 unless the type matches; a recycled holder
            // therefore never keeps the previous row's title. The checked values are distinct, so
            // at most one branch applies.
            int icon = 0;
            viewHolder.tv_title.setText("");

            int interactionType = dynamic.getInteractionType();
            if (interactionType == 3 || interactionType == 4 || interactionType == 5 || interactionType == 6 || interactionType == 17) {
                icon = R.mipmap.icon_dynamic_heart;
                viewHolder.tv_title.setText("健康监测");
            }
            if (interactionType == 7) {
                icon = R.mipmap.icon_dynamic_location;
                viewHolder.tv_title.setText("位置变化");
            }
            if (interactionType == 15) {
                icon = R.mipmap.icon_dynamic_device;
                viewHolder.tv_title.setText("设备状态");
            }
            if (interactionType == 18) {
                icon = R.mipmap.icon_dynamic_sos;
                viewHolder.tv_title.setText("紧急求助");
            }
            if (interactionType == 22) {
                icon = R.mipmap.icon_dynamic_fall;
                viewHolder.tv_title.setText("风险提醒");
            }

            viewHolder.iv_icon.setImageResource(icon);

            Gson gson = new Gson();
            // The result JSON is parsed into a PushMessage and passed to renderTemplate with the
            // template and the description.
            PushMessage pushModel = gson.fromJson(dynamic.getResult(), PushMessage.class);
            String content = StringUtils.renderTemplate(dynamic.getTemplateContent(), pushModel, dynamic.getDescription());
            viewHolder.tv_content.setText(content);

            // Parses the result again on tap; a null or empty result, or one that parses to null,
            // leaves the tap with no effect.
            viewHolder.ll_item.setOnClickListener(v -> {
                String resultStr = dynamic.getResult();

                if (resultStr == null || resultStr.isEmpty()) {
                    return;
                }

                Gson gs = new Gson();
                PushMessage push = gs.fromJson(resultStr, PushMessage.class);
                if (push == null) {
                    return;
                }

                // Only types 3 to 6 lead anywhere; gotoReportPage ignores the other types.
                gotoReportPage(push.getRecId(), dynamic.getInteractionType());
            });
        }

        @Override
        public int getItemCount() {
            return importantList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView iv_icon;
            public TextView tv_date;
            public TextView tv_title;
            public TextView tv_content;
            public LinearLayout ll_item;

            public ItemViewHolder(View view) {
                super(view);
                iv_icon = view.findViewById(R.id.iv_icon);
                tv_date = view.findViewById(R.id.tv_date);
                tv_content = view.findViewById(R.id.tv_content);
                tv_title = view.findViewById(R.id.tv_title);
                ll_item = view.findViewById(R.id.ll_item);
            }
        }
    };

    /**
     * Loads page pageIndex for the family and the date shown in the date text view. The response
     * callbacks update the list and the refresh state.
     */
    private void requestData() {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("familyId", familyId);
        paramsMap.put("remindGradeType", 1);
        paramsMap.put("page", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("dateTime", binding.tvDate.getText().toString().trim());
        manager.get("abodeapi/appguardian/interaction/list", paramsMap, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage baseResponse) {
                // The callback may arrive off the main thread, so all view work is posted to the
                // UI thread.
                runOnUiThread(() -> {
                    // Both indicators are finished because either refresh or load-more may have
                    // started this request.
                    binding.refreshLayout.finishRefresh();
                    binding.refreshLayout.finishLoadMore();
                    if (baseResponse != null) {
                        // A first-page response replaces the list and turns load-more back on
                        // after an earlier end of data.
                        if (pageIndex == 1) {
                            importantList.clear();
                            binding.refreshLayout.setNoMoreData(false);
                        }

                        importantList.addAll(baseResponse.getList());
                        importantAdapter.notifyDataSetChanged();

                        // With pageSize 20, a page of 7 rows disables further load-more; a full
                        // page of 20 leaves it enabled.
                        if (baseResponse.getList().size() < pageSize) {
                            binding.refreshLayout.setNoMoreData(true);
                        }

                        // An empty result hides the list and shows the no-data view instead.
                        if (importantList.isEmpty()) {
                            binding.refreshLayout.setVisibility(View.GONE);
                            binding.llNoData.setVisibility(View.VISIBLE);
                        } else {
                            binding.refreshLayout.setVisibility(View.VISIBLE);
                            binding.llNoData.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Undoes the load-more increment so the page number matches the data already
                // shown; page 1 is left alone.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                runOnUiThread(() -> {
                    binding.refreshLayout.finishRefresh();
                    binding.refreshLayout.finishLoadMore();
                });
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                runOnUiThread(() -> {
                    binding.refreshLayout.finishRefresh();
                    binding.refreshLayout.finishLoadMore();
                });
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Opens one report activity per type from 3 to 6, each given recId as the detectId extra.
     */
    private void gotoReportPage(String recId, int interactionType) {
        // 按互动类型打开对应的报告页面
        if (interactionType == 3) {
            Intent intent = new Intent(this, DataCloudActivity.class);
            intent.putExtra("detectId", recId);
            startActivity(intent);
        } else if (interactionType == 4) {
            Intent intent = new Intent(this, BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", recId);
            startActivity(intent);
        } else if (interactionType == 5) {
            Intent intent = new Intent(this, EcgReportActivity.class);
            intent.putExtra("detectId", recId);
            startActivity(intent);
        } else if (interactionType == 6) {
            Intent intent = new Intent(this, SleepReportActivity.class);
            intent.putExtra("detectId", recId);
            startActivity(intent);
        }
    }
}
