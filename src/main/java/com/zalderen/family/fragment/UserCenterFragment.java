/*
 * Shows the signed-in user's profile, a horizontal strip of family member avatars and the latest
 * family interaction messages, with buttons that open related screens. initView wires the click
 * listeners and both RecyclerViews and loads only the user detail. reloadData runs on
 * pull-to-refresh or a FAMILY_CENTER event and re-requests members, messages and user detail, then
 * sets the family name from DataCache. Each network callback returns early once the fragment is
 * detached or onDestroyView has cleared binding. Otherwise it copies results into the lists behind
 * the adapters and updates views on the UI thread. The scan button checks the camera and
 * media-image permissions and asks for them first if either is missing.
 */
package com.zalderen.family.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.AboutUsActivity;
import com.zalderen.family.activity.AuthorityActivity;
import com.zalderen.family.activity.CommonSetActivity;
import com.zalderen.family.activity.DeviceActivity;
import com.zalderen.family.activity.EditUserInfoActivity;
import com.zalderen.family.activity.FamilyDynamicActivity;
import com.zalderen.family.activity.InviteFriendActivity;
import com.zalderen.family.activity.LoginActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.MemberListActivity;
import com.zalderen.family.activity.OpenGiftActivity;
import com.zalderen.family.activity.SetActivity;
import com.zalderen.family.activity.WebViewActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.DataPage;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.GiftBean;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.FragmentUserCenterBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.StringUtils;
import com.zalderen.family.util.WeChatShareHelper;
import com.zalderen.family.view.GiftDialog;
import com.zalderen.family.view.JoinFamilyPop;
import com.zalderen.family.view.NiceImageView;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserCenterFragment extends BaseFragment<FragmentUserCenterBinding> {

    /**
     * Backs the message adapter. requestMessageData clears and refills it from a request for page
     * 1 with page size 3.
     */
    private final List<FamilyDynamicBean> dataList = new ArrayList<>();
    /**
     * Backs memberAdapter. configWithMemberData replaces its contents, so rows and the member
     * count in tvTips always reflect the last non-null response.
     */
    private final List<MemberBean> memberBeanList = new ArrayList<>();

    /**
     * Declared with the raw Adapter type, so onBindViewHolder must cast to ItemViewHolder. The
     * cast holds because onCreateViewHolder is the only place this adapter creates holders.
     */
    private RecyclerView.Adapter memberAdapter = new RecyclerView.Adapter() {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_member, parent , false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MemberBean bean = memberBeanList.get(position);
            // Every row gets the same background drawable, independent of position.
            Drawable drawable = ResourcesCompat.getDrawable(getResources() , R.drawable.bg_ffffff_20 , null);
            viewHolder.ll_container.setBackground(drawable);

            // requireActivity throws IllegalStateException if the fragment is detached, so binding
            // relies on the list being shown while attached.
            AppUtil.loadHeader(requireActivity(), bean.getAvatar() , viewHolder.iv_pic);


        }

        @Override
        public int getItemCount() {
            return memberBeanList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public NiceImageView iv_pic;
            public LinearLayout ll_container;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_pic =itemView.findViewById(R.id.iv_pic);
                ll_container =itemView.findViewById(R.id.ll_container);

            }
        }


    };

    /**
     * Message list adapter. Each row shows the send time, text rendered from a template, and the
     * sender's avatar.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_family_message, parent , false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            FamilyDynamicBean bean = dataList.get(position);

            // Formats the stored add time as month/day plus hour:minute, with no year.
            String dateStr = DateUtils.timestampToDate(bean.getAddTime(), "MM/dd HH:mm");
            viewHolder.tv_date.setText(dateStr);
            // The result field holds JSON, parsed into a PushMessage on every bind. renderTemplate
            // builds the display text from the template content, that message and the description.
            PushMessage pushMessage =  new Gson().fromJson(bean.getResult(), PushMessage.class);
            String text = StringUtils.renderTemplate(bean.getTemplateContent(), pushMessage, bean.getDescription());
            viewHolder.tv_content.setText(text);

            AppUtil.loadHeader(requireActivity() , bean.getSenderAvatar() ,viewHolder.iv_header );

            // Tapping any message posts a changeTab MessageEvent with value 2 on the default
            // EventBus. The subscriber that handles it decides what the value selects.
            viewHolder.ll_item.setOnClickListener(v -> {
                EventBus.getDefault().post(new MessageEvent("changeTab").setValue(2));
            });
            AppUtil.loadHeader(requireActivity() , bean.getSenderAvatar() , viewHolder.iv_header);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_date, tv_content;
            public NiceImageView iv_header;
            public LinearLayout ll_item;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_date =itemView.findViewById(R.id.tv_date);
                tv_content =itemView.findViewById(R.id.tv_content);
                iv_header =itemView.findViewById(R.id.iv_header);
                ll_item =itemView.findViewById(R.id.ll_item);
            }
        }

    };

    /**
     * Lets the base class handle the event first, then reloads only for the FAMILY_CENTER
     * identifier. identifier must be non-null, since equals is called on it.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if(event.identifier.equals("FAMILY_CENTER")) {
            reloadData();
        }
    }


    @Override
    protected FragmentUserCenterBinding getViewBinding(LayoutInflater inflater) {
        return FragmentUserCenterBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // The header, the name and the edit card all open the same editor for the cached current
        // user id, with showSwitch false.
        binding.ivHeader.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), EditUserInfoActivity.class);
            intent.putExtra("userId", DataCache.getInstance().getUserId());
            intent.putExtra("showSwitch", false);
            startActivity(intent);
        });

        binding.tvName.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), EditUserInfoActivity.class);
            intent.putExtra("userId", DataCache.getInstance().getUserId());
            intent.putExtra("showSwitch", false);
            startActivity(intent);

        });

        binding.llMore.setOnClickListener(v -> gotoMember());
        binding.ivScan.setOnClickListener(v -> {
            // Starts scanning right away only if both permissions are already granted; otherwise
            // requestPermission asks and starts the scan on full grant. The host must be a
            // MainActivity, because the activity is cast to it.
            if (checkAllPermissions()){
                ((MainActivity)requireActivity()).startScan();
            }else {
                requestPermission();
            }
        });
        binding.viewBgBuyBtn.setOnClickListener(v -> {
            ((MainActivity)requireActivity()).gotoWeixinMicroApp("pages/product/index?id=9");
        });

        binding.cvEdit.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), EditUserInfoActivity.class);
            intent.putExtra("userId", DataCache.getInstance().getUserId());
            intent.putExtra("showSwitch", false);
            startActivity(intent);
        });

        binding.llDevice.setOnClickListener(v -> gotoDevice());
        binding.llAuthor.setOnClickListener(v -> gotoAuthor());
        binding.llSet.setOnClickListener(v -> gotoSet());
        binding.llAbout.setOnClickListener(v -> gotoAbout());
        binding.ivService.setOnClickListener(v -> ((MainActivity)requireActivity()).gotoService());
        // The popup is anchored to the tapped view.
        binding.ivInvite.setOnClickListener(v -> new JoinFamilyPop(getActivity())
                .show(v));

        binding.ivInviteCode.setOnClickListener(v -> gotoInvite());

        // Members scroll horizontally and messages vertically, each list using its own adapter
        // field.
        binding.memberView.setLayoutManager(new LinearLayoutManager(requireActivity() , LinearLayoutManager.HORIZONTAL , false));
        binding.memberView.setAdapter(memberAdapter);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity() , LinearLayoutManager.VERTICAL , false));
        binding.recyclerView.setAdapter(this.adapter);

        // Only pull-down refresh is used. The message list is a fixed first page, so load-more is
        // turned off.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"),  0xff000000);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(requireActivity()));

        // Pull-to-refresh triggers the full reload.
        binding.refreshLayout.setOnRefreshListener(layout -> reloadData());
        // On first creation only the user detail is requested. Members and messages load on
        // reloadData.
        requestUserInfo();

    }

    /**
     * Starts three independent requests. Each successful one calls finishRefresh, so the refresh
     * spinner stops when the first of them completes. The family name is read from DataCache at
     * once, without a null check. The cache must therefore hold a FamilyInfo, and binding must be
     * non-null when this runs.
     */
    public void reloadData(){
        requestMember();
        requestMessageData();
        requestUserInfo();
        FamilyInfo familyInfo =  DataCache.getInstance().getFamilyInfo();
        binding.tvFamilyName.setText(familyInfo.getFamilyName());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected boolean applyBottomNavInset() {
        return true;
    }

    /**
     * With no family id (zero or negative) nothing is requested, and this request does not end the
     * refresh.
     */
    private void requestMember() {
        int familyId = DataCache.getInstance().getFamilyId();
        if(familyId<=0){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        NetworkManager.getInstance().getList("abodeapi/appguardian/member/newMemberList", params,  MemberBean.class, new NetworkManager.ApiCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                // Guards against a response that arrives after the fragment has left its activity
                // or after onDestroyView has nulled binding.
                if (!isAdded() || getActivity() == null || binding == null) return;
                getActivity().runOnUiThread(()->{
                    configWithMemberData(memberBeans);
                });
                binding.refreshLayout.finishRefresh();
            }

            @Override
            public void onError(int code, String message) {
                // Errors only show a toast. Ending the refresh is left to the other requests
                // started by reloadData.
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * A null list keeps the previous members. Otherwise the list is replaced and the tips text
     * shows the new size. For example, 4 members put 4 into the text.
     */
    private void configWithMemberData(List<MemberBean> memberBeans) {
        if(memberBeans==null) {return;}
        memberBeanList.clear();
        memberBeanList.addAll(memberBeans);
        memberAdapter.notifyDataSetChanged();

        int size = this.memberBeanList.size();
        binding.tvTips.setText("共"+size+"位家庭成员");

    }

    /**
     * Loads the newest interactions for the current family: page 1, 3 items. Nothing is requested
     * when the family id is zero or negative.
     */
    private void requestMessageData() {

        int familyId = DataCache.getInstance().getFamilyId();
        if(familyId<=0){
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("page", 1);
        params.put("pageSize", 3);
        NetworkManager.getInstance().get("abodeapi/appguardian/interaction/list",
                params, DataPage.class, new NetworkManager.ApiCallback<DataPage>() {
                    @Override
                    public void onSuccess(DataPage bean) {
                        if (!isAdded() || getActivity() == null || binding == null) return;
                        getActivity().runOnUiThread(()->{
                            // A null page leaves the old rows but still ends the refresh. A page
                            // whose list is null or empty clears dataList, which makes tvNoData
                            // visible. For example, list == null leaves dataList empty, so the
                            // no-data view shows and the adapter draws zero rows.
                            if (bean!=null) {
                                dataList.clear();
                                List<FamilyDynamicBean> list = bean.getList();
                                if (list != null && !list.isEmpty()) {
                                    dataList.addAll(list);
                                }
                                binding.tvNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                            binding.refreshLayout.finishRefresh();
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
     * Requests the current user's detail with no parameters. The user is stored in DataCache
     * before the views update, so other readers of the cache see the new value.
     */
    private void requestUserInfo() {
        NetworkManager.getInstance().get("api/user/user/detail", new HashMap<>(), UserBean.class,
                new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                if (!isAdded() || getActivity() == null || binding == null) return;
                DataCache.getInstance().setUserInfo(user);
                getActivity().runOnUiThread(()->{
                    configWithData(user);
                });
                binding.refreshLayout.finishRefresh();
            }

            @Override
            public void onError(int code, String message) {
                // binding may already be null here if the view was destroyed while the request was
                // in flight.
                if (binding != null) {
                    binding.refreshLayout.finishRefresh();
                }
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                if (binding != null) {
                    binding.refreshLayout.finishRefresh();
                }
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Uses the nickname when it is non-null and falls back to the username. The invite-code button
     * is reset to INVISIBLE on each call before the volunteer check, so a later non-volunteer
     * response hides it again. INVISIBLE keeps its layout space.
     */
    private void configWithData(UserBean userBean) {
        String name = userBean.getNickname()!=null?userBean.getNickname():userBean.getUsername();
        binding.tvName.setText(name);
        AppUtil.loadHeader(requireActivity(), userBean.getAvatar(), binding.ivHeader);
        binding.ivInviteCode.setVisibility(View.INVISIBLE);
        if (userBean.getIsVolunteer()==1){
            binding.ivInviteCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches gifts with status "1". No gifts does nothing, exactly one opens a dialog for that
     * gift, and more than one opens the gift center.
     */
    private void requestGift() {

        Map<String, Object> params = new HashMap<>();
        params.put("status", "1");
        NetworkManager.getInstance().getList("api/user/gift/list", params, GiftBean.class, new NetworkManager.ApiCallback<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> list) {
                if (!isAdded() || getActivity() == null || binding == null) return;
                getActivity().runOnUiThread(()-> {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    if (list.size() == 1) {
                        GiftBean bean = list.get(0);
                        showGiftDialog(bean);
                    }else{
                        gotoGiftCenter();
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
     * Confirming the dialog builds a relative page path carrying the gift id and opens it in a web
     * view.
     */
    private void showGiftDialog(GiftBean data) {

        GiftDialog dialog = new GiftDialog(requireActivity());
        dialog.setOnConfirmClickListener(() -> {
            String url = "pages/order/surprise?id=" + data.getId();
            openGift(url);
        });
        dialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding releases the view hierarchy. The callbacks above check binding for null
        // before touching views.
        binding = null;
    }

    private void gotoSet() {
        Intent intent = new Intent(getActivity(), SetActivity.class);
        startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when no family id is cached; otherwise passes the id to the member list.
     */
    private void gotoMember() {

        int familyId  =DataCache.getInstance().getFamilyId();
        if (familyId<=0){return;}
        Intent intent = new Intent(requireActivity(), MemberListActivity.class);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
    }

    /**
     * Same family-id guard as gotoMember, for the family dynamic screen.
     */
    private void gotoFamilyDynamic() {
        int familyId  =DataCache.getInstance().getFamilyId();
        if (familyId<=0){return;}
        Intent intent = new Intent(requireActivity(), FamilyDynamicActivity.class);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
    }

    /**
     * Joins a fixed base address ending in "/" with urlPath, so urlPath must be a relative path
     * without a leading slash. The result goes to WebViewActivity under the "url" extra.
     */
    private void gotoWebview(String urlPath){
        String prefix = "https://family.example/mobile/";
        String url = prefix+urlPath;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Builds the page address the same way as gotoWebview and opens it in WebViewActivity.
     */
    private void openGift(String urlPath){
        String prefix = "https://family.example/mobile/";
        String url = prefix+urlPath;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * OpenGiftActivity takes a complete address under the "webUrl" extra, not a relative path.
     */
    private void gotoGiftCenter() {
        Intent intent = new Intent(requireActivity(), OpenGiftActivity.class);
        intent.putExtra("webUrl", "https://family.example/mobile/pages/order/presentCenter");
        startActivity(intent);
    }

    /**
     * Builds a ShareBean with a fixed title, text, page address and icon, and passes it to
     * WeChatShareHelper for sharing as a link.
     */
    private void shareAction() {

        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(requireActivity());
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("幸福突袭！");
        shareBean.setContent("在亲Ai的为您准备了一份礼物，点开看看是什么吧~");
        shareBean.setWebUrl("https://family.example/mobile/pages/share/giftShare");
        shareBean.setIconResource(R.drawable.icon_gift_share);
        weChatShareHelper.shareUrl(requireActivity() , shareBean);
    }

    /**
     * True only if both the camera and the read-media-images permissions are granted.
     */
    public boolean checkAllPermissions() {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getCameraPermission());
        permissions.add(PermissionLists.getReadMediaImagesPermission());
        return XXPermissions.isGrantedPermissions(requireActivity(), permissions);
    }

    /**
     * Asks for both permissions through XXPermissions, with the app's interceptor and description
     * handlers. The scan starts only when deniedList is empty, so a partial grant does nothing.
     */
    private void requestPermission() {
        XXPermissions xxPermissions = XXPermissions.with(this);
        xxPermissions.permission(PermissionLists.getCameraPermission());
        xxPermissions.permission(PermissionLists.getReadMediaImagesPermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        xxPermissions.request((permissions, deniedList) -> {
            if (deniedList.isEmpty()) {
                ((MainActivity)requireActivity()).startScan();
            }
        });
    }

    private void gotoAbout() {
        startActivity(new Intent(requireActivity() , AboutUsActivity.class));
    }

    private void gotoAuthor() {
        startActivity(new Intent(requireActivity() , AuthorityActivity.class));
    }


    private void gotoCommonSet() {
        startActivity(new Intent(requireActivity() , CommonSetActivity.class));
    }

    private void gotoDevice() {
        startActivity(new Intent(requireActivity(), DeviceActivity.class));
    }

    private void gotoInvite() {
        startActivity(new Intent(requireActivity(), InviteFriendActivity.class));
    }

}
