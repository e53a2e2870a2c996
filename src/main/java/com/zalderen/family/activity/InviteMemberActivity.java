/*
 * Shows a family-invite screen with three tabs, a member/pet toggle and two bottom panels that
 * slide up from below the screen. onCreate styles the two description texts, selects the tab from
 * the "index" extra, requests a share token from the server and then wires the listeners. The
 * token response fills the code and expiry labels, stores shareToken and builds qrBitmap, which
 * the copy and poster-share actions read later. panelTranslateY is set after the header's global
 * layout and is the off-screen offset that both panels return to when hidden.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.deviceMember.GuideAddMemberActivity;
import com.zalderen.family.activity.deviceMember.PickAvatarPetActivity;
import com.zalderen.family.activity.deviceMember.PreAddMemberActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.databinding.ActivityInviteMemberBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClipboardUtils;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.QRCodeUtils;
import com.zalderen.family.util.WeChatShareHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请家人的页面
 */


public class InviteMemberActivity extends BaseActivity<ActivityInviteMemberBinding> {

    /**
     * Downward offset that parks a panel below the visible area; it stays 0 until the header's
     * global layout listener computes it.
     */
    private float panelTranslateY;
    /**
     * QR image built from the current token; it is null until a token arrives, or if generation
     * returns null, and the share poster is then drawn without it.
     */
    private Bitmap qrBitmap;
    /**
     * Token from the share/create response; it is null until the response arrives, so the share
     * button returns early and copy hands null to ClipboardUtils.
     */
    private String shareToken;

    @Override
    protected ActivityInviteMemberBinding getViewBinding(LayoutInflater inflater) {
        return ActivityInviteMemberBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        // The title is cleared, so the header shows only the back button.
        binding.header.tvTitle.setText("");

        // Initial tab, expected to be 0 to 2; any other value matches no branch in navClick and
        // leaves the tabs as the layout defines them.
        int index = getIntent().getIntExtra("index", 0);
        String content = "将专属数字码发送给家人，家人打开亲Ai的APP，选择“加入家庭组”，输入数字码即可快速加入，与您共享家庭守护与健康关怀。";
        String targetText = "亲Ai的APP";
        // The same green is used for every highlighted phrase on this screen.
        int color = Color.parseColor("#B2BC12");
        setPartTextColor(binding.tvDesc1, content, targetText, color);


        // Two phrases are highlighted in this text, so the spans are set directly rather than
        // through setPartTextColor, which colors only one.
        String qr = "将邀请二维码分享给家人，请家人使用微信或亲Ai的APP扫描邀请二维码，即可快速加入家庭。与您一起守护健康、分享生活点滴。";
        SpannableString spannableString = new SpannableString(qr);
        int wIndex = qr.indexOf("微信");
        int aiIndex = qr.indexOf("亲Ai的APP");
        // wIndex + 2 is the length of the two-character app name, so the span ends right after it.
        spannableString.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#B2BC12")),
                wIndex, wIndex + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#B2BC12")),
                aiIndex, wIndex + 10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        binding.tvDesc2.setText(spannableString);



        // Tab state is applied before the request starts, and the request callback does not change
        // the tabs.
        navClick(index);
        getShareData();

        initListener();
    }

    private void initListener() {

        // Member toggle: restyles both buttons, hides the pet panel at the parked offset, then
        // slides the member panel up to 0 over 280 ms.
        binding.llMember.setOnClickListener(v -> {
            binding.llPet.setBackgroundResource(R.drawable.bg_f8faec_16);
            binding.ivPet.setImageResource(R.drawable.icon_pet);
            binding.tvPet.setTextColor(ContextCompat.getColor(this, R.color.green_theme));

            binding.llMember.setBackgroundResource(R.drawable.bg_b2bc12_16);
            binding.ivMember.setImageResource(R.drawable.icon_member_active);
            binding.tvMember.setTextColor(ContextCompat.getColor(this, R.color.white));

            binding.petBottom.setVisibility(View.GONE);
            // Resetting the translation while the panel is hidden makes the next pet click animate
            // it from below again instead of showing it in place.
            binding.petBottom.setTranslationY(panelTranslateY);
            binding.memberBottom.setVisibility(View.VISIBLE);

            binding.memberBottom
                    .animate()
                    .translationY(0f)
                    .setDuration(280)
                    .setInterpolator(new DecelerateInterpolator(1.2f))
                    .start();

        });
        // Mirror of the member toggle with the roles swapped: the pet button becomes active and
        // the pet panel slides in.
        binding.llPet.setOnClickListener(v -> {
            binding.llMember.setBackgroundResource(R.drawable.bg_f8faec_16);
            binding.ivMember.setImageResource(R.drawable.icon_member);
            binding.tvMember.setTextColor(ContextCompat.getColor(this, R.color.green_theme));

            binding.llPet.setBackgroundResource(R.drawable.bg_b2bc12_16);
            binding.ivPet.setImageResource(R.drawable.icon_pet_active);
            binding.tvPet.setTextColor(ContextCompat.getColor(this, R.color.white));

            binding.memberBottom.setVisibility(View.GONE);
            binding.memberBottom.setTranslationY(panelTranslateY);
            binding.petBottom.setVisibility(View.VISIBLE);

            binding.petBottom
                    .animate()
                    .translationY(0f)
                    .setDuration(280)
                    .setInterpolator(new DecelerateInterpolator(1.2f))
                    .start();

        });

        binding.llNav1.setOnClickListener(v -> navClick(0));
        binding.llNav2.setOnClickListener(v -> navClick(1));
        binding.llNav3.setOnClickListener(v -> navClick(2));
        binding.tvCopy.setOnClickListener(v ->
                ClipboardUtils.copy(this, shareToken));
        binding.tvShare.setOnClickListener(v -> {
            // Sharing needs a token, so before the response arrives, or after an empty token, the
            // click does nothing.
            if (shareToken == null || shareToken.isEmpty()) return;
            WeChatShareHelper shareHelper = new WeChatShareHelper(this);
            // The poster is inflated with a throwaway parent only for its layout params and is
            // never attached, so it must be measured and laid out by hand before it can be drawn
            // to a bitmap.
            View posterView = getLayoutInflater().inflate(R.layout.view_poster_invite, new FrameLayout(this), false);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The width is fixed to the screen width and the height is unconstrained, so the
            // poster takes whatever height its content needs; on a 1080 px wide screen the bitmap
            // is 1080 px wide.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            posterView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            posterView.layout(0, 0, posterView.getMeasuredWidth(), posterView.getMeasuredHeight());
            ImageView ivPosterCode = posterView.findViewById(R.id.iv_poster_code);
            if (qrBitmap != null) {
                ivPosterCode.setImageBitmap(qrBitmap);
            }
            posterView.invalidate();
            Bitmap bitmap = AppUtil.viewToBitmap(posterView);
            shareHelper.shareImageData(this, bitmap);
        });
        binding.tvAdd.setOnClickListener(v -> {
            // The pre-add screen opens only when the cache holds showAddGuide equal to "1"; any
            // other value opens the guide with memberType and goAdd both set to "1".
            String showAddGuide = DataCache.getInstance().getString("showAddGuide", "");
            if (showAddGuide.equals("1")) {
                startActivity(new Intent(InviteMemberActivity.this, PreAddMemberActivity.class));
                return;
            }
            Intent intent = new Intent(InviteMemberActivity.this, GuideAddMemberActivity.class);
            intent.putExtra("memberType", "1");
            intent.putExtra("goAdd", "1");
            startActivity(intent);
        });
        // The flag is OR-ed into the existing paint flags so the underline is added without
        // clearing the flags already set.
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> gotoWeixinMicroApp("pages/product/index?id=9"));
        binding.tvGoBuy2.setPaintFlags(binding.tvGoBuy2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy2.setOnClickListener(v -> gotoWeixinMicroApp("pages/product/index?id=9"));
        // 添加宠物
        binding.tvAddPet.setOnClickListener(v -> startActivity(new Intent(this, PickAvatarPetActivity.class)));
        binding.ivQuestion.setOnClickListener(v -> startActivity(new Intent(this, GuideAddMemberActivity.class)));
        // Runs after layout so the header height is known. Example: screen 2400 px, header 150 px,
        // and dp2px giving 96 px and 75 px at density 3, so panelTranslateY = 2400 − (150 + 96 +
        // 75) = 2079, leaving that strip of the panel visible while it is parked.
        binding.header.getRoot().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听器
                        binding.memberBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // 头部高度加上固定留白，即面板收起时上方保留的高度
                        float headerHeight = binding.header.getRoot().getHeight();
                        float itemHeight = AppUtil.dp2px(getResources(), 32f);
                        float cornerRadius = AppUtil.dp2px(getResources(), 25f);
                        float totalVisibleHeight = headerHeight + itemHeight + cornerRadius;
                        //屏幕总高度
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        // The offset is stored so that both toggle handlers can park the hidden
                        // panel at the same position.
                        panelTranslateY = screenHeight - totalVisibleHeight;
                        // 面板先移到屏幕下方收起
                        binding.memberBottom.setTranslationY(panelTranslateY);
                        binding.petBottom.setTranslationY(panelTranslateY);

                    }
                });
    }

    /**
     * Only indexes 0, 1 and 2 change anything. The chosen tab gets bold text, a visible indicator
     * and its content shown; the other tabs get normal text, INVISIBLE indicators that keep their
     * space, and GONE content.
     */
    private void navClick(int index) {
        if (index == 0) {
            binding.tvNav1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvNav2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvNav3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.vNav1.setVisibility(View.VISIBLE);
            binding.vNav2.setVisibility(View.INVISIBLE);
            binding.vNav3.setVisibility(View.INVISIBLE);
            binding.llContent1.setVisibility(View.VISIBLE);
            binding.llContent2.setVisibility(View.GONE);
            binding.llContent3.setVisibility(View.GONE);
        } else if (index == 1) {
            binding.tvNav1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvNav2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvNav3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.vNav1.setVisibility(View.INVISIBLE);
            binding.vNav2.setVisibility(View.VISIBLE);
            binding.vNav3.setVisibility(View.INVISIBLE);
            binding.llContent1.setVisibility(View.GONE);
            binding.llContent2.setVisibility(View.VISIBLE);
            binding.llContent3.setVisibility(View.GONE);
        } else if (index == 2) {
            binding.tvNav1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvNav2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvNav3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.vNav1.setVisibility(View.INVISIBLE);
            binding.vNav2.setVisibility(View.INVISIBLE);
            binding.vNav3.setVisibility(View.VISIBLE);
            binding.llContent1.setVisibility(View.GONE);
            binding.llContent2.setVisibility(View.GONE);
            binding.llContent3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Colors only the first occurrence of targetText. indexOf returns -1 when the text is absent
     * and setSpan rejects a negative start, so targetText must occur in fullText.
     */
    private void setPartTextColor(
            TextView textView,
            String fullText,
            String targetText,
            int color
    ) {
        SpannableString content = new SpannableString(fullText);

        int start = fullText.indexOf(targetText);
        int end = start + targetText.length();

        content.setSpan(
                new ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        textView.setText(content);
    }

    /**
     * Posts the current family id to the share/create endpoint behind a loading dialog; each of
     * the three callbacks dismisses the dialog.
     */
    private void getShareData() {
        showLoadDialog("加载中...");
        NetworkManager instance = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());

        instance.post("abodeapi/appguardian/share/create", params, ShareBean.class, new NetworkManager.ApiCallback<ShareBean>() {

            @Override
            public void onSuccess(ShareBean result) {
                dismissLoadDialog();
                // View updates go through runOnUiThread so they run on the main thread whichever
                // thread delivers the callback. A null result leaves the panels parked and the
                // labels empty.
                runOnUiThread(() -> {
                    if (result != null) {
                        // The member panel slides in as soon as the token loads, without waiting
                        // for a toggle click.
                        binding.memberBottom.setVisibility(View.VISIBLE);
                        binding.memberBottom
                                .animate()
                                .translationY(0f)
                                .setDuration(280)
                                .setInterpolator(new DecelerateInterpolator(1.2f))
                                .start();
                        binding.tvCode.setText(result.getShareToken());
                        // Both validity labels show the same expiry time, formatted as yyyy-MM-dd
                        // HH:mm.
                        binding.tvValidityPeriod.setText("有效时间至：" + DateUtils.timestampToDate(result.getExpireTime(), "yyyy-MM-dd HH:mm"));
                        binding.tvValidityPeriod2.setText("有效时间至：" + DateUtils.timestampToDate(result.getExpireTime(), "yyyy-MM-dd HH:mm"));
                        // shareToken must be set before createQRCode, because the QR content is
                        // built from it.
                        shareToken = result.getShareToken();
                        createQRCode();

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                // The server's message is shown as is; the code is not checked.
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Encodes an invite address carrying shareType=2 and the token as shareId into a 600 px QR
     * code with the app logo. A null result leaves the on-screen image unchanged, but qrBitmap is
     * still overwritten with null.
     */
    private void createQRCode() {
        qrBitmap = QRCodeUtils.createQRCodeWithLogo(this, "https://invite.example/mobile/pages/share/index?shareType=2&shareId=" + shareToken,
                600,
                R.drawable.icon_logo
        );
        if (qrBitmap != null) {
            binding.ivCode.setImageBitmap(qrBitmap);
        }
    }

}
