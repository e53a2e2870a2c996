/*
 * Shows the health records for one chosen month. The header label opens a year-and-month picker,
 * and each pick, like the start in onCreate, calls requestData, which posts the first page and
 * lands in configWithData on success or showLoadFailed otherwise. Both of those refill the shared
 * dataList in place and switch between the list and the no-data text. Tapping a row opens
 * DataInfoActivity with that record's detectId.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.databinding.ActivityDocumentBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentActivity extends BaseActivity<ActivityDocumentBinding> {
    @Override
    protected ActivityDocumentBinding getViewBinding(LayoutInflater inflater) {
        return ActivityDocumentBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("我的健康档案");
        // The label text set here and the month passed to the first requestData call describe the
        // same month and must be changed together.
        binding.header.tvMore.setVisibility(View.VISIBLE);
        binding.header.tvMore.setText("2026-03");
        binding.header.tvMore.setOnClickListener(v->{

            // The click already runs on the UI thread, so runOnUiThread runs selectData straight
            // away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectData();
                }
            });
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The adapter field is set when the object is built, so it is ready before onCreate
        // attaches it.
        binding.recyclerView.setAdapter(adapter);
        requestData(2026,3);
    }

    private void selectData() {
        BottomDialog dialog = new BottomDialog(this);

        dialog.setOnConfirmListener((year, month) -> {
            // 处理返回的日期
            String selectedDate = year + "-" + month;
            binding.header.tvMore.setText(selectedDate);
            requestData(year,month);
        });

        dialog.show();
    }


    private void requestData(int year,int month) {
        // Zero-pads the month to two digits, so 3 is sent as 03. Only the first page of 20 records
        // is ever requested, and later pages are not loaded.
        String mm = String.format("%02d", month);
        Map<String,String> params = new HashMap<>();
        params.put("page","1");
        params.put("size","20");
        params.put("year","" + year);
        params.put("month",mm);
        showLoadDialog("加载中...");
        NetworkManager.getInstance().postForm("api/face/detect/list",params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage data) {
                // The loading dialog is closed before the hop to the UI thread, and the list is
                // then updated inside the posted runnable.
                dismissLoadDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configWithData(data);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // On error or failure the list is cleared and a message is shown.
                dismissLoadDialog();
                showLoadFailed();
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                showLoadFailed();
            }
        });
    }

    /**
     * Empties the list and shows the no-data text, so a failed month never leaves the previous
     * month's rows on screen.
     */
    private void showLoadFailed() {
        runOnUiThread(() -> {
            dataList.clear();
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
            Toast.makeText(DocumentActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
        });
    }

    private void configWithData(DataPage data) {
        dataList.clear();
        List<HealthData> list = data.getRecords();
        // Null or empty records leave dataList empty, which selects the no-data view below.
        if(!(null == list) && !list.isEmpty()){
            dataList.addAll(list);
        }

        if(dataList.isEmpty()){
            // INVISIBLE keeps the list's space in the layout while the no-data text is shown.
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
        }else {
            binding.tvNoData.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }


        adapter.notifyDataSetChanged();
    }


    /**
     * Filled only by configWithData and emptied by showLoadFailed; the adapter reads it directly
     * for the count and the rows.
     */
    private final List<HealthData> dataList = new ArrayList<>();
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_health_layout, parent, false);
            return new ItemViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            HealthData data = dataList.get(position);
            itemViewHolder.tv_date.setText(data.getCreateTime());
            // The listener is set again on every bind, so a recycled row opens the record at its
            // current position.
            itemViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoHealthInfo(data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{
            public TextView tv_date;
            public LinearLayout ll_item;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.tv_date = itemView.findViewById(R.id.tv_date);
                this.ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    };


    /**
     * Passes only the detectId; the detail screen works from that id.
     */
    private void gotoHealthInfo(HealthData data) {
        Intent intent = new Intent(this, DataInfoActivity.class);
        intent.putExtra("detectId", data.getDetectId());
        startActivity(intent);
    }
}
