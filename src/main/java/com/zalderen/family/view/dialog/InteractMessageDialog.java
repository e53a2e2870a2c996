package com.zalderen.family.view.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.HistoryInteractMessageActivity;
import com.zalderen.family.adapter.InteractMessageAdapter;
import com.zalderen.family.adapter.InteractMessageFooterAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.InteractMessageBean;
import com.zalderen.family.bean.InteractMessageListBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.CustomBottomFoldDialog;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet listing unread interact messages, 50 per page. Tapping a message opens
 * InteractMessageDetailDialog, and the footer row opens HistoryInteractMessageActivity.
 */
public class InteractMessageDialog extends CustomBottomFoldDialog {
    private BaseActivity activity;
    /**
     * Pages start at 1. Page 1 replaces the list, later pages append.
     */
    private int pageIndex = 1;
    private final int pageSize = 50;
    private SmartRefreshLayout refreshLayout;
    private InteractMessageAdapter adapter;

    public InteractMessageDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_interact_message, null);
        ImageView close = inflate.findViewById(R.id.ivClose);
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }

        adapter = new InteractMessageAdapter(activity);
        // The footer adapter is chained after the main adapter, so the RecyclerView must be given
        // helper.getAdapter(), not adapter.
        QuickAdapterHelper helper = new QuickAdapterHelper.Builder(adapter).build();
        helper.addAfterAdapter(new InteractMessageFooterAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<Object, ?> baseQuickAdapter, @NonNull View view, int index) {
                activity.startActivity(new Intent(activity, HistoryInteractMessageActivity.class));
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(helper.getAdapter());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<InteractMessageBean>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<InteractMessageBean, ?> baseQuickAdapter, @NonNull View view, int index) {
                InteractMessageDetailDialog dialog = new InteractMessageDetailDialog(activity, baseQuickAdapter.getItem(index));
                dialog.show();
            }
        });

        // Pull-to-refresh is disabled, so load-more is the only trigger. It advances pageIndex
        // before requesting.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex = pageIndex + 1;
                reqList(false);
            }
        });

        setContentView(inflate);
        setCancelable(true);
        reqList(false);
    }

    /**
     * isLoadMore only decides whether the loading dialog is shown; the page requested always comes
     * from pageIndex.
     */
    private void reqList(boolean isLoadMore) {
        if (isLoadMore) {
            activity.showLoadDialog("加载中...");
        }
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);

        networkManager.post("abodeapi/appguardian/comment/unreadCommentList", params, InteractMessageListBean.class, new NetworkManager.ApiCallback<InteractMessageListBean>() {
            @Override
            public void onSuccess(InteractMessageListBean response) {
                // Replies that arrive after the sheet has closed are dropped.
                if (isShowing()) {
                    finishRefresh();
                    activity.dismissLoadDialog();

                    activity.runOnUiThread(() -> {
                        if (response != null) {
                            if (pageIndex == 1) {
                                adapter.submitList(response.getList());
                            } else {
                                adapter.addAll(response.getList());
                            }

                            // With total 120, pages 1, 2 and 3 bring the count to 50, 100 and 120;
                            // at 120 load-more is switched off.
                            if (adapter.getItemCount() >= response.getTotal()) {
                                refreshLayout.setNoMoreData(true);
                            }

                            // If the reply leaves no unread messages, the sheet closes itself.
                            if (adapter.getItemCount() == 0) {
                                dismiss();
                            }

                            // Posted after every successful page so listeners of
                            // event_interact_message_count can update.
                            EventBus.getDefault().post(new MessageEvent("event_interact_message_count"));
                        }
                    });
                }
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

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Stops list playback on every close path, including the self-dismiss when the list is empty.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        adapter.stopPlaying();
    }
}
