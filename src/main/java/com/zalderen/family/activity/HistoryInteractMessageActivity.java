/*
 * Shows the family's past interaction messages in a paged list backed by a pull-to-refresh layout.
 * reqMessageList posts the family id, page and page size to the history endpoint; page 1 replaces
 * the adapter's list and later pages append to it. Refresh resets pageIndex to 1 and load-more
 * advances it before the request. A failed request steps it back, so the next load-more asks for
 * the same page again. Tapping an item opens a detail dialog for that message.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalderen.family.R;
import com.zalderen.family.adapter.InteractMessageAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.InteractMessageBean;
import com.zalderen.family.bean.InteractMessageListBean;
import com.zalderen.family.databinding.ActivityHistoryInteractMessageBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.dialog.InteractMessageDetailDialog;
import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史互动消息
 */
public class HistoryInteractMessageActivity extends BaseActivity<ActivityHistoryInteractMessageBinding> {
    private InteractMessageAdapter adapter;
    /**
     * Sent as pageSize on every request.
     */
    private final int pageSize = 50;
    /**
     * One-based page number shared by the listeners and the network callbacks.
     */
    private int pageIndex = 1;

    @Override
    protected ActivityHistoryInteractMessageBinding getViewBinding(LayoutInflater inflater) {
        return ActivityHistoryInteractMessageBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("历史互动消息");
        adapter = new InteractMessageAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<InteractMessageBean>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<InteractMessageBean, ?> adapter, @NonNull View view, int position) {
                InteractMessageDetailDialog dialog = new InteractMessageDetailDialog(HistoryInteractMessageActivity.this, adapter.getItem(position));
                dialog.show();
            }
        });
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_common, binding.recyclerView, false);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无历史互动消息~");
        // Shown in place of rows whenever the adapter holds no items.
        adapter.setEmptyView(emptyView);
        adapter.setEmptyViewEnable(true);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            // Clears the end-of-list flag so that loading more works again after an earlier page
            // reached the total.
            binding.refreshLayout.setNoMoreData(false);
            reqMessageList(false);
        });
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            reqMessageList(false);
        });
        // Only the first load shows the blocking dialog; refresh and load-more rely on the
        // layout's own indicators.
        reqMessageList(true);
    }

    private void reqMessageList(boolean showLoad) {
        if (showLoad)
            showLoadDialog("加载中...");

        DataCache cache = DataCache.getInstance();
        int familyId = cache.getFamilyId();
        // Without a family there is nothing to request, so both the refresh indicators and the
        // dialog are closed and neither is left spinning.
        if (familyId <= 0) {
            finishRefresh();
            dismissLoadDialog();
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        networkManager.post("abodeapi/appguardian/comment/historyInteractionList", params, InteractMessageListBean.class, new NetworkManager.ApiCallback<InteractMessageListBean>() {

            @Override
            public void onSuccess(InteractMessageListBean messageListBean) {
                // Skips all work once the screen is gone, since its views and adapter are no
                // longer shown.
                if (isDestroyed() || binding == null)
                    return;
                finishRefresh();
                dismissLoadDialog();
                // Adapter changes are posted to the main thread whatever thread delivers the
                // callback; a null body leaves the list unchanged.
                runOnUiThread(() -> {
                    if (messageListBean != null) {
                        if (pageIndex == 1)
                            adapter.submitList(messageListBean.getList());
                        else
                            adapter.addAll(messageListBean.getList());
                        // Stops load-more once every item is loaded; e.g. with total 120, pages of
                        // 50 give 50, 100, then 120, and the third page sets no-more-data.
                        if (adapter.getItemCount() >= messageListBean.getTotal())
                            binding.refreshLayout.setNoMoreData(true);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                finishRefresh();
                dismissLoadDialog();
                // Undoes the load-more increment so that a retry requests the same page; page 1 is
                // never decremented.
                if (pageIndex > 1)
                    pageIndex--;
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                finishRefresh();
                dismissLoadDialog();
                if (pageIndex > 1)
                    pageIndex--;
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Ends both indicators because this one helper serves both refresh and load-more requests.
     */
    private void finishRefresh() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }
}
