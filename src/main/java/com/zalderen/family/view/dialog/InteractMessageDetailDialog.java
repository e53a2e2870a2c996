/*
 * Shows one family interaction in a bottom dialog, marks its comments as read, and lets the user
 * add emoji or voice comments, delete comments and open report screens from it. The constructor
 * runs initView, which builds the list, wires the adapter callbacks to this dialog's methods,
 * starts the detail and mark-read requests, and registers the dialog as an audio observer.
 * Successful server calls change the adapter's item in place and refresh its row, and post
 * EventBus events so other screens reload. The observer registration lasts until dismiss, which
 * also stops the shared player.
 */
package com.zalderen.family.view.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.SleepReportActivity;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.adapter.FamilyDynamicAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.CommentBean;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.InteractMessageBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.view.CustomBottomFoldDialog;
import com.zalderen.family.view.VoiceMessageSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;

public class InteractMessageDetailDialog extends CustomBottomFoldDialog implements MediaPlayerUtils.AudioObserver {
    private BaseActivity activity;
    private RecyclerView recyclerView;
    private FamilyDynamicAdapter dynamicAdapter;
    private InteractMessageBean interactMessageBean;

    /**
     * Both fields are assigned before initView because initView and the requests it starts read
     * activity and interactMessageBean.
     */
    public InteractMessageDetailDialog(BaseActivity activity, InteractMessageBean interactMessageBean) {
        super(activity);
        this.interactMessageBean = interactMessageBean;
        this.activity = activity;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_interact_message_detail, null);
        ImageView close = inflate.findViewById(R.id.ivClose);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created before reqDetail so that a detail response always has an adapter
        // to submit to.
        initAdapter();

        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }

        setContentView(inflate);
        setCancelable(true);
        setFoldable(false);
        // The detail and mark-read requests both start when the dialog is built, not when it is
        // shown; the detail result is applied only while isShowing is true.
        reqDetail();
        setRead();
        // Registering here forwards the shared player's prepared, completion and error events to
        // the adapter through the overrides at the end; dismiss removes the registration.
        MediaPlayerUtils.getInstance().addObserver(this);
    }

    /**
     * Sends readUntilCommentId from the message bean so the server marks comments up to that id as
     * read. Returns without a request when the cached family id is zero or negative. On success
     * only an event is posted, so any listener can refresh its unread count; the response body is
     * not read.
     */
    private void setRead() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("interactionId", interactMessageBean.getInteractionId());
        params.put("readUntilCommentId", interactMessageBean.getReadUntilCommentId());

        networkManager.post("abodeapi/appguardian/comment/markRead", params, FamilyDynamicBean.class, new NetworkManager.ApiCallback<FamilyDynamicBean>() {
            @Override
            public void onSuccess(FamilyDynamicBean response) {
                EventBus.getDefault().post(new MessageEvent("event_interact_message_count"));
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
     * Routes each adapter callback to a method of this dialog: report taps go to gotoReportPage,
     * emoji taps to sendComment, voice taps to a VoiceMessageSheet, and delete taps to
     * deleteComment.
     */
    private void initAdapter() {
        dynamicAdapter = new FamilyDynamicAdapter(activity);
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.setOnClickListener(new FamilyDynamicAdapter.OnClickListener() {
            @Override
            public void onClick(String detectId, String userId, int dataType) {
                gotoReportPage(detectId, userId, dataType);
            }

            @Override
            public void onComment(int position, int index) {
                sendComment(position, index);
            }

            @Override
            public void onCommentVoice(int position, int interactionId) {
                // The sheet receives the interaction id from the tapped row; once it has sent the
                // recording, its callback appends a type-3 comment with the returned id, URL and
                // duration.
                VoiceMessageSheet dialog = new VoiceMessageSheet(activity, interactionId);
                dialog.setOnSendCommentSuccess(new VoiceMessageSheet.OnSendCommentSuccess() {
                    @Override
                    public void success(int id, String url, int duration) {
                        EventBus.getDefault().post(new MessageEvent("event_family_list"));

                        // Position indexes the adapter's current list, which reqDetail fills with
                        // at most one item.
                        FamilyDynamicBean data = dynamicAdapter.getItems().get(position);
                        CommentBean commentBean = new CommentBean();
                        commentBean.setCommentType(3);
                        commentBean.setId(id);
                        commentBean.setUserId(DataCache.getInstance().getUserId());
                        commentBean.setAudioDuration(duration);
                        commentBean.setAudioUrl(url);
                        commentBean.setUserNickname(DataCache.getInstance().getUserInfo().getNickname());
                        data.getComments().add(commentBean);
                        dynamicAdapter.notifyItemChanged(position);
                    }
                });
                dialog.show();
            }

            @Override
            public void onDeleteComment(int position, CommentBean commentBean) {
                deleteComment(position, commentBean);
            }
        });
    }


    /**
     * Requests the interaction identified by the message bean, passing its comment id as
     * currentCommentId, and skips the request when there is no positive family id. A non-null
     * response is wrapped in a one-element list and replaces the adapter contents; a null response
     * leaves the list unchanged.
     */
    private void reqDetail() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("interactionId", interactMessageBean.getInteractionId());
        params.put("currentCommentId", interactMessageBean.getCommentId());

        networkManager.post("abodeapi/appguardian/interaction/detail", params, FamilyDynamicBean.class, new NetworkManager.ApiCallback<FamilyDynamicBean>() {
            @Override
            public void onSuccess(FamilyDynamicBean response) {
                if (isShowing()) {
                    // The adapter update is posted to the UI thread, which is the thread where the
                    // RecyclerView and its adapter may be changed.
                    activity.runOnUiThread(() -> {
                        if (response != null) {
                            List<FamilyDynamicBean> dataList = new ArrayList<>();
                            dataList.add(response);
                            dynamicAdapter.submitList(dataList);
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

    /**
     * Posts the comment id as a form field and needs no family id. On success it removes the
     * comment with the same id from the item at position and refreshes only that row.
     */
    private void deleteComment(int position, CommentBean commentBean) {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentBean.getId()));

        networkManager.postForm("abodeapi/appguardian/comment/delete", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isShowing()) {
                    activity.runOnUiThread(() -> {
                        EventBus.getDefault().post(new MessageEvent("event_family_list"));
                        AppUtil.toastMessage("删除成功");
                        FamilyDynamicBean data = dynamicAdapter.getItems().get(position);
                        // Finds the list index of the first comment whose id matches. For comment
                        // ids 7, 9 and 12, deleting id 9 gives i = 1.
                        int i = IntStream.range(0, data.getComments().size())
                                .filter(index -> data.getComments().get(index).getId() == commentBean.getId())
                                .findFirst()
                                .orElse(-1);

                        data.getComments().remove(i);
                        dynamicAdapter.notifyItemChanged(position);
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

    /**
     * Picks the report screen from dataType: 3, 4, 5 and 6 open a report activity with detectId
     * and userId as extras. 17 opens BloodActivity with index 0 and ignores both ids. Any other
     * value starts nothing.
     */
    private void gotoReportPage(String detectId, String userId, int dataType) {
        if (dataType == 3) {
            Intent intent = new Intent(activity, DataCloudActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        } else if (dataType == 4) {
            Intent intent = new Intent(activity, BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        } else if (dataType == 5) {
            Intent intent = new Intent(activity, EcgReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        } else if (dataType == 6) {
            Intent intent = new Intent(activity, SleepReportActivity.class);
            intent.putExtra("detectId", detectId);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        } else if (dataType == 17) {
            Intent intent = new Intent(activity, BloodActivity.class);
            intent.putExtra("index", 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Adds an emoji comment, sending commentType as the string "2" and the tapped emoji index as
     * emojiCode. Returns early when there is no positive family id.
     */
    private void sendComment(int position, int index) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        // The item is taken before the request, so the callback appends to that same object even
        // if the adapter list changes in the meantime.
        FamilyDynamicBean familyDynamicBean = dynamicAdapter.getItems().get(position);

        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        // The interaction id comes from the displayed item, not from the message bean.
        params.put("interactionId", familyDynamicBean.getId());
        params.put("commentType", "2");
        params.put("emojiCode", index);

        networkManager.post("abodeapi/appguardian/comment/add", params, Integer.class, new NetworkManager.ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (isShowing()) {
                    activity.runOnUiThread(() -> {
                        EventBus.getDefault().post(new MessageEvent("event_family_list"));
                        AppUtil.toastMessage("评论成功");
                        // The Integer response is not read; the local comment holds only its type,
                        // the emoji index as text and the user's nickname.
                        CommentBean commentBean = new CommentBean();
                        commentBean.setCommentType(2);
                        commentBean.setEmojiCode(index + "");
                        commentBean.setUserNickname(DataCache.getInstance().getUserInfo().getNickname());
                        familyDynamicBean.getComments().add(commentBean);
                        dynamicAdapter.notifyItemChanged(position);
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

    /**
     * Removing the observer and stopping the shared player keeps audio from playing and the
     * adapter from receiving player events after the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        MediaPlayerUtils.getInstance().removeObserver(this);
        MediaPlayerUtils.getInstance().stop();
    }

    /**
     * Each player event is passed to the adapter as an all-rows call, so every voice comment row
     * can update its playing state.
     */
    @Override
    public void onPrepared() {
        dynamicAdapter.onAllPrepared();
    }

    @Override
    public void onCompletion() {
        dynamicAdapter.onAllCompletion();
    }

    @Override
    public void onError(String error) {
        dynamicAdapter.onAllError(error);
    }
}
