/*
 * Lets the user join a family group using a share code. The code can be typed into the code box,
 * pasted from the clipboard, or taken from the shareId query parameter of a scanned code. Every
 * route ends in requestShareData, which verifies the token with the server. check then looks up
 * the user's current family and picks one of three dialogs: an already-a-member notice, a
 * change-group prompt, or the invite dialog. Confirming the invite runs jointFamily, which posts
 * the share token, broadcasts two refresh events and closes the screen. Success callbacks switch
 * to the UI thread before building dialogs, while error callbacks toast directly.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.databinding.ActivityJoinFamilyBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClipboardUtils;
import com.zalderen.family.util.ScanHelper;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.InviteDialog;
import com.zalderen.family.view.VerificationCodeView;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class JoinFamilyActivity extends BaseActivity<ActivityJoinFamilyBinding> {
    /**
     * Gates the join button and is changed only by the code input callbacks. The button stays
     * inert until the typed content has reached six characters.
     */
    private boolean btnEnable = false;
    /**
     * Paste accepts clipboard text only if it consists entirely of ASCII letters and digits. Text
     * containing spaces, punctuation or line breaks is dropped without feedback.
     */
    private final Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
    private ScanHelper mScanHelper;

    @Override
    protected ActivityJoinFamilyBinding getViewBinding(LayoutInflater inflater) {
        return ActivityJoinFamilyBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.header.tvTitle.setText("加入家庭组");
        binding.header.ivMore.setVisibility(View.VISIBLE);
        binding.header.ivMore.setImageResource(R.mipmap.icon_me_scan);
        binding.header.ivMore.setOnClickListener(v -> {
            if (mScanHelper != null) {
                mScanHelper.startScan();
            }
        });
        initListener();
    }

    private void initListener() {
        // Both callbacks use the same six-character threshold, so the button turns highlighted at
        // length 6 and greyed again at 5. For example, typing the sixth character enables it, and
        // deleting one disables it.
        binding.codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                if (binding.codeInput.getInputContent().length() >= 6) {
                    btnEnable = true;
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_d6dc67_12);
                    binding.tvJoin.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void deleteContent() {
                if (binding.codeInput.getInputContent().length() < 6) {
                    btnEnable = false;
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_f4f4f4_12);
                    binding.tvJoin.setTextColor(Color.parseColor("#636363"));
                }
            }
        });

        binding.tvJoin.setOnClickListener(v -> {
            // A tap while the button is disabled does nothing. Otherwise the whole current input
            // is sent as the token.
            if (btnEnable) {
                String inputContent = binding.codeInput.getInputContent();
                requestShareData(inputContent);
            }
        });

        binding.tvPaste.setOnClickListener(v -> {
            String clipText = ClipboardUtils.getClipText(this);
            if (!TextUtils.isEmpty(clipText)) {
                Matcher matcher = pattern.matcher(clipText);
                if (matcher.matches()) {
                    // The existing input is cleared before the pasted text is set, so the paste
                    // replaces what was typed rather than adding to it.
                    binding.codeInput.clearInputContent();
                    binding.codeInput.getEditText().setText(clipText);
                }
            }
        });
        mScanHelper = new ScanHelper(this);

        mScanHelper.setScanListener(new ScanHelper.OnScanResultListener() {
            @Override
            public void onScanSuccess(HmsScan hmsScan) {
                if (hmsScan != null) {
                    String value = hmsScan.getOriginalValue();
                    Uri uri = Uri.parse(value);
                    // Android's getQueryParameter throws on opaque URIs such as a mailto: value,
                    // so those map to null here. Example: scanning a URL ending in ?shareId=ab12
                    // sends "ab12" as the token. A plain scanned string without that parameter
                    // gets the error toast.
                    String shareId = uri.isHierarchical() ? uri.getQueryParameter("shareId") : null;
                    if (shareId == null || shareId.isEmpty()) {
                        AppUtil.toastMessage("扫码内容不正确");
                    } else {
                        requestShareData(shareId);
                    }
                }
            }

            @Override
            public void onScanCancel() {

            }
        });
    }

    /**
     * Typed codes and scanned shareId values are both sent under the same "token" key to the
     * verify endpoint.
     */
    private void requestShareData(String inputContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", inputContent);
        NetworkManager.getInstance().get("abodeapi/appguardian/share/verify", map,
                ShareBean.class, new NetworkManager.ApiCallback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean bean) {
                runOnUiThread(() -> {
                    // A null response ends the flow silently, with no toast.
                    if (bean == null) return;
                    check(bean);
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void check(ShareBean bean) {
        // Sends no parameters. The returned FamilyInfo is compared against the family named in the
        // verified share.
        NetworkManager.getInstance().get("abodeapi/appguardian/member/checkFamilyMemberCount", new HashMap<>(),
                FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
                    @Override
                    public void onSuccess(FamilyInfo entity) {
                        runOnUiThread(() -> {
                            if (entity == null) return;
                            // If the share points to the family the user already belongs to, only
                            // an information dialog appears and no join request is made.
                            if (entity.getFamilyId() == bean.getFamilyId()) {
                                showFamilyDialog();
                                return;
                            }
                            int memberCount = entity.getMemberCount();
                            // Example: a count of 3 shows the change-group prompt first, while a
                            // count of 2 or fewer goes straight to the invite dialog.
                            if (memberCount > 2) {
                                showChangeGroupDialog(bean);
                            } else {
                                showJointFamilyDialog(bean);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        AppUtil.toastMessage(errorMessage);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    private void showFamilyDialog() {
        DWCustomDialog dialog = new DWCustomDialog(JoinFamilyActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setTvConfirmTitle("了解");
        // Only a confirm button is shown, and no listener is attached, so dismissing it leaves the
        // user on this screen.
        dialog.hideCancelButton(true);
        dialog.setContent("您已经在家庭群组中啦，快去看看家人的最新动态吧~");
        dialog.show();
    }

    private void showChangeGroupDialog(ShareBean bean) {
        DWCustomDialog dialog = new DWCustomDialog(JoinFamilyActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setTvCancelTitle("暂不退出");
        dialog.setTvConfirmTitle("退出并加入");
        dialog.setContent("每位用户只能加入一个家庭群组。\n您需要先退出当前所在家庭群组，才能接受新的邀请。");
        // Confirming here only chains to the invite dialog; the join request is sent from that
        // dialog's confirm.
        dialog.setOnConfirmClickListener(() -> showJointFamilyDialog(bean));
        dialog.show();
    }

    private void showJointFamilyDialog(ShareBean bean) {
        // The dialog receives the verified ShareBean so it can present the invitation. Its confirm
        // is the single point that triggers the join request.
        InviteDialog dialog = new InviteDialog(JoinFamilyActivity.this, bean);
        dialog.setOnConfirmClickListener(() -> jointFamily(bean));
        dialog.show();
    }

    private void jointFamily(ShareBean bean) {
        Map<String, Object> map = new HashMap<>();
        // The join uses the shareToken returned by verification, not the raw code the user typed
        // or scanned.
        map.put("shareToken", bean.getShareToken());
        NetworkManager.getInstance().post("abodeapi/appguardian/family/join", map,
                FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo entity) {
                runOnUiThread(() -> {
                    if (entity == null) return;
                    AppUtil.toastMessage("恭喜您加入成功");
                    // Both events are posted before finish so that any subscribers can refresh the
                    // member list and related data once this screen closes.
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    finish();

                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Join failures keep the activity open, so the user can retry from the same
                // dialogs.
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on with its request and result codes so that scan
        // results can reach the listener registered in initListener.
        if (mScanHelper != null) {
            mScanHelper.dispatchScanResult(requestCode, resultCode, data);
        }
    }
}
