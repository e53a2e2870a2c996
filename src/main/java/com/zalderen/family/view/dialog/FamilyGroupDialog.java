/*
 * Provides a dialog shown from the top of the screen. It holds the current family's name and a
 * horizontal list of member cards. Its join and invite buttons each dismiss the dialog before
 * opening their screen. The owner supplies the data through setMemberList and setFamilyName, and
 * refreshes single rows with updateMemberItem or notifyMemberChanged. For renaming, the edit row
 * opens a text editor through a launcher the owner passes in. reqUpdateFamilyName then sends the
 * new name to the server, shows the confirmed name and reports it to the rename listener.
 */
package com.zalderen.family.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.EditTextActivity;
import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.activity.deviceMember.JoinFamilyActivity;
import com.zalderen.family.adapter.HomeMemberListAdapter;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.CustomTopDialog;
import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyGroupDialog extends CustomTopDialog {
    /**
     * Kept so the click handlers and network callbacks can start activities and move work onto its
     * UI thread.
     */
    private Activity activity;
    private LinearLayout llMyFamily;
    private RecyclerView recyclerView;
    private TextView tvJoin, tvName, tvInvite;
    private HomeMemberListAdapter adapter;

    public FamilyGroupDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_family_group_layout);
        // Views are found under the first child of the content container, so setContentView has to
        // run before these lookups.
        View root = getContentContainer().getChildAt(0);
        llMyFamily = root.findViewById(R.id.llMyFamily);
        recyclerView = root.findViewById(R.id.recyclerView);
        tvJoin = root.findViewById(R.id.tv_join);
        tvInvite = root.findViewById(R.id.tv_invite);
        ll_edit = root.findViewById(R.id.ll_edit);
        tvName = root.findViewById(R.id.tvName);
        // Members scroll sideways in one row, in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        llMyFamily.setOnClickListener(v -> dismiss());
        tvJoin.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, JoinFamilyActivity.class);
            activity.startActivity(intent);
        });
        tvInvite.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, InviteMemberActivity.class);
            activity.startActivity(intent);
        });
        // The adapter starts empty, and setMemberList fills it later.
        adapter = new HomeMemberListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the rename for the cached family id, and updates the title only once the server
     * accepts it.
     */
    public void reqUpdateFamilyName(String familyName) {
        int familyId = DataCache.getInstance().getFamilyId();
        // With no valid family id cached (zero or negative), no request is sent and nothing
        // changes on screen.
        if (familyId <= 0) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("familyId", familyId);
        data.put("familyName", familyName);

        String url = "abodeapi/appguardian/family/update";
        NetworkManager.getInstance().post(url, data, FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo body) {
                // Callbacks may arrive off the main thread, so the view and listener updates are
                // posted to the activity's UI thread.
                activity.runOnUiThread(() -> {
                    String displayName = familyName;
                    // The server's name wins when the response carries a non-empty one. Otherwise
                    // the name that was sent is shown.
                    if (body != null && !TextUtils.isEmpty(body.getFamilyName())) {
                        displayName = body.getFamilyName();
                    }
                    tvName.setText(displayName);
                    if (mFamilyNameChangedListener != null) {
                        mFamilyNameChangedListener.onFamilyNameChanged(displayName);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Errors only show a toast, and the old title stays.
                activity.runOnUiThread(() -> AppUtil.toastMessage(message));
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> AppUtil.toastMessage(t.getMessage()));
            }
        });
    }

    /**
     * Assigned in the constructor but given a click action only by setEditFamilyNameLauncher.
     * Until then, tapping the edit row does nothing.
     */
    private LinearLayout ll_edit;
    private OnFamilyNameChangedListener mFamilyNameChangedListener;

    public void setOnFamilyNameChangedListener(OnFamilyNameChangedListener listener) {
        this.mFamilyNameChangedListener = listener;
    }

    public interface OnFamilyNameChangedListener {
        void onFamilyNameChanged(String familyName);
    }

    /**
     * The editor opens pre-filled with the currently displayed name. The caller's launcher
     * receives the result.
     */
    public void setEditFamilyNameLauncher(ActivityResultLauncher<Intent> launcher) {
        ll_edit.setOnClickListener(v -> {
            Intent intent = new Intent(activity, EditTextActivity.class);
            intent.putExtra("title", "修改家庭名称");
            intent.putExtra("tip", "家庭名称不能为空");
            intent.putExtra("text", tvName.getText().toString());
            launcher.launch(intent);
        });
    }

    public void setMemberList(List<MemberBean> list) {
        adapter.submitList(list);
    }

    public void setFamilyName(String familyName) {
        tvName.setText(familyName);
    }

    /**
     * Replaces the first row whose userId matches, then redraws just that row. If no row matches,
     * the list is left as it was.
     */
    public void updateMemberItem(MemberBean item) {
        if (item == null) return;
        List<MemberBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            MemberBean bean = items.get(i);
            if (bean != null && bean.getUserId() == item.getUserId()) {
                items.set(i, item);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Only redraws the row and never replaces it. The row is found by equals first and by userId
     * if that fails. For example, a fresh object for user 7 still refreshes user 7's row.
     */
    public void notifyMemberChanged(MemberBean item) {
        if (item == null) return;
        List<MemberBean> items = adapter.getItems();
        int index = items.indexOf(item);
        if (index < 0) {
            for (int i = 0; i < items.size(); i++) {
                MemberBean bean = items.get(i);
                if (bean != null && bean.getUserId() == item.getUserId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setDialogMemberItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
}
