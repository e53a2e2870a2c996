package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalderen.family.adapter.AddressAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.ConfigImgUrl;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivityAddressListBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists reminder places for one target in the current family. It reloads on pull-to-refresh and on
 * the "update_address" event.
 */
public class AddressListActivity extends BaseActivity<ActivityAddressListBinding> {

    private int userId;
    private int targetType;
    private AddressAdapter adapter;

    /**
     * The adapter shares this list, so it must be refilled in place and never reassigned. A null
     * parse result leaves it empty.
     */
    private List<ConfigImgUrl> configList = new ArrayList<>();

    /**
     * Shared with the adapter as well. Change it only on the UI thread, followed by
     * notifyDataSetChanged.
     */
    private final List<AddressBean> dataList = new ArrayList<>();

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // The event's identifier must be non-null, because equals is called on it.
        if (messageEvent.identifier.equals("update_address")) {
            requestAddressData();
        }
    }

    @Override
    protected ActivityAddressListBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityAddressListBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("设置提醒地点");
        // Id 0 tells the edit screen to create a new place rather than edit one.
        binding.tvAdd.setOnClickListener(v -> gotoSetAddress(0));

        // Missing extras fall back to user 0 and target type 1.
        userId = getIntent().getIntExtra("userId", 0);
        targetType = getIntent().getIntExtra("targetType", 1);

        // Config is loaded before the adapter is built, so the first bind already has the image
        // config.
        loadLocalData();
        initRecyclerView();

        // Only pull-to-refresh is enabled, because the whole list comes from a single request.
        binding.refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        binding.refreshLayout.setRefreshHeader(header);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> requestAddressData());

        requestAddressData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new AddressAdapter(this, dataList, configList);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(bean -> {
            gotoSetAddress(bean.getId());
        });
    }

    private void loadLocalData() {
        configList.clear();
        String json = AppUtil.readJsonFromAssets(this, "config.json");
        Type type = new TypeToken<List<ConfigImgUrl>>() {}.getType();
        List<ConfigImgUrl> tempArr = new Gson().fromJson(json, type);
        if (tempArr != null) {
            configList.addAll(tempArr);
        }
    }

    private void requestAddressData() {
        NetworkManager networkManager = NetworkManager.getInstance();
        String url = "abodeapi/appguardian/place/list";
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("targetId", userId);
        params.put("targetType", targetType);
        // The loading dialog also appears on pull-to-refresh. Every callback dismisses it and ends
        // the refresh animation.
        showLoadDialog("加载中...");
        networkManager.getList(url, params, AddressBean.class, new NetworkManager.ApiCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                dismissLoadDialog();
                binding.refreshLayout.finishRefresh();
                runOnUiThread(() -> {
                    // The list is cleared even for a null or empty response, so stale rows go and
                    // the empty placeholder shows.
                    dataList.clear();
                    if (data != null && !data.isEmpty()) {
                        dataList.addAll(data);
                    }

                    // INVISIBLE, not GONE, so the placeholder's space stays reserved while rows
                    // are shown.
                    binding.llNoData.setVisibility(View.INVISIBLE);
                    if (dataList.isEmpty()) {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                // On error the previous rows stay on screen.
                dismissLoadDialog();
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void gotoSetAddress(int id) {
        Intent intent = new Intent(this, SetLocalAddressActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("targetType", targetType);
        intent.putExtra("addressId", id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
