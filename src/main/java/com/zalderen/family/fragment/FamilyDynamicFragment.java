/*
 * Shows a family's interaction feed as one scrolling list: a header section with up to three
 * entries from a filtered request, an unread-comment row, then the paged feed, all joined through
 * QuickAdapterHelper. A pull-to-refresh, reloadData, onResume before the first success and the
 * family-dynamic event all reset to page 1 and call loadData, which fires the header, feed and
 * unread requests in parallel. Load-more only advances pageIndex and fetches the next feed page,
 * undoing the increment if that request fails. Comment add/delete calls patch the matching feed
 * item in place instead of refetching. As a MediaPlayerUtils observer, it passes playback
 * callbacks on to the feed adapter.
 */
package com.zalderen.family.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.SleepReportActivity;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalReportActivity;
import com.zalderen.family.adapter.FamilyDynamicAdapter;
import com.zalderen.family.adapter.FamilyHeaderAdapter;
import com.zalderen.family.adapter.UnreadAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.CommentBean;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.InteractUnreadBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.FragmentFamilyDynamicBinding;
import com.zalderen.family.extensionfun.BasicTypesExtensionKt;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClickHelper;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.CustomTipDialog;
import com.zalderen.family.view.VoiceMessageSheet;
import com.zalderen.family.view.dialog.InteractMessageDialog;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.QuickAdapterHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class FamilyDynamicFragment extends BaseFragment<FragmentFamilyDynamicBinding> implements MediaPlayerUtils.AudioObserver {
    /**
     * Used only by isSameAsShown to compare feed items by their JSON form.
     */
    private static final Gson GSON = new Gson();

    /**
     * Page number the next feed request will ask for; starts at 1 and is rolled back on a failed
     * load-more.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    private FamilyDynamicAdapter dynamicAdapter;
    private FamilyHeaderAdapter familyHeaderAdapter;
    private UnreadAdapter unreadAdapter;
    private QuickAdapterHelper quickAdapterHelper;
    /**
     * Set only after a feed page has been applied on the UI thread, so a failed first load leaves
     * it false and onResume tries again.
     */
    private boolean hasLoadedOnce = false;
    /**
     * True while a loading-skeleton first screen is in flight; blocks reloadData and onResume from
     * stacking a second one.
     */
    private boolean isFirstScreenRequesting = false;
    /**
     * Highest page already appended to the shown list, so a refresh that returns unchanged data
     * can resume paging after it.
     */
    private int loadedPageIndex = 1;

    @Override
    protected FragmentFamilyDynamicBinding getViewBinding(LayoutInflater inflater) {
        return FragmentFamilyDynamicBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        binding.fragmentHeader.tvTitle.setText("家庭动态");
        binding.ivAnalyse.setOnClickListener(v -> showAgentDialog());

        // The adapters must exist before the refresh listeners can fire, since both paths touch
        // them.
        initRecyclerView();

        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh clears the no-more-data flag because a new first page may show that more
            // pages exist again.
            pageIndex = 1;
            binding.refreshLayout.setNoMoreData(false);
            loadData(true);
        });
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The increment is undone in the feed request's error paths, so a retry asks for the
            // same page.
            pageIndex++;
            requestData();
        });
        // Paired with removeObserver in onDestroy.
        MediaPlayerUtils.getInstance().addObserver(this);
    }

    public void reloadData() {
        // Skipped before the view and adapters exist, and while a first-screen request is pending,
        // to avoid duplicate parallel loads.
        if (binding == null || dynamicAdapter == null || isFirstScreenRequesting) {
            return;
        }
        pageIndex = 1;
        binding.refreshLayout.setNoMoreData(false);
        // The loading skeleton is shown only until one feed load has succeeded; later reloads keep
        // the current content visible.
        loadData(!hasLoadedOnce);
    }

    private void loadData(boolean showLoading) {
        // With no family id all three requests return at once, so the loading state is set only
        // when something will later clear it.
        if (showLoading && DataCache.getInstance().getFamilyId() > 0) {
            isFirstScreenRequesting = true;
            familyHeaderAdapter.setLoadingState(true);
            dynamicAdapter.setLoadingState(true);
        }
        // The three requests are independent and not ordered; each applies its own result when it
        // returns.
        requestImportantData();
        requestData();
        requestUnreadCount();
    }

    /**
     * Refreshes the unread-comment row and the badge on the activity's third tab (index 2) with
     * the unread comment count.
     */
    private void requestUnreadCount() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        NetworkManager.getInstance().post(
                "abodeapi/appguardian/comment/unreadCount",
                params, InteractUnreadBean.class, new NetworkManager.ApiCallback<InteractUnreadBean>() {
                    @Override
                    public void onSuccess(InteractUnreadBean data) {
                        // Network callbacks may arrive after the fragment is detached or its view
                        // destroyed; the UI is touched only while both are still there.
                        if (isAdded() && getActivity() != null && binding != null) {
                            getActivity().runOnUiThread(() -> {
                                unreadAdapter.updateData(data);
                                ((MainActivity) requireActivity()).setTabBadge(2, data.getUnreadCommentCount());
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                }
        );
    }

    private void noDataTipDialog() {
        CustomTipDialog customTipDialog = new CustomTipDialog(requireActivity());
        customTipDialog.setContent("很遗憾~\n暂未查询到家庭动态数据，开始记录就能生成专属数据解析噢！");
        customTipDialog.show();
    }

    /**
     * Opens the analysis dialog for yesterday's date, or a tip when the feed has no entries to
     * analyse.
     */
    private void showAgentDialog() {
        // Ignores rapid repeated taps so only one dialog opens.
        if (ClickHelper.isFastClick()) {
            return;
        }
        if (dynamicAdapter.getItems().isEmpty()) {
            noDataTipDialog();
            return;
        }
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        AgentBean agentBean = new AgentBean();
        // Takes the timestamp of the day before now and formats it as yyyy-MM-dd, the date sent to
        // the dialog.
        agentBean.setDate(DateUtils.timestampToDate(DateUtils.getPreviousDayTimestamp(System.currentTimeMillis()), "yyyy-MM-dd"));
        agentBean.setType(5);
        agentBean.setFamilyId(familyId);
        // The dialog is attached to the activity's view with id main, found from the window's root
        // view.
        ViewGroup viewGroup = requireActivity().getWindow().getDecorView().getRootView().findViewById(R.id.main);
        ((BaseActivity) requireActivity()).showAgentDialog(agentBean, viewGroup);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        dynamicAdapter = new FamilyDynamicAdapter(requireActivity());
        // The helper wraps the feed adapter so other adapters can be placed before it in one
        // RecyclerView adapter.
        quickAdapterHelper = new QuickAdapterHelper.Builder(dynamicAdapter).build();
        // The empty view is shown when the feed has no items; it is counted by getItemCount, which
        // configWithDynamicData relies on.
        dynamicAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_family, binding.recyclerView, false));
        dynamicAdapter.setEmptyViewEnable(true);

        familyHeaderAdapter = new FamilyHeaderAdapter();
        unreadAdapter = new UnreadAdapter();
        unreadAdapter.addOnItemChildClickListener(R.id.llNewMessage, new BaseQuickAdapter.OnItemChildClickListener<Object>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Object, ?> adapter, View view, int position) {
                InteractMessageDialog dialog = new InteractMessageDialog((BaseActivity) requireActivity());
                dialog.show();
            }
        });

        // Order matters: each before-adapter is added in turn, so the list reads header section,
        // then unread row, then feed.
        quickAdapterHelper.addBeforeAdapter(familyHeaderAdapter);
        quickAdapterHelper.addBeforeAdapter(unreadAdapter);
        binding.recyclerView.setAdapter(quickAdapterHelper.getAdapter());

        dynamicAdapter.setOnClickListener(new FamilyDynamicAdapter.OnClickListener() {
            @Override
            public void onClick(String detectionId, String userId, int type) {
                gotoReportPage(detectionId, userId, type);
            }

            @Override
            public void onComment(int position, int emojiCode) {
                sendComment(position, emojiCode);
            }

            @Override
            public void onCommentVoice(int position, int interactionId) {
                VoiceMessageSheet voiceMessageSheet = new VoiceMessageSheet((BaseActivity) requireActivity(), interactionId);
                // On success, a voice comment (type 3) built from the returned id, URL and
                // duration and the current user is appended to the entry locally, and that row is
                // redrawn.
                voiceMessageSheet.setOnSendCommentSuccess(new VoiceMessageSheet.OnSendCommentSuccess() {
                    @Override
                    public void success(int commentId, String audioUrl, int audioDuration) {
                        FamilyDynamicBean dynamicBean = dynamicAdapter.getItems().get(position);
                        CommentBean commentBean = new CommentBean();
                        commentBean.setCommentType(3);
                        commentBean.setId(commentId);
                        commentBean.setUserId(DataCache.getInstance().getUserId());
                        commentBean.setAudioDuration(audioDuration);
                        commentBean.setAudioUrl(audioUrl);
                        commentBean.setUserNickname(DataCache.getInstance().getUserInfo().getNickname());
                        dynamicBean.getComments().add(commentBean);
                        dynamicAdapter.notifyItemChanged(position);
                    }
                });
                voiceMessageSheet.show();
            }

            @Override
            public void onDeleteComment(int position, CommentBean commentBean) {
                deleteComment(position, commentBean);
            }
        });
    }

    /**
     * Deletes a comment on the server, then removes it from the entry at position and redraws that
     * row.
     */
    private void deleteComment(int position, CommentBean commentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentBean.getId()));
        NetworkManager.getInstance().postForm(
                "abodeapi/appguardian/comment/delete",
                params, String.class, new NetworkManager.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                AppUtil.toastMessage("删除成功");
                                FamilyDynamicBean familyDynamicBean = dynamicAdapter.getItems().get(position);
                                // The comment is located by id rather than by index, since the
                                // entry's comment list may have changed while the request ran; -1
                                // means it is gone.
                                int targetPosition = IntStream.range(0, familyDynamicBean.getComments().size())
                                        .filter(i -> familyDynamicBean.getComments().get(i).getId() == commentBean.getId())
                                        .findFirst()
                                        .orElse(-1);
                                if (targetPosition >= 0) {
                                    familyDynamicBean.getComments().remove(targetPosition);
                                }
                                // The row is redrawn even when no matching comment was found.
                                dynamicAdapter.notifyItemChanged(position);
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                }
        );
    }

    /**
     * Uses the same endpoint as the feed with remindGradeType 1 and a fixed first page of three,
     * filling only the header section.
     */
    private void requestImportantData() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("remindGradeType", 1);
        params.put("page", 1);
        params.put("pageSize", 3);
        NetworkManager.getInstance().get(
                "abodeapi/appguardian/interaction/list",
                params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
                    @Override
                    public void onSuccess(DataPage data) {
                        if (isAdded() && getActivity() != null && binding != null) {
                            getActivity().runOnUiThread(() -> {
                                familyHeaderAdapter.updateData(data.getList());
                            });
                        }
                    }
                    @Override
                    public void onError(int code, String msg) {
                        // The header's loading state is cleared here because no data will replace
                        // it on this path.
                        familyHeaderAdapter.setLoadingState(false);
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        familyHeaderAdapter.setLoadingState(false);
                        AppUtil.toastMessage(t.getMessage());
                    }
                }
        );
    }

    /**
     * Fetches feed page pageIndex with pageSize entries; page 1 replaces or keeps the list, later
     * pages are appended.
     */
    private void requestData() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        NetworkManager.getInstance().get(
                "abodeapi/appguardian/interaction/list",
                params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
                    @Override
                    public void onSuccess(DataPage data) {
                        // Cleared before the attachment check so a late response can never leave
                        // the flag stuck and block later reloads.
                        isFirstScreenRequesting = false;
                        if (isAdded() && getActivity() != null && binding != null) {
                            getActivity().runOnUiThread(() -> {
                                // Stops whichever indicator is running, refresh or load-more,
                                // since both paths end here.
                                finishRefresh();
                                configWithDynamicData(data);
                                hasLoadedOnce = true;
                                dynamicAdapter.setLoadingState(false);
                            });
                        }
                    }
                    @Override
                    public void onError(int code, String msg) {
                        isFirstScreenRequesting = false;
                        finishRefresh();
                        dynamicAdapter.setLoadingState(false);
                        // Only load-more raised pageIndex above 1; a failed page 1 stays at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        isFirstScreenRequesting = false;
                        finishRefresh();
                        dynamicAdapter.setLoadingState(false);
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    /**
     * Applies a fetched page to the feed and updates paging, list visibility and the share button.
     */
    private void configWithDynamicData(DataPage data) {
        if (data != null) {
            if (pageIndex == 1) {
                // A refresh whose first page matches what is already shown keeps the longer list
                // and returns pageIndex to the last loaded page. Example: pages 1 to 3 are shown
                // (60 items, loadedPageIndex 3); a refresh returns 20 items equal to the first 20
                // shown, so the list stays and pageIndex becomes 3, making the next load-more
                // request page 4.
                if (isSameAsShown(dynamicAdapter.getItems(), data.getList())) {
                    pageIndex = loadedPageIndex;
                } else {
                    // Differing data replaces the whole list, so only page 1 is now loaded.
                    dynamicAdapter.submitList(data.getList());
                    loadedPageIndex = 1;
                }
            } else {
                dynamicAdapter.addAll(data.getList());
                loadedPageIndex = pageIndex;
            }
            // Paging stops once the shown count reaches the server total. Example: total 45 with
            // pages of 20 gives 20, 40, then 45 items; after page 3, 45 >= 45 sets no-more-data.
            if (dynamicAdapter.getItems().size() >= data.getTotal()) {
                binding.refreshLayout.setNoMoreData(true);
            }
        }
        // The RecyclerView is hidden when the combined feed adapter reports no items, empty view
        // included.
        if (dynamicAdapter.getItemCount() == 0) {
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        // Sharing captures the feed's RecyclerView, so the share button is offered only when the
        // feed has items (getItemCount counts the empty view too).
        if (!dynamicAdapter.getItems().isEmpty()) {
            binding.fragmentHeader.ivMore.setImageResource(R.drawable.more_share_black);
            binding.fragmentHeader.ivMore.setVisibility(View.VISIBLE);
            binding.fragmentHeader.ivMore.setOnClickListener(v -> ShareUtils.shareFamilyDynamic(requireActivity(), DataCache.getInstance().getUserId(), binding.recyclerView));
        } else {
            binding.fragmentHeader.ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the first newItems.size() shown items equal the new ones pairwise by Gson
     * JSON; a null new list counts as empty.
     */
    private boolean isSameAsShown(List<FamilyDynamicBean> currentItems, List<FamilyDynamicBean> newItems) {
        int newItemCount = newItems == null ? 0 : newItems.size();
        // The shown list must be at least as long as the new page; e.g. 10 shown against 20 new is
        // always a change.
        if (currentItems == null || currentItems.size() < newItemCount) {
            return false;
        }
        // An empty response matches only an empty list, so clearing all entries still replaces
        // what is shown.
        if (newItemCount == 0) {
            return currentItems.isEmpty();
        }
        for (int i = 0; i < newItemCount; i++) {
            if (!GSON.toJson(currentItems.get(i)).equals(GSON.toJson(newItems.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls both finishers because refresh and load-more share this ending; guarded because
     * callbacks can run after onDestroyView.
     */
    private void finishRefresh() {
        if (binding == null) {
            return;
        }
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    /**
     * Posts an emoji comment for the entry at the given position and, on success, appends it
     * locally and redraws that row.
     */
    private void sendComment(int currentItemPosition, int emojiCode) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        // The entry is captured before the request so the new comment is added to this same object
        // when the response arrives.
        FamilyDynamicBean dynamicBean = dynamicAdapter.getItems().get(currentItemPosition);
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("interactionId", dynamicBean.getId());
        // The server takes the comment type as the string "2", while the local bean stores the int
        // 2 and the emoji code as a string.
        params.put("commentType", "2");
        params.put("emojiCode", emojiCode);
        NetworkManager.getInstance().post(
                "abodeapi/appguardian/comment/add",
                params, Integer.class, new NetworkManager.ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                AppUtil.toastMessage("评论成功");
                                CommentBean commentBean = new CommentBean();
                                commentBean.setCommentType(2);
                                commentBean.setEmojiCode("" + emojiCode);
                                commentBean.setUserNickname(DataCache.getInstance().getUserInfo().getNickname());
                                dynamicBean.getComments().add(commentBean);
                                dynamicAdapter.notifyItemChanged(currentItemPosition);
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                }
        );
    }

    /**
     * Opens the report screen matching module; any other module value does nothing.
     */
    private void gotoReportPage(String detectId, String userId, int module) {
        // Some screens take the user id as the raw string and others as this parsed int, so both
        // forms are kept.
        int parsedUserId = BasicTypesExtensionKt.parseInt(userId);
        if (module == 3) {
            //数据云报告
            Intent intent = new Intent(requireActivity(), DataCloudActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (module == 4) {
            //血糖报告
            Intent intent = new Intent(requireActivity(), BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (module == 5) {
            //ecg 报告
            Intent intent = new Intent(requireActivity(), EcgReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", parsedUserId);
            startActivity(intent);
        } else if (module == 6) {
            //睡眠报告
            Intent intent = new Intent(requireActivity(), SleepReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", parsedUserId);
            startActivity(intent);
        } else if (module == 17) {
            Intent intent = new Intent(requireActivity(), BloodActivity.class);
            // This screen gets an index of 0 and the user id but no detection id.
            intent.putExtra("index", 0);
            intent.putExtra("userId", parsedUserId);
            startActivity(intent);
        } else if (module == 23) {
            //体测报告
            Intent intent = new Intent(requireActivity(), PhysicalReportActivity.class);
            intent.putExtra("userId", parsedUserId);
            intent.putExtra("detectId", detectId);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers the first load with the loading skeleton; once a feed load has succeeded,
        // resuming no longer reloads.
        if (binding != null && dynamicAdapter != null && !hasLoadedOnce && !isFirstScreenRequesting) {
            pageIndex = 1;
            binding.refreshLayout.setNoMoreData(false);
            loadData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        MediaPlayerUtils.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerUtils.getInstance().removeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding != null checks in network callbacks skip UI work after the view
        // is gone.
        binding = null;
    }

    @Override
    protected boolean applyBottomNavInset() {
        // Asks the base fragment to apply the bottom navigation inset to this screen.
        return true;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Each event refreshes a different part: the unread count alone, the feed alone from page
        // 1 without the skeleton, or a full reload through reloadData.
        if (event.identifier.equals("event_interact_message_count")) {
            requestUnreadCount();
        } else if (event.identifier.equals("event_family_list")) {
            pageIndex = 1;
            if (binding != null) {
                binding.refreshLayout.setNoMoreData(false);
            }
            requestData();
        } else if (event.identifier.equals("FAMILY_DYNAMIC")) {
            reloadData();
        }
    }

    @Override
    public void onPrepared() {
        // Each playback callback is forwarded to the feed adapter so its voice-comment rows can
        // update their state.
        dynamicAdapter.onAllPrepared();
    }

    @Override
    public void onCompletion() {
        dynamicAdapter.onAllCompletion();
    }

    @Override
    public void onError(String errorMsg) {
        dynamicAdapter.onAllError(errorMsg);
    }
}
