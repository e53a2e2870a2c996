/*
 * Shows the members of one family in a vertical list and lets the user open a member's detail
 * screen, invite others or leave the family. The family id comes from the launching intent;
 * requestMember fetches the list, and configWithData refills memberBeanList and refreshes the
 * anonymous adapter, which reads that same list for its row count and its rows. An
 * "update_member_list" message reloads the list. Leaving the family needs confirmation in a
 * dialog; then exitFamily posts the request, broadcasts "update_data" on the default EventBus and
 * closes the screen.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.activity.deviceMember.PetMemberDetailActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivityMemberBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.JoinFamilyPop;
import com.zalderen.family.view.NiceImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MemberListActivity extends BaseActivity<ActivityMemberBinding> {

    /**
     * Defaults to 0 when the intent has no "familyId" extra; the value is sent unchanged in both
     * the list request and the quit request.
     */
    private int familyId;
    /**
     * Backing list of the adapter; it is only cleared and refilled in place, so the adapter always
     * reads the same list object.
     */
    private List<MemberBean> memberBeanList = new ArrayList<>();

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);

        // Only this identifier triggers a reload; every event is first passed to the base handler.
        if (messageEvent.identifier.equals("update_member_list")) {
            requestMember();
        }
    }

    @Override
    protected ActivityMemberBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityMemberBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setListener();
        // Read before requestMember, which puts it into the request parameters.
        familyId = getIntent().getIntExtra("familyId", 0);

        requestMember();
    }

    private void bindViews() {
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.tvTitle.setText("成员管理");
        binding.header.tvMore.setText("退出家庭");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter field is set by its field initializer, which runs before onCreate, so it is
        // already non-null here.
        binding.recyclerView.setAdapter(adapter);

    }

    private void  setListener() {
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvMore.setOnClickListener(v -> showExitDialog());
        binding.llInvite.setOnClickListener(v -> {

            JoinFamilyPop popup = new JoinFamilyPop(this);
            popup.show(v);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    private void requestMember() {
        NetworkManager instance = NetworkManager.getInstance();
        Map<String, Object> dicParam = new HashMap<>();
        dicParam.put("familyId", familyId);
        // Each of the three callbacks dismisses this dialog, so it closes on success, on a server
        // error and on a transport failure.
        showLoadDialog("加载中...");
        instance.getList("abodeapi/appguardian/member/newMemberList", dicParam, MemberBean.class, new NetworkManager.ApiCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> result) {
                // configWithData changes views and notifies the adapter, so it is run on the UI
                // thread.
                MemberListActivity.this.runOnUiThread(() -> {

                    dismissLoadDialog();
                    // A null result leaves the current list on screen and only hides the dialog.
                    if (result != null) {
                        configWithData(result);
                    }

                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoadDialog();
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    private void configWithData(List<MemberBean> result) {
        // Clearing first makes a refresh replace the rows instead of appending duplicates.
        memberBeanList.clear();

        if (result != null) {
            this.memberBeanList.addAll(result);
            // The family name shown in the header comes from the cached family info, not from the
            // member response.
            FamilyInfo familyInfo = DataCache.getInstance().getFamilyInfo();
            binding.tvName.setText(familyInfo.getFamilyName());
        }

        // The whole data set is replaced, so the adapter is told that everything changed instead
        // of single positions.
        adapter.notifyDataSetChanged();
    }



    private void exitFamily() {
        NetworkManager instance = NetworkManager.getInstance();
        Map<String, Object> dicParam = new HashMap<>();
        dicParam.put("familyId", familyId);
        // Unlike the list request, this post shows no loading dialog.
        instance.post("abodeapi/appguardian/family/quit", dicParam, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MemberListActivity.this.runOnUiThread(() -> {
                    AppUtil.toastMessage("退出成功");
                    // Other screens listening on the default bus for "update_data" get a chance to
                    // refresh before this screen finishes.
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    finish();
                });
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());

            }
        });
    }

    private void showExitDialog() {
        DWCustomDialog confirmDialog = new DWCustomDialog(this);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContent("确定要退出家庭吗?\n退出将无法守护家人健康");
        confirmDialog.setTvCancelTitle("取消");
        confirmDialog.setTvConfirmTitle("确定");
        // The quit request is sent only when the confirm button is pressed.
        confirmDialog.setOnConfirmClickListener(this::exitFamily);
        confirmDialog.show();
    }



    /**
     * Raw adapter type, so onBindViewHolder casts each holder back to ItemViewHolder.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_family_member_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            MemberBean memberBean = memberBeanList.get(position);
            itemViewHolder.tv_name.setText(memberBean.getNickname());
            // addTime must be a numeric string; Long.parseLong throws NumberFormatException
            // otherwise. The parsed timestamp is then formatted as year-month-day hour:minute.
            long timestamp = Long.parseLong(memberBean.getAddTime());
            String date = DateUtils.timestampToDate(timestamp, "yyyy-MM-dd HH:mm");
            itemViewHolder.tv_date.setText("加入时间："+date);
            // Holders are recycled, so the label is hidden on every bind; without this a row with
            // no relation would keep the label of the row it was last used for.
            itemViewHolder.tv_relation.setVisibility(View.INVISIBLE);
            if (memberBean.getRelation() != null && !memberBean.getRelation().isEmpty()) {
                itemViewHolder.tv_relation.setText(memberBean.getRelation());
                itemViewHolder.tv_relation.setVisibility(View.VISIBLE);
            }

            // For the signed-in user's own row, the fixed self label replaces any relation text
            // set above.
            if (memberBean.getUserId() == DataCache.getInstance().getUserId()) {
                itemViewHolder.tv_relation.setText("本人");
                itemViewHolder.tv_relation.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so that it captures this row's bean and not
            // one from an earlier bind.
            itemViewHolder.ll_item.setOnClickListener(v -> {
                gotoEditUserInfo(memberBean);
            });

            itemViewHolder.iv_arrow.setVisibility(View.VISIBLE);
            AppUtil.loadHeader(MemberListActivity.this, memberBean.getAvatar(), itemViewHolder.iv_pic);

        }

        @Override
        public int getItemCount() {
            return memberBeanList.size();
        }

        // Looks up each row's child views once, when the row is inflated, so binding does not
        // search the view tree again.
        class ItemViewHolder extends RecyclerView.ViewHolder {
            public NiceImageView iv_pic;
            public TextView tv_name;
            public TextView tv_date;
            public TextView tv_relation;
            public ImageView iv_arrow;
            public LinearLayout ll_item;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_pic = itemView.findViewById(R.id.iv_pic);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_relation = itemView.findViewById(R.id.tv_relation);
                iv_arrow = itemView.findViewById(R.id.iv_arrow);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this activity from the default EventBus after the base teardown.
        EventBus.getDefault().unregister(this);
    }

    private void gotoEditUserInfo(MemberBean memberBean) {
        // memberType "1" opens user info by userId; "2" and "3" open the device-member or
        // pet-member detail screen with dmId, bindUserId and the matching type string. Any other
        // value does nothing.
        if (memberBean.getMemberType().equals("1")) {
            // 真实家庭成员-查看成员信息
            Intent intent = new Intent(MemberListActivity.this, EditUserInfoActivity.class);
            intent.putExtra("userId", memberBean.getUserId());
            startActivity(intent);

        } else if (memberBean.getMemberType().equals("2")) {
            // 设备虚拟家庭成员-查看成员信息
            Intent intent = new Intent(MemberListActivity.this, DeviceMemberDetailActivity.class);
            intent.putExtra("dmId", memberBean.getDmId());
            intent.putExtra("memberType", "2");
            intent.putExtra("bindUserId", memberBean.getBindUserId());
            startActivity(intent);

        } else if (memberBean.getMemberType().equals("3")) {
            // 设备虚拟宠物成员-查看成员信息
            Intent intent = new Intent(MemberListActivity.this, PetMemberDetailActivity.class);
            intent.putExtra("dmId", memberBean.getDmId());
            intent.putExtra("memberType", "3");
            intent.putExtra("bindUserId", memberBean.getBindUserId());
            startActivity(intent);

        }
    }
}
