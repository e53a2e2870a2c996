/*
 * Shows a family's activity feed, with a short list of important reminders above it. onCreate sets
 * up both RecyclerViews, then fetches the user profile, the first three important reminders and
 * the first page of the feed. Pull-to-refresh resets pageIndex to 1 and fetches both lists again,
 * while load-more increments pageIndex before requesting. pageIndex is shared by the listeners and
 * requestData's callbacks: the feed is cleared only for page 1, and the index is stepped back when
 * a later page fails. Tapping an item opens a report screen chosen by its interaction type, and
 * emoji comments are posted and then appended locally on success.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.adapter.FamilyDynamicAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.CommentBean;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityFamilyDynamicBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.DataCache;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyDynamicActivity extends BaseActivity<ActivityFamilyDynamicBinding> {
    private FamilyDynamicAdapter dynamicAdapter;
    /**
     * Given to the adapter once; requests clear it or append to it in place and then notify the
     * adapter.
     */
    private final List<FamilyDynamicBean> dataList = new ArrayList<>();
    /**
     * Holds the important reminders shown by importantAdapter, at most three per request, and is
     * refilled on each successful response.
     */
    private final List<FamilyDynamicBean> importantList = new ArrayList<>();
    /**
     * Filled asynchronously by requestUserInfo; until then sendComment uses the cached user's
     * nickname.
     */
    private UserBean userBean;
    private int familyId;

    /**
     * Page being requested, starting at 1. Load-more advances it before the request, and the
     * failure callbacks undo that step.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;


    @Override
    protected ActivityFamilyDynamicBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityFamilyDynamicBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("家庭动态");

        // The close icon only hides the festival banner; nothing restores it on this screen.
        binding.ivClose.setOnClickListener(view -> binding.rlFestival.setVisibility(View.GONE));
        binding.llMore.setOnClickListener(view -> gotoMore());

        familyId = getIntent().getIntExtra("familyId", 0);
        //初始化列表
        initRecyclerView();

        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        // Refresh turns load-more back on, because an earlier last page may have turned it off.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            binding.refreshLayout.setNoMoreData(false);
            requestImportantData();
            requestData(false);
        });
        // Incremented first so requestData asks for the next page; if the request fails,
        // requestData decrements it again.
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            requestData(false);
        });

        binding.tvGreet.setText(DateUtils.getGreeting());
        requestUserInfo();
        requestImportantData();
        // Only the first load shows the blocking loading dialog; refresh and load-more rely on the
        // refresh layout's own indicator.
        requestData(true);
    }

    private void initRecyclerView() {
        LinearLayoutManager rlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.importantRecyclerView.setLayoutManager(rlManager);
        // importantAdapter is set in a field initializer, so it already exists when onCreate
        // reaches this line.
        binding.importantRecyclerView.setAdapter(importantAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        dynamicAdapter = new FamilyDynamicAdapter(this);
        dynamicAdapter.submitList(dataList);
        binding.recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.setOnClickListener(new FamilyDynamicAdapter.OnClickListener() {
            @Override
            public void onDeleteComment(int parentPosition, CommentBean commentBean) {

            }

            @Override
            public void onClick(String detectId, String userId, int interactionType) {
                gotoReportPage(detectId, userId, interactionType);
            }

            @Override
            public void onCommentVoice(int parentPosition, int emojiId) {

            }

            // parentPosition is an index into dataList, which sendComment reads directly.
            @Override
            public void onComment(int parentPosition, int emojiId) {
                sendComment(parentPosition, emojiId);
            }
        });
    }

    /**
     * Inline adapter over importantList. Each row shows the time as MM/dd HH:mm, plus an icon and
     * text chosen by interaction type. A tap opens the report whose record id is parsed from the
     * item's JSON result.
     */
    private RecyclerView.Adapter importantAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_important_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            final FamilyDynamicBean dynamicBean = importantList.get(position);
            String date = DateUtils.timestampToDate(dynamicBean.getAddTime(), "MM/dd HH:mm");
            viewHolder.tv_date.setText(date);

            int imgRes = 0;
            String content = "";

            int type = dynamicBean.getInteractionType();
            // Types 3, 4, 5, 6 and 17 share the heart icon. The text is the sender's nickname
            // followed by a phrase for the type; 4 and 17 share a phrase, and 6 takes the final
            // else.
            if (type == 3 || type == 4 || type == 5 || type == 6 || type == 17) {
                imgRes = R.mipmap.icon_dynamic_heart;
                String sensorInfo = "";
                if (type == 3) {
                    sensorInfo = "健康快扫监测存在偏离";
                } else if (type == 4 || type == 17) {
                    sensorInfo = "动态血糖监测存在偏离";
                } else if (type == 5) {
                    sensorInfo = "心电监测监测存在偏离";
                } else {
                    sensorInfo = "睡眠监测一般";
                }
                content = dynamicBean.getSenderNickname() + sensorInfo;
            }
            // Type 7 uses the location icon. When the result JSON parses to a PushMessage, its
            // place is appended after the leave text; otherwise the text ends without a place.
            if (type == 7) {
                imgRes = R.mipmap.icon_dynamic_location;
                content = dynamicBean.getSenderNickname() + "离开了";
                String result = dynamicBean.getResult();
                if (result != null && !result.isEmpty()) {
                    PushMessage message = new Gson().fromJson(result, PushMessage.class);
                    if (message != null) {
                        content = dynamicBean.getSenderNickname() + "离开了" + message.getPlace();
                    }
                }
            }
            if (type == 15) {
                imgRes = R.mipmap.icon_dynamic_device;
                content = dynamicBean.getSenderNickname() + "设备已离线";
            }

            // Type 18 shows the item's own description instead of a composed sentence.
            if(type == 18)
            {   imgRes =R.mipmap.icon_dynamic_sos;
                content = dynamicBean.getDescription();
            }

            // Any type not matched above leaves imgRes at 0 and content empty, so the row shows no
            // icon and no text.
            viewHolder.iv_icon.setImageResource(imgRes);
            viewHolder.tv_content.setText(content);
            // The tap does nothing when result is null or empty. Otherwise the PushMessage's recId
            // and the sender id go to gotoReportPage, which acts only on types 3, 4, 5, 6 and 17.
            viewHolder.ll_item.setOnClickListener(o -> {
                String result = dynamicBean.getResult();
                if (result != null && !result.isEmpty()) {
                    PushMessage message = new Gson().fromJson(result, PushMessage.class);
                    if (message != null) {
                        gotoReportPage(message.getRecId(), "" + dynamicBean.getSenderUserId(), dynamicBean.getInteractionType());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return importantList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_icon;
            public TextView tv_date;
            public TextView tv_content;
            public LinearLayout ll_item;

            public ItemViewHolder(View view) {
                super(view);
                iv_icon = view.findViewById(R.id.iv_icon);
                tv_date = view.findViewById(R.id.tv_date);
                tv_content = view.findViewById(R.id.tv_content);
                ll_item = view.findViewById(R.id.ll_item);
            }
        }
    };

    /**
     * 重要提醒数据
     */
    private void requestImportantData() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        // Uses the same list endpoint as the feed, filtered by remindGradeType 1 and limited to
        // the first page of three items.
        params.put("familyId", familyId);
        params.put("remindGradeType", 1);
        params.put("page", 1);
        params.put("pageSize", 3);
        networkManager.get("abodeapi/appguardian/interaction/list", params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage appBean) {
                runOnUiThread(() -> {
                    if(null != appBean){
                        // Replaces the whole list, then hides both the list and its header when
                        // nothing came back.
                        importantList.clear();
                        importantList.addAll(appBean.getList());
                        importantAdapter.notifyDataSetChanged();

                        if (importantList.isEmpty()) {
                            binding.importantRecyclerView.setVisibility(View.GONE);
                            binding.llRemind.setVisibility(View.GONE);
                        } else {
                            binding.importantRecyclerView.setVisibility(View.VISIBLE);
                            binding.llRemind.setVisibility(View.VISIBLE);
                        }
                    }
                });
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
     * Fetches page pageIndex of the feed, 20 items per page; isDialog decides whether the loading
     * dialog is shown. On success, page 1 replaces dataList and later pages are appended. Each of
     * the three callbacks closes both refresh indicators and the dialog.
     */
    private void requestData(boolean isDialog) {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        if (isDialog) {
            showLoadDialog("加载中...");
        }
        networkManager.get("abodeapi/appguardian/interaction/list", params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
            @Override
            public void onSuccess(DataPage appBean) {
                runOnUiThread(() -> {
                    finishRefresh();
                    dismissLoadDialog();
                    if(null != appBean){
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(appBean.getList());
                        dynamicAdapter.notifyDataSetChanged();

                        // Turns load-more off when pageIndex equals the response's total, e.g.
                        // pageIndex 3 with total 3.
                        if (pageIndex == appBean.getTotal()) {
                            binding.refreshLayout.setNoMoreData(true);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                finishRefresh();
                dismissLoadDialog();
                // Only pages after the first are stepped back, so pageIndex stays at least 1 and
                // the next load-more asks for the same page again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                finishRefresh();
                dismissLoadDialog();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Closes both indicators because one request path serves refresh and load-more alike.
     */
    private void finishRefresh() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    /**
     * Fetches the current user's profile with no parameters and keeps it for comment nicknames; a
     * null result leaves userBean unchanged.
     */
    private void requestUserInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> map = new HashMap<>();
        String url = "api/user/user/detail";
        networkManager.get(url, map, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean appBean) {
                if(null != appBean){
                    userBean = appBean;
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

    /**
     * Posts an emoji comment of type "2" for the feed item at position. On success it builds a
     * matching CommentBean locally and redraws only that row instead of fetching the feed again.
     * The item is read from dataList before the request, so the callback updates the same object.
     */
    private void sendComment(final int position, final int emojiId) {
        final FamilyDynamicBean bean = dataList.get(position);
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("interactionId", bean.getId());
        params.put("commentType", "2");
        params.put("emojiCode", emojiId);

        networkManager.post("abodeapi/appguardian/comment/add", params, Integer.class, new NetworkManager.ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {

                runOnUiThread(() -> {
                    AppUtil.toastMessage("评论成功");
                    CommentBean comment = new CommentBean();
                    comment.setCommentType(2);
                    comment.setEmojiCode("" + emojiId);
                    // Uses the nickname from requestUserInfo once it has arrived, and otherwise
                    // the one held by DataCache.
                    comment.setUserNickname(userBean != null ? userBean.getNickname() : DataCache.getInstance().getUserInfo().getNickname());
                    bean.getComments().add(comment);
                    dynamicAdapter.notifyItemChanged(position);
                });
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
     * Types 3, 4, 5 and 6 each open their own report screen, passing the record id as detectId
     * along with the user id. Type 17 opens the real-time screen with only the user id, and any
     * other type does nothing.
     */
    private void gotoReportPage(String recId, String userId, int interactionType) {
        if (interactionType == 3) {
            Intent intent = new Intent(this, DataCloudActivity.class);
            intent.putExtra("detectId", recId);
            intent.putExtra("userId", userId);
            startActivity(intent);
            return;
        }
        if (interactionType == 4) {
            Intent intent = new Intent(this, BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", recId);
            intent.putExtra("userId", userId);
            startActivity(intent);
            return;
        }
        if (interactionType == 5) {
            Intent intent = new Intent(this, EcgReportActivity.class);
            intent.putExtra("detectId", recId);
            intent.putExtra("userId", userId);
            startActivity(intent);
            return;
        }
        if (interactionType == 6) {
            Intent intent = new Intent(this, SleepReportActivity.class);
            intent.putExtra("detectId", recId);
            intent.putExtra("userId", userId);
            startActivity(intent);
            return;
        }

        if(interactionType == 17){
            Intent intent = new Intent(this, RealTimeBloodActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Opens the full list of important reminders for this family.
     */
    private void gotoMore() {
        Intent intent = new Intent(this, ImportantReminderActivity.class);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
    }
}
