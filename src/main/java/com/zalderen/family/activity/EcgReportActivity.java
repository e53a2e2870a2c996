/*
 * Shows one ECG measurement report: the report comes either as JSON in the "report" intent extra
 * or from one of two detail endpoints, chosen by the "isPush" extra. configWithOtherData is the
 * single point where a report lands. It sorts the report's health items into range-bar rows and
 * one ECG curve row, lifts the average heart rate and four probability or count values out of the
 * list, and rebinds the adapter. checkDataStatus clamps each range-bar reading and picks its
 * status label. The adapter turns dataList into rows and opens EcgChartActivity when the curve row
 * is tapped.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.SegmentBean;
import com.zalderen.family.databinding.ActivityEcgReportBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.HealthRangeBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcgReportActivity extends BaseActivity<ActivityEcgReportBinding> {
    /**
     * Holds the record id, or the receive-log id when isPush is true; which request parameter
     * carries it depends on that flag.
     */
    private String detectId = "";
    /**
     * Only set from a loaded report, so sharing before a report arrives would pass 0.
     */
    private int userId;
    private boolean isPush;
    /**
     * Stays null until a report is parsed or fetched, which is why the share and analyse click
     * handlers check it first.
     */
    private EcgReport ecgReport;
    private List<EcgItem> dataList = new ArrayList<>();
    /**
     * These four values default to "0" and are overwritten only when the report contains an item
     * with the matching code; they are then copied onto the curve row.
     */
    private String probAFValue = "0";
    private String probPXCValue = "0";
    private String probNShapeValue = "0";
    private String arrhythmiaNumValue = "0";

    @Override
    protected ActivityEcgReportBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgReportBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A supplied "report" extra skips the network entirely; otherwise "isPush" decides between
        // the log-id and record-id endpoints.
        detectId = getIntent().getStringExtra("detectId");
        isPush = getIntent().getBooleanExtra("isPush", false);
        String report = getIntent().getStringExtra("report");
        if (!TextUtils.isEmpty(report))
            ecgReport = new Gson().fromJson(report, EcgReport.class);

        bindViews();
        setListener();

        if (ecgReport == null) {
            if (isPush)
                requestDataWithLogId();
            else
                requestData();
        } else {
            configWithOtherData(ecgReport);
        }
    }

    private void bindViews() {
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.tvTitle.setText("心电监测报告");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void setListener() {
        binding.header.ivBack.setOnClickListener(view -> finish());
        // The analyse button builds an agent request of type 2 for the report's user, id and
        // detection day, and does nothing until a report has loaded.
        binding.ivAnalyse.setOnClickListener(view -> {
            if (ecgReport != null) {
                AgentBean bean = new AgentBean();
                bean.setType(2);
                bean.setDate(DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd"));
                bean.setUserId(ecgReport.getUserId());
                bean.setResourceId(ecgReport.getId());
                showAgentDialog(bean, binding.main);
            }
        });

        addHeaderIcon(R.drawable.header_icon_kefu, view -> gotoService());

        // Sharing and the analyse button are enabled only when no detection mode is passed or it
        // is "standard"; any other mode gets just the service icon.
        String detectMode = getIntent().getStringExtra("detectionMode");
        if (TextUtils.isEmpty(detectMode) || detectMode.equals("standard")) {
            addHeaderIcon(R.drawable.header_icon_share, view -> {
                if (ecgReport != null)
                    ShareUtils.shareEcgReport(this, userId, ecgReport.getDetectionTime(), binding.llShare);
            });
            binding.ivAnalyse.setVisibility(View.VISIBLE);
        }
    }

    private void requestDataWithLogId() {
        Map<String, Object> params = new HashMap<>();
        params.put("receiveLogId", detectId);

        // Callbacks may arrive off the main thread, so success hops to the UI thread before
        // touching views; errors only show a toast and leave the screen empty.
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail-by-log-id", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport res) {
                runOnUiThread(() -> configWithOtherData(res));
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

    private void requestData() {
        NetworkManager instance = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", detectId);

        // Same flow as requestDataWithLogId, but keyed by "recordId" against the plain detail
        // endpoint.
        instance.get("abodeapi/iot/detection/detail", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport res) {
                runOnUiThread(() -> configWithOtherData(res));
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
     * Builds dataList in two passes: the first routes each health item by its code, and the second
     * copies the collected probability values onto the curve row. The second pass is separate
     * because those values may come after the curve item in the server's list.
     */
    private void configWithOtherData(EcgReport res) {
        if (res != null) {
            ecgReport = res;
            userId = res.getUserId();
            // Clearing first keeps a repeated call from stacking rows on top of the previous
            // report.
            dataList.clear();
            List<EcgItem> tempList = new ArrayList<>();
            List<EcgItem> healthList = res.getHealthDataList();
            for (int i = 0; i < healthList.size(); i++) {
                EcgItem item = healthList.get(i);
                if (item.getHealthTypeCode().equals("heartRateVariability")) {
                    //心率变异性
                    List<SegmentBean> lineList = new ArrayList<>();
                    // Each segment list fixes the bar's coloured bands, and normalMin/normalMax
                    // set the bar's full range. checkDataStatus clamps values to these bounds, so
                    // they must be set before it runs.
                    lineList.add(new SegmentBean(0, 18, 0xffd62c2c));
                    lineList.add(new SegmentBean(18, 35, 0xffff9e00));
                    lineList.add(new SegmentBean(35, 90, 0xff71bd26));
                    item.setList(lineList);
                    item.setNormalMin("0");
                    item.setNormalMax("90");
                    checkDataStatus(item);
                    tempList.add(item);
                } else if (item.getHealthTypeCode().equals("neurologicalBalance")) {
                    //神经平衡
                    List<SegmentBean> lineList = new ArrayList<>();
                    lineList.add(new SegmentBean(-10, -6, 0xffd62c2c));
                    lineList.add(new SegmentBean(-6, -3, 0xffff9e00));
                    lineList.add(new SegmentBean(-3, 4, 0xff71bd26));
                    lineList.add(new SegmentBean(4, 7, 0xffff9e00));
                    lineList.add(new SegmentBean(7, 10, 0xffd62c2c));
                    item.setList(lineList);
                    item.setNormalMin("-10");
                    item.setNormalMax("10");
                    checkDataStatus(item);
                    tempList.add(item);
                } else if (item.getHealthTypeCode().equals("stressIndex")) {
                    //压力指数
                    List<SegmentBean> lineList = new ArrayList<>();
                    lineList.add(new SegmentBean(0, 4, 0xff71bd26));
                    lineList.add(new SegmentBean(4, 7, 0xffff9e00));
                    lineList.add(new SegmentBean(7, 10, 0xffd62c2c));
                    item.setList(lineList);
                    item.setNormalMin("0");
                    item.setNormalMax("10");
                    checkDataStatus(item);
                    tempList.add(item);
                } else if (item.getHealthTypeCode().equals("ecg_filepath")) {
                    //心电曲线
                    tempList.add(item);
                } else if (item.getHealthTypeCode().equals("averageHeartRate")) {
                    //平均心率
                    ecgReport.setValue(item.getValue());
                    // The average heart rate is not a row; it becomes the report's headline value
                    // and unit, shown in tvHeartRate and passed to the chart screen as "rate".
                    ecgReport.setUnit(item.getUnit());
                } else if (item.getHealthTypeCode().equals("probAF")) {
                    probAFValue = item.getValue();
                } else if (item.getHealthTypeCode().equals("probPXC")) {
                    probPXCValue = item.getValue();
                } else if (item.getHealthTypeCode().equals("probNShape")) {
                    probNShapeValue = item.getValue();
                } else if (item.getHealthTypeCode().equals("arrhythmiaNum")) {
                    arrhythmiaNumValue = item.getValue();
                }
            }
            dataList.addAll(tempList);
            for (int i = 0; i < dataList.size(); i++) {
                EcgItem item = dataList.get(i);
                if (item.getHealthTypeCode().equals("ecg_filepath")) {
                    item.setProbAFValue(probAFValue);
                    item.setProbPXCValue(probPXCValue);
                    item.setProbNShapeValue(probNShapeValue);
                    item.setArrhythmiaNumValue(arrhythmiaNumValue);
                    // With more than three rows, the curve row is moved to index 3. For example,
                    // [curve, HRV, balance, stress] becomes [HRV, balance, stress, curve]. After
                    // remove() the size is still at least 3, so add(3) stays in bounds. The break
                    // right after stops the loop from walking the changed list.
                    if (dataList.size() > 3) {
                        dataList.remove(item);
                        dataList.add(3, item);
                    }
                    break;
                }
            }
        }

        String date = DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd HH:mm");
        binding.tvDate.setText("更新时间：" + date);
        binding.tvHeartRate.setText(ecgReport.getValue());

        // The adapter is reattached on every load, so a refreshed report redraws all rows.
        binding.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Normalises a range-bar item in place: an empty or non-numeric value becomes "0", and an
     * out-of-range value is replaced by the nearer bound. It then stores one of three status
     * strings, defaulting to the first. This keeps every stored value parseable, which
     * onBindViewHolder relies on when it calls Float.parseFloat.
     */
    private void checkDataStatus(EcgItem bean) {
        String healthTypeCode = bean.getHealthTypeCode();
        String value = bean.getValue();
        String normalMin = bean.getNormalMin();
        String normalMax = bean.getNormalMax();
        String status = "正常";
        // A missing or empty reading is scored and stored as 0.
        if (value == null || value.isEmpty()) {
            value = "0";
            bean.setValue(value);
        }

        float currentValue;
        float minValue;
        float maxValue;
        try {
            currentValue = Float.parseFloat(value);
            minValue = Float.parseFloat(normalMin);
            maxValue = Float.parseFloat(normalMax);
        } catch (NumberFormatException e) {
            bean.setValue("0");
            bean.setStatus("正常");
            return;
        }
        // Clamp the value into the displayable range
        if (currentValue < minValue) {
            // Worked example: a stressIndex of "12" becomes "10", and currentValue 10 then falls
            // in the top band. A heartRateVariability of "40" is left unchanged and matches no
            // branch, so it keeps the default label.
            bean.setValue(normalMin);
            currentValue = minValue;
        } else if (currentValue > maxValue) {
            bean.setValue(normalMax);
            currentValue = maxValue;
        }

        // These thresholds repeat the segment bounds set in configWithOtherData; change both
        // together. Lower ends are inclusive and upper ends exclusive, except that the top
        // neurologicalBalance and stressIndex bands include 10. For stressIndex, anything
        // outside [0,4) and [7,10] gets the middle label.
        switch (healthTypeCode) {
            case "heartRateVariability":
                if (currentValue >= 0 && currentValue < 18) {
                    status = "风险";
                } else if (currentValue >= 18 && currentValue < 35) {
                    status = "偏离";
                }
                break;
            case "neurologicalBalance":
                if (currentValue >= -10 && currentValue < -6) {
                    status = "风险";
                } else if (currentValue >= -6 && currentValue < -3) {
                    status = "偏离";
                } else if (currentValue >= 4 && currentValue < 7) {
                    status = "偏离";
                } else if (currentValue >= 7 && currentValue <= 10) {
                    status = "风险";
                }
                break;
            case "stressIndex":
                if (currentValue >= 0 && currentValue < 4) {
                    status = "正常";
                } else if (currentValue >= 7 && currentValue <= 10) {
                    status = "风险";
                } else {
                    status = "偏离";
                }
                break;
        }
        bean.setStatus(status);
    }

    /**
     * The curve item's value is used as the picture URL; the rate and detection time come from the
     * report, not the item.
     */
    private void gotoViewChart(String url) {
        Intent intent = new Intent(this, EcgChartActivity.class);
        intent.putExtra("picUrl", url);
        intent.putExtra("rate", ecgReport.getValue());
        intent.putExtra("date", ecgReport.getDetectionTime());
        startActivity(intent);
    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            //心率变异性、神经平衡、压力指数
            if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_ecg_item, viewGroup, false);
                return new ItemViewHolder(view);
            }
            //ECG曲线{AF、PXC、N-SHAPE概率和Number of arrhythmia segments}
            else if (viewType == 2) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_ecg_report_item, viewGroup, false);
                return new ReportViewHolder(view);
            }
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_ecg_report_other, viewGroup, false);
            return new ReportOtherViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder iHolder, int i) {
            EcgItem item = dataList.get(i);
            int viewType = getItemViewType(i);
            if (viewType == 1) {
                ItemViewHolder viewHolder = (ItemViewHolder) iHolder;
                viewHolder.tv_name.setText(item.getHealthTypeName());
                viewHolder.tv_value.setText(item.getValue());
                viewHolder.tv_unit.setText(item.getUnit());
                // The heart-rate-variability unit is always shown as "ms", replacing whatever unit
                // the server sent.
                if (item.getHealthTypeCode().equals("heartRateVariability"))
                    viewHolder.tv_unit.setText("ms");

                HealthRangeBar rangeBar = viewHolder.rangeBar;
                // The value, status and bounds were prepared by configWithOtherData and
                // checkDataStatus, so these strings parse here.
                rangeBar.setCurrentValue(Float.parseFloat(item.getValue()));
                rangeBar.setCursorLabel(item.getStatus());
                rangeBar.setRange(Float.parseFloat(item.getNormalMin()), Float.parseFloat(item.getNormalMax()));
                // Segments are added on every bind, onto whatever the bar already holds.
                for (int j = 0; j < item.getList().size(); j++) {
                    SegmentBean sb = item.getList().get(j);
                    rangeBar.addSegment(sb.getStart(), sb.getEnd(), sb.getColor());
                }
            } else if (viewType == 2) {
                ReportViewHolder viewHolder = (ReportViewHolder) iHolder;
                viewHolder.tv_value1.setText(item.getProbAFValue());
                viewHolder.tv_value2.setText(item.getProbPXCValue());
                viewHolder.tv_value3.setText(item.getProbNShapeValue());
                viewHolder.tv_value4.setText(item.getArrhythmiaNumValue());
                // Tapping the card opens the full ECG chart for this item's file path.
                viewHolder.ll_item.setOnClickListener(view -> gotoViewChart(item.getValue()));
            } else {
                ReportOtherViewHolder viewHolder = (ReportOtherViewHolder) iHolder;
                viewHolder.tv_name.setText(item.getHealthTypeName());
                viewHolder.tv_value.setText(item.getValue());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The codes here must match those handled in configWithOtherData; an unknown code
            // falls through to type 3, the plain name and value row.
            String healthTypeCode = dataList.get(position).getHealthTypeCode();
            if (healthTypeCode.equals("heartRateVariability") || healthTypeCode.equals("neurologicalBalance") || healthTypeCode.equals("stressIndex"))
                return 1;
            else if (healthTypeCode.equals("ecg_filepath"))
                return 2;
            return 3;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class ItemViewHolder extends BaseViewHolder {
            public TextView tv_name, tv_value, tv_unit;
            public HealthRangeBar rangeBar;
            public LinearLayout ll_item;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_value = itemView.findViewById(R.id.tv_value);
                tv_unit = itemView.findViewById(R.id.tv_unit);
                rangeBar = itemView.findViewById(R.id.range_bar);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }

        class ReportViewHolder extends BaseViewHolder {
            public TextView tv_value1, tv_value2, tv_value3, tv_value4;
            public LinearLayout ll_item;

            public ReportViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_value1 = itemView.findViewById(R.id.tv_value1);
                tv_value2 = itemView.findViewById(R.id.tv_value2);
                tv_value3 = itemView.findViewById(R.id.tv_value3);
                tv_value4 = itemView.findViewById(R.id.tv_value4);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }

        class ReportOtherViewHolder extends BaseViewHolder {
            public TextView tv_name, tv_value;
            public LinearLayout ll_item;

            public ReportOtherViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_value = itemView.findViewById(R.id.tv_value);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    };
}
