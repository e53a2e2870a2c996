/*
 * Shows a face-scan health report as a list of indicators, each drawn with its value, level and a
 * coloured range bar. The report comes either as JSON in the intent or from one of two endpoints
 * keyed by detectId, chosen by the "isPush" extra. configWithData stores the report, refreshes
 * userId and the date, and attaches the adapter. The adapter reads the shared report field on
 * every bind. The share and analyse actions do nothing until a report is present. "isFamilyTest"
 * hides both of them.
 */
package com.zalderen.family.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthLevelModel;
import com.zalderen.family.databinding.ActivityDataCloudBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.HealthRangeBar;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCloudActivity extends BaseActivity<ActivityDataCloudBinding> {
    /**
     * Replaced in onCreate by the "detectId" extra, which can be null; null is the signal to look
     * for a "report" JSON extra instead.
     */
    private String detectId = "";
    /**
     * Parsed with Integer.parseInt when sharing, so it must hold digits; configWithData overwrites
     * it with the report's own user id.
     */
    private String userId = "";
    /**
     * Stays null until a report is parsed or fetched; the adapter and both header actions depend
     * on it being set.
     */
    private EcgReport report;

    @Override
    protected ActivityDataCloudBinding getViewBinding(LayoutInflater inflater) {
        return ActivityDataCloudBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectId = getIntent().getStringExtra("detectId");
        if (detectId == null){
            String reportJson = getIntent().getStringExtra("report");
            if (!TextUtils.isEmpty(reportJson)) {
                this.report = new Gson().fromJson(reportJson, EcgReport.class);
            }
        }
        userId = getIntent().getStringExtra("userId");
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("健康快扫报告");
        boolean isFamilyTest = getIntent().getBooleanExtra("isFamilyTest", false);
        // The service icon is always added, while the share icon below is added only outside
        // family tests.
        addHeaderIcon(R.drawable.header_icon_kefu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoService();
            }
        });
        if (!isFamilyTest) {
            addHeaderIcon(R.drawable.header_icon_share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (report == null) {
                        return;
                    }
                    ShareUtils.shareHealthScan(DataCloudActivity.this, Integer.parseInt(userId), report.getUpdateTime(), binding.llShare);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        if (isFamilyTest){
            binding.ivAnalyse.setVisibility(View.GONE);
        }
        // Builds an AgentBean of type 6 whose date is the detection time formatted as yyyy-MM-dd;
        // taps are ignored while the report is null.
        binding.ivAnalyse.setOnClickListener(v -> {
            if (report!=null) {
                AgentBean bean = new AgentBean();
                bean.setType(6);
                bean.setDate(DateUtils.timestampToDate(report.getDetectionTime(),"yyyy-MM-dd"));
                bean.setReceiveLogId(report.getReceiveLogId());
                bean.setDetectId(""+report.getId());
                showAgentDialog(bean,binding.main);
            }
        });
        // A report from the intent is rendered at once; otherwise "isPush" picks the detail
        // endpoint (recordId) over the face-detect endpoint (detectId).
        if (report == null){
            boolean isPush = getIntent().getBooleanExtra("isPush",false);
            if (isPush){
                requestDataWithLogId();
            }else {
                requestData();
            }

        }else {
            configWithData(report);
        }

    }

    private void requestDataWithLogId() {
        Map<String ,Object> params = new HashMap<>();
        params.put("recordId",detectId);
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail" , params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport data) {
                // configWithData changes views, so it is posted to the UI thread.
                runOnUiThread(() -> configWithData(data));
            }

            @Override
            public void onError(int code, String message) {
                // Errors only show a toast; the report stays null and the list stays without an
                // adapter.
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void requestData() {
        Map<String ,Object> params = new HashMap<>();
        params.put("detectId",detectId);
        // detectId is sent both in the query string and in the params map.
        NetworkManager.getInstance().post("api/face/detect/getFaceDetectDetailByDetectId?detectId="+detectId , params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport data) {
                runOnUiThread(() -> configWithData(data));
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }


    /**
     * A null response is ignored, leaving the screen as it was; a non-null one replaces the
     * report, so a later bind shows the new data.
     */
    private void configWithData(EcgReport data) {
        if (data != null){
            this.report = data;
            userId = data.getUserId() + "";
            String date = "报告日期：" + DateUtils.getYYYY_MM_DD(new Date(data.getUpdateTime()));
            binding.tvDate.setText(date);
            // The adapter is attached only here, after report is non-null, because getItemCount
            // and onBindViewHolder dereference report without a check.
            binding.recyclerView.setAdapter(adapter);
        }

    }


    /**
     * Anonymous adapter that reads report.getHealthDataList() live, so its contents follow
     * whatever report is current.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 加载子项布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cloud_item_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            EcgItem item = report.getHealthDataList().get(position);
            String name = item.getHealthTypeName();
            // Drops the "AI扫脸-" prefix, so a name such as "AI扫脸-X" is shown as "X".
            if (item.getHealthTypeName().contains("AI扫脸-")) {
                name = item.getHealthTypeName().replace("AI扫脸-", "");
            }
            viewHolder.tv_name.setText(name);
            viewHolder.tv_value.setText(item.getValue());
            viewHolder.tv_unit.setText(item.getUnit());
            viewHolder.tv_state.setText(item.getLevelName());
            // 范围

            viewHolder.health_range_bar.clearSegments();
            viewHolder.health_range_bar.setCursorLabel(item.getLevelName());
            List<HealthLevelModel> rangeList = item.getScoreRangeList();
            if (rangeList != null && !rangeList.isEmpty()) {
                // 1. 计算全局最小/最大值（用于设置 min/max）
                float globalMin = Float.MAX_VALUE;
                // -Float.MAX_VALUE is the true lowest float, whereas Float.MIN_VALUE is the
                // smallest positive value and would break all-negative ranges. For example, ranges
                // [0,60], [60,100] and [100,180] give globalMin 0 and globalMax 180.
                float globalMax = -Float.MAX_VALUE;

                for (HealthLevelModel rangeModel : rangeList) {
                    float min = rangeModel.getScoreMin();
                    float max = rangeModel.getScoreMax();
                    globalMin = Math.min(globalMin, min); // 更新全局最小值
                    globalMax = Math.max(globalMax, max); // 更新全局最大值
                }

                // 2. 设置当前值和全局范围
                viewHolder.health_range_bar.setRange(globalMin, globalMax); // 先设置全局最小/最大值
                // The item value is shown as text above but parsed here as a float, so it must be
                // numeric or parseFloat throws NumberFormatException.
                viewHolder.health_range_bar.setCurrentValue(Float.parseFloat(item.getValue()));

                // 3. 添加所有分段
                for (int i = 0; i < rangeList.size(); i++) {
                    HealthLevelModel rangeModel = rangeList.get(i);
                    float min = rangeModel.getScoreMin();
                    float max = rangeModel.getScoreMax();
                    // Each segment keeps its own bounds and a colour from getLevelColor, which
                    // must be a string Color.parseColor accepts, such as "#RRGGBB".
                    viewHolder.health_range_bar.addSegment(min, max, Color.parseColor(rangeModel.getLevelColor()));
                }
            }
            viewHolder.iv_icon.setImageResource(getIconByType(item.getHealthTypeCode()));

        }

        @Override
        public int getItemCount() {
            // 返回数据项的数量
            return report.getHealthDataList().size();
        }

        // Caches the row's child views by id once per holder, so binding does not repeat
        // findViewById.
        class ItemViewHolder extends RecyclerView.ViewHolder {
            // 子项布局中的控件
            public ImageView iv_icon;
            public TextView tv_name;
            public TextView tv_value;
            public TextView tv_unit;
            public TextView tv_state;
            public HealthRangeBar health_range_bar;
            public ItemViewHolder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_value = itemView.findViewById(R.id.tv_value);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_unit = itemView.findViewById(R.id.tv_unit);
                health_range_bar = itemView.findViewById(R.id.range_bar);
            }
        }
    };
    /**
     * Maps a health type code to its row icon: DBP and SBP share the blood icon, and any other
     * code returns 0. A null code would throw, because switch on a String dereferences it.
     */
    private int getIconByType(String healthTypeCode){
        switch (healthTypeCode) {
            case "AIFACE_HR":
                return R.drawable.icon_scan_heart;
            case "AIFACE_HRV":
                return R.mipmap.icon_scan_heart_by;
            case "AIFACE_RR":
                return R.mipmap.icon_scan_breathe;
            case "AIFACE_DBP":
            case "AIFACE_SBP":
                return R.mipmap.icon_scan_blood;
            case "AIFACE_SPO2":
                return R.mipmap.icon_scan_oximeter;
            default:
                return 0;
        }
    }

}
