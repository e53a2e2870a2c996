/*
 * Shows one month of a user's health records for one of four categories, picked by an index passed
 * in the fragment arguments. onCreate reads that index and the user id, and then onCreateView
 * builds the list and sets the title and device code. bindView also starts the first request.
 * Index 0 uses a form post keyed by year and month, while indexes 1 to 3 post a device code with
 * the month's start and end timestamps. Each response is posted to the main thread, refills
 * dataList in place, switches between the list and the empty view, and notifies the adapter.
 * Picking a new month in the date picker repeats the request, and tapping a record opens the
 * report screen for the category.
 */
package com.zalderen.family.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.SleepReportActivity;
import com.zalderen.family.adapter.HealthRecordAdapter;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.bean.HealthItem;
import com.zalderen.family.bean.HealthItemRange;
import com.zalderen.family.databinding.FragmentHealthRecordListBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.pickerview.builder.TimePickerBuilder;
import com.zalderen.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthRecordFragment extends Fragment
{
    /**
     * Argument key for the category index; the user id is stored under the literal key "userId"
     * instead.
     */
    private static final String ARG_TYPE_INDEX = "ARG_TYPE_INDEX";
    private FragmentHealthRecordListBinding binding;
    private HealthRecordAdapter adapter;
    private TimePickerView timePicker;

    /**
     * Category: 0 quick scan, 1 glucose, 2 ECG, 3 sleep. The default of 1 only survives when the
     * fragment has no arguments; any other value leaves the title unset, sends no request and
     * makes taps do nothing.
     */
    private int typeIndex = 1;
    /**
     * Handed to the adapter when it is built and never reassigned; both result handlers clear and
     * refill this same object before notifying the adapter.
     */
    private List<HealthData> dataList = new ArrayList<>();
    /**
     * Sent only by requestOtherData; bindView sets it for categories 1 to 3 and leaves it empty
     * for quick scan, whose request does not include it.
     */
    private String deviceTypeCode = "";

    /**
     * Neither paging value changes anywhere in this class, so every request asks for the first
     * page of 20 records.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Zero stands for the signed-in user; onCreate swaps it for the cached id.
     */
    private int userId = 0;

    /**
     * Only the year and month of this date matter, for the label and for both requests; it starts
     * as the moment the fragment is created.
     */
    private Date currentDate = Calendar.getInstance().getTime();
    
    /**
     * Passing userId 0 makes the fragment fall back to the cached user id in onCreate.
     */
    public static HealthRecordFragment newInstance(int typeIndex, int userId)
    {
        HealthRecordFragment fragment = new HealthRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_INDEX, typeIndex);
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHealthRecordListBinding.inflate(inflater, container, false);
        // Runs after onCreate, so typeIndex and userId already hold the argument values that
        // bindView uses.
        bindView();
        return binding.getRoot();
    }
    
    /**
     * 绑定视图和数据
     */
    private void bindView()
    {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new HealthRecordAdapter(getActivity(), dataList, typeIndex);
        binding.recyclerView.setAdapter(adapter);

        binding.tvDate.setText(getDate());

        // Click callbacks already run on the main thread, where runOnUiThread runs the runnable at
        // once, so the picker opens synchronously.
        binding.tvDate.setOnClickListener(view -> {
            this.requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectDate();
                }
            });
        });

        // Each branch sets the title and device code before its request, because requestOtherData
        // reads deviceTypeCode when it builds the parameters.
        if (typeIndex == 0)
        {
            binding.tvTitle.setText("健康快扫");
            requestScanData();
        }
        else if (typeIndex == 1)
        {
            binding.tvTitle.setText("动态血糖");
            deviceTypeCode = "sino_ican_cgm";
            requestOtherData();
        }
        else if (typeIndex == 2)
        {
            binding.tvTitle.setText("心电监测");
            deviceTypeCode = "qingling_ecg";
            requestOtherData();
        }
        else if (typeIndex == 3)
        {
            binding.tvTitle.setText("睡眠监测");
            deviceTypeCode = "qingling_radar_sleep";
            requestOtherData();
        }

        adapter.setOnClickListener(this::gotoDetail);
    }

    /**
     * 获取当前月份日期
     */
    private String getDate()
    {
        // The month is not zero-padded, so March renders as 3月 after the year.
        return DateUtils.formatDate(currentDate, "yyyy年M月");
    }

    /**
     * Every report screen receives the tapped record's id under the same "detectId" extra; indexes
     * outside 0 to 3 open nothing.
     */
    private void gotoDetail(String detectId)
    {
        if (typeIndex == 0)
        {
            //健康快扫
            Intent intent = new Intent(getActivity(), DataCloudActivity.class);
            intent.putExtra("detectId", detectId);
            startActivity(intent);
        }
        else if (typeIndex == 1)
        {
            Intent intent = new Intent(getActivity(), BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", detectId);
            startActivity(intent);
        }
        else if (typeIndex == 2)
        {
            Intent intent = new Intent(getActivity(), EcgReportActivity.class);
            intent.putExtra("detectId", detectId);
            startActivity(intent);
        }
        else if (typeIndex == 3)
        {
            Intent intent = new Intent(getActivity(), SleepReportActivity.class);
            intent.putExtra("detectId", detectId);
            startActivity(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // getInt returns 0 for a missing key, so a bundle without this key selects quick scan.
            typeIndex = getArguments().getInt(ARG_TYPE_INDEX);
            userId = getArguments().getInt("userId");
            // The fallback only runs when arguments exist; with no arguments userId stays 0.
            if (userId == 0)
            {
                userId = DataCache.getInstance().getUserId();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 时间选择
     */
    private void selectDate()
    {
        // Built once and reused, so the initial wheel position set below is the month of first
        // opening, not currentDate on later openings.
        if (timePicker == null)
        {
            Calendar selectedDate = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            // Calendar months are zero-based, so 0 here is January.
            minDate.set(1900, 0, 1);
            // The upper bound is the current moment, so future months cannot be picked.
            Calendar maxDate = Calendar.getInstance();

            // On confirm the chosen date replaces currentDate, the label is refreshed and the list
            // is reloaded through the endpoint that matches the category.
            timePicker = new TimePickerBuilder(getActivity(), (date, v) -> {
                currentDate = date;
                binding.tvDate.setText(getDate());

                if (typeIndex == 0)
                {
                    requestScanData();
                }
                else
                {
                    requestOtherData();
                }

                timePicker.dismiss();
            })
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .setTitleText("选择日期")
                    .setDate(selectedDate)
                    .setRangDate(minDate, maxDate)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }

        timePicker.show();
    }

    /**
     * 请求scan类接口
     */
    private void requestScanData()
    {
        int month = DateUtils.getMonthFromDate(currentDate);
        // Zero-pads to two digits, so month 3 is sent as "03".
        String monthString = String.format("%02d", month);

        // Every value is a string because postForm takes a map of strings.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("page", pageIndex+"");
        mapParams.put("size", pageSize+"");
        mapParams.put("year", DateUtils.getYearFromDate(currentDate)+"");
        mapParams.put("month", monthString);
        mapParams.put("userId", userId+"");

        NetworkManager.getInstance().postForm("api/face/detect/appFamilyList", mapParams, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage result) {
                Activity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the result is
                // dropped rather than touching views.
                if (activity == null)
                {
                    return;
                }
                // View updates are posted to the main thread because the callback thread is not
                // assumed to be the main one.
                activity.runOnUiThread(() -> {
                    configWithData(result);
                });
            }

            @Override
            public void onError(int code, String message)
            {
                // On error or failure only a toast appears, and the list keeps what it showed
                // before.
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable error)
            {
                AppUtil.toastMessage(error.getMessage());
            }
        });
    }

    /**
     * 配置健康快扫列表数据
     */
    private void configWithData(DataPage result)
    {
        // A null result or null records returns before clearing, so the previous list stays on
        // screen.
        if (result == null || result.getRecords() == null)
        {
            return;
        }

        dataList.clear();
        dataList.addAll(result.getRecords());

        if (dataList.isEmpty())
        {
            // INVISIBLE rather than GONE keeps each view's layout space while it is hidden.
            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            binding.llEmpty.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the warning flag of the first range whose half-open interval [start, end) contains
     * value, and false when item is null or no range matches. With ranges [0,70) warning and
     * [70,140) normal, 65 gives true, 70 gives false and 140 matches nothing, so it gives false.
     */
    private boolean dealWithData(HealthItem item, Integer value)
    {
        if (item == null)
        {
            return  false;
        }

        List<HealthItemRange> ranges = item.getRange();

        for (int i=0; i<ranges.size(); i+=1)
        {
            HealthItemRange range = ranges.get(i);
            if (value >= range.getStart() && value < range.getEnd())
            {
                return range.isWarning();
            }
        }

        return false;
    }

    /**
     * 请求血糖、心电、睡眠检测数据
     * 网络请求
     */
    private void requestOtherData()
    {
        NetworkManager networkManager = NetworkManager.getInstance();

        // Unlike the scan request, page and size go as numbers here, while userId is still turned
        // into a string.
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("page", pageIndex);
        mapParams.put("size", pageSize);
        mapParams.put("userId", "" + userId);
        mapParams.put("deviceTypeCode", deviceTypeCode);
        //检测时间范围，传入所选月份的开始时间和结束时间
        mapParams.put("detectionStartTime", DateUtils.getMonthStartTimestamp(currentDate));
        mapParams.put("detectionEndTime", DateUtils.getMonthEndTimestamp(currentDate));

        networkManager.post("abodeapi/iot/detection/page", mapParams, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage result)
            {
                Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(() ->
                {
                    configWithOtherData(result);
                });
            }

            @Override
            public void onError(int code, String message)
            {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable error)
            {
                AppUtil.toastMessage(error.getMessage());
            }
        });
    }

    /**
     * 配置数据
     */
    private void configWithOtherData(DataPage result)
    {
        // Clearing before the null check means a null result shows the empty view instead of the
        // previous month.
        dataList.clear();
        if (result != null && result.getRecords() != null)
        {
            dataList.addAll(result.getRecords());
        }

        if (dataList.isEmpty())
        {
            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            binding.llEmpty.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
